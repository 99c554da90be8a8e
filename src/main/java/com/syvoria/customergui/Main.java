/*
 * Starts the desktop application. The working directory and log file come from the first
 * command-line argument, and later "--name=value" arguments are parsed into Globals.cmdLineArgs.
 * It then checks the native HID library loaded by the static initializer, reads version data from
 * a bundled properties file and settings from an encrypted configuration.db, and builds PnlMain. A
 * worker thread started in showSplash polls the volatile flag createPanels_finished, which main
 * sets only at the end of its startup work, and then sizes and shows the frame. A non-empty
 * testname argument marks the run as without GUI, and vendor and product IDs are then taken from
 * the arguments.
 */
package com.syvoria.customergui;

import com.syvoria.Utils;
import com.syvoria.customergui.panel.PnlMain;
import com.syvoria.hidapi.ClassPathLibraryLoader;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Entry point of the .dp Customer GUI.
 */
public class Main {

    /**
     * Raw command-line arguments, assigned at the start of main; null before that.
     */
    public static String[] args = null;
    /**
     * Built in main and used by the showSplash thread, which touches it only after
     * createPanels_finished is true.
     */
    public static PnlMain pnlMain;
    /**
     * Volatile so the polling thread sees the write made at the end of main; it is also set after
     * a caught startup error.
     */
    private static volatile boolean createPanels_finished = false;
    /**
     * Cleared when main catches a startup error, so the polling thread skips sizing and showing
     * the frame.
     */
    private static volatile boolean no_err = true;
    /**
     * Left part tells whether the native HID library loaded; right part carries the text shown in
     * the error dialog.
     */
    static Pair<Boolean, String> loadHIDdrv = Pair.of(false, "");

    static {
    // Runs when the class is initialized, before main, so the load result is ready for the check
    // in main.
    loadHIDdrv = ClassPathLibraryLoader.loadNativeHIDLibrary();    
 }


    /**
     * Main application entry point.
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        Main.args = args;

        try {
            // Must come first: it sets Globals._workingDir and the log handler that every later
            // Utils.addToLog call writes to.
            setWorkDir(args);

            /*---------------- read and check arguments from command line ----------------*/
            Pair<Boolean, String> ret = parseArguments(args);
            
            // Any argument after the first that does not start with "--" or has no '=' stops the
            // program with exit code 1.
            if (ret.getLeft() == false) {
                Utils.addToLog(ret.getRight(), Level.WARNING);
                System.exit(1);
            }

            // args[0] is never added to cmdLineArgs, so the size counts only named arguments; e.g.
            // "dir --password=x --testname=t" gives 2 and enters this block.
            if (Globals.cmdLineArgs.size() > 1) {
                // getArgVal gives an empty string when no password argument exists, so the
                // comparison below fails and the program exits.
                String password = getArgVal("password");

                if (password.equals("PASSWORD_PLACEHOLDER") == false) {
                    Utils.addToLog("Unauthorized access!", Level.WARNING);
                    System.exit(1);
                }
                else {
                    Utils.addToLog("Arguments: ", Level.WARNING);

                    for( Argument a:Globals.cmdLineArgs ) {
                        // never write the password itself to the log
                        Utils.addToLog(a.getName()+":"+(a.getName().equals("password") ? "***" : a.getValue()), Level.WARNING);
                    }

                    Utils.addToLog("", Level.WARNING);
                    Utils.addToLog("", Level.WARNING);
                }

                // Any non-empty --testname value turns on the without-GUI workflow, which runs
                // after the panel is built.
                Globals._withoutGUI = getArgVal("testname").isEmpty() == false;
            }

            // Fixes English as the default locale before any Swing component is created.
            Locale.setDefault(Locale.ENGLISH);


            // A failure to set the system look and feel is only logged, and startup continues with
            // the default one.
            try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }


            // A load failure shows the error text from the static initializer and ends the program
            // with exit code 0.
            if( loadHIDdrv.getLeft() == false) {
 JOptionPane.showMessageDialog(null, "Error encounter while trying to load HID driver.\n"+loadHIDdrv.getRight(), "HID driver error", JOptionPane.WARNING_MESSAGE);
 System.exit(0);
            }

            Properties properties = new Properties();
            // Read errors go to the IOException handler at the end of main.
            properties.load(Main.class.getResourceAsStream("/resources/buildstring.properties"));

            Globals._versionNumber = properties.getProperty("version");
            Globals._testNumber    = properties.getProperty("test_number");
            Globals._buildNumber   = properties.getProperty("versionReleaseDateAndTime");
            Globals._releaseDate   = properties.getProperty("versionReleaseDate");

            // A non-empty test number is appended; e.g. version 2.1 with test number 5 becomes
            // 2.1.5, and the name below becomes V2.1.5.
            if( Globals._testNumber.isEmpty() == false ) {
                Globals._versionNumber += "." + Globals._testNumber;
            }

            Globals._versionNameAndNumber = "V" + Globals._versionNumber;

            // read local configuration file
            readConfiguration();

            // show the main panel once it has been created
            showSplash();            

            // The panel must exist before executeArgumentsWorkflow runs and before
            // createPanels_finished is set, since the polling thread uses pnlMain.
            pnlMain = new PnlMain( true );
            pnlMain.createGUI();
            pnlMain.restoreSession();
            
            if (Globals._withoutGUI == true) {
                executeArgumentsWorkflow();
            }

        } catch (HeadlessException | IOException ex) {
            // Tells the polling thread not to show the partly built frame.
            no_err = false;
            System.out.println("Error on start: " + ex);
            Utils.addToLog("Error on startup: " + ex.toString(), Level.WARNING);
           JOptionPane.showMessageDialog(null,
                         "Error occured while starting .dp Customer GUI\n" +
                         "Please contact your Acme representative.", "Error", JOptionPane.WARNING_MESSAGE);
        }

        // Reached on success and after a caught startup error, so the polling thread leaves its
        // loop; no_err then decides whether the frame is shown.
        createPanels_finished = true;        
    }
    
    /**
     * Loads the decrypted key=value lines of configuration.db in the working directory into
     * Globals. The default position 75,50 is set first, so it holds when the file is absent or has
     * no _x or _y entry.
     */
    static final void readConfiguration() {
        File cfg = new File( Globals._workingDir + File.separator + "configuration.db" );

        Globals._x = 75;
        Globals._y = 50;

        if( cfg.exists() ) {
                // Utils.decryptFile returns null when the content cannot be decrypted, and that
                // case deletes the file in the else branch.
                String cfgContent = Utils.decryptFile(cfg);

                if( cfgContent != null) {
                    Utils.addToLog("Read values from configuration file.", Level.INFO);

                    // Splits only on the platform line separator.
                    String lines[] = cfgContent.split(System.getProperty("line.separator"));

    for ( String strLine: lines ) {
        // The key is the text before the first '='. Only the part between the first and second '='
        // is kept as value, e.g. a=b=c gives b.
        String key = strLine.split("=")[0];
                        String val = "";

                        // read configuration item value if not empty
                        if( strLine.split("=").length > 1 )
                            val = strLine.split("=")[1];

        // Removes every space, not only leading and trailing ones, e.g. " 1 024" becomes "1024".
        if( val.contains(" ") )
                            val = val.replaceAll(" ", "");

                        switch (key) {
                            case "_cfg_useProxy":
                                Globals._cfg_useProxy = val;
                                Utils.addToLog("useProxy: "+val, Level.INFO);
                                break;
                            case "_cfg_httpProxy":
                                Globals._cfg_httpProxy = val;
                                Utils.addToLog("httpProxy: "+val, Level.INFO);
                                break;
                            case "_cfg_portProxy":
                                Globals._cfg_portProxy = val;
                                Utils.addToLog("portProxy: "+val, Level.INFO);
                                break;
                            case "_cfg_authenticateProxy":
                                Globals._cfg_authenticateProxy = val;
                                Utils.addToLog("authenticateProxy: "+val, Level.INFO);
                                break;
                            case "_cfg_usernameProxy":
                                Globals._cfg_usernameProxy = val;
                                Utils.addToLog("usernameProxy: "+val, Level.INFO);
                                break;
                            case "_cfg_passwdProxy":
                                Globals._cfg_passwdProxy = val;
                                Utils.addToLog("passwordProxy: yes, but hidden", Level.INFO);
                                break;
                            case "_cfg_postopneWarningPeriod":
                                Globals._cfg_postopneWarningPeriod = val;
                                break;
                            case "_cfg_previousWarning":
                                // Numeric entries are parsed directly, so a malformed number
                                // throws NumberFormatException out of readConfiguration.
                                Globals._cfg_previousWarning = Long.parseLong(val);
                                break;
                            case "_width":
                                Globals._width = Integer.parseInt(val);
                                break;
                            // The stored key is spelled _heigh and fills Globals._height.
                            case "_heigh":
                                Globals._height = Integer.parseInt(val);
                                break;
                            case "_x":
                                Globals._x = Integer.parseInt(val);
                                break;
                            case "_y":
                                Globals._y = Integer.parseInt(val);
                                break;
   // Unknown keys are only printed to standard output and otherwise ignored.
   default:
                                System.out.println("Unknown configuration parameter: " + strLine);
                                break;
      }
     }
 } else {
     // Configuration file is corupted (unable to decrypt it)
  Utils.addToLog("Configuration file configuration.db is corupted.", Level.WARNING);
  // With the unreadable file deleted, the next run takes the branch where no file exists and keeps
  // the defaults.
  cfg.delete();
 }
        }           
    }
    
    /**
     * Uses args[0] as working directory when given; otherwise the parent of the absolute path of
     * ".", which is the current directory, e.g. /opt/app for /opt/app/. .
     */
    static final void setWorkDir(String args[]) {
        if (args != null && args.length > 0) {
            Globals._workingDir = (new File(args[0]).getAbsolutePath());
        } else {
            Globals._workingDir = (new File(".").getAbsoluteFile().getParent());
        }

        // Runs before main has read the version, so Globals._versionNameAndNumber has not yet been
        // set by main here.
        Utils.setDpRegistryKeys(Globals._JAVA_HOME, Globals._workingDir, Globals._versionNameAndNumber);
        
        String logFileName = Globals._workingDir + File.separator + "XDP_GUI.log";
        try {
            // If the log file cannot be created, an error dialog is shown and the program ends
            // with exit code 1.
            Utils.defineLogHandler(logFileName, "XDP_GUILogger", Level.INFO);
        } catch (IOException | SecurityException ex) {

            JOptionPane.showOptionDialog(null, "Log file " + logFileName + " cannot be created, no write permissions. Move this application to a user folder with write permissions.",
                    "Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[]{"Close"}, 1);

            System.exit(1);
        }

        Utils.setLoggerLevel(Level.INFO);
        // Logged at SEVERE, which is above the INFO level set just before.
        Utils.addToLog("_workingDir: " + Globals._workingDir, Level.SEVERE);
    }

    /**
     * Draws nothing itself. It waits one second, then starts a thread that checks
     * createPanels_finished every 10 ms. Once main has finished, that thread applies the stored
     * size or maximizes the frame and shows it.
     */
    private static void showSplash() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int w = 478;
        int h = 300;
        int x = (dim.width - w) / 2;
        int y = (dim.height - h) / 2;

        // Blocks main for one second before the panel is built.
        try { Thread.sleep(1000); } catch (InterruptedException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }

        new Thread("thr_CreatePanels"){
             private long startTime;

                @Override
                public void run() {
                    try {

                        while (true) {
                            startTime = System.currentTimeMillis();

                            if (createPanels_finished) {
                                // Waits one more second after main finishes before the frame is
                                // sized and shown.
                                Thread.sleep(1000);

                                if( no_err == true ) {
                                    // A _width of -1 selects maximizing instead of the stored size
                                    // and position.
                                    if( Globals._width != -1) {
                                        pnlMain.setSize(new Dimension(Globals._width, Globals._height));
                                        pnlMain.setPreferredSize(new Dimension(Globals._width, Globals._height));
                                        pnlMain.setLocation(Globals._x, Globals._y);
                                    }
                                    else {
                                        // automaticaly maximize the panel
                                        pnlMain.setExtendedState(JFrame.MAXIMIZED_BOTH);
                                    }

                                    pnlMain.toFront();

                                    pnlMain.validate();
                                    pnlMain.repaint();
                                    // pack recomputes the frame size from the preferred size set
                                    // above.
                                    pnlMain.pack();

                                    // setVisible is queued on the event dispatch thread, while the
                                    // calls above run on this worker thread.
                                    EventQueue.invokeLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            pnlMain.setVisible(true);
                                        }
                                    });
                                }

                                // The loop ends after the first pass that sees the finished flag,
                                // whether or not the frame was shown.
                                break;
                            }
                            Thread.sleep(10);
                        }
                    } catch (Exception ex) {
                        // Any exception, including an interrupt during sleep, ends the thread with
                        // only a console message.
                        System.out.println("[Main.thr_CreatePanels] Exception: " + ex);
                    }
                }
            }.start();
        }

        /**
         * Acts only without GUI and with at least three named arguments. Both --vendorid and
         * --productid must parse as hex, such as 0x1234, or the program exits with code 1.
         */
        private static void executeArgumentsWorkflow() {
            
            if (Globals._withoutGUI == true && Globals.cmdLineArgs.size() >= 3) {

                String vendorID = getArgVal("vendorid");
                String productID = getArgVal("productid");

                if( Utils.isParsableToHex(vendorID).getLeft() == false ) {
                    Utils.addToLog("Vendor ID (--vendorid) not well defined, it must be parsable to hexadecimal ie. 0x1234.", Level.WARNING);
                    System.exit(1);
                }

                if( Utils.isParsableToHex(productID).getLeft() == false ) {
                    Utils.addToLog("Product ID (--productid) not well defined, it must be parsable to hexadecimal ie. 0x1234.", Level.WARNING);
                    System.exit(1);
                }

               
                // Integer.decode accepts the 0x prefix and shortValue keeps the low 16 bits, so
                // 0xFFFF (65535) becomes -1. Only the first entry of _productIDs is replaced.
                Globals._vendorID = Integer.decode(vendorID).shortValue();
                Globals._productIDs[0] = Integer.decode(productID).shortValue();
            }
        }
        
        

        /**
         * Starts at index 1 because setWorkDir uses args[0] as working directory. It returns at
         * the first malformed argument, and arguments before it stay in Globals.cmdLineArgs.
         */
        private static Pair<Boolean, String> parseArguments(String[] args) {

            for (int x = 1; x < args.length; x++) {
                String s = args[x];

                if (s.startsWith("--") == false || s.contains("=") == false) {
                    return Pair.of(false, "Wrong argument syntax.\nPlease use followed syntax: --argument_name=argument_value");
                }

                // "--vendorid=0x1234" gives the name "vendorid" and the value "0x1234". The value
                // is all the text after the first '=', so it may be empty or hold '=' itself.
                String name = s.substring(2).split("=", 2)[0];
                String val = s.substring(2).split("=", 2)[1];
                
                Globals.cmdLineArgs.add(new Argument(name, val));
            }

            return Pair.of(true, "");
        }

        /**
         * Returns the value of the first argument whose name matches exactly (case-sensitive), or
         * an empty string when none does.
         */
        private static String getArgVal( String argName) {

            for( Argument a:Globals.cmdLineArgs) {
                if( a.getName().equals(argName) )
                    return a.getValue();
            }
                
            return "";
        }

    public static final String encKey = "ENCRYPTION_KEY_PLACEHOLDER";
}
