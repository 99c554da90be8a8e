/*
 * Holds one set of device and application parameters in static fields. Other code fills them one
 * name/value pair at a time through setConfigurableParametersValue and reads the fields directly.
 * The two name arrays list the expected parameter names, and the setter maps each name to its
 * field. Along the way it usually uppercases the text and strips every 0X, and it parses a few
 * values as integers. initCSVRequireds puts the fields that have defaults back to those defaults
 * before a new set is loaded; fields without defaults keep their last value until overwritten.
 */
package com.syvoria.csv;

import org.apache.commons.lang3.tuple.Pair;

public class CSVRequireds {
	
	/**
	 * Stored exactly as given. Most register fields after it are uppercased with 0X removed, so
	 * 0x1a00 is held as 1A00.
	 */
	public static String app_chip_id;
	public static String app_control_reg;
	public static String app_crc_allapp_reg;
	public static String app_crc_app_reg;
	public static String app_crc_reg;
	public static String app_patch_free_reg;
	public static String app_patch_free;
	public static String app_param_crc;
	public static String app_data_reg;

	public static String app_warm_start;
	public static String app_cold_start;
	/**
	 * Unlike most neighbours, this keeps its prefix: 0x00c8 is stored as 0X00C8. The same applies
	 * to app_burning_timeout.
	 */
	public static String app_start_timeout;

	public static String app_stop;
	public static String app_reset;

	public static String app_write;
	public static String app_burning;
	public static String app_burning_timeout;

	public static String app_freeze;
	public static String app_start_patching;

	public static String app_error_reg;

	public static String app_ok;

	public static String app_patch_addr_reg;

	public static String app_status_stopped;

	public static String app_bootstrap_start;
	public static String app_bootstrap_length;

	/**
	 * Parsed from hex text into an int, so 0x0100 becomes 256.
	 */
	public static int app_aparam_start;
	public static String app_aparam_length;

	public static String app_freeze_reg;
	public static String app_status_reg;
	/**
	 * Fields with an initializer here are the ones initCSVRequireds restores, and it restores them
	 * to these same values.
	 */
	public static String app_sequence = "";
	public static String app_name;
	public static String app_freeze_supported = "0x0000";		// non mandatory

	public static String app_firmware_id_val = "";
	public static String app_firmware_id_reg = "";
	public static String app_firmware_version_val = "";
	public static String app_firmware_version_reg = "";
	public static String app_temperature_reg = "";
	public static String app_calculation_exclusion = "0x0000";

	public static String app_freeze_val;

	/**
	 * Parsed from hex text the same way as app_aparam_start.
	 */
	public static int app_ref_crc_over_app;
	public static String app_hashtag_reg;

	public static String app_parameters_procedure;
	/**
	 * The setter rejects a value for this field without an 0x prefix; an accepted value is stored
	 * without the prefix.
	 */
	public static String app_voltage_startup;
	public static String app_voltage_programing;
	public static String app_voltage_steady_state;
	public static String app_dpifgen2_fw_ver;
	
	public static String app_stapl_lb1 = "HW";
	public static String app_stapl_lb2 = "Status";
	public static String app_stapl_lb3 = "Temp";
	public static String app_stapl_lb4 = "FW";
	public static String app_skip_autostart_disabling = "0";
	public static String app_display_additional_design_info = "0x0000";
	/**
	 * Accepts decimal or 0x-prefixed hex input; both 31 and 0x1F end up as 31.
	 */
	public static int app_calc_tolerance = 0;
	public static String app_startup_timeout = "0x00C8";
	public static String app_show_debug_messages = "0x0000";
	public static String app_depl_cur00;
	public static String app_hid_exclusively_connection = "0x0001";
	public static String app_min_dpvision_ver = "V2.0.4.0";
	public static String hashtag;
	
	  /**
	   * Names a parameter set must supply. Every entry also appears in configurableParametersList,
	   * which adds the optional names.
	   */
	  public static String[] requiredParametersList = new String[]{
			"APP_CHIP_ID",
			"APP_CONTROL_REG",
			"APP_CRC_ALLAPP_REG",
			"APP_CRC_APP_REG",
			"APP_CRC_REG",
			"APP_PATCH_FREE_REG",
			"APP_PATCH_FREE",
			"APP_PARAM_CRC",
			"APP_DATA_REG",
			"APP_WARM_START",
			"APP_COLD_START",
			"APP_START_TIMEOUT",
			"APP_STOP",
			"APP_RESET",
			"APP_WRITE",
			"APP_BURNING",
			"APP_BURNING_TIMEOUT",
			"APP_FREEZE",
			"APP_START_PATCHING",
			"APP_ERROR_REG",
			"APP_OK",
			"APP_PATCH_ADDR_REG",
			"APP_STATUS_STOPPED",
			"APP_BOOTSTRAP_START",
			"APP_BOOTSTRAP_LENGTH",
			"APP_APARAM_START",
			"APP_APARAM_LENGTH",
			"APP_FREEZE_REG",
			"APP_STATUS_REG",
			"APP_NAME",
			"APP_FREEZE_VAL",
			"APP_REF_CRC_OVER_APP",
			"APP_HASHTAG_REG",
			"APP_PARAMETERS_PROCEDURE",
			"APP_VOLTAGE_STARTUP",
			"APP_VOLTAGE_PROGRAMING",
			"APP_DPIFGEN2_FW_VER",			 
			"HASHTAG"
		 };
	  
	  /**
	   * Every name the setter may be given. SKIP_AUTOSTART_DISABLING and HASHTAG lack the APP_
	   * prefix, so callers must match them exactly as spelled here.
	   */
	  public static String[] configurableParametersList = new String[]{
				"APP_CHIP_ID",
				"APP_CONTROL_REG",
				"APP_CRC_ALLAPP_REG",
				"APP_CRC_APP_REG",
				"APP_CRC_REG",
				"APP_PATCH_FREE_REG",
				"APP_PATCH_FREE",
				"APP_PARAM_CRC",
				"APP_DATA_REG",
				"APP_WARM_START",
				"APP_COLD_START",
				"APP_START_TIMEOUT",
				"APP_STOP",
				"APP_RESET",
				"APP_WRITE",
				"APP_BURNING",
				"APP_BURNING_TIMEOUT",
				"APP_FREEZE",
				"APP_START_PATCHING",
				"APP_ERROR_REG",
				"APP_OK",
				"APP_PATCH_ADDR_REG",
				"APP_STATUS_STOPPED",
				"APP_BOOTSTRAP_START",
				"APP_BOOTSTRAP_LENGTH",
				"APP_APARAM_START",
				"APP_APARAM_LENGTH",
				"APP_FREEZE_REG",
				"APP_STATUS_REG",
				"APP_SEQUENCE",
				"APP_NAME",
				"APP_FIRMWARE_ID_VAL",
				"APP_FIRMWARE_ID_REG",
				"APP_FIRMWARE_VERSION_VAL",
				"APP_FIRMWARE_VERSION_REG",
				"APP_TEMPERATURE_REG",
				"APP_CALCULATION_EXCLUSION",
				"APP_FREEZE_VAL",
				"APP_REF_CRC_OVER_APP",
				"APP_HASHTAG_REG",
				"APP_PARAMETERS_PROCEDURE",
				"APP_VOLTAGE_STARTUP",
				"APP_VOLTAGE_PROGRAMING",
				"APP_VOLTAGE_STEADY_STATE",
				"APP_DPIFGEN2_FW_VER",
				"APP_FREEZE_SUPPORTED",
				"APP_DISPLAY_ADDITIONAL_DESIGN_INFO",
				"APP_CALC_TOLERANCE",
				"APP_PATCH_SIZE_OFFSET",
				"APP_ENABLE_LINKLIST_BURN",
				"APP_SHOW_DEBUG_MESSAGES",
				"APP_DEPL_CUR00",
				"APP_STARTUP_TIMEOUT",
				"APP_HID_EXCLUSIVELY_CONNECTION",
				"APP_MIN_DPVISION_VER",
				"APP_STAPL_LB1",
				"APP_STAPL_LB2",
				"APP_STAPL_LB3",
				"APP_STAPL_LB4",
				"SKIP_AUTOSTART_DISABLING",
				"HASHTAG"
			 };
	  
	  /**
	   * Touches only fields that have a default, so mandatory ones such as app_chip_id keep their
	   * old values. app_voltage_steady_state, app_depl_cur00 and hashtag start as null but become
	   * empty strings after this call.
	   */
	  public static void initCSVRequireds(){
		    app_sequence = "";
			app_freeze_supported = "0x0000";	
			app_firmware_id_val = "";
			app_firmware_id_reg = "";
			app_firmware_version_val = "";
			app_firmware_version_reg = "";
			app_temperature_reg = "";
			app_calculation_exclusion = "0x0000";
			app_voltage_steady_state = "";
			
			app_stapl_lb1 = "HW";
			app_stapl_lb2 = "Status";
			app_stapl_lb3 = "Temp";
			app_stapl_lb4 = "FW";
			app_skip_autostart_disabling = "0";
			app_display_additional_design_info = "0x0000";
			app_calc_tolerance = 0;
			app_startup_timeout = "0x00C8";
			app_show_debug_messages = "0x0000";
			app_depl_cur00 = "";
			app_hid_exclusively_connection = "0x0001";
			app_min_dpvision_ver = "V2.0.4.0";
			hashtag = "";
		  
	  }
	  
	  /**
	   * Returns the array itself, so writing into it changes the list every caller sees.
	   */
	  public static String[] getConfigurableParametersList(){
		  return configurableParametersList;
	  }
	  
	  /**
	   * Matches name exactly and case-sensitively, and a null name throws NullPointerException
	   * from the switch. A null val throws in every case that calls toUpperCase and is stored as
	   * null elsewhere. NumberFormatException from the integer cases is not caught and reaches the
	   * caller. The left value of the pair is success and the right is a message for the user.
	   */
	  public static Pair<Boolean, String> setConfigurableParametersValue(String name, String val){
		  switch(name){
		  	case "APP_CHIP_ID":
			  app_chip_id = val;
			  break;
			case "APP_CONTROL_REG":
			  // Uppercasing first lets replaceAll catch both 0x and 0X, and it removes every
			  // occurrence, not just a leading one: 0x00a4 becomes 00A4.
			  app_control_reg = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_CRC_ALLAPP_REG":
			  app_crc_allapp_reg = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_CRC_APP_REG":
			  app_crc_app_reg = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_CRC_REG":
			  app_crc_reg = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_PATCH_FREE_REG":
			  app_patch_free_reg = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_PATCH_FREE":
			  app_patch_free = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_PARAM_CRC":
			  app_param_crc = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_DATA_REG":
			  app_data_reg = val.toUpperCase().replaceAll("0X", "");
			  break;
			  
			case "APP_WARM_START":
			  app_warm_start = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_COLD_START":
			  app_cold_start = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_START_TIMEOUT":
			  // Only uppercased, so the 0X prefix stays in the stored value.
			  app_start_timeout = val.toUpperCase();
			  break;
			case "APP_STOP":
			  app_stop = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_RESET":
			  app_reset = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_WRITE":
			  app_write = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_BURNING":
			  app_burning = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_BURNING_TIMEOUT":
			  app_burning_timeout = val.toUpperCase();
			  break;	  
			  
			case "APP_FREEZE_SUPPORTED":
			  // Stored raw, keeping case and prefix, so readers must expect text in the form of
			  // the default 0x0000.
			  app_freeze_supported = val;
			  break;
			case "APP_FREEZE":
			  app_freeze = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_START_PATCHING":
			  app_start_patching = val;
			  break;
			case "APP_ERROR_REG":
			  app_error_reg = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_OK":
			  app_ok= val;
			  break;
			case "APP_PATCH_ADDR_REG":
			  app_patch_addr_reg = val;
			  break;
			case "APP_STATUS_STOPPED":
			  app_status_stopped = val;
			  break;
			case "APP_BOOTSTRAP_START":
			  app_bootstrap_start = val;
			  break;
			case "APP_BOOTSTRAP_LENGTH":
			  app_bootstrap_length = val;
			  break;
			case "APP_APARAM_START":
			  // Parsed with radix 16, so 0x0100 gives 256. Text that is not hex, or a value above
			  // 7FFFFFFF, throws NumberFormatException and leaves the field unchanged.
			  app_aparam_start = Integer.parseInt(val.toUpperCase().replaceAll("0X", ""), 16);
			  break;
			case "APP_APARAM_LENGTH":
			  app_aparam_length = val;
			  break;
			case "APP_FREEZE_REG":
			  app_freeze_reg = val;
			  break;
			case "APP_STATUS_REG":
			  app_status_reg = val;
			  break;
			  
			case "APP_SEQUENCE":
			  app_sequence = val;
			  break;
			case "APP_NAME":
			  app_name = val;
			  break;
			case "APP_FIRMWARE_ID_VAL":
			  app_firmware_id_val = val;
			  break;
			case "APP_FIRMWARE_ID_REG":
			  app_firmware_id_reg = val;
			  break;
			case "APP_FIRMWARE_VERSION_VAL":
			  app_firmware_version_val = val;
			  break;
			case "APP_FIRMWARE_VERSION_REG":
			  app_firmware_version_reg = val;
			  break;
			  
			case "APP_TEMPERATURE_REG":
			  app_temperature_reg = val;
			  break;	 
			case "APP_CALCULATION_EXCLUSION":
			  app_calculation_exclusion = val;
			  break;
			case "APP_FREEZE_VAL":
			  app_freeze_val = val;
			  break;
			case "APP_REF_CRC_OVER_APP":
			  // Same radix-16 parsing and exceptions as APP_APARAM_START.
			  app_ref_crc_over_app = Integer.parseInt(val.toUpperCase().replaceAll("0X", ""), 16);
			  break;
			case "APP_HASHTAG_REG":
			  app_hashtag_reg = val.toUpperCase().replaceAll("0X", "");
			  break;
			  
			case "APP_PARAMETERS_PROCEDURE":
			  app_parameters_procedure = val;
			  break;
			case "APP_VOLTAGE_STARTUP":
			  app_voltage_startup = val.toUpperCase();
			  // The test runs on the uppercased text, so either 0x or 0X passes, and contains
			  // accepts the prefix anywhere in the string. On failure the field already holds the
			  // uppercased input with no prefix removed, and the caller receives false and this
			  // message.
			  if(!app_voltage_startup.contains("0X"))
				  return Pair.of(false, "Value for configurable parameter APP_VOLTAGE_STARTUP "
				  		+ "must be specified in hex format ie. 0x1234.");
			  app_voltage_startup = app_voltage_startup.replaceAll("0X", "");
			  break;
			case "APP_VOLTAGE_PROGRAMING":
			  app_voltage_programing = val.toUpperCase();
			  // Same prefix rule and failure result as APP_VOLTAGE_STARTUP.
			  if(!app_voltage_programing.contains("0X"))
				  return Pair.of(false, "Value for configurable parameter APP_VOLTAGE_PROGRAMING "
				  		+ "must be specified in hex format ie. 0x1234.");
			  app_voltage_programing = app_voltage_programing.replaceAll("0X", "");
			  break;
			case "APP_VOLTAGE_STEADY_STATE":
			  app_voltage_steady_state = val.toUpperCase().replaceAll("0X", "");
			  break;
			case "APP_DPIFGEN2_FW_VER":
			  app_dpifgen2_fw_ver = val;
			  break;
			  
			case "APP_DISPLAY_ADDITIONAL_DESIGN_INFO":
			  app_display_additional_design_info = val;
			  break;
			case "APP_CALC_TOLERANCE":
			  // A value with the prefix is read as hex, so 0x1F gives 31; plain 31 is read as
			  // decimal. Bare hex such as 1F throws NumberFormatException.
			  if(val.toUpperCase().contains("0X"))
				  app_calc_tolerance = Integer.parseInt(val.toUpperCase().replaceAll("0X", ""), 16);
			  else
				  app_calc_tolerance = Integer.parseInt(val);
			  break;
			case "APP_SHOW_DEBUG_MESSAGES":
			  app_show_debug_messages = val;
			  break;
			case "APP_DEPL_CUR00":
			  app_depl_cur00 = val;
			  break;
			case "APP_STARTUP_TIMEOUT":
			  app_startup_timeout = val;
			  break;
			case "APP_HID_EXCLUSIVELY_CONNECTION":
			  app_hid_exclusively_connection = val;
			  break;
			case "APP_MIN_DPVISION_VER":
			  app_min_dpvision_ver = val;
			  break;
			case "APP_STAPL_LB1":
			  app_stapl_lb1 = val;
			  break;
			case "APP_STAPL_LB2":
			  app_stapl_lb2 = val;
			  break;
			case "APP_STAPL_LB3":
			  app_stapl_lb3 = val;
			  break;
			case "APP_STAPL_LB4":
			  app_stapl_lb4 = val;
			  break;
			case "SKIP_AUTOSTART_DISABLING":
			  app_skip_autostart_disabling = val;
			  break;
			case "HASHTAG":
			  hashtag = val;
			  break;
		  }
		  // Reached for every handled name and also for any name that matches no case, so true
		  // means only that nothing was rejected, not that the name was recognised.
		  return Pair.of(true, "");
	  }
	  
}
