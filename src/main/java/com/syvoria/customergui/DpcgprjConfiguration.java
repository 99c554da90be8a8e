/*
 * Holds what openDpcgprjConfigurationFile extracts from a project archive: the raw XML and CSV
 * bytes, plus image bytes keyed by zip entry name.
 */
package com.syvoria.customergui;

import com.syvoria.csv.CSVRow;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class DpcgprjConfiguration {
    /** Empty until a config.csv is read, so a file without one gives an empty configuration. */
    public byte[] instrConfigCsv = new byte[0];
    public byte[] srcConfigXml;
    public HashMap<String, byte[]> imageMap;
    public LinkedHashMap<String, CSVRow> CSVConfiguration;
    public DpcgprjConfiguration(){
        imageMap = new HashMap<>();
    }
}
