/*
 * Builds a lookup table from integer status codes to dpIfGen2NAK entries, each created from the
 * code, an upper-case name and a text that is sometimes empty. The constructor fills it once with
 * two code ranges: device status codes from 0x00 to 0xFF, and system NAK codes shifted up by
 * SYS_BASE so the two ranges never share a key. Callers read it through the inherited HashMap
 * methods. A code that is not listed, such as 0x05 or SYS_BASE itself, makes get return null, and
 * the caller must handle that.
 */
package com.syvoria.dpIfGen2NAK;

import java.util.HashMap;

/**
 * Extending HashMap exposes get, containsKey and iteration directly. It also leaves put, remove
 * and clear public, so any holder of an instance can change the table after construction, and the
 * map has no synchronisation of its own.
 */
public class DpInfGen2_FW2xErrors extends HashMap<Integer, dpIfGen2NAK> {

    /**
     * 1024 is 0x400, above the largest device code 0xFF, so system keys start at 1024; for example
     * SYS_BASE + 0x02 = 1026 cannot overwrite device code 0x02. Looking up a system NAK therefore
     * needs the same offset added to the raw number.
     */
    private static final int SYS_BASE = 1024;

    /**
     * One-argument overload keyed by the entry's own id, so key and code cannot drift apart; it
     * does not hide the public two-argument put. A repeated id would silently replace the earlier
     * entry, since HashMap keeps one value per key; the ids in this table are all distinct.
     */
    private void put(dpIfGen2NAK nak) {
        super.put(nak.id, nak);
    }

    /**
     * Registers every entry. Call order only matters for which entry wins on a repeated id, and
     * HashMap iteration does not follow insertion order anyway.
     */
    public DpInfGen2_FW2xErrors() {
        // Communication NAKs
        put(new dpIfGen2NAK(0x00, "STATUS_SUCCESS", "No errors detected"));
        // Like most system NAKs further down, this entry is registered with an empty string rather
        // than null as its text.
        put(new dpIfGen2NAK(0x01, "STATUS_FAILURE", ""));
        // 0x02 and 0x03 share the same text, as do many later codes, so the text does not identify
        // a code; only the key or the name does.
        put(new dpIfGen2NAK(0x02, "STATUS_INVALID_COMMAND_ARGUMENT", "Wrong command or transmission problem/Repeat sending"));
        put(new dpIfGen2NAK(0x03, "STATUS_UNKNOWN_COMMAND", "Wrong command or transmission problem/Repeat sending"));
        put(new dpIfGen2NAK(0x04, "STATUS_UNKNOWN_MEMORY_VERSION", "Device not properly configured/Discard device"));

        // Device codes come in blocks sharing a high hex digit, with gaps between blocks: nothing
        // is registered from 0x05 to 0x0F, 0x12 to 0x1F or 0x32 to 0x5F, so those codes look up as
        // null.
        put(new dpIfGen2NAK(0x10, "STATUS_DPARAM_CRC_MISMATCH", "CRC error class D/Discard device"));
        put(new dpIfGen2NAK(0x11, "STATUS_FWPARAM_CRC_MISMATCH", "CRC error class F/Discard device"));

        put(new dpIfGen2NAK(0x20, "STATUS_APP_FW_CRC_MISMATCH", "CRC error class I/Discard device"));
        put(new dpIfGen2NAK(0x21, "STATUS_APP_FW_MISSING_BOOT_VECTOR", "Device configuration not finished/Continue"));
        put(new dpIfGen2NAK(0x22, "STATUS_APP_FW_NOT_LAUNCHABLE", "Device configuration not finished/Continue"));
        put(new dpIfGen2NAK(0x30, "STATUS_PROTECTION_PERSISTENCE_ERROR", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x31, "STATUS_PROTECTION_INVALID_PASSWORD", "Locking failed/Repeat"));

        put(new dpIfGen2NAK(0x60, "STATUS_APARAM_CRC_MISMATCH", "CRC error class C/Discard device"));
        put(new dpIfGen2NAK(0x61, "STATUS_APARAM_OUT_OF_BOUNDARY", "Patch invalid/Do not use the patch"));
        put(new dpIfGen2NAK(0x62, "STATUS_APARAM_NOT_ENOUGH_SPACE_LEFT", "No space for burning/change device"));
        // The sixteen persistence entries 0x70 to 0x7F carry a name suffix equal to the low hex
        // digit in decimal: 0x7A is ERROR10 and 0x7F is ERROR15.
        put(new dpIfGen2NAK(0x70, "STATUS_APARAM_PERSISTENCE_ERROR0", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x71, "STATUS_APARAM_PERSISTENCE_ERROR1", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x72, "STATUS_APARAM_PERSISTENCE_ERROR2", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x73, "STATUS_APARAM_PERSISTENCE_ERROR3", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x74, "STATUS_APARAM_PERSISTENCE_ERROR4", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x75, "STATUS_APARAM_PERSISTENCE_ERROR5", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x76, "STATUS_APARAM_PERSISTENCE_ERROR6", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x77, "STATUS_APARAM_PERSISTENCE_ERROR7", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x78, "STATUS_APARAM_PERSISTENCE_ERROR8", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x79, "STATUS_APARAM_PERSISTENCE_ERROR9", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x7A, "STATUS_APARAM_PERSISTENCE_ERROR10", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x7B, "STATUS_APARAM_PERSISTENCE_ERROR11", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x7C, "STATUS_APARAM_PERSISTENCE_ERROR12", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x7D, "STATUS_APARAM_PERSISTENCE_ERROR13", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x7E, "STATUS_APARAM_PERSISTENCE_ERROR14", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0x7F, "STATUS_APARAM_PERSISTENCE_ERROR15", "Burning error/Discard device"));

        // The entries 0xA0 to 0xA2 and 0xB0 to 0xBF mirror 0x60 to 0x62 and 0x70 to 0x7F with the
        // same texts, each code 0x40 higher; 0x61 and 0xA1, for example, both read "Patch
        // invalid/Do not use the patch".
        put(new dpIfGen2NAK(0xA0, "STATUS_APP_FW_PATCH_CRC_MISMATCH", "CRC error class C/Discard device"));
        put(new dpIfGen2NAK(0xA1, "STATUS_APP_FW_PATCH_OUT_OF_BOUNDARY", "Patch invalid/Do not use the patch"));
        put(new dpIfGen2NAK(0xA2, "STATUS_APP_FW_PATCH_NOT_ENOUGH_SPACE_LEFT", "No space for burning/change device"));
        put(new dpIfGen2NAK(0xB0, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR0", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xB1, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR1", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xB2, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR2", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xB3, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR3", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xB4, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR4", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xB5, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR5", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xB6, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR6", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xB7, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR7", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xB8, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR8", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xB9, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR9", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xBA, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR10", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xBB, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR11", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xBC, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR12", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xBD, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR13", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xBE, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR14", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xBF, "STATUS_APP_FW_PATCH_PERSISTENCE_ERROR15", "Burning error/Discard device"));

        // The same layout repeats once more at 0xE0 to 0xE2 and 0xF0 to 0xFF, with the three 0xE_
        // entries sharing a single text.
        put(new dpIfGen2NAK(0xE0, "STATUS_LIST_CRC_MISMATCH", "CRC error class L/Discard device"));
        put(new dpIfGen2NAK(0xE1, "STATUS_LIST_OUT_OF_BOUNDARY", "CRC error class L/Discard device"));
        put(new dpIfGen2NAK(0xE2, "STATUS_LIST_NOT_ENOUGH_SPACE_LEFT", "CRC error class L/Discard device"));
        put(new dpIfGen2NAK(0xF0, "STATUS_LIST_PERSISTENCE_ERROR0", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xF1, "STATUS_LIST_PERSISTENCE_ERROR1", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xF2, "STATUS_LIST_PERSISTENCE_ERROR2", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xF3, "STATUS_LIST_PERSISTENCE_ERROR3", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xF4, "STATUS_LIST_PERSISTENCE_ERROR4", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xF5, "STATUS_LIST_PERSISTENCE_ERROR5", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xF6, "STATUS_LIST_PERSISTENCE_ERROR6", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xF7, "STATUS_LIST_PERSISTENCE_ERROR7", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xF8, "STATUS_LIST_PERSISTENCE_ERROR8", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xF9, "STATUS_LIST_PERSISTENCE_ERROR9", "Burning error/Discard device"));
        // 0xFA is registered further down, after 0xFD. Because the key alone decides placement in
        // the map, the out-of-order call still gives 0xF0 to 0xFF a complete run of sixteen.
        put(new dpIfGen2NAK(0xFB, "STATUS_LIST_PERSISTENCE_ERROR11", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xFC, "STATUS_LIST_PERSISTENCE_ERROR12", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xFD, "STATUS_LIST_PERSISTENCE_ERROR13", "Burning error/Discard device"));

        put(new dpIfGen2NAK(0xFA, "STATUS_LIST_PERSISTENCE_ERROR10", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xFE, "STATUS_LIST_PERSISTENCE_ERROR14", "Burning error/Discard device"));
        put(new dpIfGen2NAK(0xFF, "STATUS_LIST_PERSISTENCE_ERROR15", "Burning error/Discard device"));

        // For system NAKs each key is SYS_BASE plus the raw code, so this first one sits at 1024 +
        // 2 = 1026 (0x402). Raw codes here are sparse; nothing is registered, for example, for
        // SYS_BASE + 0x05 or SYS_BASE + 0x06.
        put(new dpIfGen2NAK(SYS_BASE + 0x02, "NAK_VOLTAGE_NOT_REACHED", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x03, "NAK_DISCHARGE_FAIL", ""));
        // The only system NAK whose text is not empty.
        put(new dpIfGen2NAK(SYS_BASE + 0x04, "NAK_TST4SHORT_TST_FAIL", "VCC voltage level could not be reached. Please check the load on VCC and ensure that there is no short circuit on VCC line."));
        put(new dpIfGen2NAK(SYS_BASE + 0x07, "NAK_VOLTAGE_NOT_REACHED_CHECK", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x09, "NAK_SYNC", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x0A, "NAK_SYNC_TIMEOUT", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x0B, "NAK_WRONG_COMMAND_NO_CMD_STRING", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x0C, "NAK_WRONG_COMMAND_NO_VALID_NUMBER", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x0E, "NAK_WRONG_COMMAND_PARAMETER", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x11, "NAK_TIMEOUT", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x18, "NAK_EEP_WIP_TIMEOUT", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x19, "NAK_EEP_VERIFY_ERROR", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x1B, "NAK_TIMEOUT_READ_BYTES", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x1C, "NAK_POWER_OFF", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x1D, "NAK_NO_VALID_STRING", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x1E, "NAK_STRING_LEN_ERROR", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x21, "NAK_WRONG_CHIP_ID", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x28, "NAK_WRONG_BAUDRATE_PARAMETER", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x3F, "NAK_DEVICE_NOT_BLANK", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x46, "NAK_NO_VALID_PIC_BUFFER_INDEX", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x47, "NAK_BUFFER_CONTENTS_NOT_CONSISTENT", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x50, "NAK_UART_DISABLED", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x51, "NAK_SYNC_REPEAT_PARAMETER_TOO_BIG", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x52, "NAK_VOLTAGE_SELECTED_MUST_BE_ABOVE_5V", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x53, "NAK_VOLTAGE_SELECTED_MUST_BE_BELOW_29V5", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x5E, "NAK_OVER_CURRENT", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x70, "NAK_TOO_MUCH_CMD_TO_RECORD_DEFINED", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x71, "NAK_DEVICE_IN_PLAY_MODE", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x74, "NAK_NO_CMD_RECORDED", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x79, "NAK_ONLY_PLAY_CMD_ALLOWED", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x7F, "NAK_COMPARE_FORMAT_NOT_CORRECT", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x8A, "NAK_WRONG_CALIBRATION_COMMAND", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x8B, "NAK_NO_CALIBRATION", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x8C, "NAK_NOT_SUPPORTED_IN_STANDARD_MODE", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x8F, "NAK_CANNOT_OPEN_SPI_DFT", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x94, "NAK_NOT_IN_PLAY_MODE", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x96, "NAK_EXIT_ON_COMPARE_FAIL", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x97, "NAK_EXIT_ON_COMPARE_FWID", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x98, "NAK_EXIT_ON_COMPARE_HWID", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x99, "NAK_EXIT_ON_COMPARE_PAID", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x9A, "NAK_EXIT_ON_COMPARE_FW_NOT_STOPPED", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0x9B, "NAK_EXIT_ON_COMPARE_PARAMETER_BURN_FAILED", ""));
        // Raw codes jump from 0x9B to 0xC8 here; 0xC8 to 0xDF then run without gaps, giving keys
        // 1224 to 1247.
        put(new dpIfGen2NAK(SYS_BASE + 0xC8, "NAK_UART_ACKNAK_TIMEOUT", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xC9, "NAK_WRONG_SOURCE", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xCA, "NAK_EEP_DATA_CONTENTS_NOT_CONSISTENT", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xCB, "NAK_RECORD_BUFFER_END_REACHED", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xCC, "NAK_BLOCK_WRITE_TO_DP25_FAILED", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xCD, "NAK_WRONG_TESTMODE", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xCE, "NAK_WRONG_TEST_ADDRESS", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xCF, "NAK_SEQ_DATA_NOT_RESONABLE", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xD0, "NAK_SIZE_OF_DATA_TOO_BIG_FOR_BUFFER_SIZE", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xD1, "NAK_PAGE_VALUE_EXEEDS_LIMITS", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xD2, "NAK_UNKNOWN_COPY_REQUEST", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xD3, "NAK_START_ADDRESS_MISMATCH", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xD4, "NAK_INVALID_BUFFER_CONTENT", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xD5, "NAK_ARGUMENT_MISSMATCH", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xD6, "NAK_BUFFER_EMPTY", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xD7, "NAK_WRONG_PIC_BUFFER_INDEX", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xD8, "NAK_OTP_START_LIES_INSIDE_TESTER_PARAMETER", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xD9, "NAK_NOT_IN_RECORD_MODE", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xDA, "NAK_CALIBRATION_AT_LIMIT", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xDB, "NAK_UART_DISCONNECTED", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xDC, "NAK_EXIT_ON_COMPARE_PATCH_ID_NO_MATCH", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xDD, "NAK_EXIT_ON_COMPARE_ROM_ID_NO_MATCH", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xDE, "NAK_CRC_CALCULATED_DOES_NOT_MATCH_CRC_IN_CMD", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xDF, "NAK_EXIT_ON_COMPARE_CS_ID_NO_MATCH", ""));

        // The last two keys are 1024 + 0xE0 = 1248 and 1024 + 0xE1 = 1249, the largest in the
        // table.
        put(new dpIfGen2NAK(SYS_BASE + 0xE0, "NAK_EXTERNALSUPPLY", ""));
        put(new dpIfGen2NAK(SYS_BASE + 0xE1, "NAK_PROTOKOLL_ID_UNKNOWN", ""));
    }
}
