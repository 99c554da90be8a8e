/*
 * Tests or burns a device configuration through one interface board and reports each outcome as a
 * Pair: left 1 for success, 0 for failure, and 2 from burning when the chip already holds the new
 * values, with a message on the right. Both procedures first call DpPowerOn. DpPowerOn connects
 * HID, checks calibration and firmware versions, powers and syncs the device, and runs the frozen,
 * trimmed and firmware-ID checks. It also sets the _calibrated flag that both procedures test
 * next. Register addresses, commands and timeouts come from the static CSVRequireds fields, and
 * configuration values come from Main.pnlMain. The start, stop, CRC and status helpers share the
 * same interfaceBoard field, and most of them are synchronized on this instance.
 */
package com.syvoria.customergui;

import com.syvoria.Utils;
import com.syvoria.csv.CSV;
import com.syvoria.csv.CSVConfigurationFiles;
import com.syvoria.csv.CSVError;
import com.syvoria.csv.CSVRequireds;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.panel.PnlMain;

import java.awt.Cursor;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.MaskFormatter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * One instance drives one interface board; the board passed to the constructor is the target of
 * every command sent by the methods below.
 */
public class ICL8105 {

    /**
     * Minimum interface board firmware, written as "V" plus three dot-separated numbers; callers
     * strip the leading character with substring(1) before comparing, and DpPowerOn raises the
     * CSV-required version to this value when that one is missing or compares lower.
     */
    public String MIN_DPIFGEN2_FW_VERSION = "V1.10.6";
    /**
     * HTML fragment rebuilt by fillStatusTable and handed out unchanged by DpGetStatusTable; it is
     * the empty string before the first rebuild and whenever the configuration status list is
     * empty.
     */
    public String statusTable = "";
    InterfaceBoard interfaceBoard;
    /**
     * Set true only by DpPowerOn after the board answers ACK to the calibration query, and set
     * false when it answers anything else; the test and burn procedures refuse to continue while
     * it is false.
     */
    private boolean _calibrated = false;

    public ICL8105(InterfaceBoard interfaceBoard) {
        this.interfaceBoard = interfaceBoard;
    }

    /**
     * Builds an HTML table that has at most one row: the first CSVError whose code, written as
     * "0x" plus four hex digits, equals current_status ignoring case; with no match the table has
     * no rows.
     */
    public void fillStatusTable(String current_status) {
        statusTable = "<html>";
        statusTable += "<div style=\"padding:2px;\">";
        statusTable += "<table style=\"border:none;\">";
        for (CSVError s : CSV.configurationStatus) {
            // The code is turned into hex, left-padded with zeros to four digits and upper-cased,
            // so an error code of 26 becomes "0x001A", which matches a current_status of "0x001a"
            // because the comparison ignores case.
            String status = "0x" + Utils.leftPadTo(Integer.toHexString(s.getErrCode()), '0', 4).toUpperCase();
            if (!status.equalsIgnoreCase(current_status)) {
                continue;
            }
            statusTable += "<tr>";
            statusTable += "<td>";
            statusTable += status;
            statusTable += "</td>";
            statusTable += "<td>";
            statusTable += s.getErrDescription();
            statusTable += "</td>";
            statusTable += "</tr>";
            // Stops after the first match, so duplicate codes in the list never add a second row.
            break;
        }
        statusTable += "</table>";
        statusTable += "</div>";
        statusTable += "</html>";
        // The markup is built first and then discarded here, so an empty status list yields ""
        // rather than an empty table.
        if (CSV.configurationStatus.isEmpty()) {
            statusTable = "";
        }
    }

    /**
     * Returns whatever fillStatusTable built last, which DpRefreshStatusBar refreshes from the
     * chip's status register.
     */
    public String DpGetStatusTable() {
        return statusTable;
    }

    /**
     * Writes the new configuration into chip RAM without burning it and checks that the firmware's
     * CRC over the written values matches a CRC computed here from the same values; a match is
     * followed by a warm start and a result of 1, any mismatch, failed step or exception gives 0
     * with a message.
     */
    public Pair<Integer, String> DpTestConfigurationSet(int indexNumber, String encKey) {
        String logPrefix = "[DpIfGen2 b" + indexNumber + "] ";
        try {
            boolean no_err = true;
            Utils.addToLog(logPrefix + "-----------------------------------------", Level.INFO);
            Utils.addToLog(logPrefix + "Start procedure \"Test Configuration Set\"", Level.INFO);
            Utils.addToLog(logPrefix + "-----------------------------------------", Level.INFO);
            // Power-on also refreshes _calibrated, so the calibration check below reflects the
            // board state read during this call.
            Pair<Integer, String> r = this.DpPowerOn(indexNumber);
            if (0 == r.getLeft()) {
                return Pair.of(0, r.getRight());
            }
            // Power-on may have succeeded and the HID link still be gone; every command below
            // needs an open link.
            if (!interfaceBoard.IsHIDOpen()) {
                return Pair.of(0, "Interface Board " + indexNumber + " is not connected.");
            }
            if (!_calibrated) {
                return Pair.of(0, ".dp Interface Gen2 " + indexNumber
                        + " not calibrated.\n"
                        + "Burning is only possible with calibrated .dp Interface Gen2.\n"
                        + "Please refer to User Manual of .dp IfGen2 and/or contact your Contoso representative.");
            }
            int cfgCrcIndex = Main.pnlMain.CSVParameters.indexOf("CFG_CRC");
            String CFG_CRC = null;
            String cfg_crc_addr = "";
            if (cfgCrcIndex > -1) {
                cfg_crc_addr = Main.pnlMain.CSVConfiguration.get(cfgCrcIndex).getColAddress().toUpperCase().split("X")[1];
            }
            //***Compile values for configuration set
            //1.1.	Write the command $E000 "Enter OTP programming Mode" into APP_CONTROL_REG
            interfaceBoard.AparamRamWrite(CSVRequireds.app_control_reg.toUpperCase().replaceAll("0X", ""), "E000");

            Utils.addToLog(logPrefix + "1.1.\tWrite the command $E000 " + "\"Enter OTP programming Mode\" " + "into APP_CONTROL_REG=" + CSVRequireds.app_control_reg, Level.INFO);
            //1.2.	Perform a SYNC command
            Utils.addToLog(logPrefix + "1.2.\tPerform a SYNC command", Level.INFO);
            // A failed SYNC returns before any configuration value is written to RAM.
            Pair<Boolean, String> s = interfaceBoard.Sync();
            if (!s.getLeft()) {
                return Pair.of(0, "ERROR >>> Error occured on SYNC command. Error: " + s.getRight());
            }
            //1.3.	Read values from opened configuration file
            Utils.addToLog(logPrefix + "1.3.\tRead values from opened configuration file", Level.INFO);
            Utils.addToLog(logPrefix + "--------------------", Level.INFO);
            // Entries are "address:value" strings; the loops below split each one on the colon and
            // take the parts at index 0 and 1.
            ArrayList<String> newConfiguration_ahexFormat = Main.pnlMain.pnlConfiguration.getNewConfigurationValues(interfaceBoard);
            Utils.addToLog(logPrefix + "--------------------", Level.INFO);
            //1.4.	Fill gaps, if there are any 
            Utils.addToLog(logPrefix + "1.4.\tFill gaps, if there are any", Level.INFO);
            // The filled list, not the raw file list, is what gets written and what the CRC is
            // computed over.
            newConfiguration_ahexFormat = Utils.fillGaps(newConfiguration_ahexFormat);
            ArrayList<String> newConfiguration_iclFormat = new ArrayList<>();
            //1.5.	Add value "008105:0000" to the (ahex) file read in step 1.3 on first place
            Utils.addToLog(logPrefix + "1.5.\tAdd value \"008105:0000\" to the (ahex) file read in step 1.3 on first place", Level.INFO);
            // This extra entry is written to RAM first but is kept out of the CRC input, because
            // the loop below copies only entries with n > 0 into the address/value list.
            newConfiguration_ahexFormat.add(0, "008105:0000");
            //1.6.	Write new values to RAM
            Utils.addToLog(logPrefix + "1.6.\tWrite new values with single write command values to RAM", Level.INFO);
            Utils.addToLog(logPrefix + "--------------------", Level.INFO);
            for (int n = 0; n < newConfiguration_ahexFormat.size(); n++) {
                String str = newConfiguration_ahexFormat.get(n);
                Utils.addToLog(logPrefix + str, Level.INFO);
                String tmp = str.split(":")[0];
                // Keeps the last four characters of the address after zero-padding: "81A" becomes
                // "081A", "0x8105" becomes "8105", and the inserted "008105" also becomes "8105".
                String addr = ("0000" + tmp).substring(tmp.length());
                String val = str.split(":")[1];
                // Each write is checked on its own, and the first failing write ends the procedure
                // with the board's error text.
                Pair<Boolean, String> recv = interfaceBoard.AparamRamWrite(addr.toUpperCase().replaceAll("0X", ""), val.toUpperCase().replaceAll("0X", ""));
                if (!recv.getLeft()) {
                    return Pair.of(0, "Test error: " + recv.getRight());
                }

                // The list alternates address and value, so addresses sit at even indices and
                // values at odd indices.
                if (n > 0) {
                    newConfiguration_iclFormat.add(addr);
                    newConfiguration_iclFormat.add(val);
                }
            }
            Utils.addToLog(logPrefix + "--------------------", Level.INFO);
            //1.7.	Read values from chip after successfully write to RAM
            Utils.addToLog(logPrefix + "1.7.\tRead values from chip after successfully write to RAM", Level.INFO);
            Utils.addToLog(logPrefix + "--------------------", Level.INFO);

            // A null list in the left side means the read failed; the right side then carries the
            // message that is returned.
            Pair<ArrayList<String>, String> ret = Main.pnlMain.pnlConfiguration.getDpConfigurationValues(interfaceBoard);
            ArrayList<String> dpConfiguration = ret.getLeft();
            if (null == dpConfiguration) {
                return Pair.of(0, ret.getRight());
            }
            //1.8.	Fill gaps, if there are any 
            Utils.addToLog(logPrefix + "--------------------", Level.INFO);
            Utils.addToLog(logPrefix + "1.8.\tFill gaps, if there are any", Level.INFO);
            dpConfiguration = Utils.fillGaps(dpConfiguration);
            ArrayList<String> crcBuff = new ArrayList<>();
            //1.9.	Calculate CRC over parameters read in step 1.4
            Utils.addToLog(logPrefix + "1.9.\tCalculate CRC over parameters read in step 1.4", Level.INFO);
            Utils.addToLog(logPrefix + "--------------------", Level.INFO);
            // Only the odd positions, the values, feed the CRC, in write order: an address/value
            // list of [A1, V1, A2, V2] gives a CRC input of [V1, V2].
            for (int n = 0; n < newConfiguration_iclFormat.size(); n++) {
                String nw = newConfiguration_iclFormat.get(n);
                if (n % 2 != 0) {
                    crcBuff.add(nw);
                    Utils.addToLog(logPrefix + nw, Level.INFO);

                }
            }

            Utils.addToLog(logPrefix + "--------------------", Level.INFO);
            // The CRC is printed as four upper-case hex digits: 0x3f gives "3f", padded to "003F";
            // the substring keeps the last four characters.
            int paramscrc = Utils.calcCRC(Utils.stringArrayListToIntArray(crcBuff), true);
            String dpVisionCRC = Integer.toHexString(paramscrc);
            dpVisionCRC = ("0000" + dpVisionCRC).substring(dpVisionCRC.length());
            dpVisionCRC = dpVisionCRC.toUpperCase();

            // CheckCRC puts the firmware's CRC text, upper-cased and without its 0x prefix, in the
            // right side when the read succeeds, and that text is compared here with the local
            // string.
            Pair<Boolean, String> recv = CheckCRC(paramscrc);
            String firmwareCRC = recv.getRight();

            Utils.addToLog(logPrefix + "1.10.\t Read CRC calculated by firmware", Level.INFO);
            // The comparison is on strings, so both sides must be four upper-case digits with no
            // prefix for equal CRCs to match.
            if (dpVisionCRC.equals(firmwareCRC)) {
                Utils.addToLog(logPrefix + "1.11.\tIf CRCs match, Perform WarmStart", Level.INFO);
                recv = DpWarmStartApplication();
                if (!recv.getLeft()) {
                    Utils.addToLog(logPrefix + "ERROR >>> Error when try to perform WARM start. " + "Error: " + recv.getRight(), Level.INFO);
                    return Pair.of(0, "Test error: Error when try to perform WARM start. Error: " + recv.getRight());
                }
                Utils.addToLog(logPrefix + "1.12.\tShow CRC calculated from step 1.7 and 1.8 in message window", Level.INFO);
                no_err = true;
            } else {
                // The message prefixes only the CSV value with 0x, since the firmware text has
                // already had its prefix removed.
                return Pair.of(0, "Test error: Different CRC detected (CSV: 0x" + dpVisionCRC + "; Firmware: " + firmwareCRC + ").");
            }
            return Pair.of(1, "");
        } catch (Exception ex) {
            System.out.println("[PnlMain.dpTestNoHeader] Exception: " + ex);
            return Pair.of(0, "Test error: " + ex);
        } finally {
            Utils.addToLog(logPrefix + "-----------------------------------------", Level.INFO);
            Utils.addToLog(logPrefix + "End procedure \"Test Configuration Set\"", Level.INFO);
            Utils.addToLog(logPrefix + "-----------------------------------------", Level.INFO);
            Utils.addToLog(logPrefix + "", Level.INFO);
        }
    }

    /**
     * With doBurn false this only runs the test procedure; otherwise it burns the configuration.
     * An empty chip receives one full block followed by a two-phase burn, while a non-empty chip
     * receives only the differing addresses as patches, checked with a CRC over the whole
     * application. It returns 1 on success, 2 when a non-empty chip already holds the new values,
     * and 0 with a message on any failure.
     */
    public Pair<Integer, String> DpBurnConfigurationSet(int indexNumber, String encKey, boolean faik, boolean doBurn) {
        if (!doBurn) {
            return this.DpTestConfigurationSet(indexNumber, encKey);
        }
        // When faik is set, none of the burn steps run: the board is connected, sent "CMD79", held
        // for a random pause and reported as successful.
        if (faik) {
            interfaceBoard.ConnectHID(Integer.decode(CSVRequireds.app_hid_exclusively_connection));
            interfaceBoard.TxRx("CMD79", 10, true);
            try {
                // Math.random() is in [0, 1), so the pause is between 0 and 499 ms.
                Thread.sleep((long) (Math.random() * 500));
            } catch (InterruptedException ex) {
                Logger.getLogger(ICL8105.class.getName()).log(Level.SEVERE, null, ex);
            }
            return Pair.of(1, "");
        }
        String logPrefix = "[DpIfGen2 b" + indexNumber + "] ";
        try {
            boolean emptyChip = true;
            Utils.addToLog(logPrefix + "-----------------------------------------", Level.INFO);
            Utils.addToLog(logPrefix + "Start procedure \"Burning Configuration Set\"", Level.INFO);
            Utils.addToLog(logPrefix + "-----------------------------------------", Level.INFO);
            //2.1.	Set Voltage
            Utils.addToLog(logPrefix + "2.1.\tSet Voltage", Level.INFO);
            // As in the test procedure, power-on is the gate for everything that follows and also
            // refreshes _calibrated.
            Pair<Integer, String> r = this.DpPowerOn(indexNumber);
            if (0 == r.getLeft()) {
                return Pair.of(0, r.getRight());
            }
            if (!interfaceBoard.IsHIDOpen()) {
                return Pair.of(0, "Interface Board " + indexNumber + " is not connected.");
            }
            if (!_calibrated) {
                return Pair.of(0, ".dp Interface Gen2 " + indexNumber
                        + " not calibrated.\n"
                        + "Burning is only possible with calibrated .dp Interface Gen2.\n"
                        + "Please refer to User Manual of .dp IfGen2 and/or contact your Contoso representative.");
            }
            //2.2.	Perform a SYNC command
            Utils.addToLog(logPrefix + "2.2.\tPerform a SYNC command", Level.INFO);
            Pair<Boolean, String> rs = interfaceBoard.Sync();
            if (!rs.getLeft()) {
                return Pair.of(0, "Error occured on SYNC command. Error: " + rs.getRight() + " (Reconnect dp interface #" + indexNumber + ".)");
            }
            //Set voltage to programming level
            if (!CSVRequireds.app_voltage_steady_state.isEmpty()) {
                Pair<String, String> svp = interfaceBoard.SetVoltage(CSVRequireds.app_voltage_programing);
                // SetVoltage reports an error through a non-empty right side; an empty string
                // means the voltage was set.
                if (!svp.getRight().isEmpty()) {
                    return Pair.of(0, "Error occurred when attempting to set programming voltage on board " + indexNumber + ". Error: " + svp.getRight());
                }
                Utils.addToLog(logPrefix + "Set voltage to programming level (0x" + CSVRequireds.app_voltage_programing + ")", Level.INFO);

            }

            //***Compile values for configuration set
            //2.3.	Read values from opened configuration file
            Utils.addToLog(logPrefix + "2.3.\tRead values from opened configuration file", Level.INFO);
            Utils.addToLog(logPrefix + "--------------------", Level.INFO);
            ArrayList<String> newConfiguration_ahex = Main.pnlMain.pnlConfiguration.getNewConfigurationValues(interfaceBoard);

            //First and last address of the configuration values
            Utils.addToLog(logPrefix + "--------------------", Level.INFO);
            // Drops the first two characters of the first and last addresses, so "0x1234:00FF"
            // gives "1234"; an empty list throws here, and that exception is not among those
            // caught below, so it leaves the method after the finally block runs.
            String AAAA = newConfiguration_ahex.get(0).split(":")[0].substring(2);
            String BBBB = newConfiguration_ahex.get(newConfiguration_ahex.size() - 1).split(":")[0].substring(2);

            Utils.addToLog(logPrefix + "2.4.\tCheck if chip is empty", Level.INFO);
            // Any false result, whatever its message, sends the procedure down the patch path for
            // a non-empty chip.
            Pair<Boolean, String> recv = interfaceBoard.BlankCheckApara(AAAA, BBBB);

            if (!recv.getLeft()) {

                emptyChip = false;
            }

            //Generate and insert hashtag into the configuration values
            int index = Main.pnlMain.CSVParameters.indexOf("HASHTAG");
            String encHashTag = null;
            if (index != -1) {
                encHashTag = Utils.getHashTag(Main.pnlMain.CSVConfiguration, Main.pnlMain.CSVParameters, encKey);
            }
            String otpHhashTag = Utils.getOtpHashTag(encHashTag, encKey);
            // The counter tracks the list position for set(); set() does not change the list's
            // size, so it is allowed inside the for-each loop, and the break limits the
            // replacement to the first address ending in the hashtag register.
            int in = 0;
            for (String s : newConfiguration_ahex) {
                String addr = s.split(":")[0];
                if (addr.endsWith(CSVRequireds.app_hashtag_reg)) {
                    newConfiguration_ahex.set(in, addr + ":" + otpHhashTag);
                    break;
                }
                in++;
            }

            //Number of available patches
            Utils.addToLog(logPrefix + "2.5.\tRead number of free patches", Level.INFO);
            // The number of free patches is needed in the non-empty path but is read before the
            // chip is classified, so a read failure aborts either path.
            recv = interfaceBoard.getPatchFree();
            if (!recv.getLeft()) {
                return Pair.of(0, "Error while reading number of free patches on board " + indexNumber + ". Error: " + recv.getRight().toString());
            }

            // The board answers in hex text, so "3F" gives 63; text that is not hex throws
            // NumberFormatException, which the catch below turns into a 0 result.
            int patch_free = Integer.parseInt(recv.getRight().toString(), 16);
            ArrayList<String> dpConfiguration_ahex;

            // On an empty chip the baseline holds the same addresses with all values "0000", so
            // every non-zero new value counts as a difference below.
            if (emptyChip) {
                Utils.addToLog(logPrefix + "2.6.\tChip is Empty", Level.INFO);
                dpConfiguration_ahex = new ArrayList<>();
                String val, addr;
                for (String o : newConfiguration_ahex) {
                    addr = o.split(":")[0];
                    val = "0000";
                    dpConfiguration_ahex.add(addr + ":" + val);
                }
            } else {
                Utils.addToLog(logPrefix + "2.7.\tChip is not Empty", Level.INFO);

                Utils.addToLog(logPrefix + "2.7.1.\tStop application", Level.INFO);
                // The application is stopped before the chip is read; if it does not report the
                // stopped state, burning does not continue.
                recv = DpStopApplication();
                if (!recv.getLeft()) {
                    return Pair.of(0, "Error when try to stop application on board " + indexNumber + ". Error: " + recv.getRight().toString());
                }

                Utils.addToLog(logPrefix + "2.7.2.\tRead values from chip", Level.INFO);
                Utils.addToLog(logPrefix + "--------------------", Level.INFO);
                Pair<ArrayList<String>, String> ret = Main.pnlMain.pnlConfiguration.getDpConfigurationValues(interfaceBoard);
                dpConfiguration_ahex = ret.getLeft();
                if (null == dpConfiguration_ahex) {
                    return Pair.of(0, ret.getRight());
                }

                Utils.addToLog(logPrefix + "--------------------", Level.INFO);
                // When Utils.diff reports no differing entries, nothing needs to be written and
                // the result is 2 with an empty message.
                int i_diff = Utils.diff(dpConfiguration_ahex, newConfiguration_ahex).size();
                if (i_diff == 0) {
                    return Pair.of(2, "");
                }

            }

            ArrayList<String> newConfiguration_iclFormat = new ArrayList<>();

            // Both lists are filled before the loop, which walks them side by side by index, so
            // the new list must be at least as long as the chip list or get(n) throws.
            dpConfiguration_ahex = Utils.fillGaps(dpConfiguration_ahex);
            newConfiguration_ahex = Utils.fillGaps(newConfiguration_ahex);
            int m = 1, diff = 0;
            // In the same form as addr below: four upper-case digits without 0x.
            String userIdAAddress = Utils.leftPadTo(PnlMain.getCSVRow("CFG_USER_ID_A").getColAddress().toUpperCase().replace("0X", ""), '0', 4);
            Utils.addToLog(logPrefix + "2.7.3.\tFind differences between values read in step 2.3 and step 2.7.2", Level.INFO);
            // On an empty chip every address/value pair is collected; on a non-empty chip only the
            // pairs that differ are collected, and those become the patches.
            for (int n = 0; n < dpConfiguration_ahex.size(); n++) {
                String dp = dpConfiguration_ahex.get(n);
                String nw = newConfiguration_ahex.get(n);
                String tmp = nw.split(":")[0];
                String addr = ("0000" + tmp).substring(tmp.length());
                String dpVal = dp.split(":")[1];
                String nwVal = nw.split(":")[1];
                if (emptyChip) {
                    newConfiguration_iclFormat.add(addr);
                    newConfiguration_iclFormat.add(nwVal);
                }

                // Whole "address:value" strings are compared, so "0x8001:00FF" and "0x8001:00ff"
                // count as different even though the numbers are equal.
                if (!dp.equals(nw)) {
                    if (!emptyChip) {
                        newConfiguration_iclFormat.add(addr);
                        newConfiguration_iclFormat.add(nwVal);

                        //Check UserID mismatch
                        if (addr.equals(userIdAAddress)) {
                            // On a non-empty chip a differing user ID ends the burn before
                            // anything is written, and both values are given in the message.
                            return Pair.of(0, "Parameter CFG_USER_ID_A value mismatch (CSV: " + nwVal + "; CHIP: " + dpVal + ").");
                        }
                    }
                    // Counts differences on both paths; the count is only logged and does not
                    // decide anything.
                    diff++;
                }
            }

            Utils.addToLog(logPrefix + "Found " + diff + " differences between values from dp device (Dp Value) and current configuration set (New Value).", Level.INFO);
            int patch_num = 0;
            if (!emptyChip) {
                // Each patch is one address/value pair, so five differing entries fill ten slots
                // and give patch_num 5.
                patch_num = newConfiguration_iclFormat.size() / 2;

                Utils.addToLog(logPrefix + "2.7.4.\tCheck if patch number(=" + patch_num + ") > 63. If this is the case display an error", Level.INFO);
                // Two limits apply: a fixed ceiling of 63 and the free count read from the chip,
                // and the stricter one decides.
                if (patch_num > 63) {
                    return Pair.of(0, "Not enough patch space left on device " + indexNumber + ".\nReplace the device and then try again.");
                }

                System.out.println(">>>>>>>>>>>>> patch_free: " + patch_free);
                Utils.addToLog(logPrefix + "2.7.5.\tCheck if patch number(=" + patch_num + ") > number of free patches(=" + patch_free + "). If this is the case display an error", Level.INFO);
                if (patch_num > patch_free) {
                    return Pair.of(0, "Not enough patch space left on device " + indexNumber + ".\nReplace the device and then try again.");
                }

            }
            String dummy_word = "0000";
            if (!emptyChip) {
                Utils.addToLog(logPrefix + "2.7.7.\tAdd two \u201cdummy\u201d words to first two places of data buffer for configuration read in step 2.3", Level.INFO);
                // The patch block sent to the board has the form [0000, 0000, addr1, val1, addr2,
                // val2, ...].
                newConfiguration_iclFormat.add(0, dummy_word);// dummy 1
                newConfiguration_iclFormat.add(1, dummy_word);//dummy 2

                Utils.addToLog(logPrefix + "2.7.8.\tPerform bootstrapblock write\t", Level.INFO);
                interfaceBoard.SendBootStrapBlock(newConfiguration_iclFormat);

                // The command value is 0x8000 plus 0x100 per patch: three patches give 0x8300,
                // sent as "8300"; the 63-patch ceiling keeps it at or below 0xBF00, so it always
                // fits in four digits.
                int app = Integer.parseInt("8000", 16) + patch_num * Integer.parseInt("0100", 16);
                String app_append_patches = Integer.toHexString(app);
                app_append_patches = Utils.leftPadTo(app_append_patches, '0', 4).toUpperCase();

                Utils.addToLog(logPrefix + "2.7.9.\tStart patching", Level.INFO);
                Utils.addToLog(logPrefix + "          APP_APPEND_PATCHES = 0x" + app_append_patches, Level.INFO);
                recv = interfaceBoard.fwStartPatching(app_append_patches);
                if (!recv.getLeft()) {
                    return Pair.of(0, "Error with APPEND_PATCHES command. Error: " + recv.getRight().toString());
                }
                Utils.addToLog(logPrefix + "2.7.10.\tSet Voltage", Level.INFO);
                interfaceBoard.SwitchOn();

                Utils.addToLog(logPrefix + "2.7.11.\tSleep APP_START_TIMEOUT=" + CSVRequireds.app_start_timeout, Level.INFO);
                // The wait after patching uses the configured application start timeout, given in
                // hex or decimal.
                Thread.sleep(Utils.parseHexOrDec(CSVRequireds.app_start_timeout));

                Utils.addToLog(logPrefix + "2.7.12.\tPerform SYNC command", Level.INFO);
                rs = interfaceBoard.Sync();
                if (!rs.getLeft()) {
                    return Pair.of(0, "Error occured on SYNC command. Error: " + rs.getRight());
                }

                //CFG_CRC addr
                CSVRow rowCrc = PnlMain.getCSVRow("CFG_CRC");
                String cfg_crc_addr = "";
                if (rowCrc != null) {
                    // Takes the text after the "X" of the upper-cased address, so "0x1234" gives
                    // "1234", the same form as an address with its first two characters dropped.
                    cfg_crc_addr = rowCrc.getColAddress().toUpperCase().split("X")[1];
                }

                Utils.addToLog(logPrefix + "2.7.13.\tCalculates the CRC over Application plus Parameters without CFG_CRC", Level.INFO);
                Utils.addToLog(logPrefix + "    Using APP_REF_CRC_OVER_APP=" + ("0x" + Integer.toHexString(CSVRequireds.app_ref_crc_over_app)).toUpperCase() + " as seed when calculating the CRC ", Level.INFO);

                Utils.addToLog(logPrefix + "--------------------", Level.INFO);
                ArrayList<String> dp_crc = new ArrayList<>();
                // CRC input is taken from the new configuration values
                for (String mm : newConfiguration_ahex) {
                    String addr = mm.split(":")[0];
                    String val = mm.split(":")[1];
                    if (addr.substring(2).equals(cfg_crc_addr)) {
                        continue;
                    }
                    dp_crc.add(val);
                }

                Utils.addToLog(logPrefix + "--------------------", Level.INFO);
                Utils.addToLog(logPrefix + "2.7.14.\tRead CRC over All App by reading APP_CRC_ALLAPP_REG", Level.INFO);
                recv = this.getCrcOverAllApp();
                if (!recv.getLeft()) {
                    return Pair.of(0, "Error while reading number of free patch. Error: " + recv.getRight().toString());
                }
                // The CRC is seeded with APP_REF_CRC_OVER_APP so that it continues over the
                // application part as the firmware does.
                int dp_crc_overAllApp = Utils.calcCRC(Utils.stringArrayListToIntArray(dp_crc), true, CSVRequireds.app_ref_crc_over_app);
                String dp_crc_overAllApp_str = Utils.leftPadTo(Integer.toHexString(dp_crc_overAllApp).toUpperCase(), '0', 4);
                String fw_crc_over_app_str = Utils.leftPadTo(recv.getRight().toString(), '0', 4);
                // Both CRCs are parsed back to integers, so case and leading zeros do not matter:
                // firmware text "abc" and a local 0xABC both become 2748 and compare equal.
                dp_crc_overAllApp = Integer.parseInt(dp_crc_overAllApp_str, 16);
                int fw_crc_over_app = Integer.parseInt(fw_crc_over_app_str, 16);

                Utils.addToLog(logPrefix + "2.7.15.\tCompare CRC's from step 2.7.13(=0x" + dp_crc_overAllApp_str + ") and 2.7.14(=0x" + fw_crc_over_app_str + "), in case of differences display an error", Level.INFO);
                if (dp_crc_overAllApp == fw_crc_over_app) {
                    return Pair.of(1, "");
                } else {
                    return Pair.of(0, "Error with burn new patch (on board " + indexNumber + ").\nDifferent CRC detected:\n"
                            + "- CSV: 0x" + dp_crc_overAllApp_str + "\n"
                            + "- Firmware: 0x" + fw_crc_over_app_str + ".");
                }
            } else {
                // On an empty chip only values are sent, without addresses: an address/value list
                // of [A1, V1, A2, V2] gives the block [0000, APP_DATA_REG, CRC, V1, V2].
                Utils.addToLog(logPrefix + "2.6.1.\tCalculate CRC for configuration values read in step 2.3", Level.INFO);
                Utils.addToLog(logPrefix + "--------------------", Level.INFO);
                ArrayList<String> sendBlock = new ArrayList<>();
                for (int n = 0; n < newConfiguration_iclFormat.size(); n++) {
                    String nw = newConfiguration_iclFormat.get(n);
                    if (n % 2 != 0) {
                        sendBlock.add(nw);

                    }
                }
                Utils.addToLog(logPrefix + "--------------------", Level.INFO);
                int paramscrc = Utils.calcCRC(Utils.stringArrayListToIntArray(sendBlock), true);
                String dpVisionCRC = Integer.toHexString(paramscrc);
                // Same four-digit upper-case formatting as in the test procedure, for example 0x3f
                // to "003F".
                dpVisionCRC = ("0000" + dpVisionCRC).substring(dpVisionCRC.length());
                dpVisionCRC = dpVisionCRC.toUpperCase();

                Utils.addToLog(logPrefix + "2.6.2.\tAdd one \u201cdummy\u201d word =" + dummy_word + " to first place of data buffer for configuration read in step 2.3", Level.INFO);
                sendBlock.add(0, dummy_word);// dummy 1

                Utils.addToLog(logPrefix + "2.6.3.\tAdd APP_DATA_REG =" + CSVRequireds.app_data_reg + " to second place of data buffer for configuration read in step 2.3", Level.INFO);
                // APP_DATA_REG is sent exactly as the CSV gives it, with no prefix stripping or
                // padding.
                sendBlock.add(1, CSVRequireds.app_data_reg);
                Utils.addToLog(logPrefix + "2.6.4.\tAdd CRC =" + dpVisionCRC + " to third place of data buffer for configuration read in step 2.3", Level.INFO);
                sendBlock.add(2, dpVisionCRC);

                Utils.addToLog(logPrefix + "2.6.5.\tSend bootstrapblock", Level.INFO);
                interfaceBoard.SendBootStrapBlock(sendBlock);

                Utils.addToLog(logPrefix + "2.6.6.\tRead CRC calculated by firmware", Level.INFO);

                Utils.addToLog(logPrefix + "2.6.7.\tRead values from chip after successfully write to RAM", Level.INFO);

                // A null list aborts with the read's message before burning starts.
                Pair<ArrayList<String>, String> ret = Main.pnlMain.pnlConfiguration.getDpConfigurationValues(interfaceBoard);
                dpConfiguration_ahex = ret.getLeft();
                if (null == dpConfiguration_ahex) {
                    return Pair.of(0, ret.getRight());
                }
                Utils.addToLog(logPrefix + "2.6.8.\tFill gaps, if there are any", Level.INFO);

                Utils.addToLog(logPrefix + "2.6.11.\tStart burning - Part one (Before power cycle)", Level.INFO);
                // On failure, register values are written to the log by printDebugState before the
                // error is returned.
                recv = interfaceBoard.fwStartBurning();
                if (!recv.getLeft()) {
                    printDebugState(recv, logPrefix);

                    return Pair.of(0, "New configuration is successfully downloaded to RAM, but encountered an error " + "\nwhen trying to perform APP_BURNING (Phase one) command (on board " + indexNumber + ").\n\n"
                            + "Please check the firmware version of the connected device.");
                }
                //power cycle
                interfaceBoard.Sync();

                Utils.addToLog(logPrefix + "2.6.11.\tStart burning - Part two (After power cycle)", Level.INFO);

                // The second burning phase runs only after the first phase succeeded and the board
                // was synced.
                recv = interfaceBoard.fwStartBurningPhaseTwo();
                if (!recv.getLeft()) {
                    printDebugState(recv, logPrefix);

                    return Pair.of(0, "New configuration is successfully downloaded to RAM, but encountered an error " + "\nwhen trying to perform APP_BURNING (Phase two) command (on board " + indexNumber + ").\n\n"
                            + "Please check the firmware version of the connected device.");
                }
            }

            Utils.addToLog(logPrefix + "-----------------------------------------", Level.INFO);
            Utils.addToLog(logPrefix + "End procedure \"Burning Configuration Set\"", Level.INFO);
            Utils.addToLog(logPrefix + "-----------------------------------------", Level.INFO);
            Utils.addToLog(logPrefix + "", Level.INFO);
            return Pair.of(1, "");

        } catch (NumberFormatException | InterruptedException ex) {
            ex.printStackTrace();
            Main.pnlMain.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return Pair.of(0, "[PnlMain.dpBurn] Exception: " + ex);
        } finally {
            // Runs after every outcome of the try block, but not after the test-mode and faik
            // returns above, which happen before the try. Because this block can return, a failed
            // voltage restore replaces whatever result the procedure had produced.
            if (!CSVRequireds.app_voltage_steady_state.isEmpty()) {
                Pair<String, String> svp = interfaceBoard.SetVoltage(CSVRequireds.app_voltage_steady_state);
                if (!svp.getRight().isEmpty()) {
                    return Pair.of(0, "Error occurred when attempting to set steady state voltage. Error: " + svp.getRight());
                }
                Utils.addToLog("Set voltage back to steady state level (0x" + CSVRequireds.app_voltage_steady_state + ")", Level.INFO);

            }
        }

    }

    /**
     * Prepares the device for any operation in this order: HID connect, calibration, firmware
     * version rules, power on, SYNC, interface firmware check, chip ID, frozen check, trim check
     * and firmware ID check. It returns 1 only when every step passes. Failed SYNC, frozen, trim
     * and firmware ID checks power the device off before returning; the earlier failures return
     * without a power-off.
     */
    public synchronized Pair<Integer, String> DpPowerOn(int indexNumber) {
        try {
            Pair<Integer, String> ret = interfaceBoard.ConnectHID(Integer.decode(CSVRequireds.app_hid_exclusively_connection));
            if (0 == ret.getLeft()) {
                return ret;
            }

            //1. Check calibration
            String cal = interfaceBoard.IsCalibrated("04").getLeft();
            if (!cal.equals("ACK")) {
                _calibrated = false;
                return Pair.of(0, ".dp Interface Gen2 not calibrated.\n"
                        + "Burning is only possible with calibrated .dp Interface Gen2.\n"
                        + "Please refer to User Manual of .dp IfGen2 and/or contact your Contoso representative.\n");

            }
            _calibrated = true;

            //2. Check .dp fw version
            String _dpIfGen2_fw_info = interfaceBoard.getFwVersion();
            // The version is the second "_"-separated field, so "ABC_V1.12.0" gives "V1.12.0";
            // text without an underscore throws, and the catch below turns that into a 0 result.
            String[] tmp = _dpIfGen2_fw_info.split("_");
            String dpIfGen2_fw_ver = tmp[1];
            // A valid version starts with 'V' and has exactly two dots: "V1.10" and "1.10.6" are
            // both rejected.
            if ((dpIfGen2_fw_ver.charAt(0) != 'V') || StringUtils.countMatches(dpIfGen2_fw_ver, ".") != 2) {
                return Pair.of(0, "Wrong DpIfGen2 firmware syntax: " + _dpIfGen2_fw_info
                        + ". Please contact your Contoso representative and ask for a new configuration file designed for the connected device.");
            }
            // A CSV-required version, when present, must pass the same format check before it is
            // compared with anything.
            if (!CSVRequireds.app_dpifgen2_fw_ver.isEmpty() && ((CSVRequireds.app_dpifgen2_fw_ver.charAt(0) != 'V') || StringUtils.countMatches(CSVRequireds.app_dpifgen2_fw_ver, ".") != 2)) {
                return Pair.of(0, "Wrong firmware syntax input in csv file: " + CSVRequireds.app_dpifgen2_fw_ver + ". Please correct format V1.2.3.");
            }

            // This overwrites the shared static CSV setting, so the raised minimum stays in effect
            // for every later call and for other code that reads it.
            if (CSVRequireds.app_dpifgen2_fw_ver.isEmpty()
                    || Utils.compareFWVersion(CSVRequireds.app_dpifgen2_fw_ver.substring(1), MIN_DPIFGEN2_FW_VERSION.substring(1)) == -1) {
                CSVRequireds.app_dpifgen2_fw_ver = MIN_DPIFGEN2_FW_VERSION;
            }
            //Remove leading V
            String csvFWVersion = CSVRequireds.app_dpifgen2_fw_ver.substring(1);
            String dpFWVersion = dpIfGen2_fw_ver.substring(1);

            //Checking min .dp fw version
            if (!Utils.checkFWVersion(MIN_DPIFGEN2_FW_VERSION.substring(1), dpFWVersion)) {
                return Pair.of(0, "Current version of DpIfGen2 firmware(" + dpFWVersion + ") is too old and can no longer be used.\n"
                        + "Please update DpIfGen2 with firmware greater or equal to version " + MIN_DPIFGEN2_FW_VERSION + ".\n\n"
                        + "DpIfGen2 Firmware can be updated via Tools => DpIfGen2 Firmware Updade");
            }
            // The CSV requirement is enforced only when it itself passes checkFWVersion against
            // the built-in minimum.
            if (Utils.checkFWVersion(MIN_DPIFGEN2_FW_VERSION.substring(1), csvFWVersion) && !Utils.checkFWVersion(csvFWVersion, dpFWVersion)) {
                return Pair.of(0, "Wrong version of DpIfGen2 firmware(version " + dpFWVersion + ").\n"
                        + "Please use DpIfGen2 with firmware greater or equal to version " + CSVRequireds.app_dpifgen2_fw_ver + " .\n\n"
                        + "DpIfGen2 Firmware can be updated via Tools => DpIfGen2 Firmware Updade");
            }

            //3. 	Power ON supplies
            Pair<Boolean, String> s = interfaceBoard.SwitchOn();
            if (!s.getLeft()) {
                return Pair.of(0, "Encountered an error when trying to power on device.<br/>DpIfGen error description: " + s.getRight());
            }

            // 3.01
            s = interfaceBoard.Sync();
            if (!s.getLeft()) {
                this.DpPowerOff(indexNumber);
                return Pair.of(0, "Error occured on SYNC command. Error: " + s.getRight());
            }

            //Check DpIfGen2 firmware version
            Pair<Boolean, String> recv = interfaceBoard.CheckDpIfGen2FirmwareVersion();

            if (!recv.getLeft()) {
                return Pair.of(0, recv.getRight());
            }
            // "FWUPDATED" is returned as a 0 result, so callers stop this run even though the
            // firmware check itself reported success.
            if (recv.getRight().equals("FWUPDATED")) {
                return Pair.of(0, recv.getRight());
            }

            //3.1.	Set chip ID
            s = interfaceBoard.SetChipId();
            // A chip ID failure only shows a message and power-on continues with the remaining
            // checks.
            if (!s.getLeft()) {
                Main.pnlMain.setMessage("Wrong ChipID", "Error: " + s.getRight(), 2);
            } else {

                Utils.addToLog("Set Chip ID", Level.INFO);
                System.out.println("Successfully execute Set chip id command");
            }

            //3.2.	Check if chip is frozen (register CFF1)
            Pair<Integer, String> frozenCheck = this.isChipFrozen();
            // The frozen check must succeed in reading the register; a read error ends power-on
            // without powering off.
            if (1 != frozenCheck.getLeft()) {
                return Pair.of(0, "Error ocure while checking if chip is frozen. Error: " + frozenCheck.getRight());
            }

            // A register value equal to "0xA100", compared ignoring case, marks the chip as
            // frozen.
            if (frozenCheck.getRight().equalsIgnoreCase("0xA100")) {
                this.DpPowerOff(indexNumber);
                return Pair.of(0, "Please note that the connected chip is frozen. Any further configuration and/or parametrization is not possible.");
            }

            Pair<Integer, String> trimCheck = this.DpCheckIfChipTrimmed();
            if (0 == trimCheck.getLeft()) {
                this.DpPowerOff(indexNumber);
                return Pair.of(0, "The chip is not trimmed! " + trimCheck.getRight());
            }

            //3.3.	Check Firmware ID – check Firmware_ID_VAL
            Utils.addToLog("checkIfChipTrimmed", Level.INFO);

            Utils.addToLog("checkFirmwareID", Level.INFO);
            Pair<Integer, String> firmwareIdCheck = this.DpCheckFirmwareID();
            if (0 == firmwareIdCheck.getLeft()) {
                this.DpPowerOff(indexNumber);
                return Pair.of(0, "Bad firmware ID! " + firmwareIdCheck.getRight());
            }

            Utils.addToLog("dpIfGen2_fw_info:" + _dpIfGen2_fw_info, Level.INFO);

            // CSVConfiguration is tested first, so getNumberOfUnsavedValues is not reached when no
            // configuration is loaded.
            if (null == Main.pnlMain.CSVConfiguration
                    || Main.pnlMain.pnlConfiguration.dpTable.getNumberOfUnsavedValues() != 0) {
                Main.pnlMain.saveButtonsSetEnabled(true);
            }
            return Pair.of(1, "");
        } catch (Exception ex) {
            return Pair.of(0, "[ICL8105.PowerOn] Exception: " + ex);
        }
    }

    /**
     * Switches the device off and logs it, then closes the HID link in every case, so a later
     * operation must reconnect through DpPowerOn.
     */
    public synchronized Pair<Integer, String> DpPowerOff(int indexNumber) {
        try {
            Pair<Boolean, String> s = interfaceBoard.SwitchOff();
            if (!s.getLeft()) {
                return Pair.of(0, "Encountered an error when trying to power off dp device.<br/>DpIfGen error description: " + s.getRight().toString());
            }
            Utils.addToLog("[DpIfGen2 b" + indexNumber + "] " + "Power off.", Level.INFO);
            return Pair.of(1, "");
        } catch (Exception ex) {
            System.out.println("[ICL8105.DpPowerOff] Exception: " + ex);
        } finally {
            try {
                // Closing errors are swallowed so that they cannot replace the result of the
                // switch-off.
                interfaceBoard.closeHid();
            } catch (Exception ex) {
            }
        }

        // Reached only when switching off threw an exception.
        return Pair.of(0, "DpPowerOff failed!");
    }

    /**
     * Reads one word at the APP_DEPL_CUR00 address; a value of exactly "0x0000" means the device
     * is not trimmed, any other value passes, and a read error gives 0 with its message.
     */
    public synchronized Pair<Integer, String> DpCheckIfChipTrimmed() {
        if (CSVRequireds.app_depl_cur00 == null) {
            return Pair.of(0, "DP2x trimming check cannot be performed, please request update of csv file.");
        }
        Pair<ArrayList<String>, String> recv = interfaceBoard.ReadValues(CSVRequireds.app_depl_cur00, "0x0001");
        if (recv.getRight().isEmpty()) {

            // The comparison is on exact text, so a reply written as "0x0" or "0X0000" would count
            // as trimmed.
            if (recv.getLeft().get(0).equals("0x0000")) {
                return Pair.of(0, "DP2x device is not trimmed. Turning off.");
            }
            return Pair.of(1, "");
        }

        return Pair.of(0, "Error occured while performing trimming check.\nError: " + recv.getRight());

    }

    /**
     * Sends the warm-start command to the control register, waits for the start timeout, syncs,
     * then reads one word from the error register; the start succeeded when that word compares
     * equal to APP_OK as hex numbers, and otherwise the CSV's description of the code is returned.
     */
    public synchronized Pair<Boolean, String> DpWarmStartApplication() {
        Utils.addToLog("WARM START ... ", Level.INFO);

        boolean no_err = true;
        String err = "";
        try {
            // A failed control write returns right away with the board's error text, before any
            // wait.
            Pair<Boolean, String> w = interfaceBoard.AparamRamWrite(CSVRequireds.app_control_reg, CSVRequireds.app_warm_start);
            if (!w.getLeft()) {
                no_err = false;
                err = w.getRight();
                return Pair.of(no_err, err);
            }

            String tmp = CSVRequireds.app_start_timeout.toUpperCase();
            int timeout;
            // A 0x or 0X prefix is read as hex. For example, "0x64" gives 100 ms and "100" also
            // gives 100 ms.
            if (tmp.contains("0X")) {
                timeout = Integer.parseInt(tmp.replaceAll("0X", ""), 16);
            } else {
                timeout = Integer.parseInt(tmp);
            }
            Thread.sleep(timeout);

            // SYNC after the wait confirms the board answers again before the error register is
            // read.
            w = interfaceBoard.Sync();
            if (!w.getLeft()) {
                no_err = false;
                err = w.getRight();
                return Pair.of(no_err, err);
            }

            Pair<ArrayList<String>, String> r = interfaceBoard.AparamRamRead(CSVRequireds.app_error_reg, "0001", "0000");
            if (r.getRight().isEmpty()) {
                // hexCompare compares the values as numbers, so "0x0001" and "1" can match APP_OK
                // regardless of prefix or padding.
                if (null != r.getLeft() && Utils.hexCompare(r.getLeft().get(0), CSVRequireds.app_ok) != 0) {
                    no_err = false;
                    err = CSV.getConfigurationError(r.getLeft().get(0));
                }
            } else {
                no_err = false;
                // A failed read of the error register is reported with a fixed text instead of the
                // board's message.
                err = "Error while reading error register.";
            }
        } catch (NumberFormatException | InterruptedException ex) {
            System.out.println("[ICL8105.appWarmStart] Exception: " + ex);
        }
        return Pair.of(no_err, err);
    }

    /**
     * Same sequence as the warm start, but with the cold-start command; this version catches every
     * exception, not only parse and interrupt errors.
     */
    public synchronized Pair<Boolean, String> DpColdStartApplication() {
        Utils.addToLog("COLD START ...", Level.INFO);
        boolean no_err = true;
        String err = "";

        try {
            Pair<Boolean, String> w = interfaceBoard.AparamRamWrite(CSVRequireds.app_control_reg, CSVRequireds.app_cold_start);
            if (!w.getLeft()) {
                no_err = false;
                err = w.getRight();
                return Pair.of(no_err, err);
            }

            String tmp = CSVRequireds.app_start_timeout.toUpperCase();
            int timeout;
            // Any "0X" anywhere in the upper-cased timeout makes it parse as hex, after all
            // occurrences are removed.
            if (tmp.contains("0X")) {
                timeout = Integer.parseInt(tmp.replaceAll("0X", ""), 16);
            } else {
                timeout = Integer.parseInt(tmp);
            }
            Thread.sleep(timeout);

            w = interfaceBoard.Sync();
            if (!w.getLeft()) {
                no_err = false;
                err = w.getRight();
                return Pair.of(no_err, err);
            }

            Pair<ArrayList<String>, String> r = interfaceBoard.AparamRamRead(CSVRequireds.app_error_reg, "0001", "0000");
            if (r.getRight().isEmpty()) {
                if (null != r.getLeft() && Utils.hexCompare(r.getLeft().get(0), CSVRequireds.app_ok) != 0) {
                    no_err = false;
                    err = CSV.getConfigurationError(r.getLeft().get(0));
                }
            } else {
                no_err = false;
                err = "Error while reading error register.";
            }
        } catch (Exception ex) {
            System.out.println("[ICL8105.appColdStart] Exception: " + ex);
        }
        return Pair.of(no_err, err);
    }

    /**
     * Stops the application and expects the error register to read APP_STATUS_STOPPED, compared as
     * hex numbers like APP_OK. The result of the write itself is not checked.
     */
    public synchronized Pair<Boolean, String> DpStopApplication() {

        Utils.addToLog("STOP APPLICATION ...", Level.INFO);
        boolean no_err = true;
        String err = "";
        try {
            interfaceBoard.AparamRamWrite(CSVRequireds.app_control_reg, CSVRequireds.app_stop);

            // The stop waits for the same start timeout, parsed as hex or decimal by
            // Utils.parseHexOrDec.
            Thread.sleep(Utils.parseHexOrDec(CSVRequireds.app_start_timeout));

            Pair<ArrayList<String>, String> r = interfaceBoard.AparamRamRead(CSVRequireds.app_error_reg, "0001", "0000");
            if (r.getRight().isEmpty()) {
                if (Utils.hexCompare(r.getLeft().get(0), CSVRequireds.app_status_stopped) != 0) {
                    no_err = false;
                    err = CSV.getConfigurationError(r.getLeft().get(0));
                }
            } else {
                no_err = false;
                // On a read failure the board's own error text is returned instead of a fixed
                // message.
                err = r.getRight();
            }
        } catch (Exception ex) {
            System.out.println("[ICL8105.appStop] Exception: " + ex);

        }
        return Pair.of(no_err, err);
    }

    /**
     * Sends "E100" to the control register, reads the firmware CRC register, and returns that CRC
     * as upper-case text without 0x in the right side. The left side is true only when it equals
     * CRCC written as four upper-case hex digits. For example CRCC 0x1F gives "001F", and a reply
     * of "0x001f" becomes "001F", so the two match.
     */
    public synchronized Pair<Boolean, String> CheckCRC(int CRCC) {
        boolean no_err = true;
        String err = "";
        try {

            String crcc = Integer.toHexString(CRCC);
            crcc = ("0000" + crcc).substring(crcc.length());
            crcc = crcc.toUpperCase();

            Pair<Boolean, String> w = interfaceBoard.AparamRamWrite(CSVRequireds.app_control_reg, "E100");
            if (!w.getLeft()) {
                // On a failed write the right side carries the write error instead of a CRC, so
                // callers comparing it as a CRC see a mismatch.
                no_err = false;
                err = w.getRight().toString();
            } else {

                Pair<ArrayList<String>, String> r = interfaceBoard.AparamRamRead(CSVRequireds.app_crc_reg, "0001", "0000");
                if (r.getRight().isEmpty()) {
                    String fw_crc = r.getLeft().get(0).toUpperCase();
                    fw_crc = fw_crc.toUpperCase().replace("0X", "");
                    err = fw_crc;
                    if (!fw_crc.equals(crcc)) {
                        no_err = false;
                    }

                } else {
                    no_err = false;
                    err = r.getRight();
                }
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.WriteCRC] Exception: " + ex);
        }

        return Pair.of(no_err, err);
    }

    /**
     * Reads one word from register CFF1; 1 with the read value on success, 0 with the board's
     * error text on a failed read.
     */
    private synchronized Pair<Integer, String> isChipFrozen() {

        Integer no_err = 1;
        String val = "";
        try {
            Pair<ArrayList<String>, String> r = interfaceBoard.ReadValues("CFF1", "0001");

            if (r.getRight().isEmpty()) {
                no_err = 1;
                val = r.getLeft().get(0);

            } else {
                no_err = 0;
                val = r.getRight();

            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.WriteCRC] Exception: " + ex);
        }

        return Pair.of(no_err, val);

    }

    /**
     * Reads one word from APP_CRC_ALLAPP_REG and returns it upper-cased with any "0X" removed,
     * ready for hex parsing by the burn procedure.
     */
    private Pair<Boolean, String> getCrcOverAllApp() {
        boolean no_err = true;
        String val = "";
        try {
            Pair<ArrayList<String>, String> r = interfaceBoard.AparamRamRead(CSVRequireds.app_crc_allapp_reg, "0001", "0000");
            if (r.getRight().isEmpty()) {
                no_err = true;
                val = r.getLeft().get(0).toUpperCase().replace("0X", "");

            } else {
                no_err = false;
                val = r.getRight();

            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.WriteCRC] Exception: " + ex);
        }
        return Pair.of(no_err, val);
    }

    /**
     * Checks the connected chip against the CSV's chip ID and, when their registers are
     * configured, its firmware ID and version. Which comparisons run depends on which of the two
     * register settings are non-empty. A version mismatch takes precedence and yields an
     * outdated-file message; an ID-only mismatch yields a wrong-device message, and 1 is returned
     * when nothing mismatches.
     */
    public synchronized Pair<Integer, String> DpCheckFirmwareID() {
        try {
            String chip_fw_id = "", chip_fw_version = "";
            Pair<String, String> chipIdRead = interfaceBoard.GetChipId();
            if (!chipIdRead.getRight().isEmpty()) {
                // After a failed read the board is synced before returning, so the link is back in
                // step for the next command.
                interfaceBoard.Sync();
                return Pair.of(0, "Error occurred while reading chip id<br/>Error: " + chipIdRead.getRight());
            }
            String chip_id = chipIdRead.getLeft();

            if (!CSVRequireds.app_firmware_id_reg.isEmpty()) {
                Pair<ArrayList<String>, String> read = interfaceBoard.ReadValues(CSVRequireds.app_firmware_id_reg, "0001");
                if (!read.getRight().isEmpty()) {
                    interfaceBoard.Sync();
                    return Pair.of(0, "Error occurred while reading firmware id from address " + CSVRequireds.app_firmware_id_reg + "<br/>Error: " + read.getRight());
                }
                chip_fw_id = read.getLeft().get(0);
            }

            if (!CSVRequireds.app_firmware_version_reg.isEmpty()) {
                Pair<ArrayList<String>, String> read = interfaceBoard.ReadValues(CSVRequireds.app_firmware_version_reg, "0001");
                if (!read.getRight().isEmpty()) {
                    interfaceBoard.Sync();
                    return Pair.of(0, "Error occurred while reading firmware id from address " + CSVRequireds.app_firmware_version_reg + "<br/>Error: " + read.getRight());
                }
                chip_fw_version = read.getLeft().get(0);
            }

            boolean fw_id_missmatch = false, fw_ver_missmatch = false;

            // With neither register configured only the chip ID is compared, and a mismatch sets
            // both flags, so the outdated-file message is shown.
            if (CSVRequireds.app_firmware_id_reg.isEmpty() && CSVRequireds.app_firmware_version_reg.isEmpty()
                    && !chip_id.equalsIgnoreCase(CSVRequireds.app_chip_id)) {
                fw_id_missmatch = true;
                fw_ver_missmatch = true;
            }

            if (!CSVRequireds.app_firmware_id_reg.isEmpty() && CSVRequireds.app_firmware_version_reg.isEmpty()) {
                if (!chip_fw_id.equalsIgnoreCase(CSVRequireds.app_firmware_id_val) || !chip_id.equalsIgnoreCase(CSVRequireds.app_chip_id)) {
                    fw_id_missmatch = true;
                }
            }

            if (CSVRequireds.app_firmware_id_reg.isEmpty() && !CSVRequireds.app_firmware_version_reg.isEmpty()) {
                if (!chip_fw_version.equalsIgnoreCase(CSVRequireds.app_firmware_version_val) || !chip_id.equalsIgnoreCase(CSVRequireds.app_chip_id)) {
                    fw_ver_missmatch = true;
                }
            }

            // With both registers configured, a chip ID mismatch sets both flags as well, and the
            // version message wins.
            if (!CSVRequireds.app_firmware_id_reg.isEmpty() && !CSVRequireds.app_firmware_version_reg.isEmpty()) {

                if (!chip_fw_id.equalsIgnoreCase(CSVRequireds.app_firmware_id_val) || !chip_id.equalsIgnoreCase(CSVRequireds.app_chip_id)) {
                    fw_id_missmatch = true;
                }

                if (!chip_fw_version.equalsIgnoreCase(CSVRequireds.app_firmware_version_val) || !chip_id.equalsIgnoreCase(CSVRequireds.app_chip_id)) {
                    fw_ver_missmatch = true;
                }
            }

            if (fw_ver_missmatch) {
                String file_list = "";
                String csv_fw_version = CSVRequireds.app_firmware_version_val;

                for (CSVConfigurationFiles configuration_file : Main.pnlMain.configurationFileList) {
                    if (fw_id_missmatch && !CSVRequireds.app_firmware_version_val.isEmpty() && !chip_fw_id.isEmpty()) {
                        if (CSVRequireds.app_firmware_version_val.equalsIgnoreCase(chip_fw_id)) {
                            file_list += "     - " + configuration_file.getFileName() + "\n";
                        }
                    }
                }

                // Formats the hex digits after "X" through the mask: with a mask of "#.#.##",
                // "0x0123" becomes "0.1.23", giving "V0.1.23"; text that does not fit the mask
                // throws ParseException, which is caught below.
                if (!Globals._firmware_version_format.isEmpty()) {
                    MaskFormatter mk = new MaskFormatter(Globals._firmware_version_format);
                    mk.setValueContainsLiteralCharacters(false);
                    csv_fw_version = "V" + mk.valueToString(csv_fw_version.toUpperCase().split("X")[1]);

                    chip_fw_version = "V" + mk.valueToString(chip_fw_version.toUpperCase().split("X")[1]);
                }

                String message = "You have opened an outdated configuration file.\n"
                        + "The provided firmware version of the connected device " + chip_fw_version
                        + " does not match to the supported " + CSVRequireds.app_name + " firmware version "
                        + csv_fw_version + " of the opened configuration file.\n" + " \n";
                // With no matching files listed, the message falls back to asking for a new
                // configuration file.
                if (file_list.isEmpty()) {
                    message += "Please contact your Contoso representative and ask for a new configuration file designed for the connected device.";
                } else {
                    message
                            += "You can use one of the following configuration file(s) stored in the XDP\u2122 GUI Parameters/ folder:\n\n";
                    message += file_list;
                }
                return Pair.of(0, message);
            } else if (fw_id_missmatch) {
                return Pair.of(0, "You have connected wrong device.\n Please connect device for project " + CSVRequireds.app_name + " (Firmware ID = " + CSVRequireds.app_firmware_id_val + ").");
            }
        } catch (ParseException ex) {
            Logger.getLogger(ICL8105.class.getName()).log(Level.SEVERE, null, ex);
            return Pair.of(0, "Firmware version mismatch; the versions do not fit the format " + Globals._firmware_version_format + ".");
        }
        return Pair.of(1, "");
    }

    /**
     * Refreshes the firmware ID, firmware version, status and temperature registers in turn, each
     * only when its address is configured. Each read is tried up to five times, 10 ms apart, with
     * a SYNC after each failure. When all five fail, a message is shown and the next register is
     * still read. A successful status read rebuilds the status table.
     */
    public void DpRefreshStatusBar() {
        final int repeat = 5;
        int step = 0;
        boolean no_err = true;

        String err = "";

        try {
            if (!CSVRequireds.app_firmware_id_reg.isEmpty()) {
                while (step < repeat) {
                    Pair<ArrayList<String>, String> read = interfaceBoard.AparamRamRead(CSVRequireds.app_firmware_id_reg, "0001", "0000");
                    if (read.getRight().isEmpty()) {
                        no_err = true;
                        break;
                    } else {
                        err = read.getRight();
                        interfaceBoard.Sync();
                        no_err = false;
                    }
                    step++;

                    Thread.sleep(10);

                }
                if (!no_err) {
                    Main.pnlMain.setMessage("Reading error", "Error occurred while reading firmware id from address " + CSVRequireds.app_firmware_id_reg + "<br/>Error: " + err, 2);
                }
                // Counters are reset so that the next register gets its own five attempts.
                step = 0;
                no_err = true;
                err = "";
            }
            if (!CSVRequireds.app_firmware_version_reg.isEmpty()) {
                while (step < repeat) {
                    Pair<ArrayList<String>, String> read = interfaceBoard.AparamRamRead(CSVRequireds.app_firmware_version_reg, "0001", "0000");
                    if (!read.getRight().isEmpty()) {
                        err = read.getRight();
                        interfaceBoard.Sync();
                        no_err = false;
                    } else {
                        if (!Globals._firmware_version_format.isEmpty()) {
                            MaskFormatter mk = new MaskFormatter(Globals._firmware_version_format);
                            mk.setValueContainsLiteralCharacters(false);
                        }
                        no_err = true;
                        break;
                    }
                    step++;

                    Thread.sleep(10);

                }
                if (!no_err) {
                    Main.pnlMain.setMessage("Reading error", "Error occurred while reading firmware version from address " + CSVRequireds.app_firmware_version_reg + "<br/>Error: " + err, 2);
                }
            }
            //Read firmware status
            if (!CSVRequireds.app_status_reg.isEmpty()) {
                step = 0;
                no_err = true;
                err = "";
                while (step < repeat) {
                    Pair<ArrayList<String>, String> read = interfaceBoard.AparamRamRead(CSVRequireds.app_status_reg, "0001", "0000");
                    if (!read.getRight().isEmpty()) {
                        err = read.getRight();
                        interfaceBoard.Sync();
                        no_err = false;
                    } else {
                        String status_val;
                        status_val = read.getLeft().get(0);
                        // The reply must contain a lower-case 'x': "0x1a" becomes "0x1A" for the
                        // status table, while "0X1A" has no 'x', so index 1 throws, which the
                        // catch below logs.
                        status_val = "0x" + (status_val.split("x"))[1].toUpperCase();
                        fillStatusTable(status_val);
                        no_err = true;
                        break;
                    }
                    step++;

                    Thread.sleep(10);

                }
                if (!no_err) {
                    Main.pnlMain.setMessage("Reading error", "Error occurred while reading firmware status from address " + CSVRequireds.app_status_reg + "<br/>Error: " + err, 2);
                }
            }

            if (!CSVRequireds.app_temperature_reg.isEmpty()) {
                step = 0;
                no_err = true;
                err = "";
                while (step < repeat) {
                    Pair<ArrayList<String>, String> read = interfaceBoard.AparamRamRead(CSVRequireds.app_temperature_reg, "0001", "0000");
                    if (read.getRight().isEmpty()) {
                        no_err = true;
                        break;
                    } else {
                        err = read.getRight();
                        interfaceBoard.Sync();
                        no_err = false;
                    }
                    step++;

                    Thread.sleep(10);

                }
                if (!no_err) {
                    Main.pnlMain.setMessage("Reading error", "Error occurred while reading temperature value from address " + CSVRequireds.app_temperature_reg + "<br/>Error: " + err, 2);
                }
                return;
            }

        } catch (Exception ex) {
            // Any exception ends the refresh and is logged; registers not yet read keep their
            // previous display.
            Logger.getLogger(ICL8105.class.getName()).log(Level.SEVERE, null, ex);

        }
    }

    /**
     * Not implemented: it only shows a message and writes no file.
     */
    public void DpSaveProductionAhexFile(String file_path) {
        Main.pnlMain.setMessage("Unsupported Operation", "DpSaveProductionAhexFile.", 0);
    }

    /**
     * Not implemented: it shows a message and returns false, so callers never see autostart
     * succeed.
     */
    public synchronized boolean DpAutostart() {
        Main.pnlMain.setMessage("Unsupported Operation", "Autostart feature is not supported in this version.", 0);
        return false;
    }

    public InterfaceBoard getInterfaceBoard() {
        return interfaceBoard;
    }

    /**
     * Syncs, then reads one word from each of seven fixed RAM addresses and logs the first value
     * of each under a register name, together with the burning error. Every read is done before
     * anything is logged, and the values are logged in a different order from the reads.
     */
    private void printDebugState(Pair recv, String logPrefix) {
        interfaceBoard.Sync();
        Pair<ArrayList<String>, String> status = interfaceBoard.AparamRamRead("8162", "0001", "0000");
        Pair<ArrayList<String>, String> error = interfaceBoard.AparamRamRead("8100", "0001", "0000");
        
        Pair<ArrayList<String>, String> crc_allapp = interfaceBoard.AparamRamRead("8101", "0001", "0000");
        Pair<ArrayList<String>, String> crc_app = interfaceBoard.AparamRamRead("8102", "0001", "0000");
        Pair<ArrayList<String>, String> crc_params = interfaceBoard.AparamRamRead("8103", "0001", "0000");
        
        Pair<ArrayList<String>, String> patchtbl_free = interfaceBoard.AparamRamRead("8104", "0001", "0000");
        Pair<ArrayList<String>, String> data = interfaceBoard.AparamRamRead("8105", "0001", "0000");

        try {
            Utils.addToLog(logPrefix + "Error with start burning command. Error: " + recv.getRight().toString(), Level.INFO);
            Utils.addToLog(logPrefix + "APP_STATUS_REG: "+ status.getLeft().get(0), Level.INFO);
            Utils.addToLog(logPrefix + "CFGX_CRC_ALLAPP: "+ crc_allapp.getLeft().get(0), Level.INFO);
            Utils.addToLog(logPrefix + "CFGX_CRC_APP: "+ crc_app.getLeft().get(0), Level.INFO);
            Utils.addToLog(logPrefix + "APP_ERROR_REG: "+ error.getLeft().get(0), Level.INFO);
            Utils.addToLog(logPrefix + "CFGX_CRC_PARAMS: "+ crc_params.getLeft().get(0), Level.INFO);
            Utils.addToLog(logPrefix + "CFGX_PATCHTBL_FREE: "+ patchtbl_free.getLeft().get(0), Level.INFO);
            Utils.addToLog(logPrefix + "CFGX_DATA: "+ data.getLeft().get(0), Level.INFO);
        } finally {
        }
    }

}
