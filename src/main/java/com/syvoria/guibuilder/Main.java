/*
 * Starts the builder: it resolves a working directory, opens a log file there, reads build version
 * strings from a bundled properties resource, and loads a session file to learn whether the
 * disclaimer was accepted. It then builds and shows the main frame on the event dispatch thread.
 * main, restoreSession and saveSession share the static session, _CONFIG_FILE and
 * disclaimerAccepted fields, so the last two work only after main has created the session. The
 * disclaimer state reaches the file only when the frame's window-closing handler calls onExit.
 */
package com.syvoria.guibuilder;

import com.syvoria.Utils;
import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.Settings;
import com.syvoria.guibuilder.session.Session;
import com.syvoria.guibuilder.ui.MainJFrame;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Main {

    public static String[] args;

    private static String _workingDir;

    /**
     * Software release version (defined in buildstring.properties)
     */
    public static String _versionNumber;
    /**
     * Software test number (defined in buildstring.properties)
     */
    private static String _testNumber;
    /**
     * Software release date and time (defined in buildstring.properties)
     */
    private static String _buildNumber;
    /**
     * Software release date (defined in buildstring.properties)
     */
    private static String _releaseDate;
    /**
     * Software release version and test number togheter (defined in buildstring.properties)
     */
    private static String _versionNameAndNumber;
    
    /**
     * Encryption key
     */
    public static final String encKey = "ENCRYPTION_KEY_PLACEHOLDER";

    /**
     * Ini file path
     */
    private static String _CONFIG_FILE;

    /**
     * Data model for the session file
     */
    private static Session session;

    /**
     * Capture if end user has already accepted disclaimer (1 = accepted, -1 = aborted)
     */
    private static int disclaimerAccepted = -1;

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        try {
            // A first argument names the working directory, resolved to an absolute path;
            // otherwise the parent of the current directory's absolute form is used. For example,
            // started in /opt/tool, new File(".").getAbsoluteFile() is /opt/tool/. and its parent
            // is /opt/tool.
            if ((args != null) && (args.length > 0)) {
                // path from where project is lauched
                _workingDir = new File(args[0]).getAbsolutePath();
            } else {
                // path from .jar is lauched
                _workingDir = new File(".").getAbsoluteFile().getParent();
            }

            // The log file and the SESSION file both live in this directory, so it must be
            // writable.
            String logFileName = _workingDir + File.separator + "XDP_GUI_Builder.log";

            try {
                // Without a log handler the tool does not start: the user sees a one-button error
                // dialog and the process exits with status 1.
                Utils.defineLogHandler(logFileName, "XDP_GUI_BuilderLogger", Level.INFO);
            } catch (IOException | SecurityException ex) {
                JOptionPane.showOptionDialog(null, "Log file " + logFileName
                        + " cannot be created, no write permissions. Move this application to a user folder"
                        + " with write permissions.",
                        "Error",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE, null, new String[]{"Close"}, 1);
                System.exit(1);
            }

            try {
                // A failure here is only logged; the application goes on with Swing's default look
                // and feel.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (ClassNotFoundException
                    | InstantiationException
                    | IllegalAccessException
                    | javax.swing.UnsupportedLookAndFeelException ex) {
                Logger.getLogger(MainJFrame.class.getName()).log(Level.SEVERE, null, ex);
            }




            Main.args = args;

            Properties properties = new Properties();
            // An IOException from reading the resource is caught by the outer handler, which shows
            // the message and returns from main before any GUI is built.
            properties.load(Main.class.getResourceAsStream("/resources/buildstring.properties"));
            _versionNumber = properties.getProperty("version");
            _testNumber = properties.getProperty("test_number");
            _buildNumber = properties.getProperty("versionReleaseDateAndTime");
            _releaseDate = properties.getProperty("versionReleaseDate");


            // A non-empty test number becomes an extra version part, e.g. version 2.1 with test
            // number 3 gives 2.1.3 and a name of V2.1.3.
            if (!_testNumber.isEmpty()) {
                _versionNumber += "." + _testNumber;
            }

            _versionNameAndNumber = "V" + _versionNumber;

            /*
             * Load session file
             */
            _CONFIG_FILE = _workingDir + File.separator + "SESSION";
            // Session creates the file when it is missing and leaves the container at its default
            // of -1, so a first run always shows the disclaimer.
            session = new Session(_CONFIG_FILE);
            Main.restoreSession();

            /*
             * Show disclaimer, if necessary
             */
            if (disclaimerAccepted != 1) {
                // A result of -1 ends main without starting the GUI and without saving, so the
                // disclaimer appears again on the next start. Any other value lets startup
                // continue, but that value is written to the file only on exit.
                DisclaimerDialog dd = new DisclaimerDialog();
                disclaimerAccepted = dd.showDisclaimer();

                if (disclaimerAccepted == -1) {
                    // end of tool
                    return;
                    }
                }

            // start GUI setup
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {

                    //set some sane UI settings
                    Settings settings = Settings.getInstance();

                    // These defaults are written into the shared Settings singleton on each start,
                    // before MainJFrame.getInstance() is called below.
                    settings.gridSettings.snapToGrid = true;
                    settings.gridSettings.gridMajorStep.i = 5;
                    settings.gridSettings.majSize.i = 2;
                    settings.gridSettings.gridMinorStep.i = 10;
                    settings.gridSettings.minSize.i = 1;

                    settings.globalFont = new Font("Arial", Font.PLAIN, 11);

                    try {
                        // A missing icon is reported but does not stop the frame from opening.
                        settings.customerGUIIcon.set(Main.class.getResourceAsStream("/resources/images/16/cog_16x16.png"));
                    } catch (IOException ex) {
                        CGUtils.showAndLogError("Internal error: resources missing! " + ex.getLocalizedMessage());
                    }
                    settings.customerGUITitle.set("Tool name");
                    settings.versionNumber.set("v0.1");

                    // Color(int) reads only the low 24 bits as RGB and is always opaque, so
                    // 0xFF000000 is black and 0xFFF0F0F0 a light grey.
                    settings.lineColor.c = new Color(0xFF000000);
                    settings.backgroundColor.c = new Color(0xFFF0F0F0);
                    settings.componentBackgroundColor.c = new Color(0xFFF0F0F0);
                    settings.buttonColor.c = new Color(0xFFF0F0F0);

                    MainJFrame mjf = MainJFrame.getInstance();
                    mjf.addWindowListener(new WindowAdapter() {

                        public void windowClosing(WindowEvent evt) {
                            // Closing the window persists the disclaimer state through onExit;
                            // this is the only path from main that saves the session.
                            onExit();
                        }
                    });
                    mjf.setVisible(true);
                }
            });

        } catch (IOException ex) {
            CGUtils.showAndLogError(ex.getMessage());
        }
    }

    /**
     * Reload session data
     */
    public static void restoreSession() {
        // Copies the persisted flag into memory; session must already exist, which main ensures
        // before calling.
        disclaimerAccepted = session.getSContainer().getDisclaimerAccepted();
    }

    /**
     * Store session data
     */
    public static void saveSession() {
        // The in-memory flag is pushed into the container, and the whole container is then
        // rewritten to _CONFIG_FILE.
        session.getSContainer().setDisclaimerAccepted(disclaimerAccepted);
        session.write(_CONFIG_FILE);
    }

    /**
     * On exit, saves the session data
     */
    public static synchronized void onExit() {
        saveSession();
    }
}
