/*
 * Holds user-facing text as public static final String fields: menu and button labels, dialog
 * titles, status and log lines, error messages, HTML fragments and one RTF document. There are no
 * methods and no instance state, and every member is a string constant. Many values are fragments
 * rather than sentences: they start or end with a space, ": ", "0x", "(" or a line break. Those
 * fragments only read correctly once a runtime value is joined onto them, often in numbered PART
 * pairs or triples. Values written as HTML or RTF display as intended only in a component that
 * interprets that markup.
 */
package com.syvoria;

/**
 * Every field is a String built only from literals, so each one is a compile-time constant. javac
 * copies the value into every class that reads it, so a changed value reaches those classes only
 * when they are recompiled as well. Literals joined with + are folded into one string at compile
 * time, so splitting long text across source lines costs nothing at run time.
 */
public class StringConstants 
{
	//<Menu, components, etc items>
	public static final String OPEN = "Open";
	public static final String SAVE = "Save";
	public static final String SAVE_AS = "Save As...";
	public static final String OPTIONS = "Options";
	
	public static final String HELP = "Help";
	public static final String HELP_CONTENTS = "Help contents";
	
	/**
	 * The name says reset but the displayed value says restart. What the user sees is the value,
	 * so search by the value, not the name, when tracing a label back to this field.
	 */
	public static final String RESET_DEVICE = "Restart Device";		
	public static final String UPDATE = "Update";
	public static final String RESTORE = "Restore";
	public static final String REWRITE = "Rewrite";		
	public static final String CLOSE = "Close";
	public static final String BROWSE = "Browse";
	public static final String START = "Start";
	public static final String STOP = "Stop";
	public static final String AUTOSTART = "Autostart";	
	public static final String MEMORY = "Memory";
	public static final String MINIMUM = "Minimum";
	public static final String MAXIMUM = "Maximum";
	public static final String CURRANT = "Currant";	
	public static final String SEND = "Send";
	public static final String RECEIVE = "Receive";
	
	public static final String FUNCTONS = "Functions";
	public static final String TOOLS = "Tools";
	public static final String VERIFICATION = "Verification";
	
	public static final String ACCESS_DENIED = "Access denied";
	public static final String ERROR = "Error";
	public static final String WARNING = "Warning";
	public static final String INFO = "Info";
	/**
	 * WARNING_ERROR and INFO_WARNING_ERROR each hold several level names in one string, separated
	 * by a comma and a space. Each is a single label; nothing in this class splits it into
	 * separate levels.
	 */
	public static final String WARNING_ERROR = "Warning, Error";
	public static final String INFO_WARNING_ERROR = "Info, Warning, Error";
	public static final String READ = "Read";	
	public static final String REFRESH = "Refresh";

	public static final String ACCEPT = "Accept";
	public static final String ACCEPT_AND_NOT_SHOW_AGAIN = "Accept and do not show again";
	public static final String DECLINE = "Decline";
	public static final String DISMISS = "Dismiss";
	public static final String DISMISS_ALL = "Dismiss All";
	public static final String ABORT = "Abort";	
	public static final String PROCEED = "Proceed";	
	public static final String NEXT = "Next";
	public static final String BACK = "Back";
	public static final String EXIT = "Exit";
	public static final String YES = "Yes";
	public static final String NO = "No";	
	public static final String OK = "OK";
	public static final String CANCEL = "Cancel";
	public static final String PLEASE_TRY_AGAIN = "Please try again.";
	public static final String OVERWRITE = "Overwrite";
	public static final String VERSION = "Version"; 
	public static final String RELEASE_DATE = "Release Date";	
	
	public static final String DP_VISION = ".dp Vision";
	public static final String INFINEON_TECHNOLOGIES_AG = "Infineon Technologies AG";
	
	public static final String BUILD = "Build";
	public static final String FILE = "File";
	
	public static final String NEW_PROJECT = "New Project";
	
	public static final String SHOW_PROJECT_DOCUMENTATION = "Show project documentation";
	public static final String COULD_NOT_OPEN_LINK = "Could not open link.";
	
	public static final String UNSUPPORTED_OPERATION = "Unsupported operation";
	/**
	 * Differs from ERROR only in letter case. String.equals treats the two as different strings,
	 * while equalsIgnoreCase treats them as equal. Whether the two are interchangeable therefore
	 * depends on which comparison the reading code uses.
	 */
	public static final String ERROR_LOW_CASE = "error";
	
	public static final String UNDEFINED_ERROR = "Undefined error";
	
	public static final String TEST_ERROR = "Test error";
	
	public static final String CONNECTION_ERROR = "Connection error";
	public static final String UART_ERROR = "UART error"; 
	
	public static final String SYNC_ERROR = "Sync error";
	
	public static final String DEVICE_ERROR = "Device error";
	public static final String READING_ERROR = "Reading error";	
	public static final String BURNING_ERROR = "Burning error";
	public static final String FREEZE_ERROR = "Freeze error";
	
	public static final String HID_ERROR = "HID error";
	public static final String PATCHING_ERROR = "Patching error";
		
	public static final String POWER_DEVICE_ERROR = "Power Device error";
	
	public static final String CHIP_DETECTION_ERROR = "Chip detection error";
	
	public static final String TEST_CONFIGURATION_ERROR = "Test configuration error";
	public static final String EXECUTE_COMMAND_ERROR = "Execute command error";
	
	public static final String READING_ERROR_REGISTER_ERROR = "Error while reading error register.";
	
	public static final String BURN_CONFIGURATION_ERROR = "Burn configuration error";
	
	public static final String REWRITE_EXISTING_FILE_QUESTION = "Do you want to rewrite existing file?";
	public static final String CONTINUE_QUESTION = "Do you want to continue?";
	
	public static final String RUNNING_ALL_CAPS = "RUNNING";
	/**
	 * STEP, TIME, FAIL and PASS each end in a colon and a space, so a value can follow directly:
	 * STEP_ALL_CAPS + 3 gives "STEP: 3". RUNNING_ALL_CAPS has neither colon nor space and stands
	 * on its own.
	 */
	public static final String STEP_ALL_CAPS = "STEP: ";
	public static final String TIME_ALL_CAPS = "TIME: ";
	public static final String FAIL_ALL_CAPS = "FAIL: ";
	public static final String PASS_ALL_CAPS = "PASS: ";
	
	public static final String SHOW_DIFFERENCES = "Show differences";
	public static final String SHOW_OTP_DIFFERENCES = "Show OTP differences";
	
	public static final String NOT_SUPPORTED_YET = "Not supported yet.";
	
	public static final String DEVICE_INFO = "Device info";
	public static final String DEVICE_INFO_BEFORE_DOWNLOADING_TO_RAM = "Device info before downloading to RAM";
	public static final String DEVICE_INFO_AFTER_DOWNLOADING_TO_RAM = "Device info after downloading to RAM";
	public static final String DEVICE_INFO_BEFORE_BURNING = "Device info before burning";
	public static final String DEVICE_INFO_AFTER_BURNING = "Device info after burning";
	public static final String DEVICE_INFO_ON_POWER_ON = "Device info on Power On";
	
	public static final String SAVE_AXEX = "Save ahex";
	public static final String SAVE_PRODUCTION_AXEX = "Save Production ahex";
	public static final String SAVE_PARAM_CHANGES_AXEX = "Save param changes ahex";
	public static final String SAVE_PARAM_COMPLETE_AXEX = "Save param complete ahex";
	public static final String WRONG_CHIP_ID = "Wrong ChipID";
	
	public static final String FROZEN_CHIP = "Frozen chip";
	
	/**
	 * Starts with a space and has no subject, so the feature name goes in front. "Autostart" +
	 * this value gives "Autostart feature is not supported in this version.". Used on its own, the
	 * sentence starts with a blank and a lowercase word.
	 */
	public static final String FEATURE_NOT_SUPPORTED_IN_VERSION = " feature is not supported in this version.";
	public static final String NOT_SUPPORTED_BY_THIS_PROJECT = "Not supported by this project";
	
	
	public static final String NO_UPDATES_AVAILABLE = "No update available.";
	public static final String NEW_UPDATES_AVAILABLE = "New update available.";
	
	public static final String FORCE_GARBAGE_COLLECTION = "Click to force garbage collection";
	
	public static final String OPEN_DIALOG_AND_SELECT_HEX_FILE_FIRST = "Please open dialog and select hex file first";
	
	public static final String DPIFGEN2_FW_UPDATE_VERIFICATION = "DpIfGen2 fw update verification";
	
	public static final String OPEN_REFERENCE_CSV_FILE = "Open reference csv file";
	
	public static final String CREATE_NEW_PROJECT_FILE_REQUEST = "To create a new project, select a referent csv file.";
	/**
	 * Ends with "in " so that a directory path can follow directly. Appending "/tmp/projects"
	 * gives a sentence ending "...will be created in /tmp/projects".
	 */
	public static final String NEW_PROJECT_FILE_LOCATION = "A new project file wil be created in ";
	
	public static final String FILE_NAME_EMPTY_ERROR = "A file name cannot be empty.";
	public static final String FILE_NAME_ERROR = "File name error";
	
	public static final String FILE_NAME_MATCH_ORIGINAL_OVERWRITE = "The new file name matches the selected reference csv file name. Overwrite?";
	public static final String FILE_NAME_EXISTS_OVERWRITE = "A file with the same name already exists. Overwrite?";
	
	public static final String NEW_PROJECT_FILE_CREATED_PLEASE_MODIFY = "New project file created successfully. Please start to modify the parameters according to the application needs.";
	public static final String NEW_PROJECT_FILE_CREATED = "New project file created";
	
	public static final String ONE_UNSAVED_MODIFICATION = "Configuration changed and not saved.";
	
	/**
	 * Joined around a count: PART1 + 3 + PART2 gives "There are 3 unsaved modifications in loaded
	 * configuration.". PART1 ends with a space and PART2 starts with one, so the number needs no
	 * padding. ONE_UNSAVED_MODIFICATION is a complete sentence with no slot for a count.
	 */
	public static final String MULTIPLE_UNSAVED_MODIFICATIONS_PART1 = "There are ";
	public static final String MULTIPLE_UNSAVED_MODIFICATIONS_PART2 = " unsaved modifications in loaded configuration.";
	
	public static final String EXIT_APPLICATION_QUESTION = "Are you sure you want to exit application?";
	public static final String ACTION_WILL_DISCARD_UNSAVED_CHANGES = "This action will discard unsaved changes in currently loaded configuration.";
	public static final String UNSAVED_MODIFICATIONS = "Unsaved modifications";
	
	public static final String MINIMUM_TIME_EXCEEDED = "Minimum time exceeded";
	/**
	 * PART1 + 5 + PART2 gives "Minimum time between two cycles is 5 sec.". PART2 fixes the unit as
	 * seconds, so the number placed between the parts must already be in seconds.
	 */
	public static final String MINIMUM_TIME_BETWEEN_TWO_CYCLES_PART1 = "Minimum time between two cycles is ";
	public static final String MINIMUM_TIME_BETWEEN_TWO_CYCLES_PART2 = " sec.";
	
	
	public static final String TECHNICAL_DISCLAMER = "Technical Disclaimer";
		
	public static final String DIFFERENCES = "Differences";
	public static final String CONFIGURATION_CHANGED_AS_FOLLOWS = "The configuration will be changed as follows:";
	
	public static final String INFINEON_LINK = "http://www.infineon.com";
	
	/**
	 * The "\n" characters only tidy the source; inside HTML they count as ordinary whitespace. The
	 * visible line breaks come from the <br/> tags. The first three tags leave empty lines that
	 * push the two text lines down. The version and date here are literal text in this constant.
	 */
	public static final String VERSION_AND_RELEASE_DATE = "<html>\n" + 
					 "<br/>\n" + 
					 "<br/>\n" + 
					 "<br/>\n" + 	
					 "Version 1.0 (alfa)<br/>\n" + 
					 "Release date 31.10.2012<br/>\n" + 
					 "</html>";	
	
	public static final String ABOUT =  "About";
	
	//Message Notification Popup constants
	public static final String MESSAGE_DESCRIPTION = "Message description";
	public static final String MESSAGE = "Message";
	/**
	 * Has a space on each side, so MESSAGE + " " + 2 + MESSAGE_OF + 5 gives "Message 2 of 5".
	 * MESSAGE has no trailing space, so that join needs its own separator. MESSAGE_X_OF_Y holds
	 * the letters x and y as plain text; nothing in this class replaces them.
	 */
	public static final String MESSAGE_OF = " of ";
	public static final String MESSAGE_X_OF_Y = "Message x of y";	
	/**
	 * Starts with a space, like STEP_1_OF_3_ERASE and its two siblings further down, so it can go
	 * straight after a title without an added separator. Unlike those three, it carries no
	 * description of the phase.
	 */
	public static final String STEP_1_OF_3 = " Step 1/3";
	
	//Output Popup
	public static final String NOTIFICATION_LEVEL = "Notification level: ";
	/**
	 * Each label in this group ends with ": " so that a value can be appended directly. For
	 * example, HEX_FILE + "fw.hex" gives "Hex file: fw.hex".
	 */
	public static final String LOGGING = "Logging: ";
	public static final String HEX_FILE = "Hex file: ";
	public static final String OPERATIONAL_MODE = "Operational Mode: ";
	public static final String PROGRESS = "Progress: ";
	
	public static final String CURRENT_VERSION = "Current version: ";
	
	//Interface Status Panel  text fields
	public static final String INTERFACE = "Interface";
	public static final String INTERFACE_CALIBRATED = "Calibrated: ";
	/**
	 * Ends with a dash after the colon, so it reads as a finished label that shows no value.
	 * Appending a version to it would give "FW: -1.2". APPLICATION_FW, just below, ends at the
	 * space and takes a value directly.
	 */
	public static final String INTERFACE_FW = "FW: -";
	
	//Module Status Panel text fields
	public static final String APPLICATION = "Application";
	public static final String APPLICATION_FW = "FW: ";
	/**
	 * The leading spaces separate these labels from whatever text comes before them on the same
	 * line. APPLICATION_HW has four, APPLICATION_STATUS one and APPLICATION_TEMP none. Changing
	 * them shifts any plain-text layout built from these pieces.
	 */
	public static final String APPLICATION_HW = "    HW: ";
	public static final String APPLICATION_STATUS = " Status: ";
	public static final String APPLICATION_TEMP = "Temp: ";
	
	//Update message Status Panel
	public static final String UPDATE_AVAILABLE = "Update available!";
	public static final String MORE = "More ...";
	public static final String MESSAGE_DETAIL = "Message detail";
	
	public static final String NOTIFICATION_FOR_HIGHLIGHT_MSG_BAR = "Notification level for highlighting messagebar";
	
	public static final String NORMAL_MODE = "Normal Mode";
	public static final String BOOTLOADER_MODE = "Bootloader Mode";
	
	public static final String SELECT_PROCESS_FOR_VERIFICATION = "Select process for verification";
	public static final String INTERFACE_BOARD_STATUS = "Interface Board Status";
	public static final String POWERING_UP_DEVICE_WAIT = "Powering up device. Please wait ...";
	
	public static final String CALCULATING_NEW_PARAMETER_SET_WAIT = "Calculating new parameter set. Please wait ...";
	
	public static final String POWER_DEVICE_ON_OFF = "Power Device On/Off";
	
	public static final String OPEN_CONFIGURATION_SET = "Open Configuration Set";
	public static final String SAVE_CONFIGURATION_SET = "Save Configuration Set";
	public static final String TEST_CONFIGURATION_SET = "Test Configuration Set";
	public static final String BURN_CONFIGURATION_SET = "Burn Configuration Set";
	public static final String IDENTIFY_CONFIGURATION_SET = "Identify Configuration Set";
	public static final String CONFIGURATION_READ_FROM_CONNECT_DEVICE = "Configuration read from connected device:";
	public static final String FREEZE_CONFIGURATION_SET = "Freeze Configuration Set";
	
	public static final String SEARCHING_CONFIGURATION_CSV_FILES = "Searching configuration csv files.";
	public static final String CSV_CONFIGURATION_FILE_LIST = "CSV Configuration File list";
	
	public static final String IN_DIRECTORY = "In directory ";
	
	public static final String OPEN_CONFIGURATION_FILE = "Open Configuration file";
	
	public static final String SAVE_CONFIGURATION_FILE = "Save Configuration file";
	public static final String SAVE_AHEX_FILE = "Save ahex file";
	public static final String SAVE_PRODUCTION_AHEX_FILE = "Save Production ahex file";
	
	public static final String SAVE_PARAMETER_CHANGES_AHEX_FILE = "Save Parameter Changes Ahex File";
	public static final String SAVE_COMPLETE_PARAMETER_AHEX_FILE = "Save Complete Parameter Ahex File";
		
	public static final String LOAD_HEX_FILE = "Load Hex File";
	public static final String OPEN_HEX_FILE = "Open Hex File";
	
	public static final String LOAD_FIRMWARE_HEX_FILE = "Please load Firmware hex file."; 
	
	/**
	 * Ends with ": " so that the failing line number can follow. Appending 17 gives "Invalid Hex
	 * file loaded. Error at line: 17". Whether that number counts from 0 or 1 is decided by the
	 * code that appends it, not here.
	 */
	public static final String INVALID_HEX_FILE_AT_LINE = "Invalid Hex file loaded. Error at line: ";
	public static final String HEX_FILE_LOAD_SUCCESS = "Hex file loaded successfully.";
	public static final String HEX_FILE_LOAD_FAIL = "Hex file loading failed.";
	
	public static final String SYSTEM_CANNOT_FIND_FILE_SPECIFIED = "The system cannot find the file specified";
	
	public static final String DISMISS_ALL_MESSAGES = "Dismiss all messages";
	public static final String DISMISS_ALL_MESSAGES_QUESTION = "Are you sure you want to dismiss all messages?";
	
	public static final String RESET_POWER_SUPPLY_WAIT = "Reset power supply. Please wait ...";
	
	/*
	 * Login constants
	 */
	public static final String START_NEW_SESSION = "Start new session";
	/**
	 * The whole value is an HTML document with an inline font colour. It shows in colour only
	 * where the component treats text starting with <html> as HTML; anywhere else the tags appear
	 * literally. SETTINGS_SAVED, below, follows the same pattern with a different colour value.
	 */
	public static final String MUST_ENTER_USERNAME_AND_PASSWORD = "<html><font style=\"color: #E41B17;\">You must enter username and password.</font></html>";	
	public static final String SETTINGS_SAVED = "<html><font style=\"color: #4AA02C;\">Settings saved</font></html>";
	
	/*
	 * Quick Start Guide Dialog
	 */
	public static final String QUICK_START_GUIDE = "Quick Start Guide";	
	/**
	 * "&gt;" is an HTML entity. It shows as ">" only where this text is rendered as HTML; shown as
	 * plain text, the entity appears literally.
	 */
	public static final String QUICK_START_GUIDE_OPEN_CONF_SET = "Click on Open Configuration Set icon (or choose Open item from menu File-&gt;Open) to load configuration file.";
	
	/*
	 * Splash screen constants
	 */
	public static final String DEVICE_STATUS = "Device Status";
	/**
	 * Carries only the <html> wrapper and no other tags. In an HTML-capable component, that
	 * wrapper alone switches the text to HTML rendering. Removing it changes how the text is laid
	 * out, even though the words stay the same.
	 */
	public static final String CLICK_TO_VIEW_MORE_DETAILS = "<html>Click to view more details about this message.</html>";	
	
	public static final String STARTING_BOOTLOADER = "Starting bootloader";
	/**
	 * Starts with "> " and no indent. The progress lines from PROGRAMMING_COMPLETED onward put two
	 * spaces before "> ", so in a plain-text log they appear one step to the right of this line.
	 * STARTING_BOOTLOADER, just above, has no marker at all.
	 */
	public static final String STARTING_BOOT_LOADER = "> Starting Boot Loader ..";
		
	/*
	 * Communication Board msg constants
	 */
	public static final String DP_INTERFACE_GEN2_NOT_FOUND = ".dp Interface Gen2 not found";
	
	/**
	 * Contains an <a> anchor and a <br/> but no <html> wrapper. It renders as a clickable link
	 * only if the caller adds the wrapper or the component already interprets HTML; as plain text
	 * the tags show as written. Each \" in the source becomes a literal quote mark, both around
	 * the href value and around the section title.
	 */
	public static final String CONTACT_OR_VISIT_LINK = "Please connect .dp Interface Gen2 or visit <a href=\"http://www.hitex.de/dp\">http://www.hitex.de/dp</a> to order .dp Interface Gen2 if needed." +
			"<br/>In case .dp Interface Gen2 is connected properly but still not detected, please refer to the .dp Interface Gen2 User Manual section \"Forcing Firmware Update\".";	
	
	public static final String CANNOT_READ_DPIFGEN2_FW_INFO = "Cannot read DpIfGen2 fw info.";
	public static final String DPIFGEN2_FW_UPDATE = "DpIfGen2 Firmware Update";
	/**
	 * Ends with "version " so that a version string can be appended directly. Whatever is appended
	 * is also the last thing in the sentence, so any closing punctuation must come with it.
	 */
	public static final String DPIFGEN2_FW_UPDATE_SUCCESS_TO_VER = "Successfully update DpIfGen2 Firmware to version ";
	
	public static final String DPIFGEN2_UPDATE_REQUIRED = "DpIfGen2 update required";
	
	public static final String DPIFGEN2_V1_5_0 = "dpIfGen2_V1.5.0_2014_9_12";
	
	/*
	 * Assistant constants
	 */
	public static final String ASSISTANT_NAME = ".dp Vision Assistant";
	
	/**
	 * The "\n" splits this message into two lines when shown as plain text. In a component that
	 * renders HTML it would count as a space, and the two sentences would run together. The other
	 * assistant errors below behave the same way.
	 */
	public static final String ASSISTANT_ERR_NO_QUESTIONS = "Assistant can not be loaded due to lack of questions.\n" +
			"Please contact your Infineon representative and ask for a new configuration file which supports dp vision assistant.";	
	
	/**
	 * PART1 ends with an opening parenthesis and PART2 starts with the closing one, so the group
	 * name goes between them. PART1 + "G1" + PART2 gives "There is an empty group (G1), so the
	 * Assistant can not be loaded." That is followed by a line break and the request to fill or
	 * delete the group.
	 */
	public static final String ASSISTANT_ERR_EMPTY_GROUP_PART1 = "There is an empty group (";
	public static final String ASSISTANT_ERR_EMPTY_GROUP_PART2 = "), so the Assistant can not be loaded.\n" +
			"Please add question(s) to this group or delete it!";
	
	public static final String ASSISTANT_ERR_CONFIGURATION_ERROR = "Loaded configuration file contains error(s).\n" +
			"Please correct those errors and then start dp vision assistant.";
	
	public static final String ASSISTANT_ERR_CONFIGURATION_UNSAVED = "Loaded configuration file contains unsaved value(s).\n" +
			"Please save those values(s) and then start dp vision assistant.";
	
	public static final String STARTING_NEW_ASSISTANT_SESSION = "Starting new Assistant session.";	
	/**
	 * The "\n\n" leaves one blank line between the question and the note about deleting the saved
	 * session, in displays that honour newlines.
	 */
	public static final String ASSISTANT_RESTORE_PREVIOUS_SESSION = "Do you want to restore the previous session?" + 
																				 "\n\nPlease note that if you choose No previously saved session will be deleted.";
	
	public static final String ASSISTANT_SAVED = "Assistant saved";
	public static final String ASSISTANT_UNABLE_TO_SAVE = "Unable to save Assistant";	
	public static final String ASSISTANT_CURRENT_SAVED = "Current Assistant saved";
	public static final String ASSISTANT_UNABLE_TO_SAVE_CURRENT = "Unable to save current Assistant";
	/**
	 * Has no PART1 of its own name. It starts with a lowercase "but" and no leading space, so the
	 * text placed before it must end with its own separator. The opened file's path goes after the
	 * final "is: ".
	 */
	public static final String ASSISTANT_SAVED_PART2 = "but opened file is: ";
	
	/*
	 * Proxy & update constants
	 */
	public static final String UPDATE_SERVER_CONNECTION_SUCCESSFUL = "<html><font style=\"color: #4AA02C;\">Connection to update server successful.</font></html>";
	public static final String UPDATE_SERVER_CONNECTION_FAILED = "<html><font style=\"color: #E41B17;\">Connection to update server failed.</font></html>";
	/**
	 * Uses a <font> tag with no attributes, so the text keeps the component's default font and
	 * colour. The two connection results above, by contrast, set a colour inline.
	 */
	public static final String TESTING_CONNECTION_PLEASE_WAIT = "<html><font>Testing connection... Please wait.</font></html>";	
	/**
	 * Ends with ": " so that the server name or address being read from can follow on the same
	 * line.
	 */
	public static final String READ_DATABASE_FROM_SERVER = "Read .dp Vision Database File from server: ";
	
	/*
	 * MessageFrame constants
	 */
	public static final String ERROR_MESSAGE = "error message";
	public static final String WARNING_MESSAGE = "warning message"; 
	public static final String INFO_MESSAGE = "info message";
	
	/*
	 * PropertyFrame constants
	 */
	public static final String USER_MANUAL_FAIL_PART1 = "Failed to open User Manual." +
														"\nCheck if the document exists at: ";
	/**
	 * Starts with "\n". Joining PART1, then a path, then PART2 gives three lines: the failure
	 * notice, "Check if the document exists at: " followed by the path, and the hint about a PDF
	 * reader.
	 */
	public static final String USER_MANUAL_FAIL_PART2 = "\nAlso, check if there is a pdf reader installed on this system.";
	
	/**
	 * Ends with ": " so that the searched directory path can be appended directly.
	 */
	public static final String NO_DOCUMENTS_DIRECTORY = "No Documents directory found at: ";
	
	public static final String NO_SYNC_COMMUNICATION_OFF = "No sync => Communication is turned off.";
	public static final String FROM_FILE_DOES_NOT_EXIST = "From file doesn't exist!";
	/**
	 * The "\n" puts the advice about the USB connection on a line of its own when newlines are
	 * honoured.
	 */
	public static final String DEVICE_DISCONNECTED_CHECK_USB = "Device disconnected.\nPlease check USB connection and then try again.";
	
	public static final String CONFIGURATION_FILE = "Configuration file: ";
	public static final String PROJECT_NAME = "Project name: ";
	public static final String FIRMWARE_VERSION = "Firmware version: ";
	public static final String FIRMWARE_ID = "Firmware ID: ";
	public static final String CHIP_ID = "Chip ID: ";
	/**
	 * Like INTERFACE_FW, this ends with a dash placeholder rather than an open slot, so it reads
	 * as a label showing no value. Labels such as CHIP_ID, just above, end at the space and take a
	 * value.
	 */
	public static final String CONFIGURATION = "Configuration: -";
	public static final String EXPLANATORY_IMAGE = "Explanatory image";
	public static final String PARAMETER_DESCRIPTION = "Parameter description";
	
	public static final String DESIGN_PARAMETERS = "Design parameters";
	/**
	 * An HTML table with one row of four cells: a 10-by-10 pixel box with a fill colour and a thin
	 * border, its label, a second box in another colour, and its label. white-space:nowrap keeps
	 * each label on one line, and padding-right spaces the pairs apart. The two swatch colours
	 * exist only as literals inside this string.
	 */
	public static final String LEGEND = "<html> \n" + 
					 "<table> \n" + 
					 "<tr>  \n" + 
					 "<td  style=\"padding-left:5px;\">\n" +
					 "<div style=\"background:#D4DEEB; width:10px; height:10px; border:1px solid #616161;\"/>\n" + 
					 "</td> \n" + 
					 "<td style=\"padding-right:7px; white-space:nowrap;\"> Design constants</td>  \n" + 
					 "<td>\n" + 
					 "<div style=\"background:#F9C493; width:10px; height:10px; border:1px solid #616161;\"/>\n" + 
					 "</td> \n" + 
					 "<td style=\"padding-right:7px; white-space:nowrap;\"> Derived parameters</td>  \n" + 
					 "</tr> \n" + 
					 "</table> \n" + 
					 "</html>";	
	public static final String DISPLAY_ADDITIONAL_DESIGN_INFO = "Display Additional Design Information";
	
	/**
	 * The parameter names APP_FIRMWARE_VERSION_VAL and APP_FIRMWARE_VERSION_REG appear only as
	 * text inside this message. Renaming those parameters elsewhere leaves this wording unchanged.
	 */
	public static final String MISSING_DEFINITION_OF_FW_VERSION = "Missing definition of firmware version, APP_FIRMWARE_VERSION_VAL and APP_FIRMWARE_VERSION_REG";
	public static final String OVERWRITE_CONFIG_FILE_QUESTION = "Do you want to overwrite the loaded configuration file?";
	public static final String COPY_NEW_DATA_TO_DPVISION_TABLE = "dpAssistant session is saved. Do want to copy the new data to the .dp Vision table?";	
	public static final String CONF_FILE_SAVED_IN_DIRECTORY = "Configuration file is saved on path: ";
	
	public static final String CONFIGURATION_SET_FROM_DP_VISION = "Configuration Set from .dp Vision";	
	public static final String ACCESS_DENIED_TRY_DIFFERENT_LOCATION = "Access is denied. This tool does not have permission required to access this location.\nTry selecting a different location.";
	public static final String AHEX_FILE_SAVED_IN_DIRECTORY = "New ahex file is saved in directory:";
	
	/**
	 * Ends with "V" and no space, so a bare version appended directly reads as "Vx.y". A version
	 * that already starts with its own V would produce a doubled letter.
	 */
	public static final String SIGNED_WITH_DP_VISION_V = "Signed with .dp Vision V";
	public static final String CONF_FILE_UPDATED_TO_NEW_FORMAT = "Configuration file structure will be updated to new format and cannot be opened with previous versions of .dp Vision <2.0.4.0 afterwards.";
	public static final String UPDATE_CONF_FILE_STRUCTURE = "Update configuration file structure";
	
	/*
	 * Custom Dialogs constants
	 */
	public static final String APARAM_READING_ERROR = "Aparam reading error";
	/**
	 * Ends with "address " and no "0x", so the caller decides how the address appears. Hex digits
	 * appended without a prefix would not be recognisable as hex from this text alone.
	 */
	public static final String ERROR_WILE_READING_FROM_ADDRESS = "An error occurred when reading value from address ";	
	public static final String ERROR_WRONG_CHIP_ID ="Wrong Chip ID";
	/**
	 * Starts with a space and has no subject, so the unsupported item's name goes in front. For
	 * example, a chip name + this value gives "<name> is not supported with this version of ...".
	 */
	public static final String ERROR_NOT_SUPPORTED_BY_DP_VISION = " is not supported with this version of .dp Vision.";
	/**
	 * Ends with ": " for the missing file's name. CHECK_FILE_LOCATION, the next line, is a
	 * separate sentence with no leading space, so a separator is needed between the two.
	 */
	public static final String ERROR_NO_PARAMETER_FILE = "There is no parameter file: ";
	public static final String CHECK_FILE_LOCATION = "Check file location.";	
	public static final String ERROR_WHILE_POWER_OFF = "Encountered an error when trying to power off dp device.";
	public static final String ERROR_WHILE_POWER_ON = "Encountered an error when trying to power on dp device.";
	public static final String ERROR_WHILE_RESET = "Encountered an error when trying to reset dp device.";	
	public static final String DPIFGEN_ERROR_DESCRIPTION = "DpIfGen error description: ";
	/**
	 * Ends with ": " so that the row number of the failing line can follow. Whether rows count
	 * from 0 or 1 is decided by the code that appends the number.
	 */
	public static final String CONF_FILE_NOT_SUPPORTED_OR_CORRUPT = "Either this configuration file is not supported in this version or it is corrupted in row: ";
	/**
	 * The delimiter ';' is written into this text. No constant in this class holds it, so a change
	 * of delimiter means editing this string by hand.
	 */
	public static final String CHECK_DEFAULT_DELIMITER = "Please check if you are not using the default delimiter ';' in some cell.";
	public static final String CONFIGURATION_ERROR = "Configuration error";
	public static final String FILE_ONLY_FOR_DP_VISION_VERSION = "Selected configuration file can be used only with .dp Vision, with version is greater or equal to ";
	public static final String SEQUENCE_VALUE_IS_EMPTY = "Sequence value is empty";
	/**
	 * Uses <br/> and escaped quote marks but no <html> wrapper, so it needs an HTML-rendering
	 * component or a wrapper added by the caller. Otherwise the <br/> tag shows literally instead
	 * of breaking the line.
	 */
	public static final String SEQUENCE_VALUE_IS_EMPTY_LONG = "APP_NAME is not indicating the sequence to be used. APP_SEQUENCE needs to be defined within the csv-file.<br/>Please add value for APP_SEQUENCE parameter in csv file and refer to \"Project-specific configuration file structure\" document in case of questions.";
	public static final String UNSUPPORTED_SEQUENCE_VALUE = "Unsupported sequence value";
	/**
	 * The supported sequence names form a list in text only, each separated by <br/>. Supporting
	 * another sequence elsewhere does not add it here; the list must be edited by hand.
	 */
	public static final String UNSUPPORTED_SEQUENCE_VALUE_LONG = "This version supports only the following sequences:<br/>- DP2A_FLOW1<br/>- DP2A_FLOW2<br/>- DP2B_FLOW1<br/>- DP2.5_FLOW1<br/><br/>APP_SEQUENCE needs to be defined in the csv-file to match one from the list above.<br/>Refer to \"Project-specific configuration file structure\" document in case of questions.";
	public static final String WRONG_NUMBER_FORMAT = "Wrong number format ";
	public static final String ERROR_WHILE_OPENING_CONF_FILE = "Error encounterd while opening configuration file.";
	/**
	 * "\n" and "\n\n" give a line break and then a blank line when shown as plain text. The web
	 * addresses inside are plain text, not anchors, so they are not clickable even in an HTML
	 * view.
	 */
	public static final String NO_PROJECT_DATA_FOUND_LONG_ERROR = "No project data found in the Parameters directory." +
															"\nPlease browse to a different location by pressing the \"Open\" button or install application Add-on packages (e.g. http://www.infineon.com/ILD2111 or http://www.infineon.com/ICL8105).\n\n" +
															"Please visit the Infineon homepage or contact your Infineon representative to answer any further questions.";
	public static final String READ_VALUES_FROM_CONFIGURATION_FILE = "Read values from configuration file.";
	/**
	 * Ends with ": " so that the name of the unrecognised parameter can be appended directly.
	 */
	public static final String UNKNOWN_CONFIGURATION_PARAMETER = "Unknown configuration parameter: ";
	
	/*
	 * Proxy configuration constants
	 */
	public static final String CONFIGURE_PROXY_TO_ACCESS_INTERNET = "Configure Proxy to Access the Internet";
	public static final String TEST_CONNECTION = "Save and test connection";
	public static final String USERNAME = "Username: ";	
	public static final String PASSWORD = "Password: ";
	public static final String PROXY = "Proxy: ";
	public static final String PORT = "Port: ";
	public static final String WITH_AUTENTICATION = "With authentication";
	public static final String USE_SYSTEM_PROXY = "Use system proxy settings";
	public static final String NO_PROXY = "No proxy";
	/**
	 * Ends with ": " so that the proxy host, or host and port, chosen by the caller can follow.
	 */
	public static final String USING_PROXY = "Using proxy: ";
	public static final String PROXY_CONFIGURATION_TITLE = "Proxy Configuration";
	public static final String RESTART_DP_VISION = "Restart .dp Vision";
	public static final String NETWORK = "Network";
	/**
	 * In HTML, runs of spaces collapse into one, so the two spaces before "that" show as a single
	 * gap. The bold heading and the pairs of <br/> tags give the text its visible structure.
	 */
	public static final String NETWOTK_CONNECTION_ERROR_TEXT = "<html> <b>Network connection error</b><br/> <br/> The software update server could not be reached. Make sure  that the Internet connection is working and then try again.<br/><br/>If the problem persists, check your proxy settings.</html>";
	public static final String REMIND_ON_NEXT_START = "On next start";
	public static final String REMIND_IN_ONE_DAY = "In 1 day";
	public static final String REMIND_IN_FIVE_DAY = "In 5 days";
	public static final String REMIND_ME = "Remind me: ";
	
	/*
	 * UpdateFrame constants
	 */
	public static final String DP_VIDION_UPDATE_WIZARD_TITLE = ".dp Vision Update Wizard";
	/**
	 * The opening line sits outside the <font size="3"> tag, while the body text sits inside it.
	 * Size 3 is HTML's default relative font size. The version number here is literal text, not
	 * computed.
	 */
	public static final String DP_VISION_UPDATE_TEXT = "<html>New .dp Vision Update Available V2.0.4.0<br/> <br/> <font size=\"3\"> Please update .dp Vision to benefit from the latest feature enhancements and functional improvements. Click Next to continue or Cancel to exit.<br/><br/></font> </html>";
	public static final String ACCEPT_LICENCE_AGREEMENT = "I accept the terms in the License Agreement";
			
	/**
	 * The five &nbsp; entities indent the line, because ordinary spaces would collapse into one
	 * when rendered as HTML.
	 */
	public static final String PLEASE_READ_THE_LICENCE_AGREEMENT = 
					"<html>\n" + 
					 "<font size=\"3\">\n" + 
					 "<b>End-User License Agreement</b>\n" + 
					 "</font>\n" + 
					 "<br/><br/>\n" + 
					 "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Please read the following license agreement carefully\n" + 
					 "</html>";
	
	/**
	 * An RTF document, not HTML. It opens the {\rtf1 group and declares a font table (f0–f3) and a
	 * colour table, which the \fN and \cfN codes refer to. The final } closes the group, so any
	 * edit must keep the braces balanced. Each \\ in the Java source yields one backslash, and the
	 * path's \\\\ becomes \\, which RTF shows as one backslash. "\n" is not a break for an RTF
	 * reader; paragraphs come from \par. A class-file string constant may be at most 65535 encoded
	 * bytes long.
	 */
	public static final String LICENCE_AGREEMENT_TEXT = 
					"{\\rtf1\\ansi\\ansicpg1252\\deff0{\\fonttbl{\\f0\\fswiss\\fprq2\\fcharset0 Arial;}{\\f1\\fswiss\\fprq2\\fcharset0 Calibri;}" + 
					"{\\f2\\froman Arial;}{\\f3\\fnil\\fcharset0 Calibri;}}\n" +
					"{\\colortbl ;\\red0\\green0\\blue0;\\red0\\green0\\blue255;}\n" + 
					"{\\*\\generator Msftedit 5.41.21.2510;}\\viewkind4\\uc1\\pard\\nowidctlpar\\qc\\lang1033\\b\\f0\\fs16 Infineon Technologies AG\\b0\\fs20\\par\n" + 
					"\\pard\\keepn\\nowidctlpar\\li709\\sb240\\sa60\\sl288\\slmult1\\qc\\kerning1\\b\\caps Evaluation Software License Agreement\\kerning0\\b0\\caps0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\sl288\\slmult1\\qj\\caps\\f0\\fs20\\par\n" + 
					"By DOWNLOADING and/OR using the Software, Licensee agrees to be bound by THE terms and conditions of this Agreement. If Licensee does not agree to ALL Terms and Conditions of this Agreement, LICENSEE (INCLUDING YOU) shall not DOWNLOAD, use AND/or Copy THE SOFTWARE BUT IMMEDIATELY DELETE IT (to the extent that it was downloaded already).\\caps0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sl288\\slmult1\\qj\\f0\\fs20\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb160\\sl288\\slmult1\\qj\\tx1418\\kerning1\\b 1.\\tab DEFINITIONS\\kerning0\\b0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj\\cf1\\f0\\fs20 " + 
					"1.1\\tab \"Affiliate\" means an entity listed in the Registration which is controlled by Licensee either directly or indirectly through one or more intermediaries. Control shall mean the direct or indirect ownership of more than fifty (50) percent of the shares or ownership interests representing the right to make decisions for that entity, as long as such ownership subsists.\\cf0\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 1.2\\tab\\cf0 \"Agreement\\cf1 \" means this Evaluation Software License Agreement.\\cf0\\f1\\fs22\\par\n" +
					"\\cf1\\f0\\fs20 1.3\\tab\\cf0 \"Documentation\" means the technical information potentially provided along with the Software.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 1.4\\tab \"Licensee\" means the company or individual indicated in the Registration.\\cf0\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 1.5\\tab\\caps \"\\caps0 Licensor\\caps \" \\caps0 means Infineon Technologies AG, having its offices at Am Campeon 1-12, 85579 Neubiberg, Germany.\\par\n" + 
					"1.6\\tab \"Open Source Software\" means software governed by licensing terms which have been approved by the Open Source Initiative (\\cf0{\\field{\\*\\fldinst{HYPERLINK \"www.opensource.org\"}}{\\fldrslt{\\ul\\cf2 www.opensource.org}}}\\cf1\\f0\\fs20 ) as open source licenses.\\cf0\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 1.7\\tab \"Registration\" means an account with Licensor's internet service MyInfineon.com enabling the download of the Software.\\cf0\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 1.8\\tab \"Software\" means the source code and/or object code version of the software package of which this Agreement forms part.\\cf0\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 1.9\\tab \"You\" means the individual indicated in the Registration acting in the ordinary course of business of Licensee.\\cf0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb160\\sl288\\slmult1\\qj\\tx1418\\kerning1\\b\\f0\\fs20 2.\\tab IMPORTANT NOTICE\\kerning0\\b0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj\\cf1\\f0\\fs20 2.1\\tab\\cf0 Licensor is not and cannot be aware of the specific application of the Software by Licensee. However, Software may from time to time be used by Licensee in potentially harmful and/or life-endangering applications such as traffic, logistic, medical, nuclear or military applications or in other applications where failure of the Software may predictably cause damage to persons\\rquote  life or health or to property (hereinafter \"Critical Applications\").\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 2.2\\tab\\cf0 Licensee acknowledges that Licensor has not specifically designed or qualified the Software for Critical Applications that the Software may contain errors and bugs and that Licensee is required to qualify the Software for Critical Applications pursuant to the applicable local quality, safety and legal requirements before permitting or giving access to any such use.\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb160\\sl288\\slmult1\\qj\\tx1418\\kerning1\\b\\f0\\fs20 3.\\tab LICENSE GRANT\\kerning0\\b0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj\\cf1\\f0\\fs20 3.1\\tab\\cf0 For the term and subject to the terms and conditions of this Agreement, Licensor hereby grants to Licensee the limited, non-exclusive, non-transferable, non-assignable, non-sublicensable, royalty-free right to \\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li1418\\sl288\\slmult1\\qj\\f0\\fs20 (i)\\tab use and reproduce the object code of the Software to install and run such object code on and/or in connection with Licensor\\rquote s hardware only;\\f1\\fs22\\par\n" + 
					"\\f0\\fs20 (ii)\\tab use the Documentation as required in order to exercise the rights pursuant to this Section 3.1;\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\li709\\sb60\\sl288\\slmult1\\qj\\f0\\fs20 always provided that the Software and the Documentation are used by Licensee for evaluation purposes only.\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj\\cf1\\f0\\fs20 3.2\\tab\\cf0 Licensee's Affiliates may exercise all license rights granted under this Agreement, subject to the Affiliates' compliance with all terms and conditions of this Agreement. \\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\li709\\sb60\\sl288\\slmult1\\qj\\f0\\fs20 Licensee agrees to be fully liable towards Licensor for any and all damages arising out of any acts or omissions of Affiliates regarding their exercise of license rights under this Agreement.\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj\\cf1\\f0\\fs20 3.3\\tab\\cf0 Except for the limited rights granted in Section 3.1, Licensor retains all right, title and interest in and to the Software and the Documentation and all intellectual property rights therein. Licensee acknowledges that the license rights granted pursuant to this Agreement do not transfer to Licensee title or ownership in the Software or any copies thereof, but only a limited right of use.\\par\n" + 
					"\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb160\\sl288\\slmult1\\qj\\tx1418\\kerning1\\b 4.\\tab OPEN SOURCE SOFTWARE\\kerning0\\b0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj\\f0\\fs20\\par\n" + 
					"\\cf1 4.1 \\tab The package to which this Agreement forms part of contains Open Source Software located in the following directories/files: \\par\n" + 
					"\\pard\\nowidctlpar\\li709\\sb60\\sl288\\slmult1\\qj\\kerning1\\f2 %USERPROFILE%\\\\AppData\\\\Roaming\\\\Infineon Technologies AG\\\\dpVision-BasicMode\\\\jre\\\\\\kerning0\\f0\\par\n" + 
					"\\pard\\nowidctlpar\\fi709\\sb60\\sl276\\slmult1\\qj For copyright information, licensing terms and additional information (e.g. on how to obtain the \\par\n" + 
					"\\pard\\li709 source code of such Open Source Software), please refer to \\cf0{\\field{\\*\\fldinst{HYPERLINK \"http://java.com/licensereadme\"}}{\\fldrslt{\\ul\\cf2 http://java.com/licensereadme}}}\\cf1\\f0\\fs20 .\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj 4.2\\tab This Agreement does not limit Licensee's rights under, or grant Licensee rights that supersede, the license of any Open Source Software delivered to Licensee by Licensor. In case of conflict, the license terms of such Open Source Software shall supersede the terms and conditions of this Agreement. \\par\n" + 
					"4.3\\tab Licensor acknowledges that Licensor shall use the Open Source Software provided as part of the package which the Software forms part of only in accordance with the licensing terms applicable to such Open Source Software.\\par\n" + 
					"\\cf0\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb160\\sl288\\slmult1\\qj\\tx1418\\kerning1\\b 5.\\tab RESTRICTIONS\\kerning0\\b0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\li709\\sb60\\sl288\\slmult1\\qj\\f0\\fs20 Licensee shall not itself or through any third party:\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li1418\\sl288\\slmult1\\qj\\f0\\fs20 (i)\\tab reproduce the Software (including printouts thereof) unless otherwise permitted under this Agreement or by mandatory statutory law;\\f1\\fs22\\par\n" + 
					"\\f0\\fs20 (ii)\\tab reverse engineer, decompile and/or disassemble the Software unless otherwise permitted under this Agreement or by mandatory statutory law;\\f1\\fs22\\par\n" + 
					"\\f0\\fs20 (iii)\\tab use the Software in and for the purpose of series production;\\f1\\fs22\\par\n" + 
					"\\f0\\fs20 (iv)\\tab remove any copyright notices contained in the Software and/or the Documentation;\\f1\\fs22\\par\n" + 
					"\\f0\\fs20 (v)\\tab publicly display, publicly perform, publish or broadcast the Software and/or the Documentation without Licensor's prior written approval;\\f1\\fs22\\par\n" + 
					"\\f0\\fs20 (vi)\\tab sell, lease, license or sublicense the Software and/or the Documentation to any third party without Licensor\\rquote s prior written approval;\\f1\\fs22\\par\n" + 
					"\\f0\\fs20 (vii)\\tab make available the Software and/or the Documentation or assign or otherwise transfer any right in the Software and/or the Documentation to third parties;\\f1\\fs22\\par\n" + 
					"\\f0\\fs20 (viii)\\tab use the Software and/or the Documentation for the purposes of determining whether it is covered by any intellectual property rights (including without limitation patents and copyrights) of Licensee or any other third party;\\f1\\fs22\\par\n" + 
					"\\f0\\fs20 (ix)\\tab directly or indirectly bring any suit before any court or administrative agency or otherwise assert any claim against Licensor, its affiliates, and/or their respective suppliers or customers due to their development, use, reproduction, manufacturing, marketing, sale, distribution, licensing, sublicensing or other disposal of the Software and/or the Documentation based on infringement of any of Licensee's intellectual property rights (including without limitation patents and copyrights).\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb160\\sl288\\slmult1\\qj\\tx1418\\kerning1\\b\\f0\\fs20 6.\\tab CONFIDENTIAL INFORMATION\\kerning0\\b0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj\\cf1\\f0\\fs20 6.1\\tab\\cf0 Licensee shall treat ideas, concepts and information incorporated in the Software, the source code of the Software, the Documentation and the content of this Agreement (together hereinafter \"Confidential Information\") confidential, not disclose it to any third party unless otherwise agreed in writing between Licensee and Licensor, not use it for any other purposes than for evaluation of the Software, and protect the confidentiality of such information with the same degree of care which it uses to protect its own confidential information but at least with reasonable care. \\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 6.2\\tab\\cf0 Licensee shall designate the right to use the Documentation only to such employees who are bound to confidentiality obligations not less restrictive than those under this Agreement. Licensee may share Confidential Information with its Affiliates only after having secured that the respective Affiliate has agreed to be bound by the terms and conditions of this Agreement.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 6.3\\tab\\cf0 The obligations pursuant to Section 5.1 shall not apply with respect to information that: (i)\\~was publicly known or made generally available in the public domain prior to the time of disclosure to Licensee by Licensor; (ii)\\~becomes publicly known or made generally available after disclosure to Licensee by Licensor through no action or inaction of Licensee; or (iii)\\~is in the possession of Licensee, without confidentiality restrictions, at the time of disclosure by Licensor as shown by Licensee\\rquote s records immediately prior to the time of disclosure.\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb160\\sl288\\slmult1\\qj\\tx1418\\kerning1\\b\\f0\\fs20 7.\\tab TERM AND TERMINATION\\kerning0\\b0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj\\cf1\\f0\\fs20 7.1\\tab\\cf0 This Agreement will become effective upon Licensee's start to use the Software and shall remain in effect unless terminated in accordance with the terms and conditions set forth in this Agreement.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 7.2\\tab\\cf0 This Agreement shall automatically terminate if Licensee is in breach of any provision of this Agreement.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 7.3\\tab\\cf0 Licensee may terminate this Agreement at any time by stop using the Software and deleting all copies of the Software in Licensee's control.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 7.4\\tab\\cf0 Licensor may terminate this Agreement by giving 2 weeks written notice to Licensee to the address indicated in the Registration (i) if a third party claims to have intellectual property rights in the Software; (ii) if Licensee itself or through any third party directly or indirectly brings any suit before any court or administrative agency or otherwise asserts any claim against Licensor and/or any of its Affiliates, suppliers or customers due to their development, use, reproduction, manufacturing, marketing, sale, distribution, licensing, sublicensing or other disposal of the Software and/or the Documentation based on infringement of any of Licensee's intellectual property rights (including without limitation patents and copyrights); and/or (iii) in case of a change of control of Licensee.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 7.5\\tab\\cf0 Upon termination of this Agreement for any reason, the rights and licenses granted to Licensee under this Agreement shall immediately cease. Licensee shall immediately stop using the Software, destroy all copies of the Software and/or the Documentation which are in Licensee's control, and, upon Licensor's written request, provide Licensor with a written certification from an authorized officer of Licensee within five (5) business days after Licensor's request, confirming that all copies of the Software have been destroyed.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 7.6\\tab\\cf0 The provisions of Sections 2.2, 3.3, 4, 5, 6.6, 7, 8, 9.2, 9.4, 10.4 and 10.5 shall survive any termination or expiration of this Agreement.\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb160\\sl288\\slmult1\\qj\\tx1418\\kerning1\\b\\f0\\fs20 8.\\tab WARRANTY\\kerning0\\b0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\li709\\sb60\\sl288\\slmult1\\qj\\f0\\fs20 Licensee acknowledges that the Software and/or Documentation are provided by Licensor free of charge. Accordingly, without prejudice to Section 8 and without limiting Licensor's warranty for fraudulent concealment of defects in the Software and/or Documentation, the Software and/or Documentation provided by Licensor under this Agreement is provided \"AS IS\" without any warranty or liability of any kind and Licensor hereby expressly disclaims any warranties or representations, whether express, implied, statutory or otherwise, including but not limited to warranties of workmanship, merchantability, fitness for a particular purpose, defects in the Software and/or Documentation, or non-infringement of third parties' intellectual property rights.\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb160\\sl288\\slmult1\\qj\\tx1418\\kerning1\\b\\f0\\fs20 9.\\tab LIABILITY\\kerning0\\b0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj\\cf1\\f0\\fs20 9.1\\tab\\cf0 Nothing in this Agreement shall limit or exclude Licensor's liability under mandatory statutory liability laws, including those, if any, for injuries to life, body or health, for fraudulent concealment of defects in the Software and/or the Documentation, or in cases of Licensor's intentional misconduct.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 9.2\\tab\\cf0 Without prejudice to the provisions in this Section, Licensor's liability under this Agreement shall be excluded in all other cases.\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb160\\sl288\\slmult1\\qj\\tx1418\\kerning1\\b\\f0\\fs20 10.\\tab EXPORT REGULATIONS\\kerning0\\b0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj\\cf1\\f0\\fs20 10.1\\tab\\cf0 Licensee shall \\cf1 comply\\cf0  with all export control relevant requisites for performance of this Agreement.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 10.2\\tab\\cf0 Licensee shall comply with all laws and regulations related to export control applicable to Licensee in the countries in which Licensor is acting, e.g. the U.S., Germany, the EU, Malaysia and Singapore. In particular, Licensee shall not export, re-export or transfer any of Licensor\\rquote s products, information, software or technologies developed with or utilizing Licensor's technology, in violation of any applicable laws or regulations of the countries named above or any other country or regulatory regime having jurisdiction over an export or re-export of such products, information, software or technologies.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 10.3\\tab\\cf0 Licensee shall implement effective measures to ensure compliance with EU, U.S. and other applicable anti-terrorism regulations as well as with any applicable official blacklists of any country.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 10.4\\tab\\cf0 Licensee shall guarantee that (i) no military, paramilitary, police, intelligence agencies or civil administrations of such institutions or other institutions acting on behalf of them, are supplied with products, information, software or technology which are subject to export licensing requirements and (ii) Licensee does not intend to use any products, information, software and technology delivered by Licensor in or in connection with nuclear technology or weapons of mass destruction (nuclear, biological, chemical) and carriers thereof. \\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb160\\sl288\\slmult1\\qj\\tx1418\\kerning1\\b\\f0\\fs20 11.\\tab GENERAL PROVISIONS\\kerning0\\b0\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\fi-709\\li709\\sb60\\sl288\\slmult1\\qj\\cf1\\f0\\fs20 11.1\\tab General terms and conditions of either Party shall not apply to this Agreement.\\cf0\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 11.2\\tab Licensee shall not assign this Agreement or any rights or obligations hereunder, without the prior written consent of Licensor\\cf0 .\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 11.3\\tab\\cf0 If any provision of this Agreement is considered void or unfeasible by a court of competent jurisdiction, the remaining provisions of this Agreement shall remain in full force and effect.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 11.4\\tab\\cf0 This Agreement shall be governed by Swiss law without reference to its conflicts of law provisions. The application of the United Nations Convention on Contracts for the International Sale of Goods of April 11, 1980, shall be excluded.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 11.5\\tab\\cf0 All disputes arising out of or in connection with this Agreement, including any question regarding its existence, validity or termination, shall be finally settled by binding arbitration under the Rules of the International Chamber of Commerce (Paris) by one arbitrator appointed in accordance with said rules, unless otherwise agree on by Licensor and Licensee. The seat of arbitration shall be Zurich, Switzerland. The language to be used in the arbitration proceedings shall be German or English upon Licensee's choice. Licensee acknowledges that an unauthorized disclosure of Licensor's Confidential Information may cause irreparable harm to Licensor for which no adequate remedy at law exists and that, in addition to any other remedies which may be available, Licensor shall be entitled to seek injunctive relief before any court of competent jurisdiction.\\f1\\fs22\\par\n" + 
					"\\cf1\\f0\\fs20 11.6\\tab\\cf0 This Agreement may only be modified or amended in writing. This requirement of written form can only be waived by mutual written agreement.\\f1\\fs22\\par\n" + 
					"\\pard\\nowidctlpar\\sb60\\sl288\\slmult1\\qj\\b\\f0\\fs20\\par\n" + 
					"\\pard\\nowidctlpar\\qc\\par\n" + 
					"\\pard\\sa200\\sl276\\slmult1\\lang9\\b0\\f3\\fs22\\par\n" + 
					"}\n " ;
	
	public static final String SPLASH_STATUS = "Status ...";
	public static final String SPLASH_VERSION =  "V2.0.0.2";
		
	/**
	 * Each of these starts with a space and names its phase, so it can be appended straight after
	 * a title. "Firmware Update" + STEP_2_OF_3_DOWNLOAD gives "Firmware Update Step 2/3
	 * (Downloading Firmware)".
	 */
	public static final String STEP_1_OF_3_ERASE = " Step 1/3 (Erasing Flash)";
	public static final String STEP_2_OF_3_DOWNLOAD = " Step 2/3 (Downloading Firmware)";
	public static final String STEP_3_OF_3_VERIFY = " Step 3/3 (Verifying Firmware)";
	
	/**
	 * The bracketed part in these four labels is fixed text. Nothing in this class fills it in or
	 * changes it.
	 */
	public static final String PROGRAMMING_FLASH = "Programming flash [1]";
	public static final String READING_CRC = "Reading CRC [1]";
	public static final String RUN_APPLICATION = "Run application";
	public static final String ERASING_FLASH = "Erasing flash [1]";
	
	/**
	 * These five log lines share the same two-space "> " prefix. Keeping that prefix identical
	 * keeps the lines aligned with each other in a monospaced log.
	 */
	public static final String PROGRAMMING_COMPLETED = "  > Programming completed";
	public static final String VERIFICATION_SUCCESSFULL = "  > Verification successfull";
	public static final String VERIFICATION_FAILED = "  > Verification failed";
	public static final String RUN_APPLICATION_LOG = "  > Run appliction";
	public static final String FLASH_ERASED = "  > Flash Erased";
	
	public static final String UPDATING_DP_INTERFACE_GEN_2_FW = "Updating dp interface gen 2 firmware. Please wait ...";
	
	public static final String PLEASE_CONTACT_INFINEON = "Please contact your Infineon representative.";
	public static final String ONLINE_UPDATE_SERVER_NOT_FOUND = "Online update server not found.";
	public static final String CONNECTION_ISSUE = "Connection issue";
	
	public static final String HID_DRIVER_ERROR = "HID driver error";
	public static final String HID_DRIVER_LOAD_ERROR = "Error encounter while trying to load HID driver.";
	
	public static final String DP_VISION_START_ERROR = "Error occured while starting .dp Vision.";
	
	/**
	 * Ends with "\n", so an appended path starts on a line of its own. The whole message then
	 * shows as three lines: the failure, the "cannot be found" notice, and the path.
	 */
	public static final String UPDATE_EXE_NOT_FOUND_ERROR = "Error occurred while retrieving version information." +
																			"\ndpUpdate.exe cannot be found on path:" +
																			"\n";
	
	public static final String NO_DP_VISION_DATABASE_ON_SERVER = "No .dp Vision Database File on server(s)";	
	
	public static final String INITIALIZE_APPLICATION = "Initialize application";
	public static final String RESTORE_SAVED_VALUES = "Restore saved values";
	public static final String INITIALIZING_DP_VISION = "Initializing .dp Vision";
	public static final String STARTING_DP_VISION = "Starting .dp Vision";
	public static final String CHECK_FOR_ONLINE_UPDATES = "Check for online updates";
	
	public static final String EXTERNAL_SUPPLY_WARNING = "External supply warning";
	public static final String EXTERNAL_SUPPLY_ERROR = "External supply error";
	public static final String EXTERNAL_SUPPLY_DETECTED = "Application is externally supplied, remove external supply and Power On/Off again to burn Parameters to OTP.";
	public static final String EXTERNAL_SUPPLY_DETECTED_PROCEED = "External power supply connected. Please be aware that the external power supply can affect voltage set commands in the test procedure.\nDo you want to proceed?";
	
	public static final String UNDEFINED_DPIFGEN2_ERROR = "Undefined DpIfGen2 error";
	/**
	 * The value is spelled exactly like the field name, so it reads as a token rather than a
	 * sentence. Any comparison against it with equals is exact and case-sensitive.
	 */
	public static final String HID_DISCONNECTED = "HID_DISCONNECTED";
	public static final String DPIFGEN2_DISCONNECTED = "DpIfGen2 disconnected.";
	public static final String DPIFGEN2_TIMEOUT = "DpIfGen2 timeout error while receiving answer.";
	public static final String ERROR_WHILE_RECIVING_ANSWER = "Error while reciving answer.";
	public static final String DPIFGEN2_PROPER_CONNECTED_CHECK = "Please check if DpIfGen2 is connected properly.";
	public static final String DPIFGEN2_CONNECTED_AND_OTHER_CHECK = "Please check, if .dpIfGen2 is connected properly and that no other tool is accessing it in the background.";
	
	/**
	 * Ends with "0x" and has no PART2 or PART3 of its own. The caller appends the vendor digits,
	 * without their own prefix, after it.
	 */
	public static final String HIDDEVICE_VID_PID_NOT_FOUND_PART1 = "HIDDevice with VID: 0x";
	/**
	 * PART1 starts with a space and ends with "0x", PART2 also ends with "0x", and PART3 ends the
	 * sentence. PART1 + "1A2B" + PART2 + "3C4D" + PART3 reads "... vendor ID 0x1A2B and product ID
	 * 0x3C4D cannot be found.". Digits from Integer.toHexString have no prefix and fit here; a
	 * value already starting with 0x would double it.
	 */
	public static final String DPIFGEN2_VID_PID_NOT_FOUND_PART1 = " DpIfGen2 with vendor ID 0x";
	public static final String DPIFGEN2_VID_PID_NOT_FOUND_PART2 = " and product ID 0x";
	public static final String DPIFGEN2_VID_PID_NOT_FOUND_PART3 = " cannot be found.";
	public static final String WAIT_FOR_DRIVER_TO_INSTALL = "If this is the first time you have connected this DpIfGen2 board, wait for the driver to install, reconnect the board and then try the procedure again.";
	
	public static final String DPIFGEN2_BAUDRATE_SETUP_ERROR = "There was an error during setup DpIfGen2 baudrate.";
	/**
	 * Holds the same text as DPIFGEN2_TIMEOUT above, but as a separate field, so editing one
	 * leaves the other unchanged. As equal compile-time constants, both refer to the same interned
	 * String object, so == between them is true.
	 */
	public static final String DPIFGEN2_TIMEOUT_WHILE_RECEIVE = "DpIfGen2 timeout error while receiving answer.";
	public static final String ERROR_WHILE_SENDING_COMMAND = "Error while sending command.";
	public static final String ONLY_ONE_CAN_BE_USED_FOR_BUFFER = "Only 1 or 2 can be used for buffer value.";

	public static final String IF_BOARD_MESSAGE = "IF Board message";
	public static final String IF_BOARD_CONNECTED = "Interface board connected.";
	public static final String IF_BOARD_NOT_CONNECTED = "Interface Board is not connected.";
	public static final String NO_IF_BOARD_CONNECTED = "There is no interface board connected.";
	public static final String IF_BOARD_ERROR_DURING_SENDING = "Interface board return error message during sending binary data.";
	public static final String IF_BOARD_ERROR_DURING_WRITING = "Interface board return error message during writing data.";
	/**
	 * Ends with a space so that the name of the command that failed can follow directly.
	 */
	public static final String IF_BOARD_RETURNED_ERROR_ON_COMMAND = "Interface board returned an error message on command ";
	
	public static final String CORRECT_APP_CHIP_ID_PARAM = "Please correct APP_CHIP_ID param in configuration file (0x0001=DP2A, 0x0002=DP2B), and try again.";
	/**
	 * Ends with ": " so that the error text reported by the device or library can be appended.
	 */
	public static final String ERROR_MESSAGE_IS = "Error message is: ";
	public static final String PARAM_VALUE_MUST_BE_HEX_FORMAT = "Value for configurable parameters APP_VOLTAGE_STARTUP and APP_VOLTAGE_PROGRAMING must be specified in hex format ie. 0x1234.";
	
	public static final String DEVICE_NOT_CONNECTED = "The device is not connected";
	
	/**
	 * APP1 opens a parenthesis with ">=" and ends there. The minimum version goes next, and then
	 * APP2 or APP3 closes the parenthesis with an upper bound of below V2 or below V3. For
	 * example, APP1 + "Va.b.c" + APP3 gives "...(>=Va.b.c and < V3.x.x) to communicate ...".
	 */
	public static final String DPIFGEN2_UPDATE_REQUIRED_FOR_APP1 = ".dpInterface Gen2 Firmware needs to be updated to version (>="; 
	public static final String DPIFGEN2_UPDATE_REQUIRED_FOR_APP2 = " and < V2.x.x) to communicate with the application defined in csv-file.";
	public static final String DPIFGEN2_UPDATE_REQUIRED_FOR_APP3 = " and < V3.x.x) to communicate with the application defined in csv-file.";
	
	public static final String START_UPDATE_QUESTION = "Do you want to start the update process?";
	
	public static final String APP_BOARD_NOT_MACH_CONFIG_FILE = "Connected application board does not match the definition in configuration file.";
	public static final String CONNECT_APPLICATION_BOARD_FOR = "Please connect application board for ";
	
	public static final String WRONG_FORMAT = "Wrong format";
	
	public static final String NAK_TST4SHORT_TST_FAIL_LONG = "VCC voltage level could not be reached. Please check the load on VCC and ensure that there is no short circuit on VCC line.";
	
	public static final String AUTOSTART_SET_ERROR = "AUTOSTART_SET error";
	public static final String UART_DISABLED = "UART is disabled";
	
	public static final String AUTOSTART_ENABLED_SUCCESSFULLY = "Autostart is successfully enabled.";
	public static final String AUTOSTART_ENABLED_FOUR_TIMES_INFO = "Autostart can be enabled up to 4 times.";
	public static final String AUTOSTART_ENABLE_TIMES_LEFT_PART1 = "This option can be used "; 
	public static final String AUTOSTART_ENABLE_TIMES_LEFT_PART2 = " more times.";
	/**
	 * The limit of four enables or disables appears only as literal text, in
	 * AUTOSTART_ENABLED_FOUR_TIMES_INFO, in this field, in AUTOSTART_DISABLED_FOUR_TIMES_INFO and
	 * in AUTOSTART_DISABELED_MAXIMUM_TIMES. A different limit means editing all four. The
	 * TIMES_LEFT pair, by contrast, takes a count: PART1 + 2 + PART2 gives "This option can be
	 * used 2 more times.".
	 */
	public static final String AUTOSTART_ENABELED_MAXIMUM_TIMES = "Autostart cannot be performed.\nYou have reached maximum available number(4) for enabling autostart.";
	public static final String AUTOSTART_ENABLE_QUESTION = "Do you want to enable autostart?";
	
	public static final String AUTOSTART_DISABLED_FOUR_TIMES_INFO = "Autostart can be disabled up to 4 times.";
	public static final String AUTOSTART_DISABELED_MAXIMUM_TIMES = "Autostart cannot be disabled.\nYou have reached maximum available number(4) for disabling autostart.";
	
	public static final String NEW_CONFIG_DOWNLOADED_AND_APP_START = "New configuration is successfully downloaded to RAM and the application has started.";
	public static final String NEW_VALUES_FROM_DP_DEVICE = "New values read from dp device:";
	public static final String TESTING_NEW_PARAMETER_SET = "Testing new parameters set";
	public static final String BURNING_NEW_PARAMETER_SET = "Burning new parameters set";
	public static final String PARAMS_NUMBER_MISMATCH_CSV_AND_DEVICE = "WARNING: Number of defined Parameters in csv-file is not matching to the number of parameters defined in connected .dp device Firmware"; 
	public static final String CURRENT_CONFIG_SAME_AS_ON_DEVICE = "The current configuration is the same as the configuration of the device.";
	public static final String NOTHING_TO_BE_SAVED = "Nothing to be saved.";
	
	/**
	 * The last two lines of this text are a copy of APP_RUNNING_COMMUNICATION_BLOCKED's text, not
	 * a reference to that field. Changing the wording in one place leaves the other as it was.
	 */
	public static final String CURRENT_CONFIG_SAME_AS_ON_DEVICE_LONG = "The current configuration is the same as the configuration of the device so application has started without downloading current parameter set.\n" +  
				 											 "Since the application is running, communication with the device is blocked.\n" + 
																"To enable communication again please perform Power on operation.";
	
	public static final String NEW_CONFIG_DNLOADED_TO_OTP_AND_APP_ST = "New configuration is successfully downloaded to OTP and the application has started.";
	public static final String APP_RUNNING_COMMUNICATION_BLOCKED = "Since the application is running, communication with the device is blocked.\nTo enable communication again please perform Power on operation.";
	
	/**
	 * FOUND1 ends with a space and FOUND2 starts with one, so FOUND1 + 4 + FOUND2 gives "Found 4
	 * difference(s) between values from ...". The "(s)" form covers both a count of one and many.
	 */
	public static final String DP_VALUE_NEW_VALUE_DIFFERENCES_FOUND1 = "Found ";
	public static final String DP_VALUE_NEW_VALUE_DIFFERENCES_FOUND2 = " difference(s) between values from dp device (Dp Value) and .dp Vision configuration set (New Value).";
	/**
	 * DIFERENCES ends with ": " so that a count or list can follow. DIFERENCES2 starts with a
	 * space and reads as a suffix after a number. Each is a separate fragment, with its own slot
	 * on a different side.
	 */
	public static final String DIFERENCES = "Difference(s): ";
	public static final String DIFERENCES2 = " differences."; 
	/**
	 * Starts with a space, so a count goes in front: 3 + this value gives "3 parameter(s) have
	 * been changed.". X_WORDS_WILL_BE_WRITTEN_IN_OTP_MEMORY, below, works the same way with a word
	 * count.
	 */
	public static final String X_PARAMETERS_HAVE_BEEN_CHANGED = " parameter(s) have been changed.";
	public static final String PARAMETERS_HAVE_BEEN_CHANGED = "One or more parameters have been changed." ;
	public static final String X_WORDS_WILL_BE_WRITTEN_IN_OTP_MEMORY = " word(s) will be written in OTP memory.";
	public static final String BURNING_PROCEDURE_PROCEED_QUESTION = "Do you want to proceed with burning procedure?";
	public static final String BURNING_NEW_PARAM_SET_STEP1 = "Burning new parameters set (Step 1 of 1)";
	
	public static final String HASHTAG_READING_FROM_ADDR_ERROR = "Error occurred while reading hashtag from address ";
	
	public static final String NOTE_PROCESS_IRREVERSABLE = "NOTE: Please be aware that this process is irreversible.";
	
	public static final String READING_CHIP_ID_ERROR_OCCURED = "Error occurred while reading chip id";
	/**
	 * READING_CHIP_ID_ERROR_OCCURED, just above, is a complete message with no slot. This line and
	 * the four after it end in "address " and expect an address to be appended.
	 */
	public static final String READING_FW_ID_FROM_ADDR_ERROR = "Error occurred while reading firmware id from address ";
	public static final String READING_FW_VER_FROM_ADDR_ERROR = "Error occurred while reading firmware version from address ";
	public static final String READING_FW_STAT_FROM_ADDR_ERROR = "Error occurred while reading firmware status from address ";
	public static final String READING_FW_ERROR_FROM_ADDR_ERROR = "Error occurred while reading firmware error from address ";
	public static final String READING_TEMPERATURE_FROM_ADDR_ERROR = "Error occurred while reading temperature value from address ";
	public static final String PATCHING_PAREMETERS = "Patching parameter(s)";
	public static final String PROGRAMMING_VOLTAGE_SET_ERROR = "Error occurred when attempting to set programming voltage.";
	
	public static final String STEADY_STATE_VOLTAGE_SET_ERROR = "Error occurred when attempting to set steady state voltage.";
	public static final String NEW_CONFIG_BURNED_TO_OTP = "New configuration is successfully burned to the OTP";
	public static final String NEW_CONFIG_BURNED_AND_APP_STERT = "New configuration is successfully burned to the OTP and the application has started.";
	
	public static final String PROJECT_BOARD_NOT_CONNECTED = "Project board is not connected.";
	public static final String PROJECT_BOARD_ERROR = "Project board error";
	/**
	 * The "\n" characters and three-space indents lay out the numbered checks one per line in a
	 * plain-text display. In a component that renders HTML, the breaks would vanish and the extra
	 * spaces would collapse.
	 */
	public static final String PROJECT_BOARD_CHECK_CONNECTION = "Cannot find .dp2 chip. Please perform the following checks: \n"+
					"   1) Check if no other tool is accessing the interface board in the background\n"+
					"   2) Check if the interface board and application board are connected properly \n"+
					"   3) Check if the chip is accessible at the interface (e.g. no sleep mode)\n"+
					"   4) Check if the voltage cycle was carried out properly\n"+
					"If the error persists, use a different chip and start over again"; 
	
	public static final String CONFIG_FILE_NOT_MATCH_OTP_PARAMS = "No configuration file found matching OTP parameters in connected device.";
	public static final String LOADED_CONFIG_FILE_NOT_MATCH_OTP = "Configuration in .dp Vision not matching OTP parameters in connected device."; 
	public static final String LOADED_CONFIG_FILE_MATCHES_OTP = "Configuration in .dp Vision matching OTP parameters in connected device."; 
	public static final String CONTACT_INFINEON_FOR_NEW_CONF_FILE = "Please contact your Infineon representative and ask for a new configuration file designed for the connected device.";
	/**
	 * Ends with ": " so that the name or path of the matching configuration file can be appended
	 * directly.
	 */
	public static final String PLEASE_USE_CONFIGURATION_FILE = "Matching configuration file available: ";
	public static final String FREEZE_CONF_SET_NOT_IMPLEMENTED = "Freeze Configuration Set feature is not implemented in this version.";
	
	
	/**
	 * The two leading spaces separate this label from text placed before it on the same line. The
	 * value itself goes after the final space.
	 */
	public static final String FW_VER = "  FW ver.: ";
	
	public static final String DPIFGEN2_NOT_CALIBRATED = "DpIfGen2 not calibrated";
	/**
	 * Ends with "\n " (a newline followed by a space). Anything appended after it therefore starts
	 * on a new line, indented by one space.
	 */
	public static final String DPIFGEN2_BURNING_ONLY_IF_CALIBRATED = ".dp Interface Gen2 not calibrated.\n" +
																					"Burning is only possible with calibrated .dp Interface Gen2.\n" +
																					"Please refer to User Manual of .dp IfGen2 and/or contact your Infineon representative.\n ";
	public static final String DPIFGEN2_WRONG_FW_SYNTAX = "Wrong DpIfGen2 firmware syntax: ";
	public static final String WRONG_FW_SYNTAX_INPUT_IN_CSV_FILE = "Wrong firmware syntax input in csv file: ";
	public static final String PLEASE_CORRECT_FORMAT_V123 = "Please correct format V1.2.3.";
	/**
	 * PART1 opens "(>=" for a minimum version. Here PART2 carries the bound below V3 and PART3 the
	 * bound below V2, the reverse of the pairing in DPIFGEN2_UPDATE_REQUIRED_FOR_APP2 and APP3.
	 * Choose between the two by content, not by suffix number.
	 */
	public static final String DPIFGEN2_FW_UPDATE_REQUIRED_PART1 = ".dpInterface Gen2 firmware needs to be updated to version (>=";
	public static final String DPIFGEN2_FW_UPDATE_REQUIRED_PART2 = " and < V3.x.x) to communicate with the application defined in csv-file.";
	public static final String DPIFGEN2_FW_UPDATE_REQUIRED_PART3 = " and < V2.x.x) to communicate with the application defined in csv-file.";
	/**
	 * Built as PART1 + found version + PART2 + required version + PART3 or PART4. PART2 closes the
	 * found-version parenthesis and contains "\n", so the requirement starts on a new line. PART3
	 * ends with the bound below V3 and PART4 with the bound below V2.
	 */
	public static final String WRONG_DIIFGEN2_FW_VER_UPDATE_TO_PART1 = "Wrong version of DpIfGen2 firmware (version ";
	public static final String WRONG_DIIFGEN2_FW_VER_UPDATE_TO_PART2 = ").\nLoaded configuration file requires .dpInterface Gen2 firmware to be updated to version (>=";
	public static final String WRONG_DIIFGEN2_FW_VER_UPDATE_TO_PART3 = " and < V3.x.x).";
	public static final String WRONG_DIIFGEN2_FW_VER_UPDATE_TO_PART4 = " and < V2.x.x).";
	public static final String TRIMMING_CHECK = "Trimming check";
	public static final String DP2X_TRIMMING_CHECK_CANNOT_PERFORM = "DP2x trimming check cannot be performed, please request update of csv file.";
	public static final String DP2X_DEVICE_NOT_TRIMMED = "DP2x device is not trimmed.";
	public static final String SAMPLE_NOT_TRIMMED_OR_FW_AUTOSTARTED = "The sample is either not trimmed or firmware has been autostarted and disable the OTP.";
	public static final String TRIM_THE_SAMPLE_OR_DISABLE_AUTOSTART = "Please trimm the sample or consider to disable auto-start.";
	public static final String IDENTIFY_DEVICE = "Identify device";
	/**
	 * CRC_MISSMATCH, DP_VISION_CRC and APPLICATION_CRC each end with ": " and no "0x". Whoever
	 * appends the CRC values chooses their number format.
	 */
	public static final String CRC_MISSMATCH = "CRC's missmatch: ";
	public static final String DP_VISION_CRC = ".dp Vision CRC: ";
	public static final String APPLICATION_CRC = "Applicaiotn CRC: ";
	public static final String REFRESH_APPLICATION_STATUS = "Refresh application staus";
	public static final String SIGNED_CHANGES_PARAM_SET_AHEX_FILE = "Signed Changes ParameterSet Ahex file";
	public static final String SIGNED_CHANGES_PARAM_SET_AHEX_SAVED = "Signed Changes ParameterSet ahex file is saved in directory: ";
	public static final String SIGNED_COMPLETE_PARAM_SET_AHEX_FILE = "Signed Complete ParameterSet Ahex file";
	public static final String SIGNED_COMPLETE_PARAM_SET_AHEX_SAVED = "Signed Complete ParameterSet ahex file is saved in directory: ";
	public static final String CRC_MISSMATCH_DETECTED = "CRC missmatch detected.";
	public static final String NEW_CONFIG_DOWNL_TO_RAM_SUCCESSFULLY = "New configuration is successfully downloaded to RAM.";
	public static final String NEW_CONFIG_DOWNL_BUT_CRC_MISMATCH = "New configuration is successfully downloaded to RAM, but CRC doesn't match.";
	public static final String READ_VALUES_FROM_DP_DEV_AFTER_WRITE = "Read values from dp device after writing to RAM: ";
	/**
	 * These four end with "0x", so only the hex digits should follow. Integer.toHexString(48879)
	 * gives "beef", which yields "...parameters: 0xbeef". String.format("%04X", v) gives
	 * zero-padded uppercase digits instead.
	 */
	public static final String DP_VISION_CALCULATED_CRC_OVER_PARAM = ".dp Vision calculated CRC over parameters: 0x";
	public static final String FIRMWARE_CALCULATED_CRC_OVER_PARAM = "Firmware calculated CRC over parameters: 0x";
	public static final String DP_VISION_CALCULATED_CRC = ".dp Vision calculated CRC: 0x";
	public static final String FIRMWARE_CALCULATED_CRV = "Firmware calculated CRC: 0x";
	public static final String WARM_START_ERROR = "Error when try to perform WARM start.";
	public static final String WARM_START_COMMAND_ERROR = "Encountered an error \nwhen trying to perform APP_WARM_START command.";
	public static final String TESTING_NEW_CONFIG_SET = "Testing new configuration set";
	public static final String DIFF_BETWEEN_NEW_CONFIG_AND_RAM_VAL = "Differences detected between new configuration set and values read from RAM.";
	public static final String NUMBER_OF_FREE_PATCH_READ_ERROR = "Error while reading number of free patch.";
	public static final String STOP_APPLICATION_ERROR = "Error when try to stop application.";
	/**
	 * PART1 + 12 + PART2 gives "Remaining patchtable space: 12 patches".
	 */
	public static final String REMAINING_PATCHABLE_SPACE_PART1 = "Remaining patchtable space: ";
	public static final String REMAINING_PATCHABLE_SPACE_PART2 = " patches";
	/**
	 * Built around two counts: SMALL_PART1 + 2 + SMALL_PART2 + 5 + SMALL_PART3 gives "Remaining
	 * patchtable space (2 patches) is smaller than patchable block (5 patches).".
	 */
	public static final String REMAINING_PATCHABLE_SPACE_SMALL_PART1 = "Remaining patchtable space (";
	public static final String REMAINING_PATCHABLE_SPACE_SMALL_PART2 = " patches) is smaller than patchable block (";
	public static final String REMAINING_PATCHABLE_SPACE_SMALL_PART3 = " patches).";
	public static final String CORECT_PATCH_AND_TRY_AGAIN = "Please corect number of patches and than try again.";
	public static final String BURNING_CONFIGURATION_SET = "Burning Configuration set";
	public static final String BURNONG_NEW_PARAMETER_SET_STEP12 = "Burning new parameters set (Step 1 of 2)";
	public static final String BURNING_NEW_CONFIG_SET_STEP22 = "Burning new configuration set (Step 2 of 2)";
	public static final String PLEASE_CORRECT_AND_TRY_AGAIN = "Please correct this and then try again.";
	/**
	 * The maximum of 63 patches exists only as text in this string. No numeric constant in this
	 * class holds that limit.
	 */
	public static final String MAXIMUM_SIXTYTHREE_PATCHES = "There can be maximum 63 patches.";
	/**
	 * PART1 holds the same text as REMAINING_PATCHABLE_SPACE_PART1 but is a separate field. The
	 * joined form is PART1 + 2 + PART2 + 5 + PART3. Unlike the SMALL triple above, PART3 here adds
	 * a line break and the request to correct the patch count.
	 */
	public static final String REMAINING_PATCH_SPACE_SMALLER_PART1 = "Remaining patchtable space: ";
	public static final String REMAINING_PATCH_SPACE_SMALLER_PART2 = " patches is smaller than patchable block of ";
	public static final String REMAINING_PATCH_SPACE_SMALLER_PART3 = " patches.\nPlease correct number of patches and than try again.";
	public static final String BURNING_PARAM_PATCH_STEP11 = "Burning parameter patch (Step 1 of 1)";
	public static final String CONTINUE_BURNING = "Continue burning";
	/**
	 * PART1 + 3 + PART2 + 10 + PART3 gives "This operation will consume 3 patch(es) out of 10 free
	 * patches.". Each part carries its own spaces, so the numbers need no padding.
	 */
	public static final String OPERATION_WILL_CONSUME_PATCHES_PART1 = "This operation will consume ";
	public static final String OPERATION_WILL_CONSUME_PATCHES_PART2 = " patch(es) out of ";
	public static final String OPERATION_WILL_CONSUME_PATCHES_PART3 = " free patches.";
	public static final String APPEND_PATCHES_COMMAND_ERROR = "Error with APPEND_PATCHES command.";
	public static final String BURNED_NEW_PATCHES_SUCCESSFULLY = "Successfully burned new patch(es)";
	public static final String BURNED_NEW_PATCH_ERROR = "Error with burned new patch.";
	public static final String DIFFERENT_CRC_DETECTED = "Different CRC detected:";
	/**
	 * DP_VISION_CRC1 and FIRMWARE_CRC1 end with "0x", so only the hex digits follow.
	 * DIFFERENT_CRC_DETECTED ends with a colon and no space, so a line break or space is needed
	 * before them.
	 */
	public static final String DP_VISION_CRC1 = ".dp Vision: 0x";
	public static final String FIRMWARE_CRC1 = "Firmware: 0x";
	public static final String READ_VALUES_AFTER_BOOTSTRAPBLOCK = "Read values from dp device after BootStrapBlock write:";
	public static final String ERROR_WITH_START_BURNING_COMMAND = "Error with start burning command.";
	/**
	 * P1 ends without a space and P2 and P3 begin without one. Joining them directly runs "error"
	 * and "when" together, so a space or line break must go between P1 and whichever ending
	 * follows.
	 */
	public static final String NEW_CONFIG_DNLOAD_TO_RAM_BUT_ERROR_P1 = "New configuration is successfully downloaded to RAM, but encountered an error";
	public static final String NEW_CONFIG_DNLOAD_TO_RAM_BUT_ERROR_P2 = "when trying to perform APP_BURNING command.";
	public static final String NEW_CONFIG_DNLOAD_TO_RAM_BUT_ERROR_P3 = "when trying to stop application.";
	public static final String RIGHT_FW_VERSION_QUESTION = "Does this chip have the right FW version?";
	public static final String READING_ADDRESS_ERROR = "Error while reading address ";
	public static final String UNPARAMETRIZED_CHIP_OPERATION_ERROR = "This operation can not be applied on unparameterized chip.";
	public static final String PLEASE_BURN_CONFIG_SET_FIRST = "Please Burn Configuration Set first.";
	public static final String CHIP_IS_FROZEN_CONFIG_NOT_PISSIBLE = "Please note that the connected chip is frozen. Any further configuration and/or parametrization is not possible.";
	public static final String CHIP_FROZEN_CHECK_ERROR_PART1 = "Check if chip is frozen error";
	public static final String CHIP_FROZEN_CHECK_ERROR_PART2 = "Error ocured while checking if chip is frozen.";
	public static final String FREEZE_PROCEDURE = "Freeze procedure";
	public static final String FREEZE_PROCEDURE_SUCCESS_AND_APP_START = "Freeze procedure is successfully applied and the application has started.";
	public static final String FREEZE_IRREVERSABLE_PROCEED_QUESTION = "Please note that Freeze procedure is irreversible. Do you want to proceed?";
	public static final String FREEZE_PREOCEDURE_ERROR_OCCURED = "Error occurred while freeze procedure.";
	public static final String FREEZE_SUCCESSFUL = "Device was successfully frozen";
	/**
	 * Holds the same text as DP2X_TRIMMING_CHECK_CANNOT_PERFORM, but as a separate field. Editing
	 * one leaves the other unchanged.
	 */
	public static final String DP2X_TRIMMING_FAIL_REQUEST_UPDATE = "DP2x trimming check cannot be performed, please request update of csv file.";
	public static final String TRIMMING_CHECK_ERROR_OCCURED = "Error occured while performing trimming check.";
	public static final String WRONG_CHIP_ID_DETECTED = "Wrong Chip ID detected";
	/**
	 * PART1 ends with "(" and PART2 starts with ")" and ends with "(". PART1 + "A" + PART2 + "B"
	 * therefore leaves the last parenthesis open, and the caller must add ")" and the full stop.
	 * The firmware-version and firmware-ID pairs below use the same PART2 text and join the same
	 * way.
	 */
	public static final String CHIP_ID_AND_CONFIG_NOT_MATCH_PART1 = "The Chip ID of the connected .dp device (";
	public static final String CHIP_ID_AND_CONFIG_NOT_MATCH_PART2 = ") does not match to the definition of the opened configuration file (";
	public static final String WRONG_FW_VERSION_DETECTED = "Wrong Firmware Version detected";
	public static final String FW_VERSION_AND_CONFIG_NOT_MATCH_PART1 = "The Firmware Version of the connected .dp device (";
	public static final String FW_VERSION_AND_CONFIG_NOT_MATCH_PART2 = ") does not match to the definition of the opened configuration file (";
	public static final String WRONG_FW_ID_DETECTED = "Wrong Firmware ID detected";
	public static final String FW_ID_AND_CONFIG_NOT_MATCH_PART1 = "The Firmware ID of the connected .dp device (";
	public static final String FW_ID_AND_CONFIG_NOT_MATCH_PART2 = ") does not match to the definition of the opened configuration file (";
	public static final String PLEASE_OPEN_CONFIG_MATCHING_DEVICE = "Please open the configuration file matching to the connected .dp device or contact your Infineon representative to receive the configuration file matching to the connected .dp device.";
	public static final String WRONG_DEVICE_CONNECTED = "You have connected the wrong device.";
	/**
	 * Ends with "project " so that the project name can follow. The sentence has no closing
	 * punctuation of its own.
	 */
	public static final String CONNECT_DEVICE_FROM_PROJECT = "Please connect device for project ";
	public static final String WRONG_FIRMWARE_ID = "Wrong Firmware ID";
	public static final String NEW_PRODUCTION_AHEX_FILE_SAVED_DIR = "New Production ahex file is saved in directory:";
	public static final String SAVE_PRODUCTIN_AHEX = "Save production Ahex";
	public static final String PRODUCTION_AHEX_FILE = "Production Ahex file";
	public static final String AUTOSTART_FEATURE_NOT_SUPPORTED = "Autostart feature is not supported in this version.";
	public static final String NOT_ENOUGH_SPACE_FOR_PARAMETRIZATION = "There is not enough OTP space on the device to support the parameterization of the current set.";
	public static final String PLEASE_CHANGE_DEVICE_OR_REDUCE_PARAM = "Please use another device or reduce the number of parameter changes.";
	public static final String ERROR_OR_EXCHANGE_COMMAND = "Error on Execute command";
	public static final String PROCEED_WITH_TESTING = "Do you want to proceed with testing?";
	public static final String NEW_CONF_DNLOAD_TO_RAM_AND_BURN_TO_OTP = "New configuration is successfully downloaded to the RAM and if you proceed it will be burned to the OTP.";
	public static final String BURNING_METHOD_SELECTION = "Burning method selection";
	/**
	 * PART1 holds the same text as OPERATION_WILL_CONSUME_PATCHES_PART1. PART1 + 4 + PART2 + 128 +
	 * PART3 gives "This operation will consume 4 out of 128 WORDS of memory.".
	 */
	public static final String OPERATION_WILL_CONSUME_WORDS_PART1 = "This operation will consume ";
	public static final String OPERATION_WILL_CONSUME_WORDS_PART2 = " out of ";
	public static final String OPERATION_WILL_CONSUME_WORDS_PART3 = " WORDS of memory.";
	public static final String CHIP_BURNT_INCORRENTLY_USE_ANOTHER = "This chip is incorrectly burnt. Please use another chip";
	public static final String STOP_APP_ERROR_ENCOUNTERED = "Encountered an error when try to stop application.";
	public static final String WRITE_COMMAND_ERROR = "Error when try to perform WRITE command.";
	public static final String BURNING_PATCH_ERROR = "Burning patch error";
	public static final String COLD_START_ERROR = "Error when try to cold start error.";
	public static final String COLD_START_ERROR_ENCOUNTERED = "Encountered an error when try to cold start error.";
	public static final String BURN_COMMAND_ERROR = "Error when trying to perform BURN command.";
	public static final String ILD2111_NO_FREEZE_SUPPORT = "Freeze procedure is not supported by ILD2111 firmware.";
	public static final String TOTAL_PATCH_SIZE = "Total patch size: ";
	public static final String NUMBER_OF_PATCHES = "Number of patches: ";
	public static final String AVAILABLE_MEMORY_FOR_PATCHES = "Available memory for patches: ";
	public static final String CONTINUE_PATCHING = "Continue patching";
	public static final String PATCHING_NEW_PARAM_SET_STEP11 = "Patching new parameters set (Step 1 of 1)";
	/**
	 * Ends with "read " so that the name of the item being read can follow directly.
	 */
	public static final String ERROR_WHEN_TRYING_TO_READ = "Error when trying to read ";
	public static final String APP_START_PTCING_COMMAND_ERROR = "Error when try to perform APP_START_PATCHING command.";
	public static final String PATCH_SUCCESSFUL = "Patch is successfully applied.";
	public static final String READ_DP_DEVICE_WITH_PATCH = "Read values from dp device with applied patch:";
	public static final String PATCHING_NEW_PARAMETER_SET = "Patching new parameters set";
	/**
	 * Ends with a space so that a log file path can follow. Either of the next two constants then
	 * completes the sentence; each begins with a space and explains that the file cannot be
	 * created.
	 */
	public static final String LOG_FILE = "Log file ";
	public static final String REINSTALL_TO_FOLDER_WITH_WRITE_PERMS = " cannot be created, most likely due to missing write permissions. Please reinstall .dp Vision in a folder, where the current user has write permissions.";
	public static final String MOVE_TO_FOLDER_WITH_WRITE_PERMS = " cannot be created, no write permissions. Move this application to a user folder with write permissions.";
}
