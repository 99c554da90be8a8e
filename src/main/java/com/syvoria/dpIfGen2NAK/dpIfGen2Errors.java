/*
 * Maps a numeric error code (NAK) sent back by the dpInfGen2 firmware to a readable name, picking
 * one of two code tables from the firmware version text. GetErrorDescription takes the second
 * underscore-separated field of the firmware info string; versions starting with "V2" are looked
 * up in the shared dpInfGen2_FW2xErrors table, and all others are matched against the
 * DpInfGen2Errors enum below. Codes found in neither table produce a fixed "Undefined DpIfGen2
 * error" text rather than null or an exception.
 */
package com.syvoria.dpIfGen2NAK;

public class dpIfGen2Errors {
	/**
	 * Created once when the class loads and shared by every call of GetErrorDescription; it is
	 * consulted only for firmware versions starting with "V2".
	 */
	static DpInfGen2_FW2xErrors dpInfGen2_FW2xErrors = new DpInfGen2_FW2xErrors();

	/**
	 * dpInfGen2 Command Error Codes (NAKs)
	 * 
	 * @Info: Every time the FW could not process a command, an error code (NAK)
	 *        is sent back
	 */
	public enum DpInfGen2Errors {
		/**
		 * Each constant carries the wire code in its constructor argument, so codes must be
		 * compared with getValue(), not ordinal(); the numbering has gaps (for example 1, 13 and
		 * 143 have no constant), and such codes end in the "Undefined" text.
		 */
		NO_NAK(0),
		NAK_VOLTAGE_NOT_REACHED(2), 
		NAK_DISCHARGE_FAIL(3), 
		NAK_TST4SHORT_TST_FAIL(4), 
		NAK_TST4SHORT_LOAD_LOW(5), 
		NAK_VOLTAGE_NOT_REACHED_CHECK(7), 
		NAK_VOLTAGE_NO_REACHED_RMPUP(8), 
		NAK_SYNC(9), 
		NAK_SYNC_TIMEOUT(10), 
		NAK_WRONG_COMMAND_NO_CMD_STRING(11), 
		NAK_WRONG_COMMAND_NO_VALID_NUMBER(12),
		NAK_WRONG_COMMAND_PARAMETER_ERROR(14), 
		NAK_WRITE_ONE_BYTE(15), 
		NAK_TIMEOUT_WRITE_ONE_BYTE(16), 
		NAK_TIMEOUT(17), 
		NAK_JUMP(18), 
		NAK_JUMP_TIMEOUT(19), 
		NAK_CALL(20), 
		NAK_CALL_TIMEOUT(21), 
		NAK_WRITE_APARA(22), 
		NAK_WRITE_APARA_TIMEOUT(23), 
		NAK_EEP_WIP_TIMEOUT(24), 
		NAK_EEP_VERIFY_ERROR(25), 
		NAK_READ_BYTES(26), 
		NAK_TIMEOUT_READ_BYTES(27), 
		NAK_POWER_OFF(28), 
		NAK_NO_VALID_STRING(29),
		NAK_STRING_LEN_ERROR(30), 
		NAK_LOW_ADR_DOES_NOT_MATCH_ID_OR_NO_ID_SET(31), 
		NAK_DATA_SIZE_DOES_NOT_MATCH_ID(32), 
		NAK_WRONG_CHIP_ID(33), 
		NAK_PIC_BUFFER_16K_CONTENTS_NOT_CONSISTENT(34),
		NAK_ERROR_WRITING_UTL_ADR(35), 
		NAK_ERROR_WRITING_UTL_LEN(36), 
		NAK_RDCLR_PARA_TIMEOUT(37), 
		NAK_RDCLR_TIMEOUT(38), 
		NAK_RDCLR(39), 
		NAK_WRONG_BAUDRATE_PARAMETER(40),
		NAK_OTP_BLOCK_UTIL_PROG_FAIL(41), 
		NAK_OTP_BLOCK_UTIL_PROG_FAIL_TIMEOUT(42), 
		NAK_PROG_OTP_BYTES_TIMEOUT(43), 
		NAK_PROG_OTP_BYTES(44),
		NAK_DOCRC_ADR_TIMEOUT(45), 
		NAK_DOCRC_ADR(46), 
		NAK_DOCRC_CRC_TIMEOUT(47), 
		NAK_DOCRC_CRC(48), 
		NAK_DOCRC_CRC_DOES_NOT_MATCH(49),
		NAK_DOCRC_TIMEOUT(50), 
		NAK_OTP_WRITE_PIC_BUFFER_NO_VALID_DATA(51), 
		NAK_PIC_BUFFER_NO_DATA(52), 
		NAK_CRC_LEN_ABOVE_255(53),
		NAK_PROG_OTP_BUFFER_WRONG_ADR(54), 
		NAK_WRITE_BLOCK_LEN_EQ_0(55), 
		NAK_WRITE_BLOCK_ADR_FAIL_TIMEOUT(56), 
		NAK_WRITE_BLOCK_ADR_FAIL(57), 
		NAK_WRITE_BLOCK_LEN_FAIL_TIMEOUT(58),
		NAK_WRITE_BLOCK_LEN_FAIL(59), 
		NAK_SYNC_AFTER_OTP_PROG_FAIL(60), 
		NAK_OTP_BLOCK_UTIL_ADR_FAIL_TIMEOUT(61), 
		NAK_OTP_BLOCK_UTIL_ADR_FAIL(62), 
		NAK_DEVICE_NOT_BLANK(63),
		NAK_DEVICE_NOT_BLANK_TIMEOUT(64), 
		NAK_READ_APARA(65), 
		NAK_READ_APARA_TIMEOUT(66), 
		NAK_READ_APARA_READBACK(67), 
		NAK_BLOCK_WRITE_APARA(68),
		NAK_BLOCK_WRITE_TIMEOUT(69), 
		NAK_WRONG_PIC_BUFFER_INDEX(70), 
		NAK_PIC_BUFFER_CONTENTS_NOT_CONSISTENT_OR_BUF_NOT_SELECTED(71), 
		NAK_PIC_NO_BUF_SELECTED(72),
		NAK_WRONG_BOOTSTRAP_START_ADR(73), 
		NAK_BOOTSTR_BLOCK_WRITE(74), 
		NAK_BOOTSTR_BLOCK_WRITE_TIMEOUT(75), 
		NAK_BOOT_STRAP_LEN_TOO_BIG(76),
		NAK_BOOTSTR_READ(77),
		NAK_BOOTSTR_READ_TIMEOUT(78), 
		NAK_NOT_IMPLEMENTED_YET(79), 
		NAK_UART_DISABLED(80), 
		NAK_SYNC_PREPEAT_PARAMETER_TOO_BIG(81),
		NAK_VOLTAGE_SELECTED_MUST_BE_ABOVE_5V(82), 
		NAK_VOLTAGE_SELECTED_MUST_BE_BELOW_29V5(83), 
		NAK_UNKNOWN_ID(84), 
		NAK_CRC_CHECK_NO_TARGET(85),
		NAK_PIC_BUF_STRUCT_NOT_CONSISTENT(86), 
		NAK_PIC_BUFFER_512_CONTENTS_NOT_CONSISTENT(87), 
		NAK_WRITE_PASSWD_ONE(88), 
		NAK_WRITE_PASSWD_ONE_TIMEOUT(89),
		NAK_WRITE_PASSWD_TWO(90),
		NAK_WRITE_PASSWD_TWO_TIMEOUT(91), 
		NAK_BOOTSTR_WRITE(92), 
		NAK_BOOTSTR_WRITE_TIMEOUT(93), 
		NAK_OVER_CURRENT(94),
		NAK_APARA_BLANK_CHECK_FAIL(95), 
		NAK_NO_CR_FOUND_IN_CMD(96), 
		NAK_OFFSET_AND_LENGTH_EXCEEDS_LIMIT(97), 
		NAK_WRONG_AREA_VALUE(98),
		NAK_BURN_APARA(99), 
		NAK_BURN_APARA_TIMEOUT(100), 
		NAK_COPY_APARA(101), 
		NAK_COPY_APARA_TIMEOUT(102),
		NAK_INFO_GET(103), 
		NAK_INFO_GET_TIMEOUT(104), 
		NAK_INFO_GET_READBACK(105), 
		NAK_APARA_FAIL_CFG_ADR_FAIL_TIMEOUT(106),
		NAK_APARA_FAIL_CFG_ADR_FAIL(107), 
		NAK_APARA_BURN_FAIL(108), 
		NAK_APARA_BURN_FAIL_TIMEOUT(109), 
		NAK_EXEC_CMD(110),		
		NAK_EXEC_CMD_TIMEOUT(111), 
		NAK_TOO_MUCH_CMD_TO_RECORD_DEFINED(112), 
		NAK_DEVICE_IN_PLAY_MODE(113), 
		NAK_DEVICE_ALREADY_IN_REC_MODE(114), 
		NAK_RECORDED_CMD_WRONG_CRC(115), 
		NAK_NO_CMD_RECORDED(116), 
		NAK_NO_END_PATTERN_FOUND(117),
		NAK_APARAM_SINGLE_BURN_TIMEOUT(118), 
		NAK_APARAM_SINGLE_BURN(119), 
		NO_NAK_PLAY(120), 
		NAK_ONLY_PLAY_CMD_ALLOWED(121),
		NAK_NOT_A_COMMAND_TO_RECORD(122), 
		NAK_TRY_TO_EXEC_OTP_FILE_IN_RAM(123), 
		NAK_UNEXPECTED_END_PATTERN_FOUND(124), 
		NAK_THIS_CMD_IS_ONLY_VALID_FOR_DP2B(125),
		NO_NAK_SKIP(126), 
		NAK_COMPARE_FORMAT_NOT_CORRECT(127), 
		NAK_NO_VALID_COMPARE_STRING(128), 
		NAK_TIMEOUT_WAITING_READ_BYTES(129),
		NAK_COMPARE_FAIL(130), 
		NAK_COMPARE_FAIL_EXIT(131), 
		NAK_TIMEOUT_READING_BACK_PARAMETER(132), 
		NAK_PARAMETER_MAP_VERIFY_ERROR(133),
		NAK_DATAFILE_OR_CMD_PARAMETER_ERROR(134), 
		NAK_NO_VALID_BUFFER(135), 
		NAK_STOP_PLAY_BECAUSE_OF_NAK(136), 
		NAK_THIS_CMD_IS_ONLY_VALID_FOR_DP2A(137),
		NAK_WRONG_CALIBRATION_COMMAND(138), 
		NAK_NO_CALIBRATION(139), 
		NAK_NOT_SUPPORTED_IN_STANDARD_MODE(140), 
		NAK_OTP_WAS_NOT_WRITTEN_NO_VERIFY_TOOK_PLACE(141),
		NAK_ADDRESS_EXEEDS_BUFFER_RANGE(142), 
		NAK_WRONG_ADDRESS_RANGE(144), 
		NAK_USE_ONLY_OTP_ADDRESSES(145), 
		NAK_API_V1_GET_FAIL(146),
		NAK_API_V2_GET_FAIL(147), 
		NAK_NOT_IN_PLAY_MODE(148), 
		NAK_COPY_CRC_FAIL(149), 
		NAK_EXIT_ON_COMPARE_FAIL(150),
		NAK_EXIT_ON_COMPARE_FWID(151), 
		NAK_EXIT_ON_COMPARE_HWID(152), 
		NAK_EXIT_ON_COMPARE_PAID(153), 
		NAK_EXIT_ON_COMPARE_FW_NOT_STOPPED(154),
		NAK_EXIT_ON_COMPARE_PARAMETER_BURN_FAILED(155), 
		NAK_WRONG_PLAY_PARAMETER(156), 
		NAK_BURN_FAIL(157), 
		NAK_NOT_SYNCED(158),		
		NAK_UART_DISCONNECTED(219),
		NAK_EXTERNALSUPPLY(224);
		

		private final int value;

		DpInfGen2Errors(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Returns the bare constant name, which is exactly the text GetErrorDescription hands back
		 * for pre-V2 firmware.
		 */
		public String toString() {
			return name();
		}
	}

	/**
	 * Return an ASCII Error Description for a error Code received from the
	 * dpInfGen2
	 * 
	 * @Info: Every time the FW could not process a command, an error code (NAK)
	 *        is sent back
	 * @param errorCode
	 *            Error Code in int format which will be compaired to the
	 *            available errorcodes
	 * @return The description to the Input as ASCII String
	 */
	public static String GetErrorDescription(int errorCode, String dpIfGen2_fw_info) {
		// The info string needs at least one underscore, otherwise tmp[1] throws
		// ArrayIndexOutOfBoundsException; for example "X_v2.1" gives "v2.1", which uppercases to
		// "V2.1" and takes the V2 branch, while "X_V1.3" takes the enum branch.
		String[] tmp = dpIfGen2_fw_info.split("_");
		String dpIfGen2_fw_ver = tmp[1];
		if (dpIfGen2_fw_ver.toUpperCase().startsWith("V2")) {
			// A null result is not retried against the enum; it falls through to the "Undefined"
			// text below.
			dpIfGen2NAK d = dpInfGen2_FW2xErrors.get(errorCode);
	        if(null != d)
	        {
	        	return d.toString();
	        }
		}
		else {
			// Linear scan over all constants; the first constant whose value equals the code wins,
			// and since the values are distinct at most one can match.
			for (DpInfGen2Errors error : DpInfGen2Errors.values()) {
				if (error.getValue() == errorCode)
					return error.toString();
				}
		}
		// Reached when the V2 table returns null or no enum constant matches; for example code 13
		// on non-V2 firmware returns "Undefined DpIfGen2 error: 13".
		return "Undefined DpIfGen2 error: " + errorCode;
	}
	
}
