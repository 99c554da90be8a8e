/*
 * Declares device operations such as burning a configuration set, power control, firmware and trim
 * checks, and starting or stopping the application. Most results pair a status code or success
 * flag with a message string.
 */
package com.syvoria.customergui;

import org.apache.commons.lang3.tuple.Pair;

public interface DpDevice {
    
    Pair<Integer, String> DpBurnConfigurationSet(int uCfgIndx);
    boolean     DpAutostart();
    Pair<Integer, String> DpCheckFirmwareID();
    void    DpRefreshStatusBar();
    void DpSaveProductionAhexFile(String outputFilePath);

    Pair<Boolean, String> DpWarmStartApplication();
    Pair<Boolean, String> DpColdStartApplication();
    
    
    Pair<Integer, String> DpPowerOn();
    Pair<Integer, String> DpPowerOff();
    Pair<Integer, String> DpCheckIfChipTrimmed();
    Pair<Boolean, String> DpStopApplication();
    String DpGetStatusTable();
}
