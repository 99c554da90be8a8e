/*
 * Drives one USB HID interface board through a text command protocol. Each command is an
 * uppercased ASCII string framed by a leading 0x00 report byte and a trailing carriage return. The
 * reply comes back as text starting with ACK or NAK. TxRx performs that single exchange, and most
 * command methods are built on it; startsWithNAK and decodeNAK7 turn a NAK reply into an error
 * name from one of two code tables, chosen by the stored firmware text. ConnectHID must succeed
 * before any exchange, and getFwVersion must run before any NAK is decoded. Higher-level sequences
 * chain commands: select a buffer, announce address, length and CRC, stream binary data, then
 * issue a write or burn command.
 */
package com.syvoria.customergui;

import com.syvoria.Utils;
import com.syvoria.csv.CSV;
import com.syvoria.csv.CSVRequireds;
import com.syvoria.hidapi.HIDDevice;
import com.syvoria.hidapi.HIDDeviceInfo;
import com.syvoria.hidapi.HIDDeviceNotFoundException;
import com.syvoria.hidapi.HIDManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.apache.commons.lang3.tuple.Pair;

/**
 * One instance per physical board, tagged in log lines by indexNumber. It holds the open HID
 * handle and the firmware text read from the board.
 */
public class InterfaceBoard {

    /**
     * Fixed command strings. COM_PING is sent by Ping and COM_SWOFF by SwitchOff. COM_SYNC is sent
     * by Sync, which GetIFBoardStatus, Jump, freeze and fwStartPatching also call.
     */
    private final String COM_PING = "CMD28";
    private final String COM_SYNC = "CMD010300";
    private final String COM_SWOFF = "CMD1A0000";
    private static final int SYS_BASE = 0x400; // Base value of the firmware 2.x error codes
    private final int DPIFGEN2_TIMEOUT = 5000; //5sec is the timeout for dpIFGen2 communication
    /**
     * Also bounds the read retries inside TxRx, besides the re-sends in SwitchOn and SwitchOff.
     */
    private final int MAX_TRIES = 30; // max. number of retries when sending switch on/off

    // Device flags
    private boolean _device_found = false;
    /**
     * hid is null until ConnectHID opens the device, and null again after closeHid. The flag above
     * it is cleared at the start of each ConnectHID and set only when open succeeds; IsHIDOpen
     * needs both to hold.
     */
    private HIDDevice hid;
    private final HIDDeviceInfo hidInfo;

    /**
     * Used only to tag log lines as "b" followed by this number; the constructor overwrites the
     * -1.
     */
    public int indexNumber = -1;
    /**
     * Firmware text stored by getFwVersion, null until then. Its second underscore-separated
     * token, starting with V1 or V2, picks the error table and the compatibility rules in
     * CheckDpIfGen2FirmwareVersion. SwitchOn also returns it.
     */
    private String _dpIfGen2_fw_info;

    /**
     * Only stores the device descriptor and the index; nothing is opened until ConnectHID.
     */
    public InterfaceBoard(HIDDeviceInfo hidInfo, int indexNumber) {
        this.hidInfo = hidInfo;
        this.indexNumber = indexNumber;
    }

    //<editor-fold defaultstate="collapsed" desc="Enumerations">
    // Error Codes
    public enum DpInfGen2Errors {
        /**
         * Older firmware table. GetErrorDescription matches the decoded NAK number against these
         * values exactly, one constant after another, and returns the constant name as the error
         * text.
         */
        NO_NAK(0x0000),
        NAK_VOLTAGE_NOT_REACHED(0x0002),
        NAK_DISCHARGE_FAIL(0x0003),
        NAK_TST4SHORT_TST_FAIL(0x0004),
        NAK_TST4SHORT_LOAD_LOW(0x0005),
        NAK_VOLTAGE_NOT_REACHED_CHECK(0x0007),
        NAK_VOLTAGE_NO_REACHED_RMPUP(0x0008),
        NAK_SYNC(0x0009),
        NAK_SYNC_TIMEOUT(0x000A),
        NAK_WRONG_COMMAND_NO_CMD_STRING(0x000B),
        NAK_WRONG_COMMAND_NO_VALID_NUMBER(0x000C),
        NAK_WRONG_COMMAND_PARAMETER_ERROR(0x000E),
        NAK_WRITE_ONE_BYTE(0x000F),
        NAK_TIMEOUT_WRITE_ONE_BYTE(0x0010),
        NAK_TIMEOUT(0x0011),
        NAK_JUMP(0x0012),
        NAK_JUMP_TIMEOUT(0x0013),
        NAK_CALL(0x0014),
        NAK_CALL_TIMEOUT(0x0015),
        NAK_WRITE_APARA(0x0016),
        NAK_WRITE_APARA_TIMEOUT(0x0017),
        NAK_EEP_WIP_TIMEOUT(0x0018),
        NAK_EEP_VERIFY_ERROR(0x0019),
        NAK_READ_BYTES(0x001A),
        NAK_TIMEOUT_READ_BYTES(0x001B),
        NAK_POWER_OFF(0x001C),
        NAK_NO_VALID_STRING(0x001D),
        NAK_STRING_LEN_ERROR(0x001E),
        NAK_LOW_ADR_DOES_NOT_MATCH_ID_OR_NO_ID_SET(0x001F),
        NAK_DATA_SIZE_DOES_NOT_MATCH_ID(0x0020),
        NAK_WRONG_CHIP_ID(0x0021),
        NAK_PIC_BUFFER_16K_CONTENTS_NOT_CONSISTENT(0x0022),
        NAK_ERROR_WRITING_UTL_ADR(0x0023),
        NAK_ERROR_WRITING_UTL_LEN(0x0024),
        NAK_RDCLR_PARA_TIMEOUT(0x0025),
        NAK_RDCLR_TIMEOUT(0x0026),
        NAK_RDCLR(0x0027),
        NAK_WRONG_BAUDRATE_PARAMETER(0x0028),
        NAK_OTP_BLOCK_UTIL_PROG_FAIL(0x0029),
        NAK_OTP_BLOCK_UTIL_PROG_FAIL_TIMEOUT(0x002A),
        NAK_PROG_OTP_BYTES_TIMEOUT(0x002B),
        NAK_PROG_OTP_BYTES(0x002C),
        NAK_DOCRC_ADR_TIMEOUT(0x002D),
        NAK_DOCRC_ADR(0x002E),
        NAK_DOCRC_CRC_TIMEOUT(0x002F),
        NAK_DOCRC_CRC(0x0030),
        NAK_DOCRC_CRC_DOES_NOT_MATCH(0x0031),
        NAK_DOCRC_TIMEOUT(0x0032),
        NAK_OTP_WRITE_PIC_BUFFER_NO_VALID_DATA(0x0033),
        NAK_PIC_BUFFER_NO_DATA(0x0034),
        NAK_CRC_LEN_ABOVE_255(0x0035),
        NAK_PROG_OTP_BUFFER_WRONG_ADR(0x0036),
        NAK_WRITE_BLOCK_LEN_EQ_0(0x0037),
        NAK_WRITE_BLOCK_ADR_FAIL_TIMEOUT(0x0038),
        NAK_WRITE_BLOCK_ADR_FAIL(0x0039),
        NAK_WRITE_BLOCK_LEN_FAIL_TIMEOUT(0x003A),
        NAK_WRITE_BLOCK_LEN_FAIL(0x003B),
        NAK_SYNC_AFTER_OTP_PROG_FAIL(0x003C),
        NAK_OTP_BLOCK_UTIL_ADR_FAIL_TIMEOUT(0x003D),
        NAK_OTP_BLOCK_UTIL_ADR_FAIL(0x003E),
        NAK_DEVICE_NOT_BLANK(0x003F),
        NAK_DEVICE_NOT_BLANK_TIMEOUT(0x0040),
        NAK_READ_APARA(0x0041),
        NAK_READ_APARA_TIMEOUT(0x0042),
        NAK_READ_APARA_READBACK(0x0043),
        NAK_BLOCK_WRITE_APARA(0x0044),
        NAK_BLOCK_WRITE_TIMEOUT(0x0045),
        NAK_WRONG_PIC_BUFFER_INDEX(0x0046),
        NAK_PIC_BUFFER_CONTENTS_NOT_CONSISTENT_OR_BUF_NOT_SELECTED(0x0047),
        NAK_PIC_NO_BUF_SELECTED(0x0048),
        NAK_WRONG_BOOTSTRAP_START_ADR(0x0049),
        NAK_BOOTSTR_BLOCK_WRITE(0x004A),
        NAK_BOOTSTR_BLOCK_WRITE_TIMEOUT(0x004B),
        NAK_BOOT_STRAP_LEN_TOO_BIG(0x004C),
        NAK_BOOTSTR_READ(0x004D),
        NAK_BOOTSTR_READ_TIMEOUT(0x004E),
        NAK_NOT_IMPLEMENTED_YET(0x004F),
        NAK_UART_DISABLED(0x0050),
        NAK_SYNC_PREPEAT_PARAMETER_TOO_BIG(0x0051),
        NAK_VOLTAGE_SELECTED_MUST_BE_ABOVE_5V(0x0052),
        NAK_VOLTAGE_SELECTED_MUST_BE_BELOW_29V5(0x0053),
        NAK_UNKNOWN_ID(0x0054),
        NAK_CRC_CHECK_NO_TARGET(0x0055),
        NAK_PIC_BUF_STRUCT_NOT_CONSISTENT(0x0056),
        NAK_PIC_BUFFER_512_CONTENTS_NOT_CONSISTENT(0x0057),
        NAK_WRITE_PASSWD_ONE(0x0058),
        NAK_WRITE_PASSWD_ONE_TIMEOUT(0x0059),
        NAK_WRITE_PASSWD_TWO(0x005A),
        NAK_WRITE_PASSWD_TWO_TIMEOUT(0x005B),
        NAK_BOOTSTR_WRITE(0x005C),
        NAK_BOOTSTR_WRITE_TIMEOUT(0x005D),
        NAK_OVER_CURRENT(0x005E),
        NAK_APARA_BLANK_CHECK_FAIL(0x005F),
        NAK_NO_CR_FOUND_IN_CMD(0x0060),
        NAK_OFFSET_AND_LENGTH_EXCEEDS_LIMIT(0x0061),
        NAK_WRONG_AREA_VALUE(0x0062),
        NAK_BURN_APARA(0x0063),
        NAK_BURN_APARA_TIMEOUT(0x0064),
        NAK_COPY_APARA(0x0065),
        NAK_COPY_APARA_TIMEOUT(0x0066),
        NAK_INFO_GET(0x0067),
        NAK_INFO_GET_TIMEOUT(0x0068),
        NAK_INFO_GET_READBACK(0x0069),
        NAK_APARA_FAIL_CFG_ADR_FAIL_TIMEOUT(0x006A),
        NAK_APARA_FAIL_CFG_ADR_FAIL(0x006B),
        NAK_APARA_BURN_FAIL(0x006C),
        NAK_APARA_BURN_FAIL_TIMEOUT(0x006D),
        NAK_EXEC_CMD(0x006E),
        NAK_EXEC_CMD_TIMEOUT(0x006F),
        NAK_TOO_MUCH_CMD_TO_RECORD_DEFINED(0x0070),
        NAK_DEVICE_IN_PLAY_MODE(0x0071),
        NAK_DEVICE_ALREADY_IN_REC_MODE(0x0072),
        NAK_RECORDED_CMD_WRONG_CRC(0x0073),
        NAK_NO_CMD_RECORDED(0x0074),
        NAK_NO_END_PATTERN_FOUND(0x0075),
        NAK_APARAM_SINGLE_BURN_TIMEOUT(0x0076),
        NAK_APARAM_SINGLE_BURN(0x0077),
        NO_NAK_PLAY(0x0078),
        NAK_ONLY_PLAY_CMD_ALLOWED(0x0079),
        NAK_NOT_A_COMMAND_TO_RECORD(0x007A),
        NAK_TRY_TO_EXEC_OTP_FILE_IN_RAM(0x007B),
        NAK_UNEXPECTED_END_PATTERN_FOUND(0x007C),
        NAK_THIS_CMD_IS_ONLY_VALID_FOR_DP2B(0x007D),
        NO_NAK_SKIP(0x007E),
        NAK_COMPARE_FORMAT_NOT_CORRECT(0x007F),
        NAK_NO_VALID_COMPARE_STRING(0x0080),
        NAK_TIMEOUT_WAITING_READ_BYTES(0x0081),
        NAK_COMPARE_FAIL(0x0082),
        NAK_COMPARE_FAIL_EXIT(0x0083),
        NAK_TIMEOUT_READING_BACK_PARAMETER(0x0084),
        NAK_PARAMETER_MAP_VERIFY_ERROR(0x0085),
        NAK_DATAFILE_OR_CMD_PARAMETER_ERROR(0x0086),
        NAK_NO_VALID_BUFFER(0x0087),
        NAK_STOP_PLAY_BECAUSE_OF_NAK(0x0088),
        NAK_THIS_CMD_IS_ONLY_VALID_FOR_DP2A(0x0089),
        NAK_WRONG_CALIBRATION_COMMAND(0x008A),
        NAK_NO_CALIBRATION(0x008B),
        NAK_NOT_SUPPORTED_IN_STANDARD_MODE(0x008C),
        NAK_OTP_WAS_NOT_WRITTEN_NO_VERIFY_TOOK_PLACE(0x008D);

        private final int value;

        DpInfGen2Errors(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The constant name is the user-visible error text. Renaming a constant therefore changes
         * messages, and it breaks the NAK_POWER_OFF string match in IsVccOn.
         */
        @Override
        public String toString() {
            return this.name();
        }
    }

    ;

    /**
     * Table used when the firmware token starts with V2. Apart from NO_NAK, each value lies at
     * 0x400 plus a code; for example, NAK_POWER_OFF is 0x041C here and 0x001C in the older table.
     * Some codes exist only here, such as 0x048F.
     */
    public enum DpInfGen2_FW2xErrors {
        NO_NAK(0x0000),
        NAK_VOLTAGE_NOT_REACHED(0x0402),
        NAK_DISCHARGE_FAIL(0x0403),
        NAK_TST4SHORT_TST_FAIL(0x0404),
        NAK_VOLTAGE_NOT_REACHED_CHECK(0x0407),
        NAK_SYNC(0x0409),
        NAK_SYNC_TIMEOUT(0x040A),
        NAK_WRONG_COMMAND_NO_CMD_STRING(0x040B),
        NAK_WRONG_COMMAND_NO_VALID_NUMBER(0x040C),
        NAK_WRONG_COMMAND_PARAMETER(0x040E),
        NAK_TIMEOUT(0x0411),
        NAK_EEP_WIP_TIMEOUT(0x0418),
        NAK_EEP_VERIFY_ERROR(0x0419),
        NAK_TIMEOUT_READ_BYTES(0x041B),
        NAK_POWER_OFF(0x041C),
        NAK_NO_VALID_STRING(0x041D),
        NAK_STRING_LEN_ERROR(0x041E),
        NAK_WRONG_CHIP_ID(0x0421),
        NAK_WRONG_BAUDRATE_PARAMETER(0x0428),
        NAK_NO_VALID_PIC_BUFFER_INDEX(0x0446),
        NAK_BUFFER_CONTENTS_NOT_CONSISTENT(0x0447),
        NAK_UART_DISABLED(0x0450),
        NAK_SYNC_REPEAT_PARAMETER_TOO_BIG(0x0451),
        NAK_VOLTAGE_SELECTED_MUST_BE_ABOVE_5V(0x0452),
        NAK_VOLTAGE_SELECTED_MUST_BE_BELOW_29V5(0x0453),
        NAK_OVER_CURRENT(0x045E),
        NAK_TOO_MUCH_CMD_TO_RECORD_DEFINED(0x0470),
        NAK_DEVICE_IN_PLAY_MODE(0x0471),
        NAK_NO_CMD_RECORDED(0x0474),
        NAK_ONLY_PLAY_CMD_ALLOWED(0x0479),
        NAK_COMPARE_FORMAT_NOT_CORRECT(0x047F),
        NAK_WRONG_CALIBRATION_COMMAND(0x048A),
        NAK_NO_CALIBRATION(0x048B),
        NAK_NOT_SUPPORTED_IN_STANDARD_MODE(0x048C),
        NAK_CANNOT_OPEN_SPI_DFT(0x048F),
        NAK_NOT_IN_PLAY_MODE(0x0494),
        NAK_EXIT_ON_COMPARE_FAIL(0x0496),
        NAK_EXIT_ON_COMPARE_FWID(0x0497),
        NAK_EXIT_ON_COMPARE_HWID(0x0498),
        NAK_EXIT_ON_COMPARE_PAID(0x0499),
        NAK_EXIT_ON_COMPARE_FW_NOT_STOPPED(0x049A),
        NAK_EXIT_ON_COMPARE_PARAMETER_BURN_FAILED(0x049B),
        NAK_UART_ACKNAK_TIMEOUT(0x04C8),
        NAK_WRONG_SOURCE(0x04C9),
        NAK_EEP_DATA_CONTENTS_NOT_CONSISTENT(0x04CA),
        NAK_RECORD_BUFFER_END_REACHED(0x04CB),
        NAK_BLOCK_WRITE_TO_DP25_FAILED(0x04CC),
        NAK_WRONG_TESTMODE(0x04CD),
        NAK_WRONG_TEST_ADDRESS(0x04CE),
        NAK_SEQ_DATA_NOT_RESONABLE(0x04CF),
        NAK_SIZE_OF_DATA_TOO_BIG_FOR_BUFFER_SIZE(0x04D0),
        NAK_PAGE_VALUE_EXEEDS_LIMITS(0x04D1),
        NAK_UNKNOWN_COPY_REQUEST(0x04D2),
        NAK_START_ADDRESS_MISMATCH(0x04D3),
        NAK_INVALID_BUFFER_CONTENT(0x04D4),
        NAK_ARGUMENT_MISSMATCH(0x04D5),
        NAK_BUFFER_EMPTY(0x04D6);

        private final int value;

        DpInfGen2_FW2xErrors(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return this.name();
        }
    }

    ;
//</editor-fold>

    public String GetErrorDescription(int errorCode) {
        // The table is chosen from the stored firmware text, so getFwVersion must already have run
        // and the text must contain an underscore. Example: code 0x041C with a V2 token gives
        // NAK_POWER_OFF. With a V1 token the same value, 1052, is not in the older table, so the
        // result is the undefined-error text with 1052 printed in decimal.
        String[] tmp = _dpIfGen2_fw_info.split("_");
        String dpIfGen2_fw_ver = tmp[1];
        if (dpIfGen2_fw_ver.toUpperCase().startsWith("V2")) {
            for (DpInfGen2_FW2xErrors error : DpInfGen2_FW2xErrors.values()) {
                if (error.getValue() == errorCode) {
                    return error.toString();
                }
            }
        } else {
            for (DpInfGen2Errors error : DpInfGen2Errors.values()) {
                if (error.getValue() == errorCode) {
                    return error.toString();
                }
            }
        }
        return "Undefined DpIfGen2 error: " + errorCode;
    }

    /**
     * Sends one command and reads one reply. The left side is the reply text; the right side is an
     * error text or null. The command is uppercased here, so lowercase hex that callers build with
     * Integer.toHexString goes out uppercase. Exceptions are printed, and whatever was gathered so
     * far is returned.
     */
    public Pair<String, String> TxRx(String send, int recv_len, boolean quiet) {
        String receive = "";
        String err = null;

        try {
            if (IsHIDOpen()) {
                send = send.toUpperCase();
                // The frame is the command length plus the 0x00 report byte and the closing
                // carriage return. For example, "CMD28" becomes the 7 bytes 00 43 4D 44 32 38 0D.
                byte[] sbuf = new byte[send.length() + 2];
                byte[] rbuf = new byte[recv_len];
                sbuf[0] = 0x00; // first byte stays 0x00

                int m = 0;
                m++; // command starts at the second byte
                for (char c : send.toCharArray()) {
                    sbuf[m++] = (byte) c;
                }
                sbuf[m] = 0x0D;
                // -1 is also what WriteTimeout returns when the write throws, for example on a
                // null handle. It is reported with HID_DISCONNECTED on the left so callers can
                // test for that text.
                int n = WriteTimeout(sbuf);
                if (n == -1) {
                    return Pair.of("HID_DISCONNECTED", "DpIfGen2 disconnected.");
                }
                // -10 is treated as a timeout; nothing has been read yet, so the left side is
                // empty.
                if (n == -10) {
                    return Pair.of(receive, "DpIfGen2 timeout error while receiving answer.");
                }
                boolean run = true;
                int cycle = 0;
                receive = "";
                while (run) {
                    // A 1 ms pause comes before each read attempt, and each ReadTimeout then waits
                    // up to DPIFGEN2_TIMEOUT for data.
                    Thread.sleep(1);
                    int r = ReadTimeout(rbuf);
                    if (r > 0) {
                        err = null; // an error of an earlier read no longer holds
                        // One char per byte is copied until the first carriage return or recv_len
                        // bytes. For a reply of "ACK" followed by 0x0D, only "ACK" is kept.
                        for (int i = 0; i < recv_len; i++) {
                            int v = rbuf[i];
                            if (v == 0xD) {
                                break;
                            }
                            receive += (char) rbuf[i];

                        }
                        run = false;
                    } else if (r == -10) {
                        return Pair.of(receive, "DpIfGen2 timeout error while receiving answer.");
                    } else {
                        err = "Error while reciving answer.";
                    }

                    // With the post-increment test, cycle values 0 to 30 are tried, so up to 31
                    // reads happen before the loop gives up with the last error.
                    if (cycle++ == MAX_TRIES) {
                        run = false;
                    }
                }

                // Only a reply starting with NAK changes err here. After a successful read of any
                // other text, err stays null.
                err = startsWithNAK(receive, err);
            } else {
                // Without an open handle nothing is sent and the left side stays empty. The
                // message shows the vendor ID and the first product ID from Globals as four
                // uppercase hex digits.
                err = "Please check if DpIfGen2 is connected properly. "
                        + "DpIfGen2 with vendor ID 0x" + Utils.leftPadTo(Integer.toHexString(Globals._vendorID).toUpperCase(), '0', 4)
                        + " and product id 0x" + Utils.leftPadTo(Integer.toHexString(Globals._productIDs[0]).toUpperCase(), '0', 4) + " cannot be found.";
            }

            // quiet false sends every error to the main panel at level 1. Most callers pass true
            // and handle the text themselves.
            if (!quiet && err != null) {
                Main.pnlMain.setMessage("IF Board message", "Interface board return error message on command " + send
                        + ".<br/>Error message is: " + err, 1);
            }

            // Each exchange is logged at FINEST only when the configured debug setting equals
            // 0x0001, compared ignoring case.
            if (CSVRequireds.app_show_debug_messages.equalsIgnoreCase("0x0001")) {
                if (err == null) {
                    Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] Send: " + send + ", Receive: " + receive, Level.FINEST);
                } else {
                    Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] Send: " + send + ", Receive: " + receive
                            + ", Error: " + err, Level.FINEST);
                }
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.TxRx] Exception: " + ex);
        }

        return (Pair.of(receive, err));
    }

    /**
     * After this, IsHIDOpen is false and every TxRx fails until ConnectHID runs again. A second
     * call does nothing, because hid is already null.
     */
    public void closeHid() throws IOException {
        if (hid != null) {
            hid.close();
            hid = null;
        }
    }

    /**
     * Opens the device described by hidInfo. The left side is 1 after the handle opens and 0 when
     * no handle is obtained or the baud-rate step fails. exclusively equal to 1 only swaps in
     * messages that mention another tool holding the device. If open reports the device missing, a
     * warning is logged and the default no-board message is kept. An IOException is printed and
     * the handle closed.
     */
    public Pair<Integer, String> ConnectHID(int exclusively) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {ConnectHID}", Level.FINEST);
        Integer no_err = 0;

        String err_msg = "There is no interface board connected.";
        try {
            // Cleared first, so a failed reconnect leaves IsHIDOpen false even after an earlier
            // connection had succeeded.
            _device_found = false;

            HIDManager hm = HIDManager.getInstance();
            if (hm == null) {
                return Pair.of(0, "Please check interface board connection");
            }

            try {
                hid = hidInfo.open(0);
                if (hid == null) {
                    err_msg = "Please check if .dpIfGen2 is connected properly.\n"
                            + ".dpIfGen2 with VID: 0x" + Utils.leftPadTo(Integer.toHexString(Globals._vendorID), '0', 4)
                            + " and PID: 0x" + Utils.leftPadTo(Integer.toHexString(Globals._productIDs[0]), '0', 4) + " cannot be found.";
                    if (exclusively == 1) {
                        err_msg = "Please check, if .dpIfGen2 is connected properly and that no other tool is accessing it in the background.";
                    }
                } else {
                    // Must be set before SetBaudRate below, because that call goes through TxRx,
                    // which sends nothing while IsHIDOpen is false.
                    _device_found = true;
                    no_err = 1;
                    err_msg = "Interface board connected.";

                    // Baud rate code 3 is sent only when the first configured product ID is 0x220.
                    // A failure closes the handle again and returns 0.
                    if (Globals._productIDs[0] == 0x220) {
                        Pair<Boolean, String> br = SetBaudRate(3);
                        if (!br.getLeft()) {
                            err_msg = "There was an error during setup DpIfGen2 baudrate.\nError: ";
                            if (exclusively == 1) {
                                err_msg = "Please check, if .dpIfGen2 is connected properly and that no other tool is accessing it in the background.";
                            }
                            closeHid();
                            return Pair.of(0, err_msg);
                        }
                    }
                }

            } catch (HIDDeviceNotFoundException ex1) {
                Utils.addToLog("HIDDevice with VID: 0x" + Utils.leftPadTo(Integer.toHexString(Globals._vendorID), '0', 4)
                        + " and PID: 0x" + Utils.leftPadTo(Integer.toHexString(Globals._productIDs[0]), '0', 4) + " cannot be found.",
                        Level.WARNING);
            }
        } catch (IOException ex) {
            System.out.println("[InterfaceBoard.connect] Exception1: " + ex);
            ex.printStackTrace();
            try {
                closeHid();
            } catch (IOException ex1) {
                System.out.println("[InterfaceBoard.connect] Exception2: " + ex1);
            }
        }
        return Pair.of(no_err, err_msg);
    }

    /**
     * True only when ConnectHID found the device, the handle is non-null and its hashCode is not
     * zero. An exception also gives false. Each false case prints which check failed.
     */
    public boolean IsHIDOpen() {

        try {
            if (!_device_found) {
                System.out.println("[IsHIDOpen] _device_found=false");
                return false;
            }

            if (hid == null) {
                System.out.println("[IsHIDOpen] ((PnlMain)mainFrm).hid==null");
                return false;
            }
            if (hid.hashCode() == 0) {
                System.out.println("[IsHIDOpen] ((PnlMain)mainFrm).hid.hashCode()==0");
                return false;
            }
            return true;
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.isHIDOpen] Exception: " + ex);
        }

        return (false);
    }

    /**
     * Success is judged only by TxRx reporting no error. The reply text is not inspected, and the
     * right side is null on success.
     */
    public Pair<Boolean, String> Ping() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {Ping}", Level.FINEST);
        Pair<String, String> tr = TxRx(COM_PING, 10, true);
        if (tr.getRight() != null) {
            Utils.addToLog("DpIfGen2 error: " + tr.getRight(), Level.FINEST);
            return Pair.of(false, tr.getRight());
        }
        return Pair.of(true, tr.getRight());
    }

    /**
     * Synchronized on the board object, like WriteTimeout and ReadTimeout. The other command
     * methods take that lock only inside each single write or read.
     */
    public synchronized Pair<Boolean, String> Sync() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {Sync}", Level.FINEST);
        Pair<String, String> tr = TxRx(COM_SYNC, 10, true);
        String ret = tr.getRight();
        if (ret != null) {
            return Pair.of(false, ret);
        }
        return Pair.of(true, null);
    }

    /**
     * Issues CMD0C, the last step of SendBootStrapBlock after the data has been streamed. The
     * right side is "" on success and the TxRx error otherwise.
     */
    public Pair<Boolean, String> WriteBlockBootStrap() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {WriteBlockBootStrap}", Level.FINEST);
        String send = "CMD0C";
        boolean no_err = true;
        String err = "";

        Pair<String, String> tr = TxRx(send, 10, true);
        if (tr.getRight() != null) {
            err = tr.getRight();
            no_err = false;
        }

        return Pair.of(no_err, err);
    }

    /**
     * Reads bootstrap data with its own frame and read loop instead of TxRx, so IsHIDOpen is not
     * checked. The length field is twice NumberBytes: 16 gives 32, hex "20". On an ACK reply the
     * remaining text is split by Utils.splitByNumber into groups of four, and each group is passed
     * through Utils.lbhb into the list. On a decodable seven-character NAK, the list holds the
     * error name.
     */
    public Pair<Boolean, ArrayList<String>> ReadBootStrap(int NumberBytes) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {ReadBootStrap}", Level.FINEST);

        String len = Integer.toHexString(NumberBytes * 2);
        // ("0000" + s).substring(s.length()) keeps exactly the last four hex digits. "20" becomes
        // "0020", and a five-digit "12345" becomes "2345".
        len = ("0000" + len).substring(len.length());
        len = Utils.lbhb("" + len);
        len = len.toUpperCase();

        String send = "CMD0D" + len;
        boolean no_err = true;
        ArrayList<String> err = new ArrayList<>();

        String receive = "";
        try {

            // Room for two characters per byte plus four more; NumberBytes 16 gives a 36-byte
            // buffer.
            int rbuf_len = NumberBytes * 2 + 4;
            byte[] sbuf = new byte[send.length() + 2];
            byte[] rbuf = new byte[rbuf_len];
            sbuf[0] = 0x00; // first byte stays 0x00

            int m = 0;
            m++; // command starts at the second byte
            for (char c : send.toCharArray()) {
                sbuf[m++] = (byte) c;
            }
            sbuf[m] = 0x0D;

            int n = WriteTimeout(sbuf);

            if (n == -10) {
                err.add("DpIfGen2 timeout error while receiving answer.");
                return Pair.of(false, err);
            }
            boolean run = true;

            int max_cycle = 5;
            int cycle = 0;

            while (run) {
                // The limit test runs before the body, so with max_cycle 5 the body runs up to six
                // times. A successful read or a timeout ends it earlier.
                if (cycle++ == max_cycle) {
                    run = false;
                }
                if (n <= 0) {
                    err.add("Error while sending command.");
                    no_err = false;
                } else {
                    Thread.sleep(1);
                    int r = ReadTimeout(rbuf);
                    if (r > 0) {
                        // The whole buffer is scanned, not stopping at a CR. Carriage returns are
                        // dropped, each 0x00 byte becomes the two characters "00", and other bytes
                        // are taken as single characters.
                        for (int i = 0; i < rbuf_len; i++) {
                            if (rbuf[i] != 0xD) {
                                if (rbuf[i] == 0x00) {
                                    receive += "00";
                                } else {
                                    receive += (char) rbuf[i];
                                }
                            }
                        }
                        run = false;

                    } else if (r == -10) {
                        err.add("DpIfGen2 timeout error while receiving answer.");
                        return Pair.of(false, err);
                    } else {
                        err.add("Error while reciving answer.");
                        no_err = false;
                    }
                }
                Thread.sleep(1);
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.txrx] Exception: " + ex);
        }

        // The raw-reply message is replaced by the looked-up name only when the reply is exactly
        // seven characters: NAK plus four hex characters.
        if (receive.contains("NAK")) {
            err.add("Undefined error [receive:" + receive + "]");
            if (receive.length() == 7) {
                String tmp = receive.substring(3);
                String lowHigh = Utils.lbhb(tmp);
                if (Utils.isParsableToHex(lowHigh).getLeft()) {
                    int errorCode = Integer.parseInt(Utils.lbhb(tmp), 16);
                    err.clear();
                    err.add(GetErrorDescription(errorCode));
                }
            }
        }

        // ACK overrides everything gathered before. Earlier read errors are cleared, and the text
        // after ACK becomes the result list with true on the left.
        if (receive.startsWith("ACK")) {
            no_err = true;
            receive = receive.substring(3);
            String[] tmp = Utils.splitByNumber(receive, 4);

            err.clear();
            for (String s : tmp) {
                err.add(Utils.lbhb(s));
            }
        }

        return Pair.of(no_err, err);
    }

    /**
     * Issues CMD26 and reports only whether TxRx saw an error; the right side is "" on success.
     */
    public Pair<Boolean, String> CheckPicBufferConsistency() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {CheckPicBufferConsistency}", Level.FINEST);

        String send = "CMD26";
        boolean no_err = true;
        String err = "";

        Pair<String, String> tr = TxRx(send, 10, true);
        if (tr.getRight() != null) {
            err = tr.getRight();
            no_err = false;
        }

        return Pair.of(no_err, err);
    }

    /**
     * Issues CMD0A, the final command of the buffer-1 sequences after WritePicBuffer and SendData.
     */
    public Pair<Boolean, String> WriteBlock() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {WriteBlock}", Level.FINEST);

        String send = "CMD0A";
        boolean no_err = true;
        String err = "";

        Pair<String, String> tr = TxRx(send, 10, true);
        if (tr.getRight() != null) {
            err = tr.getRight();
            no_err = false;
        }

        return Pair.of(no_err, err);
    }

    /**
     * Issues CMD0E. BurnBlock sends it only after CMD0A has succeeded.
     */
    public Pair<Boolean, String> WriteOTP() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {WriteOTP}", Level.FINEST);

        String send = "CMD0E";
        boolean no_err = true;
        String err = "";

        Pair<String, String> tr = TxRx(send, 10, true);
        if (tr.getRight() != null) {
            err = tr.getRight();
            no_err = false;
        }

        return Pair.of(no_err, err);
    }

    /**
     * Runs the buffer-2 download: automatic chip ID, select buffer 2, announce start address, byte
     * length and CRC, stream the data, then CMD08. A failing step returns at once with its step
     * number in brackets, so [3] means WritePicBuffer failed. The length is two bytes per list
     * entry: 32 entries give 64, sent as hex "40".
     */
    public Pair<Boolean, String> AparamBlockWrite(ArrayList<String> dataBlock, String startAddr) {

        startAddr = startAddr.toUpperCase().replace("0X", "");
        int data_len = dataBlock.size() * 2;

        Pair<Boolean, String> recv = SetAutoChipId();
        if (!recv.getLeft()) {
            return Pair.of(false, "DownloadBlock error[1]: " + recv.getRight().toString());
        }

        recv = SelectBuffer(2);
        if (!recv.getLeft()) {
            return Pair.of(false, "DownloadBlock error[2]: " + recv.getRight().toString());
        }

        // The CRC is computed from the same list that SendData streams, after
        // Utils.stringArrayListToIntArray converts it.
        int block_crc = Utils.calcCRC(Utils.stringArrayListToIntArray(dataBlock), false);

        recv = WritePicBuffer(startAddr, Integer.toHexString(data_len), block_crc);
        if (!recv.getLeft()) {
            return Pair.of(false, "DownloadBlock error[3]: " + recv.getRight().toString());
        }

        SendData(dataBlock);

        recv = AparamBlockWrite();
        if (!recv.getLeft()) {
            return Pair.of(false, "DownloadBlock error[4]: " + recv.getRight().toString());
        }

        return Pair.of(true, "");
    }

    /**
     * Same chain as AparamBlockWrite, but with buffer 1, no chip ID step, and CMD0A at the end.
     * startAddr is not stripped here because WritePicBuffer removes any 0x prefix itself. Any
     * exception becomes a false result carrying its text.
     */
    public Pair<Boolean, String> WriteBlock(ArrayList<String> dataBlock, String startAddr) {

        try {
            int data_len = dataBlock.size() * 2;

            Pair<Boolean, String> recv = SelectBuffer(1);
            if (!recv.getLeft()) {
                return Pair.of(false, "[WriteBlock] SelectBuffer Error: " + recv.getRight());
            }

            int block_crc = Utils.calcCRC(Utils.stringArrayListToIntArray(dataBlock), false);

            recv = WritePicBuffer(startAddr, Integer.toHexString(data_len), block_crc);
            if (!recv.getLeft()) {
                return Pair.of(false, "[WriteBlock] WritePicBuffer Error: " + recv.getRight());
            }

            SendData(dataBlock);

            recv = WriteBlock();
            if (!recv.getLeft()) {
                return Pair.of(false, "[WriteBlock] WriteBlock Error: " + recv.getRight());
            }
        } catch (Exception ex) {
            return Pair.of(false, "[InterfaceBoard.WriteBlock] Exception: " + ex);
        }
        return Pair.of(true, "");
    }

    /**
     * The buffer-1 WriteBlock chain followed by WriteOTP. Success returns null on the right,
     * unlike the "" most siblings return, so callers cannot call methods on it.
     */
    public Pair<Boolean, String> BurnBlock(ArrayList<String> dataBlock, String startAddr) {

        startAddr = startAddr.toUpperCase().replace("0X", "");
        int data_len = dataBlock.size() * 2;

        Pair<Boolean, String> recv = SelectBuffer(1);
        if (!recv.getLeft()) {
            return Pair.of(false, "BurnBlock error[1]: " + recv.getRight().toString());
        }

        int block_crc = Utils.calcCRC(Utils.stringArrayListToIntArray(dataBlock), false);

        recv = WritePicBuffer(startAddr, Integer.toHexString(data_len), block_crc);
        if (!recv.getLeft()) {
            return Pair.of(false, "BurnBlock error[2]: " + recv.getRight().toString());
        }

        SendData(dataBlock);

        recv = WriteBlock();
        if (!recv.getLeft()) {
            return Pair.of(false, "BurnBlock error[3]: " + recv.getRight().toString());
        }

        recv = WriteOTP();
        if (!recv.getLeft()) {
            return Pair.of(false, "BurnBlock error[4]: " + recv.getRight().toString());
        }
        return Pair.of(true, null);
    }

    /**
     * CMD08, the closing command of a buffer-2 download in AparamBlockWrite.
     */
    public Pair<Boolean, String> AparamBlockWrite() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {AparamBlockWrite}", Level.FINEST);

        String send = "CMD08";
        boolean no_err = true;
        String err = "";

        Pair<String, String> tr = TxRx(send, 10, true);
        if (tr.getRight() != null) {
            err = tr.getRight();
            no_err = false;
        }

        return Pair.of(no_err, err);
    }

    /**
     * Anything other than 1 or 2 is rejected without sending. The number passes through Utils.lbhb
     * as its one decimal digit, and the right side is null on success.
     */
    public Pair<Boolean, String> SelectBuffer(int BBBB) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {SelectBuffer}", Level.FINEST);

        if ((BBBB != 1) && (BBBB != 2)) {
            return (Pair.of(false, "Only 1 or 2 can be used for buffer value."));
        }

        String bbbb = Utils.lbhb("" + BBBB);
        String send = "CMD10" + bbbb;
        boolean no_err = true;

        Pair<String, String> tr = TxRx(send, 10, true);
        if (tr.getRight() != null) {
            no_err = false;
        }

        return (Pair.of(no_err, tr.getRight()));
    }

    /**
     * Sends CMD1E with address and length each passed through Utils.lbhb, and the CRC as four hex
     * digits without that step. Example: CRCC 0x1A2 gives "1a2", padded to "01a2" and uppercased
     * by TxRx to "01A2". LLLL must already be hex; the callers pass Integer.toHexString of the
     * byte count.
     */
    public Pair<Boolean, String> WritePicBuffer(String AAAA, String LLLL, int CRCC) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {WritePicBuffer}", Level.FINEST);

        AAAA = AAAA.toUpperCase().replace("0X", "");
        LLLL = LLLL.toUpperCase().replace("0X", "");

        String aaaa = Utils.lbhb(AAAA);
        String llll = Utils.lbhb(LLLL);
        String crcc = Integer.toHexString(CRCC);
        crcc = ("0000" + crcc).substring(crcc.length());

        boolean no_err = true;

        String send = "CMD1E" + aaaa + llll + crcc;

        Pair<String, String> tr = TxRx(send, 10, true);

        if (tr.getRight() != null) {
            no_err = false;
        }

        return Pair.of(no_err, tr.getRight());
    }

    /**
     * Returns true only when CMD0F gets no error from TxRx. The replies NAK3F00, NAK0100 and
     * NAK3F04 give false with an empty message; other failures carry the error text. Because quiet
     * is false, every failure, those three included, is also shown on the main panel.
     */
    public Pair<Boolean, String> BlankCheck(String AAAA, String BBBB) {

        AAAA = AAAA.toUpperCase().replace("0X", "");
        BBBB = BBBB.toUpperCase().replace("0X", "");

        String aaaa = Utils.lbhb(AAAA);
        String bbbb = Utils.lbhb(BBBB);
        boolean blank = true;
        String msg = "";
        String send = "CMD0F" + aaaa + bbbb;
        send = send.toUpperCase();
        Pair<String, String> tr = TxRx(send, 64, false);
        if (tr.getRight() != null) {
            blank = false;
            if ((tr.getLeft()).equals("NAK3F00") || (tr.getLeft()).equals("NAK0100") || (tr.getLeft()).equals("NAK3F04")) {
                msg = "";
            } else {
                msg = tr.getRight();
            }
        }
        return Pair.of(blank, msg);
    }

    public Pair<Boolean, String> BlankCheckApara(String AAAA, String BBBB) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {BlankCheckApara}", Level.FINEST);

        AAAA = AAAA.toUpperCase().replace("0X", "");
        BBBB = BBBB.toUpperCase().replace("0X", "");

        String aaaa = Utils.lbhb(AAAA);
        String bbbb = Utils.lbhb(BBBB);
        // With a nonzero app_aparam_start, both addresses go out as offsets from it, cut to four
        // hex digits. Example: start 0x8000 and AAAA "8010" give "0010". With zero, they go out
        // only through Utils.lbhb.
        if (CSVRequireds.app_aparam_start != 0) {

            int i_start = CSVRequireds.app_aparam_start;
            int i_addr = Integer.parseInt(AAAA, 16);
            int i_start_offset = i_addr - i_start;
            String start_offset = Integer.toHexString(i_start_offset);
            start_offset = ("0000" + start_offset).substring(start_offset.length());

            i_addr = Integer.parseInt(BBBB, 16);
            int i_last_offset = i_addr - i_start;
            String last_offset = Integer.toHexString(i_last_offset);
            last_offset = ("0000" + last_offset).substring(last_offset.length());

            aaaa = Utils.lbhb(start_offset);
            bbbb = Utils.lbhb(last_offset);
        }

        boolean no_err = true;
        String send = "CMD2F" + aaaa + bbbb;
        send = send.toUpperCase();
        Pair<String, String> tr = TxRx(send, 10, true);

        if (tr.getRight() != null) {
            // Only the NAK5F00 reply yields false with an empty message. Any other error still
            // returns true, with the error text on the right side.
            if (tr.getLeft().equals("NAK5F00")) {
                return Pair.of(false, "");
            } else {
                no_err = true;
            }
        }
        return (Pair.of(no_err, tr.getRight()));
    }

    /**
     * Sends CMD0B with address, length, CRC and area. Only a reply starting with NAK makes it
     * fail; the left side is true exactly when the error text stays empty.
     */
    public Pair<Boolean, String> DoCRC(String AAAA, String LLLL, int CRCC, String Area) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {DoCRC}", Level.FINEST);

        AAAA = AAAA.toUpperCase().replace("0X", "");
        LLLL = LLLL.toUpperCase().replace("0X", "");
        Area = Area.toUpperCase().replace("0X", "");

        AAAA = Utils.leftPadTo(AAAA, '0', 4);
        LLLL = Utils.leftPadTo(LLLL, '0', 4);
        String addr = Utils.lbhb(AAAA);
        String llll = Utils.lbhb(LLLL);
        String crcc = Integer.toHexString(CRCC);
        crcc = Utils.leftPadTo(crcc, '0', 4);
        String err = "";

        // Without app_aparam_start, the padded address itself goes out through Utils.lbhb. The
        // CRC and Area are appended as given in every case.
        if (CSVRequireds.app_aparam_start != 0) {
            // Offset example: app_aparam_start 0x8000 and AAAA "8020" give 0x20, then "0020". An
            // address 0x10 below the start gives a negative int whose toHexString has eight
            // digits, "fffffff0"; the substring keeps "fff0".
            int i_addr = Integer.parseInt(AAAA, 16);
            int i_offset = i_addr - CSVRequireds.app_aparam_start;
            String offset = Integer.toHexString(i_offset);
            offset = ("0000" + offset).substring(offset.length());
            offset = offset.toUpperCase();
            addr = Utils.lbhb(offset);
        }

        String send = "CMD0B" + addr + llll + crcc + Area;
        String receive = TxRx(send, 10, true).getLeft();
        err = startsWithNAK(receive, err);
        return Pair.of((err.equals("")), err);
    }

    /**
     * Sends CMD52. After an ACK, one more report is read and its first two bytes form the CRC:
     * bytes 0x12 and 0xAB give "12AB". A NAK gives false with the decoded name. A timeout on the
     * second read returns false at once. Any other second read of fewer than two bytes gives false
     * with a receive message.
     */
    public Pair<Boolean, String> APARAM_GET_CRC(String ARG0, String ARG1) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {APARAM_GET_CRC}", Level.FINEST);

        ARG0 = ARG0.toUpperCase().replace("0X", "");
        ARG1 = ARG1.toUpperCase().replace("0X", "");

        ARG0 = Utils.leftPadTo(ARG0, '0', 4);
        ARG1 = Utils.leftPadTo(ARG1, '0', 4);

        String addr = Utils.lbhb(ARG0);
        String len = Utils.lbhb(ARG1);
        boolean no_err = true;
        String retValue = "";
        String err = "";

        String send = "CMD52" + addr + len;
        byte[] rbuf = new byte[64];

        try {
            String receive = TxRx(send, 10, true).getLeft();
            err = startsWithNAK(receive, err);
            retValue = err;
            no_err = err.equals("");

            if (receive.startsWith("ACK")) {
                Thread.sleep(1);
                int r = ReadTimeout(rbuf);
                if (r > 1) {
                    // & 0xFF maps each signed byte to 0..255, so 0xAB becomes "ab" and not
                    // "ffffffab".
                    retValue = Utils.leftPadTo(Integer.toHexString(rbuf[0] & 0xFF), '0', 2) + Utils.leftPadTo(Integer.toHexString(rbuf[1] & 0xFF), '0', 2);
                    retValue = Utils.leftPadTo(retValue, '0', 4);

                    retValue = retValue.toUpperCase();
                } else if (r == -10) {
                    return Pair.of(false, "DpIfGen2 timeout error while receiving answer.");
                } else {
                    retValue = "Error while receiving answer.";
                    no_err = false;
                }
            }

        } catch (NumberFormatException | InterruptedException ex) {
            System.out.println("[InterfaceBoard.APARAM_GET_CRC] Exception: " + ex);
        }

        return Pair.of(no_err, retValue);
    }

    /**
     * Sends CMD50 with one value padded to four digits. A NAK reply maps to an error name when its
     * four code characters parse as hex; otherwise the message quotes the raw reply. Success means
     * the error stayed "".
     */
    public Pair<Boolean, String> APARAM_BURN_PATCH(String ARG0) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {APARAM_BURN_PATCH}", Level.FINEST);

        ARG0 = ARG0.toUpperCase().replace("0X", "");
        ARG0 = Utils.leftPadTo(ARG0, '0', 4);

        ARG0 = Utils.lbhb(ARG0);

        String err = "";
        String send = "CMD50" + ARG0;

        String receive = TxRx(send, 10, true).getLeft();
        if (receive.startsWith("NAK")) {
            err = "Undefined error [receive:" + receive + "]";
            String tmp = receive.substring(3, 7);
            String lowHigh = Utils.lbhb(tmp);
            if (Utils.isParsableToHex(lowHigh).getLeft()) {
                int errorCode = Integer.parseInt(Utils.lbhb(tmp), 16);
                err = GetErrorDescription(errorCode);
            }
        }

        return Pair.of((err.equals("")), err);
    }

    /**
     * The same CMD30 as AparamBurn, but with three arguments and no offset conversion. The third
     * argument is sent without Utils.lbhb.
     */
    public Pair<Boolean, String> APARAM_BURN_CHUNK(String ARG0, String ARG1, String ARG2) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {APARAM_BURN_CHUNK}", Level.FINEST);

        ARG0 = ARG0.toUpperCase().replace("0X", "");
        ARG1 = ARG1.toUpperCase().replace("0X", "");
        ARG2 = ARG2.toUpperCase().replace("0X", "");

        ARG0 = Utils.lbhb(ARG0);
        ARG1 = Utils.lbhb(ARG1);

        String send = "CMD30" + ARG0 + ARG1 + ARG2;
        String err = "";
        String receive = TxRx(send, 10, true).getLeft();
        err = startsWithNAK(receive, err);

        return Pair.of((err.equals("")), err);
    }

    /**
     * CMD72; only a reply starting with NAK counts as failure.
     */
    public Pair<Boolean, String> APARAM_BURN_BLOCK() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {APARAM_BURN_BLOCK}", Level.FINEST);

        String send = "CMD72";
        String err = "";
        String receive = TxRx(send, 10, true).getLeft();
        err = startsWithNAK(receive, err);

        return Pair.of((err.equals("")), err);
    }

    /**
     * CMD60 with the value after Utils.lbhb; only a reply starting with NAK counts as failure.
     */
    public Pair<Boolean, String> AUTOSTART_SET(String ARG0) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {AUTOSTART_SET}", Level.FINEST);

        ARG0 = ARG0.toUpperCase().replace("0X", "");

        ARG0 = Utils.lbhb(ARG0);

        String send = "CMD60" + ARG0;
        String retValue = "";
        boolean no_err = true;

        String recv = TxRx(send, 10, true).getLeft();
        retValue = startsWithNAK(recv, retValue);

        return Pair.of(retValue.equals(""), retValue);
    }

    /**
     * After an ACK, reads one more report and hex-encodes its bytes, two digits each; all-zero
     * content gives "0000". The value is also logged at INFO. A timeout on that read returns false
     * with the timeout text.
     */
    public Pair<Boolean, String> AUTOSTART_GET() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {AUTOSTART_GET}", Level.FINEST);

        String send = "CMD61";
        String retValue = "";
        boolean no_err = true;

        byte[] rbuf = new byte[64];

        try {
            String recv = TxRx(send, 10, true).getLeft();
            if (recv.startsWith("ACK")) {
                Thread.sleep(1);
                int r = ReadTimeout(rbuf);

                if (r > 0) {
                    // Zero bytes are skipped wherever they occur, not only at the end. A 3-byte
                    // read of 05 00 1F yields "051F", the same as 00 05 1F.
                    for (int i = 0; i < r; i++) {
                        int v = rbuf[i];
                        if (v == 0) {
                            continue;
                        }
                        retValue += Utils.leftPadTo(Integer.toHexString(v & 0xFF), '0', 2);
                    }
                    if (retValue.isEmpty()) {
                        retValue = "0000";
                    }
                    retValue = retValue.toUpperCase();
                    Utils.addToLog("    AUTOSTART = 0x" + retValue, Level.INFO);
                } else if (r == -10) {
                    return Pair.of(false, "DpIfGen2 timeout error while receiving answer.");
                } else {
                    retValue = "Error while reciving answer.";
                }
            }

            if (recv.startsWith("NAK")) {
                no_err = false;
                retValue = decodeNAK7(recv, retValue);
            }

        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.AUTOSTART_GET] Exception: " + ex);
        }

        return Pair.of(no_err, retValue);
    }

    /**
     * The same read-and-encode pattern as AUTOSTART_GET, for CMD32 with one argument. Here a
     * timeout or a failed second read sets false and continues to the NAK check instead of
     * returning.
     */
    public Pair<Boolean, String> GET_INFO(String ARG0) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {GET_INFO}", Level.FINEST);

        ARG0 = ARG0.toUpperCase().replace("0X", "");
        ARG0 = Utils.lbhb(ARG0);

        String send = "CMD32" + ARG0;
        String retValue = "";
        boolean no_err = true;

        byte[] rbuf = new byte[64];

        try {
            String recv = TxRx(send, 10, true).getLeft();

            if (recv.startsWith("ACK")) {
                Thread.sleep(1);
                int r = ReadTimeout(rbuf);

                if (r > 0) {
                    for (int i = 0; i < r; i++) {
                        int v = rbuf[i];
                        if (v == 0) {
                            continue;
                        }
                        retValue += Utils.leftPadTo(Integer.toHexString(v & 0xFF), '0', 2);
                    }
                    if (retValue.isEmpty()) {
                        retValue = "0000";
                    }
                    retValue = retValue.toUpperCase();
                } else if (r == -10) {
                    retValue = "DpIfGen2 timeout error while receiving answer.";
                    no_err = false;
                } else {
                    retValue = "Error while reciving answer.";
                    no_err = false;
                }
            }

            if (recv.startsWith("NAK")) {
                no_err = false;
                retValue = decodeNAK7(recv, retValue);
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.AUTOSTART_GET] Exception: " + ex);
        }

        return Pair.of(no_err, retValue);
    }

    /**
     * CMD64. On ACK, the text after ACK passes through Utils.lbhb and is returned; on NAK, false
     * with the decoded name. Any other reply returns true with an empty string.
     */
    public Pair<Boolean, String> GET_PROTOCOL_VERSION() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {GET_PROTOCOL_VERSION}", Level.FINEST);

        String send = "CMD64";
        String retValue = "";
        boolean no_err = true;

        try {
            String recv = TxRx(send, 10, true).getLeft();

            if (recv.startsWith("ACK")) {
                retValue = recv.substring(3);
                retValue = Utils.lbhb(retValue);
            }
            if (recv.startsWith("NAK")) {
                no_err = false;
                retValue = decodeNAK7(recv, retValue);
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.AUTOSTART_GET] Exception: " + ex);
        }

        return Pair.of(no_err, retValue);
    }

    /**
     * CMD59; fails only when the reply starts with NAK.
     */
    public Pair<Boolean, String> APARAM_APPLY() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {APARAM_APPLY}", Level.FINEST);

        String send = "CMD59";
        String err = "";
        String recv = TxRx(send, 10, true).getLeft();
        err = startsWithNAK(recv, err);
        return Pair.of((err.equals("")), err);
    }

    /**
     * CMD4A, with the same NAK-only reply handling as APARAM_APPLY.
     */
    public Pair<Boolean, String> FreezeMdp15() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {FreezeMdp15}", Level.FINEST);

        String send = "CMD4A";
        String err = "";
        String recv = TxRx(send, 10, true).getLeft();
        err = startsWithNAK(recv, err);
        return Pair.of((err.equals("")), err);
    }

    /**
     * CMD33 with AAAA after Utils.lbhb; fails only on a NAK reply.
     */
    public Pair<Boolean, String> ExecuteCommand(String AAAA) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {ExecuteCommand}", Level.FINEST);

        AAAA = AAAA.toUpperCase().replace("0X", "");

        String addr = Utils.lbhb(AAAA);
        String send = "CMD33" + addr;
        String err = "";
        String recv = TxRx(send, 10, true).getLeft();
        err = startsWithNAK(recv, err);
        return Pair.of((err.equals("")), err);
    }

    /**
     * CMD30 with a start and a length. The start becomes an offset from app_aparam_start when that
     * is nonzero, cut to its last four hex digits as in BlankCheckApara.
     */
    public Pair<Boolean, String> AparamBurn(String OOOO, String LLLL) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {AparamBurn}", Level.FINEST);

        OOOO = OOOO.toUpperCase().replace("0X", "");
        LLLL = LLLL.toUpperCase().replace("0X", "");

        LLLL = Utils.lbhb(LLLL);
        String addr = Utils.lbhb(OOOO);

        if (CSVRequireds.app_aparam_start != 0) {
            int i_addr = Integer.parseInt(OOOO, 16);
            int i_offset = i_addr - CSVRequireds.app_aparam_start;
            String offset = Integer.toHexString(i_offset);
            offset = ("0000" + offset).substring(offset.length());
            offset = offset.toUpperCase();
            addr = Utils.lbhb(offset);
        }

        String send = "CMD30" + addr + LLLL;
        String err = "";
        String recv = TxRx(send, 10, true).getLeft();
        err = startsWithNAK(recv, err);
        return Pair.of((err.equals("")), err);
    }

    /**
     * CMD34 with the three values, each passed through Utils.lbhb, in the order Offset1, Selector,
     * Offset2.
     */
    public Pair<Boolean, String> AparamSingleBurn(String Offset1, String Selector, String Offset2) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {AparamSingleBurn}", Level.FINEST);

        Offset1 = Offset1.toUpperCase().replace("0X", "");
        Selector = Selector.toUpperCase().replace("0X", "");
        Offset2 = Offset2.toUpperCase().replace("0X", "");

        String addr1 = Utils.lbhb(Offset1);
        Selector = Utils.lbhb(Selector);
        String addr2 = Utils.lbhb(Offset2);

        String send = "CMD34" + addr1 + Selector + addr2;
        String err = "";
        String recv = TxRx(send, 10, true).getLeft();
        err = startsWithNAK(recv, err);
        return Pair.of((err.equals("")), err);
    }

    /**
     * Streams the list as raw bytes from Utils.stringToBinary, in reports of at most 64 data
     * bytes. Each report starts with the 0x00 report byte and is followed by a 5 ms pause. The
     * report count uses two bytes per entry: 40 entries give 80 bytes, 80 / 64 is 1 remainder 16,
     * so two reports of 64 and 16 bytes. A -10 from WriteTimeout, or an exception, returns false
     * and posts a panel message.
     */
    public boolean SendData(ArrayList<String> data) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {SendData}", Level.FINEST);
        int successfully_send = 0;
        int data_size = data.size() * 2;

        int sendBufLen = 64;
        byte[] tmpBuf = Utils.stringToBinary(data);

        try {
            int quotient = data_size / sendBufLen;
            int remainder = data_size % sendBufLen;
            if (remainder != 0) {
                quotient += 1;
            }

            int report = 0;
            while (quotient-- > 0) {
                // The slice size uses the converted buffer's real length, so the last report
                // carries only what remains.
                int leftInBuf = tmpBuf.length - report * sendBufLen;
                int toCopy = sendBufLen;
                if (leftInBuf < sendBufLen) {
                    toCopy = leftInBuf;
                }

                byte[] sBuf = new byte[toCopy + 1];
                sBuf[0] = 0x00; // first byte stays 0x00

                System.arraycopy(tmpBuf, report * sendBufLen, sBuf, 1, toCopy);
                report += 1;

                int r;
                r = this.WriteTimeout(sBuf);
                if (r == -10) {
                    Main.pnlMain.setMessage("IF Board message", "DpIfGen2 timeout error while receiving answer.", 2);
                    return false; //time out
                } else {
                    successfully_send += toCopy;
                }
                Thread.sleep(5);
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.sendData] Exception: " + ex);
            Main.pnlMain.setMessage("IF Board message", "Interface board return error message during sending binary data.<br/>Error message is: " + ex,
                    1);
            return false;
        }

        return true;
    }

    /**
     * CMD2E with quiet false, so a failure also reaches the main panel. ChipIdAutoSet sends the
     * same command quietly.
     */
    public Pair<Boolean, String> SetAutoChipId() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {SetAutoChipId}", Level.FINEST);

        String send = "CMD2E";
        boolean no_err = true;

        Pair<String, String> tr = TxRx(send, 10, false);
        if (tr.getRight() != null) {
            no_err = false;
        }

        return (Pair.of(no_err, tr.getRight()));
    }

    /**
     * The configured chip ID is sent only when, after removing 0X and uppercasing, it is exactly
     * 0001 or 0002. Any other value returns false without sending.
     */
    public Pair<Boolean, String> SetChipId() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {SetChipId}", Level.FINEST);

        String ID = CSVRequireds.app_chip_id.toUpperCase().replaceAll("0X", "");
        if (!((ID.equals("0001")) || (ID.equals("0002")))) {
            return Pair.of(false, "Please correct APP_CHIP_ID param in configuration file (0x0001=DP2A, 0x0002=DP2B), and try again.");
        }

        ID = Utils.lbhb(ID);

        String send = "CMD1C" + ID;
        boolean no_err = true;

        Pair<String, String> tr = TxRx(send, 10, true);

        if (tr.getRight() != null) {
            no_err = false;
        }

        return Pair.of(no_err, tr.getRight());
    }

    /**
     * CMD25, the same command as ReadClearUartError. Success returns the raw reply text. Any TxRx
     * error, a NAK included, gives false with an empty string.
     */
    public Pair<Boolean, String> ReadBootStatus() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {ReadBootStatus}", Level.FINEST);

        String send = "CMD25";
        boolean no_err = true;
        String retValue = "";
        String err = "";

        try {
            Pair<String, String> tr = TxRx(send, 10, true);
            if (tr.getRight() != null) {
                no_err = false;
            } else {
                retValue = tr.getLeft();
                if (retValue.startsWith("NAK")) {
                    no_err = false;
                    err = "Undefined error [receive:" + retValue + "]";
                    String tmp = retValue.substring(3, 7);
                    String lowHigh = Utils.lbhb(tmp);
                    if (Utils.isParsableToHex(lowHigh).getLeft()) {
                        int errorCode = Integer.parseInt(Utils.lbhb(tmp), 16);
                        err = GetErrorDescription(errorCode);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.GetBootStatus] Exception: " + ex);
        }

        return Pair.of(no_err, retValue);
    }

    /**
     * The quiet form of SetAutoChipId: the same CMD2E, with errors only returned.
     */
    public Pair<Boolean, String> ChipIdAutoSet() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {ChipIdAutoSet}", Level.FINEST);

        String send = "CMD2E";
        boolean no_err = true;

        Pair<String, String> tr = TxRx(send, 10, true);

        if (tr.getRight() != null) {
            no_err = false;
        }

        return Pair.of(no_err, tr.getRight());
    }

    /**
     * Builds CMD19 from the configured start-up voltage plus the programming voltage, or the
     * steady-state voltage when that is set. The command is resent, 1 ms apart, until a reply
     * starts with ACK or MAX_TRIES + 1 attempts are used. An error from the last attempt aborts
     * with false. Success returns the stored firmware text, which is null if getFwVersion has not
     * run.
     */
    public Pair<Boolean, String> SwitchOn() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {SwitchOn}", Level.FINEST);

        try {
            String voltage_startup = Utils.lbhb(CSVRequireds.app_voltage_startup);
            String voltage_programing = Utils.lbhb(CSVRequireds.app_voltage_programing);
            String send = "CMD19" + voltage_startup + voltage_programing;

            if (!CSVRequireds.app_voltage_steady_state.isEmpty()) {
                String voltage_steady_state = Utils.lbhb(CSVRequireds.app_voltage_steady_state);
                send = "CMD19" + voltage_startup + voltage_steady_state;
            }

            Pair<String, String> tr;
            int cycle = 0;
            while (true) {
                tr = TxRx(send, 10, true);
                if (tr.getLeft().startsWith("ACK") || (cycle++ == MAX_TRIES)) {
                    break;
                }
                Thread.sleep(1);
            }
            if (tr.getRight() != null) {
                Utils.addToLog("  > Abort: " + tr.getRight(), Level.INFO);
                return Pair.of(false, tr.getRight());
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.SwitchOn] Exception: " + ex);
        }

        return (Pair.of(true, _dpIfGen2_fw_info));
    }

    /**
     * Sends COM_SWOFF until an ACK or MAX_TRIES + 1 attempts, 10 ms apart, then closes the handle
     * whatever the outcome. ConnectHID must run again before any further command.
     */
    public Pair<Boolean, String> SwitchOff() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {switchOff}", Level.FINEST);

        boolean no_err = true;
        String err = "Undefined error";
        int cycle = 0;

        try {
            Pair<String, String> tr = null;
            while (true) {
                tr = TxRx(COM_SWOFF, 10, true);
                if (tr.getLeft().startsWith("ACK") || (cycle++ == MAX_TRIES)) {
                    break;
                }
                Thread.sleep(10);
            }

            closeHid();
            if (tr.getRight() != null) {
                no_err = false;
                err = tr.getRight();
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.SwitchOff] Exception: " + ex);
        }

        return Pair.of(no_err, err);
    }

    /**
     * CMD25. On ACK, returns the text after ACK through Utils.lbhb; on NAK, false with the decoded
     * name.
     */
    public Pair<Boolean, String> ReadClearUartError() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {ReadClearUartError}", Level.FINEST);

        String send = "CMD25";
        String retValue = "";
        boolean no_err = true;

        try {
            String recv = TxRx(send, 10, true).getLeft();

            if (recv.startsWith("ACK")) {
                retValue = recv.substring(3);
                retValue = Utils.lbhb(retValue);
            }

            if (recv.startsWith("NAK")) {
                no_err = false;
                retValue = decodeNAK7(recv, retValue);
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.ReadClearUartError] Exception: " + ex);
        }

        return (Pair.of(no_err, retValue));
    }

    /**
     * Sends Sync first and ignores its result, then CMD2A, and expands the 16-bit status word so
     * that array index i holds bit i. Example: the value after Utils.lbhb is 0083, binary
     * 10000011, padded to 16 digits. Reading left to right fills index 15 down to 0, so indexes 0,
     * 1 and 7 hold '1'. On a TxRx error, the array is null.
     */
    public Pair<char[], String> GetIFBoardStatus() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {GetIFBoardStatus}", Level.FINEST);
        Sync();
        String send = "CMD2A";
        String err = "Undefinde error";
        int n = 16;
        char[] boardStauts = new char[n];

        try {
            Pair<String, String> tr = TxRx(send, 64, true);

            if (tr.getRight() != null) // NAK ?
            {
                return Pair.of(null, tr.getRight());
            }
            String recv = tr.getLeft();
            if (recv.equalsIgnoreCase("HID_DISCONNECTED")) {
                return Pair.of(null, "The device is not connected");
            }
            err = startsWithNAK(recv, err);

            if (recv.startsWith("ACK")) {
                // err holds a non-empty default until this ACK branch clears it. Any other reply
                // therefore counts as a failure for the callers that test isEmpty.
                String retValue = Utils.lbhb(recv.split("ACK")[1]);
                int hexVal = Integer.parseInt(retValue, 16);
                retValue = Integer.toBinaryString(hexVal);

                retValue = Utils.leftPadTo(retValue, '0', 16);
                for (char c : retValue.toCharArray()) {
                    n--;
                    boardStauts[n] = c;
                }
                err = "";
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.GetIFBoardStatus] Exception: " + Thread.currentThread().getStackTrace()[1]);
            err = ex.getMessage();
        }

        return (Pair.of(boardStauts, err));
    }

    /**
     * Sends CMD42, then Action, then 00. Returns the raw reply with a decoded NAK name or "".
     */
    public Pair<String, String> IsCalibrated(String Action) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {IsCalibrated}", Level.FINEST);

        String send = "CMD42" + Action + "00";
        String retValue = "";
        String err = "";

        try {
            String recv = TxRx(send, 10, true).getLeft();
            err = startsWithNAK(recv, err);
            retValue = recv;
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.IsCalibrated] Exception: " + ex);
            err = ex.getMessage();
        }

        return (Pair.of(retValue, err));
    }

    /**
     * CMD04 with the address after Utils.lbhb, not quiet. A Sync follows whatever the jump result
     * was, and the Sync outcome is not reported.
     */
    public Pair<Boolean, String> Jump(String Address) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {Jump}", Level.FINEST);

        String addr = Utils.lbhb(Address);
        String send = "CMD04" + addr;
        boolean no_err = true;
        String err = "";

        Pair<String, String> tr = TxRx(send, 10, false);

        if (tr.getRight() != null) {
            err = tr.getRight();
            no_err = false;
        }

        Sync();

        return Pair.of(no_err, err);
    }

    /**
     * Bits 2, 1 and 0 of the status word read as a binary number: '0', '1', '1' give 3. Returns -1
     * when the status read fails.
     */
    public int GetBaudRate() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {GetBaudRate}", Level.FINEST);

        Pair<char[], String> recv = GetIFBoardStatus();
        int retVal = -1;

        if (recv.getRight().isEmpty()) {
            char[] ifBoardStatus = recv.getLeft();
            String baudrate = "" + ifBoardStatus[2]
                    + ifBoardStatus[1]
                    + ifBoardStatus[0];
            retVal = Integer.parseInt(baudrate, 2);
        }

        return retVal;
    }

    /**
     * The command is built as text: Baudrate 3 gives CMD1B01000300. A code with more than one
     * decimal digit lengthens the command.
     */
    public Pair<Boolean, String> SetBaudRate(int Baudrate) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {SetBaudRate}", Level.FINEST);

        String send = "CMD1B01000" + Baudrate + "00";
        Pair<String, String> tr = TxRx(send, 10, true);
        if (tr.getRight() != null) {
            Utils.addToLog("DpIfGen2 error: " + tr.getRight(), Level.FINEST);
            return Pair.of(false, tr.getRight());
        }
        return (Pair.of(true, null));
    }

    /**
     * CMD1A with the value after Utils.lbhb. Returns the raw reply and an error that prefers a
     * decoded NAK name, then the TxRx error, then "".
     */
    public Pair<String, String> SetVoltage(String voltage) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {SetVoltage}", Level.FINEST);

        voltage = Utils.lbhb(voltage);
        String send = "CMD1A" + voltage;
        String retValue = "";
        String err = "";

        try {
            Pair<String, String> tr = TxRx(send, 10, true);
            String recv = tr.getLeft();
            err = startsWithNAK(recv, tr.getRight() == null ? err : tr.getRight());
            retValue = recv;
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.SetVoltage] Exception: " + ex);
            err = ex.getMessage();
        }

        return (Pair.of(retValue, err));
    }

    /**
     * Reads bit 7 of the status word: 1 for on, 0 for off, -1 for unknown. A NAK that decodes to
     * NAK_POWER_OFF in either table also gives 0, because TxRx passes that name up through
     * GetIFBoardStatus unchanged.
     */
    public int IsVccOn() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {isVccOn}", Level.FINEST);

        int retVal = -1;
        try {
            Pair<char[], String> recv = GetIFBoardStatus();

            if (recv.getRight().isEmpty()) {
                char[] ifBoardStatus = recv.getLeft();
                String Vcc = "" + ifBoardStatus[7];
                retVal = Integer.parseInt(Vcc);
            } else if (recv.getRight().equals("NAK_POWER_OFF")) {
                retVal = 0;
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.IsVccOn] Exception: " + ex);
        }

        return retVal;
    }

    /**
     * True only when the status read succeeds and bit 4 is 1.
     */
    public boolean IsUARTenabled() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {IsUARTenabled}", Level.FINEST);

        boolean retVal = false;
        int b = 4;
        try {
            Pair<char[], String> recv = GetIFBoardStatus();
            if (recv.getRight().isEmpty()) {
                char[] ifBoardStatus = recv.getLeft();
                String UARTenabled = "" + ifBoardStatus[4];

                int n = Integer.parseInt(UARTenabled);
                if (n == 1) {
                    retVal = true;
                }
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.IsUARTenabled] Exception: " + ex);
        }

        return retVal;
    }

    /**
     * Bit 15 set gives 0x0003. Otherwise bit 10 picks 0x0002 when set and 0x0001 when clear. The
     * right side carries the status error, empty on success.
     */
    public Pair<String, String> GetChipId() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {GetChipId}", Level.FINEST);

        String retVal = "";
        String err = "";
        try {

            Pair<char[], String> recv = GetIFBoardStatus();
            err = recv.getRight();
            if (err.isEmpty()) {
                char[] ifBoardStatus = recv.getLeft();
                String newDP2xROM = "" + ifBoardStatus[15];
                String chipID = "" + ifBoardStatus[10];

                int n = Integer.parseInt(newDP2xROM);
                if (n == 1) {
                    retVal = "0x0003";
                } else {
                    n = Integer.parseInt(chipID);
                    retVal = "0x0001";
                    if (n == 1) {
                        retVal = "0x0002";
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.GetChipId] Exception: " + ex);
        }

        return (Pair.of(retVal, err));
    }

    /**
     * A V1 token rejects a configured 0x0003 and requires the board's chip ID to equal the
     * configured one. A V2 token requires the configured ID to be 0x0003 and to equal the board's.
     * Any other token passes. On a mismatch the board is switched off, which also closes the
     * handle. A failed status read returns its error text with true on the left.
     */
    public Pair<Boolean, String> CheckDpIfGen2FirmwareVersion() {
        boolean no_err = true;
        Pair<String, String> ret = GetChipId();
        String err_desc = ret.getRight();
        if (err_desc.isEmpty()) {
            String chipID = ret.getLeft();
            no_err = true;
            //Check DpIfGen2 firmware version and the connected decides board.
            String tmp[] = _dpIfGen2_fw_info.split("_");
            String dpIfGen2_fw_ver = tmp[1].toUpperCase();

            //DpIfGen2 firmware v1x.x.x
            if (dpIfGen2_fw_ver.startsWith("V1")) {
                if (CSVRequireds.app_chip_id.equalsIgnoreCase("0x0003")) {
                    no_err = false;
                    err_desc = ".dpInterface Gen2 Firmware needs to be updated to version (>=" + CSVRequireds.app_dpifgen2_fw_ver + " and < V3.x.x)"
                            + " to communicate with the application defined in csv-file.\n";
                } else if (!CSVRequireds.app_chip_id.equalsIgnoreCase(chipID)) {
                    no_err = false;
                    err_desc = "Connected application board does not match the definition in configuration file.\nPlease connect application board for " + CSVRequireds.app_name + ".";
                }
            } //DpIfGen2 firmware v2x.x.x
            else if (dpIfGen2_fw_ver.startsWith("V2")) {
                if (!CSVRequireds.app_chip_id.equalsIgnoreCase("0x0003")) {
                    no_err = false;
                    err_desc = ".dpInterface Gen2 Firmware needs to be updated to version (>=" + CSVRequireds.app_dpifgen2_fw_ver + " and < V2.x.x)"
                            + " to communicate with the application defined in csv-file.\n";
                } else if (!CSVRequireds.app_chip_id.equalsIgnoreCase(chipID)) {
                    no_err = false;
                    err_desc = "Connected application board does not match the definition in configuration file.\nPlease connect application board for " + CSVRequireds.app_name + ".";
                }
            }

            if (!no_err) {
                SwitchOff();
            }
        }

        return (Pair.of(no_err, err_desc));
    }

    /**
     * Sends the CMD19 start-up and programming voltages once, without SwitchOn's steady-state
     * substitution or retries.
     */
    public boolean SetVoltageProfile() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {SetVoltageProfile}", Level.FINEST);

        String voltage_startup = Utils.lbhb(CSVRequireds.app_voltage_startup);
        String voltage_programing = Utils.lbhb(CSVRequireds.app_voltage_programing);
        String send = "CMD19" + voltage_startup + voltage_programing;

        Pair<String, String> tr = TxRx(send, 10, true);
        if (tr.getRight() != null) {
            Utils.addToLog("DpIfGen2 error: " + tr.getRight(), Level.FINEST);
            return false;
        }
        return true;
    }

    /**
     * Sends CMD02. Only when the reply is exactly "ACK" does it read Length words as twice that
     * many bytes, in reports of up to 64. Each report is polled up to 3000 times with 1 ms pauses,
     * stopping early on -10. Bytes are paired into words, each shown as "0x" plus Utils.lbhb of
     * four hex digits. The right side is "" on success.
     */
    public Pair<ArrayList<String>, String> ReadValues(String Address, String Length) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {ReadValues}", Level.FINEST);

        Address = Address.toUpperCase().replace("0X", "");
        Address = Utils.leftPadTo(Address, '0', 4);
        Length = Length.toUpperCase().replace("0X", "");
        Length = Utils.leftPadTo(Length, '0', 4);

        String addr = Utils.lbhb(Address);
        String len = Utils.lbhb(Length);

        ArrayList<String> retValue = new ArrayList<>();

        String send = "CMD02" + addr + len;
        byte[] rbuf = new byte[64];
        String err = "Error while reciving answer.";
        // A byte count: Length "0002" gives 4, one report holding two words.
        int i_len = Integer.parseInt(Length, 16) * 2;

        try {
            Pair<String, String> recv = TxRx(send, 10, true);
            if (recv.getLeft().equals("ACK")) {
                int step = 0;
                boolean no_err = true;
                int readBlockSize = 64;
                int leftToRead, toRead;
                while (true) {
                    leftToRead = i_len - step * readBlockSize;
                    toRead = readBlockSize;
                    if (leftToRead < readBlockSize) {
                        toRead = leftToRead;
                    }
                    if (toRead <= 0) {
                        break;
                    }

                    err = "";
                    int r = -1;
                    int t = 0;
                    int t_max = 3000;
                    while ((r = ReadTimeout(rbuf)) <= 0) {
                        Thread.sleep(1);
                        if ((t < t_max) && (r != -10)) {
                            t++;
                        } else {
                            break;
                        }
                    }
                    if (r > 0) {
                        String val = "";
                        // Example with bytes AB CD EF 12 and toRead 4: the word from AB CD is
                        // emitted when i reaches 2, and EF 12 when i is the last index.
                        for (int i = 0; i < toRead; i++) {
                            int v = rbuf[i];
                            if ((i > 0) && (i % 2 == 0)) {
                                retValue.add("0x" + Utils.lbhb(val));
                                val = "";
                                if ((i / 2 - 1) == i_len) {
                                    break;
                                }
                            }
                            // toHexString of a negative byte has eight digits, and the substring
                            // keeps the last two. 0x80, read as -128, gives "ffffff80" and then
                            // "80".
                            val += ("00" + Integer.toHexString(v)).substring(Integer.toHexString(v).length());

                            if (i == (toRead - 1)) {
                                retValue.add("0x" + Utils.lbhb(val));
                            }
                        }
                    } else if (r == -10) {
                        return (Pair.of(retValue, "DpIfGen2 timeout error while receiving answer."));
                    } else {
                        err = "Error while reciving answer.";
                    }

                    step += 1;
                }

            } else {
                err = recv.getRight();
            }
        } catch (Exception ex) {
            System.out.println("[PnlMain.btnSyncActionPerformed] Exception: " + ex);
        }

        return Pair.of(retValue, err);
    }

    /**
     * Writes the tag to the configured hashtag register through AparamRamWrite, so the register is
     * sent as an offset from app_aparam_start.
     */
    public Pair<Boolean, String> WriteHashTag(String HASH_TAG) {
        boolean no_err = true;
        String err = "";
        HASH_TAG = HASH_TAG.toUpperCase().replace("0X", "");

        try {
            Pair<Boolean, String> w = AparamRamWrite(CSVRequireds.app_hashtag_reg, HASH_TAG);
            if (!w.getLeft()) {
                no_err = false;
                err = w.getRight();
                return Pair.of(no_err, err);
            }

        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.WriteHashTag] Exception: " + ex);
        }

        return Pair.of(no_err, err);
    }

    /**
     * Writes the CRC as four uppercase hex digits to the configured CRC register: 0x1A2 becomes
     * "01A2".
     */
    public Pair<Boolean, String> WriteCRC(int CRCC) {
        boolean no_err = true;
        String err = "";
        try {
            String crcc = Integer.toHexString(CRCC);
            crcc = ("0000" + crcc).substring(crcc.length());
            crcc = crcc.toUpperCase();

            Pair<Boolean, String> w = AparamRamWrite(CSVRequireds.app_crc_reg, crcc);
            if (!w.getLeft()) {
                no_err = false;
                err = w.getRight();
                return Pair.of(no_err, err);
            }

        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.WriteCRC] Exception: " + ex);
        }

        return Pair.of(no_err, err);
    }

    /**
     * Writes the configured patch-free request to the control register and waits 5 ms. Then it
     * reads one word from the patch-free register and returns it without its 0x prefix.
     */
    public Pair<Boolean, String> getPatchFree() {
        boolean no_err = true;
        String val = "";

        try {
            Pair<Boolean, String> w = AparamRamWrite(CSVRequireds.app_control_reg, CSVRequireds.app_patch_free);
            if (!w.getLeft()) {
                no_err = false;
                val = w.getRight();
                return Pair.of(no_err, val);
            }

            Thread.sleep(5);
            Pair<ArrayList<String>, String> r = AparamRamRead(CSVRequireds.app_patch_free_reg, "0001", "0000");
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
     * Writes the freeze value to the control register, waits 3 ms, syncs, waits again, and reads
     * the control register back. A value that Utils.hexCompare finds different from the configured
     * OK value becomes the text from CSV.getConfigurationError.
     */
    public Pair<Boolean, String> freeze() {
        boolean no_err = true;
        String val = "";

        try {
            Pair<Boolean, String> w = AparamRamWrite(CSVRequireds.app_control_reg, CSVRequireds.app_freeze);
            if (!w.getLeft()) {
                no_err = false;
                val = w.getRight();
                return Pair.of(no_err, val);
            }

            Thread.sleep(3);
            w = Sync();
            if (!w.getLeft()) {
                no_err = false;
                val = w.getRight();
                return Pair.of(no_err, val);
            }

            Thread.sleep(3);

            Pair<ArrayList<String>, String> r = AparamRamRead(CSVRequireds.app_control_reg, "0001", "0000");
            if (r.getRight().isEmpty()) {
                if (r.getLeft() != null) {
                    String hexReceived = r.getLeft().get(0);
                    if (Utils.hexCompare(hexReceived, CSVRequireds.app_ok) != 0) {
                        no_err = false;
                        val = CSV.getConfigurationError(r.getLeft().get(0));
                    }
                }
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
     * Writes the burn request, then sleeps for the configured burning timeout, parsed as hex or
     * decimal by Utils.parseHexOrDec. No result is read back here; fwStartBurningPhaseTwo checks
     * the error register afterwards.
     */
    public Pair<Boolean, String> fwStartBurning() {
        try {
            Pair<Boolean, String> w = AparamRamWrite(CSVRequireds.app_control_reg, CSVRequireds.app_burning);
            if (false == w.getLeft()) {
                return w;
            }

            Thread.sleep(Utils.parseHexOrDec(CSVRequireds.app_burning_timeout));
        } catch (NumberFormatException | InterruptedException ex) {
            System.out.println("[InterfaceBoard.fwStartBurning] Exception: " + ex);
            return (Pair.of(false, "" + ex.getMessage()));
        }
        return (Pair.of(true, ""));
    }

    /**
     * Reads one word from the error register and fails when Utils.hexCompare finds it different
     * from the configured OK value.
     */
    public Pair<Boolean, String> fwStartBurningPhaseTwo() {
        boolean no_err = true;
        String err = "";

        try {
            Pair<ArrayList<String>, String> r = AparamRamRead(CSVRequireds.app_error_reg, "0001", "0000");
            if (r.getRight().isEmpty()) {
                if (r.getLeft() != null) {
                    String hexReceived = r.getLeft().get(0);
                    if (Utils.hexCompare(hexReceived, CSVRequireds.app_ok) != 0) {
                        no_err = false;
                        err = CSV.getConfigurationError(r.getLeft().get(0));
                    }
                }
            } else {
                no_err = false;
                err = r.getRight();
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.fwStartBurning] Exception: " + ex);
        }
        return Pair.of(no_err, err);
    }

    /**
     * Sends the write request, waits a fixed 50 ms, then performs the same error-register check as
     * fwStartBurningPhaseTwo.
     */
    public Pair<Boolean, String> fwStartWriting() {
        boolean no_err = true;
        String err = "";
        try {
            Pair<Boolean, String> w = AparamRamWrite(CSVRequireds.app_control_reg, CSVRequireds.app_write);
            if (!w.getLeft()) {
                no_err = false;
                err = w.getRight();
                return Pair.of(no_err, err);
            }

            Thread.sleep(50);

            Pair<ArrayList<String>, String> r = AparamRamRead(CSVRequireds.app_error_reg, "0001", "0000");
            if (r.getRight().isEmpty()) {
                if (r.getLeft() != null) {
                    String hexReceived = r.getLeft().get(0);
                    if (Utils.hexCompare(hexReceived, CSVRequireds.app_ok) != 0) {
                        no_err = false;
                        err = CSV.getConfigurationError(r.getLeft().get(0));
                    }
                }
            } else {
                no_err = false;
                err = r.getRight();
            }
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.fwStartWriting] Exception: " + ex);
        }
        return Pair.of(no_err, err);
    }

    /**
     * Writes the caller's value to the control register, waits the burning timeout, syncs, then
     * checks the error register. Any exception returns false with a generic message.
     */
    public Pair<Boolean, String> fwStartPatching(String app_append_patches) {
        boolean no_err = true;
        String err = "";
        try {
            Pair<Boolean, String> w = AparamRamWrite(CSVRequireds.app_control_reg, app_append_patches);
            if (false == w.getLeft()) {
                return w;
            }
            Thread.sleep(Utils.parseHexOrDec(CSVRequireds.app_burning_timeout));
            w = Sync();
            if (false == w.getLeft()) {
                return (w);
            }
            Pair<ArrayList<String>, String> r = AparamRamRead(CSVRequireds.app_error_reg, "0001", "0000");
            if (r.getRight().isEmpty()) {
                if (r.getLeft() != null) {
                    String hexReceived = r.getLeft().get(0);
                    if (Utils.hexCompare(hexReceived, CSVRequireds.app_ok) != 0) {
                        no_err = false;
                        err = CSV.getConfigurationError(r.getLeft().get(0));
                    }
                }
            } else {
                no_err = false;
                err = r.getRight();
            }

        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.fwStartBurning] Exception: " + ex);
            return Pair.of(false, "Unknown error!");
        }
        return (Pair.of(no_err, err));
    }

    /**
     * Sends CMD06 with the register as an offset from app_aparam_start, subtracted even when that
     * is zero, and the data after Utils.lbhb. Example: start 0x8000 and Offset 0x8010 give "0010".
     * APARAM_WRITE_VALUE is the form that sends the address raw.
     */
    public Pair<Boolean, String> AparamRamWrite(String Offset, String Data) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {AparamRamWrite}", Level.FINEST);

        Offset = Offset.toUpperCase().replace("0X", "");
        Data = Data.toUpperCase().replace("0X", "");

        int i_addr = Integer.parseInt(Offset, 16);
        int i_offset = i_addr - CSVRequireds.app_aparam_start;
        String offset = Integer.toHexString(i_offset);
        offset = ("0000" + offset).substring(offset.length());

        String addr = Utils.lbhb(offset);
        String value = Utils.lbhb(Data);
        String send = "CMD06" + addr + value;
        String err = "";
        // A failed exchange (timeout, disconnected board) fails too, not only a NAK.
        Pair<String, String> tr = TxRx(send, 10, true);
        String recv = tr.getLeft();
        err = startsWithNAK(recv, tr.getRight() == null ? err : tr.getRight());

        return Pair.of((err.equals("")), err);
    }

    /**
     * CMD07 with offset, length and select, each padded to four digits; the offset conversion
     * applies only when app_aparam_start is nonzero. Reply words are gathered as in ReadValues.
     * err keeps its receive-error default until a block is read, so Length 0, or a reply that is
     * neither ACK nor NAK, returns that message.
     */
    public Pair<ArrayList<String>, String> AparamRamRead(String Offset, String Length, String Select) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {AparamRamRead}", Level.FINEST);

        Offset = Offset.toUpperCase().replace("0X", "");
        Length = Length.toUpperCase().replace("0X", "");
        Select = Select.toUpperCase().replace("0X", "");

        Offset = Utils.leftPadTo(Offset, '0', 4);
        Length = Utils.leftPadTo(Length, '0', 4);
        Select = Utils.leftPadTo(Select, '0', 4);

        String addr = Utils.lbhb(Offset);
        String len = Utils.lbhb(Length);
        String sel = Utils.lbhb(Select);

        int i_len = Integer.parseInt(Length, 16) * 2; // length in bytes

        if (CSVRequireds.app_aparam_start != 0) {
            int i_addr = Integer.parseInt(Offset, 16);
            int i_offset = i_addr - CSVRequireds.app_aparam_start;
            String offset = Integer.toHexString(i_offset);
            offset = ("0000" + offset).substring(offset.length());
            offset = offset.toUpperCase();
            addr = Utils.lbhb(offset);
        }

        if (CSVRequireds.app_chip_id.equalsIgnoreCase("0x0001")) {
            len = "0000"; // length to read is always 0 for chip id 0x0001
        }

        // For chip 0x0001 the length field sent is 0000, but i_len still comes from the requested
        // Length, so that many words are still awaited.
        String send = "CMD07" + addr + len + sel;
        ArrayList<String> retValue = new ArrayList<>();
        byte[] rbuf = new byte[64];
        String err = "Error while reciving answer.";
        try {
            String recv = TxRx(send, 10, true).getLeft();
            err = startsWithNAK(recv, err);
            if (recv.startsWith("ACK")) {
                int step = 0;
                int readBlockSize = 64;
                int leftToRead, toRead;
                while (true) {
                    leftToRead = i_len - step * readBlockSize;
                    toRead = readBlockSize;
                    if (leftToRead < readBlockSize) {
                        toRead = leftToRead;
                    }
                    if (toRead <= 0) {
                        break;
                    }

                    err = "";
                    int r = -1;
                    int t = 0;
                    int t_max = 3000;

                    while ((r = ReadTimeout(rbuf)) <= 0) {
                        Thread.sleep(1);
                        if ((t < t_max) && (r != -10)) {
                            t++;
                        } else {
                            break;
                        }
                    }
                    if (r > 0) {
                        String val = "";
                        for (int i = 0; i < toRead; i++) {
                            int v = rbuf[i];
                            if ((i > 0) && ((i % 2) == 0)) {
                                retValue.add("0x" + Utils.lbhb(val));
                                val = "";
                                if ((i / 2 - 1) == i_len) {
                                    break;
                                }
                            }
                            val += ("00" + Integer.toHexString(v)).substring(Integer.toHexString(v).length());

                            if (i == (toRead - 1)) {
                                retValue.add("0x" + Utils.lbhb(val));
                            }
                        }
                    } else if (r == -10) {
                        return (Pair.of(retValue, "DpIfGen2 timeout error while receiving answer."));
                    } else {
                        err = "Error while reciving answer.";
                    }
                    step += 1;
                }
            }
        } catch (Exception ex) {
            System.out.println("[PnlMain.btnSyncActionPerformed] Exception: " + ex);
        }
        return (Pair.of(retValue, err));
    }

    /**
     * The raw form of AparamRamRead: CMD07 with address and length only, with no offset
     * conversion, no select field and no chip-ID length override.
     */
    public Pair<ArrayList<String>, String> APARAM_READ(String ARG0, String ARG1) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {APARAM_READ}", Level.FINEST);

        ARG0 = ARG0.toUpperCase().replace("0X", "");
        ARG1 = ARG1.toUpperCase().replace("0X", "");

        ARG0 = Utils.leftPadTo(ARG0, '0', 4);
        ARG1 = Utils.leftPadTo(ARG1, '0', 4);

        String addr = Utils.lbhb(ARG0);
        String len = Utils.lbhb(ARG1);
        int i_len = Integer.parseInt(ARG1, 16) * 2; // length in bytes

        String send = "CMD07" + addr + len;
        ArrayList<String> retValue = new ArrayList<>();
        byte[] rbuf = new byte[64];
        String err = "Error while reciving answer.";
        try {
            String recv = TxRx(send, 10, true).getLeft();
            err = startsWithNAK(recv, err);
            if (recv.startsWith("ACK")) {
                int step = 0;
                int readBlockSize = 64;
                int leftToRead, toRead;
                while (true) {
                    leftToRead = i_len - step * readBlockSize;
                    toRead = readBlockSize;
                    if (leftToRead < readBlockSize) {
                        toRead = leftToRead;
                    }
                    if (toRead <= 0) {
                        break;
                    }

                    err = "";
                    int r = -1;
                    int t = 0;
                    int t_max = 3000;
                    while ((r = ReadTimeout(rbuf)) <= 0) {
                        Thread.sleep(1);
                        if ((t < t_max) && (r != -10)) {
                            t++;
                        } else {
                            break;
                        }
                    }
                    if (r > 0) {
                        String val = "";
                        for (int i = 0; i < toRead; i++) {
                            int v = rbuf[i];
                            if ((i > 0) && ((i % 2) == 0)) {
                                retValue.add("0x" + Utils.lbhb(val));
                                val = "";
                                if ((i / 2 - 1) == i_len) {
                                    break;
                                }
                            }
                            val += ("00" + Integer.toHexString(v)).substring(Integer.toHexString(v).length());

                            if (i == (toRead - 1)) {
                                retValue.add("0x" + Utils.lbhb(val));
                            }
                        }
                    } else if (r == -10) {
                        return (Pair.of(retValue, "DpIfGen2 timeout error while receiving answer."));
                    } else {
                        err = "Error while reciving answer.";
                    }
                    step += 1;
                }
            }
        } catch (Exception ex) {
            System.out.println("[PnlMain.btnSyncActionPerformed] Exception: " + ex);
        }
        return (Pair.of(retValue, err));
    }

    /**
     * The raw form of AparamRamWrite: CMD06 with the address as given, without subtracting
     * app_aparam_start. Fails only on a NAK reply.
     */
    public Pair<Boolean, String> APARAM_WRITE_VALUE(String ARG0, String ARG1) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {APARAM_WRITE_VALUE}", Level.FINEST);

        ARG0 = ARG0.toUpperCase().replace("0X", "");
        ARG1 = ARG1.toUpperCase().replace("0X", "");

        ARG0 = Utils.leftPadTo(ARG0, '0', 4);
        ARG1 = Utils.leftPadTo(ARG1, '0', 4);

        String addr = Utils.lbhb(ARG0);
        String len = Utils.lbhb(ARG1);
        String send = "CMD06" + addr + len;
        String err = "";

        try {
            String receive = TxRx(send, 10, true).getLeft();
            err = startsWithNAK(receive, err);
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.APARAM_WRITE_VALUE] Exception: " + ex);
        }

        return Pair.of(err.equals(""), err);
    }

    /**
     * CMD63, not quiet, so an error also appears on the main panel. Fails only on a NAK reply.
     */
    public Pair<Boolean, String> FW_PATCH_BURN_PATCH(String ARG0) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {FW_PATCH_BURN_PATCH}", Level.FINEST);

        ARG0 = ARG0.toUpperCase().replace("0X", "");
        ARG0 = Utils.lbhb(ARG0);

        String send = "CMD63" + ARG0;
        String err = "";
        String recv = TxRx(send, 10, false).getLeft();
        err = startsWithNAK(recv, err);

        return Pair.of((err.equals("")), err);
    }

    /**
     * CMD5A, not quiet; fails only on a NAK reply.
     */
    public Pair<Boolean, String> FW_PATCH_BURN_BLOCK() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {FW_PATCH_BURN_BLOCK}", Level.FINEST);

        String send = "CMD5A";
        String err = "";
        String recv = TxRx(send, 10, false).getLeft();
        err = startsWithNAK(recv, err);

        return Pair.of((err.equals("")), err);
    }

    /**
     * CMD51 with both values after Utils.lbhb, not quiet; fails only on a NAK reply.
     */
    public Pair<Boolean, String> OTP_BURN_VALUE(String ARG0, String ARG1) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {OTP_BURN_VALUE}", Level.FINEST);

        ARG0 = ARG0.toUpperCase().replace("0X", "");
        ARG0 = Utils.lbhb(ARG0);
        ARG1 = ARG1.toUpperCase().replace("0X", "");
        ARG1 = Utils.lbhb(ARG1);

        String send = "CMD51" + ARG0 + ARG1;
        String err = "";
        String recv = TxRx(send, 10, false).getLeft();
        err = startsWithNAK(recv, err);

        return Pair.of((err.equals("")), err);
    }

    /**
     * CMD5B, not quiet; fails only on a NAK reply.
     */
    public Pair<Boolean, String> FW_PATCH_APPLY() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {FW_PATCH_APPLY}", Level.FINEST);

        String send = "CMD5B";
        String err = "";
        String recv = TxRx(send, 10, false).getLeft();
        err = startsWithNAK(recv, err);
        return Pair.of((err.equals("")), err);
    }

    /**
     * After an ACK to CMD16 and a 20 ms pause, skips up to five further reports that begin with
     * ACK. It then reads the version text up to the first carriage return. Text without the
     * expected prefix becomes an error quoting the command and the reply. The result is trimmed.
     */
    private Pair<String, String> ReadVersionFw() {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {ReadVersionFw}", Level.FINEST);

        String send = "CMD16";
        String retValue = "";
        String err = "";
        byte[] rbuf = null;
        try {
            // A failed exchange (timeout, disconnected board) sets err, so getFwVersion keeps the
            // version it has.
            Pair<String, String> tr = TxRx(send, 10, true);
            String recv = tr.getLeft();
            err = startsWithNAK(recv, tr.getRight() == null ? err : tr.getRight());
            if (recv.startsWith("ACK")) {
                Thread.sleep(20);
                int r = 0;
                int step = 0;
                int max_step = 5;
                while (step != max_step) { // skip further ACK responses

                    rbuf = new byte[64];
                    r = ReadTimeout(rbuf);
                    if (r > 3 && rbuf[0] == 65 && rbuf[1] == 67 && rbuf[2] == 75) { // A C K
                        step++;
                        Thread.sleep(2);
                    } else if (r == -10) {
                        return Pair.of(retValue, "DpIfGen2 timeout error while receiving answer.");
                    } else {
                        break;
                    }
                }

                if (r > 0) {
                    for (int i = 0; i < r; i++) {
                        int v = rbuf[i];
                        if (v == 0xD) {
                            break;
                        }
                        retValue += (char) rbuf[i];
                    }
                } else {
                    err = "Error while reciving answer.";
                }
                if (!retValue.startsWith("dpIfGen")) {
                    err = "Send: " + send + " Receive: " + retValue;
                }
            }
        } catch (NumberFormatException | InterruptedException ex) {
            System.out.println("[InterfaceBoard.GetDpIfGenFWInfo] Exception: " + ex);
        }

        return (Pair.of(retValue.trim(), err));
    }

    /**
     * The argument is parsed as a hex address and converted to an offset from app_aparam_start,
     * and CMD07 is sent with that offset alone. On ACK, the result is "0x" plus Utils.lbhb of the
     * text after ACK, and the error is cleared.
     */
    public Pair<String, String> ReadBootStrap(String NumberBytes) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {ReadBootStrap}", Level.FINEST);

        NumberBytes = NumberBytes.toUpperCase().replace("0X", "");
        int i_addr = Integer.parseInt(NumberBytes, 16);
        int i_offset = i_addr - CSVRequireds.app_aparam_start;

        String offset = Integer.toHexString(i_offset);
        offset = ("0000" + offset).substring(offset.length());

        String addr = Utils.lbhb(offset);
        String send = "CMD07" + addr;
        String retValue = "";
        String err = "";

        String recv = TxRx(send, 10, true).getLeft();
        err = startsWithNAK(recv, err);
        if (recv.startsWith("ACK")) {
            retValue = "0x" + Utils.lbhb(recv.substring(3));
            err = "";
        }

        return Pair.of(retValue, err);
    }

    /**
     * Bootstrap download into buffer 2 at the fixed address 8080: configured chip ID, select
     * buffer, announce length and CRC, stream, then CMD0C. Each failure is logged as a warning
     * with its step number and returns false.
     */
    public boolean SendBootStrapBlock(ArrayList<String> dataBlock) {

        String startAddr = "8080";
        int data_len = dataBlock.size() * 2;

        Pair<Boolean, String> recv = SetChipId();
        if (!recv.getLeft()) {
            Utils.addToLog("SendBootStrapBlock error[1]: " + recv.getRight().toString(), Level.WARNING);
            return false;
        }

        recv = SelectBuffer(2);
        if (!recv.getLeft()) {
            Utils.addToLog("SendBootStrapBlock error[2]: " + recv.getRight().toString(), Level.WARNING);
            return false;
        }

        int block_crc = Utils.calcCRC(Utils.stringArrayListToIntArray(dataBlock), false);

        recv = WritePicBuffer(startAddr, Integer.toHexString(data_len), block_crc);
        if (!recv.getLeft()) {
            Utils.addToLog("SendBootStrapBlock error[3]: " + recv.getRight().toString(), Level.WARNING);
            return false;
        }

        SendData(dataBlock);

        recv = WriteBlockBootStrap();
        if (!recv.getLeft()) {
            Utils.addToLog("SendBootStrapBlock error[4]: " + recv.getRight().toString(), Level.WARNING);
            return false;
        }
        return true;
    }

    /**
     * CMD32 with offset, select and length. On ACK it reads with hid.read directly rather than
     * ReadTimeout, skips up to five ACK-led reports, and takes the first two bytes of the last
     * read as four hex digits through Utils.lbhb. Any other reply gives false with the decoded NAK
     * name or the raw reply.
     */
    public Pair<Boolean, String> GetInfo(String Offset, String Select, String Length) {
        Utils.addToLog("  [DpIfGen2 b" + indexNumber + "] {GetInfo}", Level.FINEST);

        Offset = Offset.toUpperCase().replace("0X", "");
        Select = Select.toUpperCase().replace("0X", "");
        Length = Length.toUpperCase().replace("0X", "");

        String offset = Utils.lbhb(Offset);
        String select = Utils.lbhb(Select);
        String length = Utils.lbhb(Length);

        String send = "CMD32" + offset + select + length;
        String retValue = "";

        String recv = TxRx(send, 10, true).getLeft();
        boolean no_err = false;

        retValue = recv;
        retValue = startsWithNAK(recv, retValue);

        if (recv.startsWith("ACK")) {

            String receive = "";
            try {
                int r = 0;
                int step = 0;
                int max_step = 5;
                byte[] rbuf = null;
                while (step != max_step) { // skip further ACK responses

                    rbuf = new byte[64];
                    r = hid.read(rbuf);
                    if (r > 3 && rbuf[0] == 65 && rbuf[1] == 67 && rbuf[2] == 75) { // A C K
                        step++;
                        Thread.sleep(2);
                    } else {
                        System.out.println("GetInfo. Succede to read after " + step + " tries.");
                        break;
                    }
                }

                if (r > 0) {
                    for (int i = 0; i < 2; i++) {
                        int v = rbuf[i];
                        receive += ("00" + Integer.toHexString(v)).substring(Integer.toHexString(v).length());

                    }
                }
            } catch (Exception ex) {
                System.out.println("[PnlMain.btnSyncActionPerformed] Exception: " + ex);
            }
            retValue = Utils.lbhb(receive);
            retValue = retValue.toUpperCase();
            no_err = true;
        }

        return Pair.of(no_err, retValue);
    }

    /**
     * Returns what hid.write returns, or -1 when it throws, for example on a null handle. TxRx
     * reads -1 as disconnected and -10 as timeout.
     */
    public synchronized int WriteTimeout(byte[] sbuf) {
        int writeLen = -1;
        try {
            writeLen = hid.write(sbuf);
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.WriteTimeout] Exception: " + ex);
        }

        return writeLen;
    }

    /**
     * Waits up to DPIFGEN2_TIMEOUT ms for one report and returns -1 when the call throws. Callers
     * treat a positive count as data, -10 as a timeout, and anything else as a failed read.
     */
    public synchronized int ReadTimeout(byte[] rbuf) {
        int receiveLen = -1;

        try {
            receiveLen = hid.readTimeout(rbuf, DPIFGEN2_TIMEOUT);
        } catch (Exception ex) {
            System.out.println("[InterfaceBoard.ReadTimeout] Exception: " + ex);
        }

        return receiveLen;
    }

    /**
     * The firmware text is stored only when ReadVersionFw's error is empty or starts with the
     * expected prefix; otherwise the previous value is kept and "" is returned. The stored text
     * drives error decoding and the firmware checks, so this must run after ConnectHID and before
     * them.
     */
    public String getFwVersion() {
        Pair<String, String> fw_info = ReadVersionFw();

        if (fw_info.getRight().isEmpty() || fw_info.getRight().startsWith("dpIfGen2")) {
            _dpIfGen2_fw_info = fw_info.getLeft();
            return _dpIfGen2_fw_info;
        } else {
            return "";
        }
    }

    /**
     * err is returned unchanged unless the reply starts with NAK. Callers pass the default they
     * want kept, such as "" or a TxRx error.
     */
    private String startsWithNAK(String receive, String err) throws NumberFormatException {
        if (receive.startsWith("NAK")) {
            err = decodeNAK7(receive, err);
        }
        return err;
    }

    /**
     * The incoming err is replaced in every case. For a seven-character reply, the four characters
     * after NAK pass through Utils.lbhb, are parsed as hex and are looked up by
     * GetErrorDescription. Any other length keeps the raw-reply message.
     */
    private String decodeNAK7(String receive, String err) throws NumberFormatException {
        err = "Undefined error [received: " + receive + "]";
        if (receive.length() == 7) {
            String tmp = receive.substring(3);
            String lowHigh = Utils.lbhb(tmp);
            if (Utils.isParsableToHex(lowHigh).getLeft()) {
                int errorCode = Integer.parseInt(Utils.lbhb(tmp), 16);
                err = GetErrorDescription(errorCode);
                if (err.equals("")) {
                    err = "Undefined error [received: " + receive + "]";
                }
            }

        }
        return err;
    }
}
