/*
 * Holds process-wide settings and constants as public static fields, which any class may read or
 * change without synchronization. Mutable fields keep the values given here until other code
 * assigns them.
 */
package com.syvoria.customergui;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Globals {
    /**
     * Integer forms of true and false, 1 and 0.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;
    public static String _workingDir;
    public static String _imageDir;
    public static String _JAVA_HOME = "";
    public static String _TMP_DIR = "";
    public static String _versionNumber = "";
    public static String _testNumber = "";
    public static String _buildNumber = "";
    public static String _releaseDate = "";
    public static String _versionNameAndNumber = "";
    /**
     * Both release-date strings are taken from the clock when the class is first loaded. The
     * second is 14 digits of day, month, year, hour, minute and second, without separators.
     */
    public static final String _versionReleaseDate = new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(new Date());
    public static final String _versionReleaseDateAndTime = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
    public static int _vendorID = 0x058b;
    public static int[] _productIDs = {0x0220, 0x0220, 0x0220, 0x0220};
    public static int _currentMessage = -1;
    public static boolean _logging = false;
    public static boolean _withoutGUI = false;
    public static boolean advancedMode = false;
    
    //MAX BUTTONS//
    public static boolean _blink = false;
    //MAX BUTTONS//
    
    //DEBUG//
    public static final int thread_count = 0;
    
    /**
     * These are compile-time constants, so code that branches on them is fixed when compiled.
     */
    public static final boolean _debug = false;
    public static final boolean _startAllThreads = false;

    //CONFIG//
    public static final String _configName = "Configs.cfg";    
    /**
     * Greys for disabled controls; the border and text are darker than the background so they stay
     * visible.
     */
    public static final Color _disabledBorder_color = new Color(153,153,153);
    public static final Color _disabledText_color = new Color(140,140,140);
    public static final Color _disabledBckground_color = new Color(220,220,220);
    
    public static String _CONFIG_FILE;
    public static int _otpParameterSize;
    public static String _startRAMaddr;
    public static String _endRAMaddr;
    public static final int sizeOfOTPpatchArea = 0;
    
    public static String _cfg_useProxy = "";
    public static String _cfg_httpProxy = "";
    public static String _cfg_portProxy = "";
    public static String _cfg_authenticateProxy = "";
    public static String _cfg_usernameProxy = "";
    public static String _cfg_passwdProxy = "";
    public static String _cfg_postopneWarningPeriod = "";
    public static long _cfg_previousWarning = -1;   
    public static String _signedBy = "";
    
    public static int _newUpdateAvailable = -1;
    public static String _firmware_version_format = "";
    
    
    public static boolean _thr_running = false;    
    
    public static int    _width  = -1;
    public static int    _height = 0;  
    public static int    _x = 0; 
    public static int    _y = 0; 
    
    /**
     * The reference is final but the list itself is mutable; it is created with a raw type.
     */
    public static final ArrayList<Argument> cmdLineArgs = new ArrayList();
}
