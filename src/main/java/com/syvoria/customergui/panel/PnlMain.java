/*
 * Builds and drives the main window: a toolbar with project open, save-as and project-list
 * controls, a one-line message bar with navigation, and two dialogs for the about text and message
 * details. Messages enter messageStack through setMessage, Globals._currentMessage picks the one
 * shown, showMessage fills the bar and setLongMessageText the detail dialog, and the Info and
 * Warning check boxes decide which types navigation stops at. The constructor builds components
 * and the session, and createGUI then adds PnlConfiguration, which restoreSession, saveSession and
 * onExit rely on. A device-polling thread and a border-blinking thread run until onExit clears
 * Globals._thr_running.
 */
package com.syvoria.customergui.panel;

import com.syvoria.Utils;
import com.syvoria.csv.CSVConfigurationFiles;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.BurnRoute;
import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.DpInterfaceManager;
import com.syvoria.customergui.ErrorMessage;
import com.syvoria.customergui.Globals;
import com.syvoria.customergui.InterfaceBoard;
import com.syvoria.customergui.Main;
import com.syvoria.customergui.dpifgen2.DpIfGen2;
import com.syvoria.customergui.session.Session;
import com.syvoria.hidapi.ClassPathLibraryLoader;
import com.sun.corba.se.impl.orbutil.concurrent.Mutex;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;

import org.jdesktop.swingx.JXHyperlink;

/**
 * Main Panel of GUI.
 */
public class PnlMain extends javax.swing.JFrame {

    /**
     * Global References
     */
    public ArrayList<CSVRow> CSVAssistant, CSVConfiguration;
    /**
     * Parameter names kept parallel to CSVConfiguration: getCSVRow finds a name here and reads
     * CSVConfiguration at the same index, so both lists must hold their entries in the same order.
     */
    public ArrayList<String> CSVParameters;

    /**
     * Created in initLocalComponents from Globals._CONFIG_FILE; restoreSession reads its main
     * section into fields and saveSession writes them back.
     */
    public Session session;

    /**
     * Static, but reads the lists of Main.pnlMain, so it only works once Main holds this frame and
     * the lists are filled. indexOf compares with equals and takes the first match, so for names
     * ["A","B","A"] a lookup of "A" gives index 0 and returns CSVConfiguration.get(0). An unknown
     * name gives -1 and the method returns null, which callers must handle.
     */
    public static CSVRow getCSVRow(String paramName) {
        int row_index = Main.pnlMain.CSVParameters.indexOf(paramName);
        if (row_index > -1) {
            return Main.pnlMain.CSVConfiguration.get(row_index);
        }
        return null;
    }

    /**
     * Stays null until createPanels runs from createGUI; restoreSession, saveSession, onExit,
     * setMessage for errors and the project handlers all dereference it, so createGUI has to run
     * first.
     */
    public PnlConfiguration pnlConfiguration = null;

    /**
     * Messages in arrival order, oldest at index 0. Globals._currentMessage indexes it; dismissAll
     * sets that index to -1 to mean no message is selected.
     */
    public ArrayList<ErrorMessage> messageStack = new ArrayList<>();
    public ArrayList<CSVConfigurationFiles> configurationFileList = new ArrayList<>();

    public final Toolkit toolkit = Toolkit.getDefaultToolkit();
    /**
     * Its lastDpIfGen2Dir field is restored and saved with the session, so the folder persists
     * between runs.
     */
    public final DpIfGen2 dpIfGen2 = new DpIfGen2();

    /**
     * onExit calls unloadNativeHIDLibrary on it after the boards are switched off and settings
     * saved.
     */
    public final com.syvoria.hidapi.ClassPathLibraryLoader classPathLibraryLoader = new ClassPathLibraryLoader();
    public java.io.File tmpPdfFile;

    /**
     * Threshold used by setMessage: a shown message makes the bar blink and beep when type - 2 <=
     * messageLevel. With the default 0, types 0, 1 and 2 all pass (-2, -1 and 0 are <= 0); a level
     * of -1 leaves only types up to 1.
     */
    public int messageLevel = 0;
    /**
     * Starts at -1; restoreSession loads the stored value and saveSession writes it back, while
     * isDisclaimerAccepted and setDisclaimerAccepted expose it.
     */
    private int disclaimerAccepted = -1;

    /**
     * The three icons are loaded in initResources and swapped into lblMainError by showMessage
     * according to the message type.
     */
    public javax.swing.Icon _infoIcon;
    public javax.swing.Icon _warningIcon;
    public javax.swing.Icon _errorIcon;
    public javax.swing.Icon _pleasewait2;

    public final org.jdesktop.swingx.JXBusyLabel busyLabel = new org.jdesktop.swingx.JXBusyLabel();
    final int THREAD_WAIT = 1500;

    final String MIN_DPIFGEN2_FW_VERSION = "V1.10.6";

    /**
     * Both background threads are added here in createAllThreads, and each removes itself when its
     * loop ends.
     */
    java.util.ArrayList<Thread> threads = new java.util.ArrayList<>();

    int btnPowerOnPressNum = 0;

    long btnPowerOnPress1 = System.currentTimeMillis();
    long btnPowerOnPress2 = System.currentTimeMillis();
    final int MIN_TIME_BETWEEN_POWER_CYCLE = 1000;

    javax.swing.JSeparator vSeparator = new javax.swing.JSeparator(javax.swing.SwingConstants.VERTICAL);
    javax.swing.JSeparator vSeparator1 = new javax.swing.JSeparator(javax.swing.SwingConstants.VERTICAL);
    javax.swing.JSeparator vSeparator3 = new javax.swing.JSeparator(javax.swing.SwingConstants.VERTICAL);

    /**
     * Disk copies of the message icons written in initResources: the detail dialog's HTML refers
     * to them with file: URLs, and onExit's shutdown hook deletes them.
     */
    private java.io.File info_icon;
    private java.io.File warning_icon;
    private java.io.File error_icon;

    java.lang.Runtime rt = Runtime.getRuntime();

    /**
     * Global lock taken by mutexAcquire before the per-route locks; thr_ping and onExit both go
     * through it, so a board switch-off never overlaps a device poll.
     */
    private final Mutex mutex = new Mutex();

    boolean btnPowerMousePress = false;
    boolean btnResetMousePress = false;

    static String file_name;

    javax.swing.border.Border empty = new javax.swing.border.EmptyBorder(2, 4, 2, 2);
    javax.swing.border.Border out = javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(153, 153, 153));
    javax.swing.border.Border border = new javax.swing.border.CompoundBorder(out, empty);

    /**
     * Overwritten by thr_ping on every successful poll with the result of
     * DpInterfaceManager.updateHidDeviceList.
     */
    public boolean noDevicesFlag;

    public int number_of_copies = 1;
    public boolean hideAdvancedGuiComponents = true;

    /**
     * Creates the main frame.
     *
     * @param startThreads whether the background threads are started
     */
    public PnlMain(boolean startThreads) {

        // System look and feel
        try {
            // Set before initComponents so every component created afterwards uses the system look
            // and feel; if it cannot be set the exception is ignored and Swing's default stays.
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException e) {
        }

        // Creates the dialogs and the top menu; initLocalComponents below writes into lblAbout,
        // pnlTopMenu and the message controls, so this order must hold.
        initComponents();

        // The burn-status panel is built here, outside initComponents, and placed in the frame's
        // SOUTH area; the top menu holds PAGE_START and createPanels later fills CENTER.
        pnlBurnStatusBorder = new javax.swing.JPanel();
        pnlBurnStatusBorder.setBorder(javax.swing.BorderFactory.createTitledBorder("Burn status"));
        pnlBurnStatusBorder.setMinimumSize(new java.awt.Dimension(200, 170));
        pnlBurnStatusBorder.setPreferredSize(new java.awt.Dimension(200, 170));
        pnlBurnStatusBorder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        this.add(pnlBurnStatusBorder, java.awt.BorderLayout.SOUTH);

        // Icons and their temporary copies must exist before any message is shown, because
        // showMessage and setLongMessageText read them.
        initResources();
        initLocalComponents();

        // Without the threads the device list is never polled and the message bar never blinks;
        // the rest of the frame still works.
        if (startThreads) {
            createAllThreads();
        }

        fldErrorDetail.setFont(new java.awt.Font("Tahoma", 0, 12));
        // Enables logging for startup; restoreSession later replaces this with the value saved in
        // the session.
        com.syvoria.customergui.Globals._logging = true;
        lblMessageDetail.setVisible(false);
    }

    /**
     * Second stage of start-up, run after the constructor: it waits one second, adds
     * PnlConfiguration, sizes its table from the laid-out panel and disables the save-as button.
     * restoreSession and onExit need the panel it creates.
     */
    public final void createGUI() {

        try {
            // An interrupt during the pause is logged and start-up continues with panel creation.
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            Logger.getLogger(PnlMain.class.getName()).log(Level.SEVERE, null, ex);
        }

        createPanels();
        revalidate();

        // pack and revalidate have run by now, so getSize returns the panel's laid-out size for
        // the table.
        pnlConfiguration.dpTable.setTableSize(pnlConfiguration.getSize());

        // Goes through Main.pnlMain, so Main must already hold this frame when createGUI runs.
        saveButtonsSetEnabled(false);

    }

    /**
     * Loads the four icons from the classpath, copies three of them into java.io.tmpdir, then
     * deletes leftover hidapi-jni*.dll and jna*.dll files from the folder named by the TEMP
     * environment variable. A NullPointerException at any step, for example TEMP being unset or
     * listFiles returning null for a missing folder, skips the remaining steps and is only
     * printed.
     */
    private void initResources() {
        try {
            _infoIcon = new javax.swing.ImageIcon(PnlMain.class.getResource("/resources/images/16/info-icon.png"));
            _warningIcon = new javax.swing.ImageIcon(PnlMain.class.getResource("/resources/images/16/warning-icon.png"));
            _errorIcon = new javax.swing.ImageIcon(PnlMain.class.getResource("/resources/images/16/error-icon.png"));
            _pleasewait2 = new javax.swing.ImageIcon(PnlMain.class.getResource("/resources/images/24/please_wait2.gif"));

            // One stream variable is reused for the three copies; if an IOException interrupts the
            // sequence the finally block closes the stream that was open, and after a normal run
            // it calls close a second time on the last one.
            InputStream is = null;
            try {
                is = PnlMain.class.getResourceAsStream("/resources/images/16/info-icon.png");
                // With java.io.tmpdir at /tmp the copy goes to /tmp/info-icon.png; the returned
                // File is kept so the HTML and the exit hook can use its path.
                info_icon = Utils.moveResourcesToFile(is, System.getProperty("java.io.tmpdir") + File.separator + "info-icon.png");
                is.close();

                is = PnlMain.class.getResourceAsStream("/resources/images/16/warning-icon.png");
                warning_icon = Utils.moveResourcesToFile(is, System.getProperty("java.io.tmpdir") + File.separator + "warning-icon.png");
                is.close();

                is = PnlMain.class.getResourceAsStream("/resources/images/16/error-icon.png");
                error_icon = Utils.moveResourcesToFile(is, System.getProperty("java.io.tmpdir") + File.separator + "error-icon.png");
                is.close();
            } catch (IOException ex) {
                Logger.getLogger(PnlMain.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // This cleanup uses TEMP, not java.io.tmpdir as above; the two folders can differ.
            String temp = System.getenv("TEMP");

            File folder = new File(temp);
            // The pattern must match the whole name, so a file such as hidapi-jni64.dll matches
            // while hidapi-jni64.dll.bak does not.
            File[] tmp_hidapi = folder.listFiles(new java.io.FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.matches("hidapi-jni.*\\.dll");
                }
            });

            File[] tmp_jna = folder.listFiles(new java.io.FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.matches("jna.*\\.dll");
                }
            });

            // A file that cannot be deleted, for example one still loaded, is reported on stderr
            // and the loop goes on with the next one.
            for (File file : tmp_hidapi) {
                if (!file.delete()) {
                    System.err.println("Can't remove " + file.getAbsolutePath());
                }
            }
            for (File file : tmp_jna) {
                if (!file.delete()) {
                    System.err.println("Can't remove " + file.getAbsolutePath());
                }
            }

        } catch (NullPointerException ex) {
            System.out.println("[PnlMain.initResources] Exception: " + ex);
        }
    }

    /**
     * Calls a method declared directly on clazz with parameters (String, Object), making it
     * accessible first so protected or private methods can be reached; inherited methods are not
     * found by getDeclaredMethod. Every failure, whether missing method, refused access or an
     * exception inside the call, is printed and not thrown.
     */
    private static void invokeDeclaredMethod(String methodName, Class<?> clazz, Object instance, String propertyName, Object propertyValue) {
        try {
            java.lang.reflect.Method method = clazz.getDeclaredMethod(methodName, String.class, Object.class);
            method.setAccessible(true);
            method.invoke(instance, propertyName, propertyValue);
        } catch (Exception e) {
            System.out.println("[PnlMain.invokeDeclaredMethod] Exception: " + e);
        }
    }

    /**
     * Creates every widget, wires each event to its handler method, and places the dialog contents
     * with absolute bounds; pack at the end sizes the frame from the top menu.
     */
    private void initComponents() {

        frmAbout = new javax.swing.JDialog(this);
        jXHyperlink2 = new org.jdesktop.swingx.JXHyperlink();
        lblAbout = new javax.swing.JLabel();
        btnOk = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        lblAbout1 = new javax.swing.JLabel();
        frmErrorMessage = new javax.swing.JDialog(this);
        lblDiffLabel1 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        fldErrorDetail = new javax.swing.JTextPane();
        lblDiffLabel2 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        btnLeft2 = new javax.swing.JButton();
        filler18 = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0));
        btnContinue = new javax.swing.JButton();
        btnDismissAll = new javax.swing.JButton();
        btnDismiss = new javax.swing.JButton();
        btnClose = new javax.swing.JButton();
        filler15 = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0));
        btnRight2 = new javax.swing.JButton();
        cbInfo = new javax.swing.JCheckBox();
        cbWarning = new javax.swing.JCheckBox();
        lblMessageNumber = new javax.swing.JLabel();
        buttonGroup1 = new javax.swing.ButtonGroup();
        pnlTopMenu = new javax.swing.JPanel();
        pnlButtonGroup = new com.syvoria.dpComponents.DpButtonBar();
        filler16 = new javax.swing.Box.Filler(new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 0), new java.awt.Dimension(10, 32767));
        btnDpcgprjOpen = new com.syvoria.customergui.panel.ToolbarButton();
        btnDpcgprjSaveAs = new com.syvoria.customergui.panel.ToolbarButton();
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        cbProjectFiles = new javax.swing.JComboBox<>();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        pnlMainError = new javax.swing.JPanel();
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel7 = new javax.swing.JPanel();
        lblMainError = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        lblMessageDetail = new javax.swing.JLabel();
        btnCloseMsg = new javax.swing.JButton();
        btnPreviousMsg = new javax.swing.JButton();
        btnNextMsg = new javax.swing.JButton();
        filler14 = new javax.swing.Box.Filler(new java.awt.Dimension(5, 0), new java.awt.Dimension(5, 0), new java.awt.Dimension(5, 0));

        // The about dialog is modal and uses a null layout, so each child's setBounds call alone
        // decides where it appears.
        frmAbout.setMinimumSize(new java.awt.Dimension(570, 250));
        frmAbout.setModal(true);
        frmAbout.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        frmAbout.setResizable(false);
        frmAbout.getContentPane().setLayout(null);

        jXHyperlink2.setText("http://www.vendor.example");
        // A click opens the link in the default browser through jXHyperlink2MouseClicked.
        jXHyperlink2.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jXHyperlink2MouseClicked(evt);
            }
        });
        frmAbout.getContentPane().add(jXHyperlink2);
        jXHyperlink2.setBounds(10, 80, 230, 20);

        // Placeholder only; initLocalComponents replaces it with the version and release date from
        // Globals.
        lblAbout.setText("<html>\n<br/>\n<br/>\n<br/>\nVersion 1.0 (alfa)<br/>\nRelease date 31.10.2012<br/>\n</html>");
        frmAbout.getContentPane().add(lblAbout);
        lblAbout.setBounds(10, 130, 280, 80);

        btnOk.setText("OK");
        btnOk.setMaximumSize(new java.awt.Dimension(80, 30));
        btnOk.setMinimumSize(new java.awt.Dimension(80, 30));
        btnOk.setPreferredSize(new java.awt.Dimension(80, 30));
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });
        frmAbout.getContentPane().add(btnOk);
        btnOk.setBounds(450, 170, 80, 30);

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/Infineon.png"))); // NOI18N
        jLabel3.setMaximumSize(new java.awt.Dimension(200, 130));
        jLabel3.setMinimumSize(new java.awt.Dimension(200, 130));
        jLabel3.setPreferredSize(new java.awt.Dimension(200, 130));
        frmAbout.getContentPane().add(jLabel3);
        jLabel3.setBounds(350, 20, 200, 110);

        lblAbout1.setText("<html> <b>XDP™ GUI</b><br/> Graphical User Interface for Parameter Configuration and Programming<br/> Example Vendor Corp<br/> <br/> <br/> <br/> </html>");
        frmAbout.getContentPane().add(lblAbout1);
        lblAbout1.setBounds(10, 0, 300, 140);

        // Application-modal: setVisible(true) on this dialog does not return until it is closed,
        // so code after that call runs only afterwards.
        frmErrorMessage.setTitle("Message description");
        frmErrorMessage.setMinimumSize(new java.awt.Dimension(480, 420));
        frmErrorMessage.setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        frmErrorMessage.setResizable(false);
        frmErrorMessage.getContentPane().setLayout(null);

        lblDiffLabel1.setText("jLabel1");
        frmErrorMessage.getContentPane().add(lblDiffLabel1);
        lblDiffLabel1.setBounds(20, 10, 420, 60);

        // HTML content lets setLongMessageText render a header table, bold text and img tags
        // pointing at the temporary icon files.
        fldErrorDetail.setContentType("text/html"); // NOI18N
        fldErrorDetail.setEditable(false);
        fldErrorDetail.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        fldErrorDetail.setPreferredSize(new java.awt.Dimension(460, 330));
        jScrollPane2.setViewportView(fldErrorDetail);

        frmErrorMessage.getContentPane().add(jScrollPane2);
        jScrollPane2.setBounds(20, 70, 420, 200);

        lblDiffLabel2.setText("Do you want to continue?");
        frmErrorMessage.getContentPane().add(lblDiffLabel2);
        lblDiffLabel2.setBounds(20, 290, 420, 60);

        // Buttons flow centred with 5 px gaps in the order left arrow, Yes, Dismiss All, Dismiss,
        // Close, right arrow, with fixed fillers beside the arrows.
        jPanel2.setPreferredSize(new java.awt.Dimension(470, 50));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 10));

        btnLeft2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/16/left.png"))); // NOI18N
        btnLeft2.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnLeft2.setPreferredSize(new java.awt.Dimension(40, 30));
        btnLeft2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLeft2ActionPerformed(evt);
            }
        });
        jPanel2.add(btnLeft2);
        jPanel2.add(filler18);

        // Never shown by the code here: initLocalComponents and setLongMessageText both hide it.
        btnContinue.setText("Yes");
        btnContinue.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnContinue.setPreferredSize(new java.awt.Dimension(80, 30));
        btnContinue.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnContinueActionPerformed(evt);
            }
        });
        jPanel2.add(btnContinue);

        btnDismissAll.setText("Dismiss All");
        btnDismissAll.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnDismissAll.setPreferredSize(new java.awt.Dimension(80, 30));
        btnDismissAll.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDismissAllActionPerformed(evt);
            }
        });
        jPanel2.add(btnDismissAll);

        btnDismiss.setText("Dismiss");
        btnDismiss.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnDismiss.setPreferredSize(new java.awt.Dimension(80, 30));
        btnDismiss.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDismissActionPerformed(evt);
            }
        });
        jPanel2.add(btnDismiss);

        btnClose.setText("Close");
        btnClose.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnClose.setPreferredSize(new java.awt.Dimension(80, 30));
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        jPanel2.add(btnClose);
        jPanel2.add(filler15);

        btnRight2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/16/right.png"))); // NOI18N
        btnRight2.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnRight2.setPreferredSize(new java.awt.Dimension(40, 30));
        btnRight2.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRight2ActionPerformed(evt);
            }
        });
        jPanel2.add(btnRight2);

        frmErrorMessage.getContentPane().add(jPanel2);
        jPanel2.setBounds(0, 370, 460, 50);

        // A new JCheckBox starts unchecked, so until Info is ticked setMessage stores type 0
        // messages without displaying them and navigation skips them.
        cbInfo.setText("Info");
        cbInfo.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbInfoItemStateChanged(evt);
            }
        });
        frmErrorMessage.getContentPane().add(cbInfo);
        cbInfo.setBounds(90, 290, 70, 23);

        // Same rule as Info for type 1 messages.
        cbWarning.setText("Warning");
        cbWarning.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbWarningItemStateChanged(evt);
            }
        });
        frmErrorMessage.getContentPane().add(cbWarning);
        cbWarning.setBounds(15, 290, 70, 23);

        lblMessageNumber.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblMessageNumber.setOpaque(true);
        // Placeholder; setLongMessageText writes "Message n of m" here.
        lblMessageNumber.setText("Message x of y");
        lblMessageNumber.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        frmErrorMessage.getContentPane().add(lblMessageNumber);
        lblMessageNumber.setBounds(350, 290, 90, 23);

        // Default close exits; formWindowClosing switches it to DO_NOTHING_ON_CLOSE while it asks
        // about unsaved values.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(600, 600));
        setName("mainFrame"); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        // Unlimited width but at most 72 px high, so the top bar never grows taller when the frame
        // is resized.
        pnlTopMenu.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 72));
        pnlTopMenu.setOpaque(false);
        pnlTopMenu.setPreferredSize(new java.awt.Dimension(200, 72));
        pnlTopMenu.setLayout(new java.awt.BorderLayout());

        // Items are added left to right: a 10 px gap, open, save-as, a stretchable gap, the
        // project list, another stretchable gap, the message panel and a 5 px gap; the two
        // stretchable fillers (max width 32767) share the spare width.
        pnlButtonGroup.setFloatable(false);
        pnlButtonGroup.setRollover(true);
        pnlButtonGroup.setMaximumSize(new java.awt.Dimension(200, 72));
        pnlButtonGroup.setMinimumSize(new java.awt.Dimension(200, 72));
        pnlButtonGroup.setPreferredSize(new java.awt.Dimension(200, 72));
        pnlButtonGroup.add(filler16);

        btnDpcgprjOpen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/24/dpcgprj_open.png")));
        btnDpcgprjOpen.setToolTipText("Open project file");
        btnDpcgprjOpen.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDpcgprjOpenActionPerformed(evt);
            }
        });
        pnlButtonGroup.add(btnDpcgprjOpen);

        btnDpcgprjSaveAs.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/24/prj_save_as.png")));
        btnDpcgprjSaveAs.setToolTipText("Save project file as...");
        btnDpcgprjSaveAs.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDpcgprjSaveAsActionPerformed(evt);
            }
        });
        pnlButtonGroup.add(btnDpcgprjSaveAs);
        pnlButtonGroup.add(filler2);

        // Holds only the prompt until fillProjectFilesComboBox replaces the model with the project
        // files found in the working directory.
        cbProjectFiles.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Select project to load..."}));
        cbProjectFiles.setMaximumSize(new java.awt.Dimension(200, 20));
        cbProjectFiles.setPreferredSize(new java.awt.Dimension(200, 20));
        cbProjectFiles.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbProjectFilesActionPerformed(evt);
            }
        });
        pnlButtonGroup.add(cbProjectFiles);
        pnlButtonGroup.add(filler1);

        // Made visible by showMessage and hidden by clearMessage, dismissAll and the last dismiss.
        pnlMainError.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pnlMainError.setMaximumSize(new java.awt.Dimension(295, 70));
        pnlMainError.setMinimumSize(new java.awt.Dimension(100, 70));
        pnlMainError.setPreferredSize(new java.awt.Dimension(295, 70));
        pnlMainError.setLayout(new java.awt.BorderLayout());

        // Divider size 0 hides the divider, and resize weight 1.0 gives all extra width to the
        // left side, so the navigation panel on the right keeps its width.
        jSplitPane1.setDividerLocation(240);
        jSplitPane1.setDividerSize(0);
        jSplitPane1.setResizeWeight(1.0);
        jSplitPane1.setBorder(null);
        jSplitPane1.setMinimumSize(new java.awt.Dimension(100, 60));
        jSplitPane1.setOneTouchExpandable(true);

        jPanel7.setMaximumSize(new java.awt.Dimension(240, 60));
        jPanel7.setLayout(new java.awt.BorderLayout());

        lblMainError.setBackground(new java.awt.Color(255, 255, 255));
        lblMainError.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        // Starts with the info icon; showMessage replaces it by message type.
        lblMainError.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/16/info-icon.png"))); // NOI18N
        lblMainError.setText(" ");
        // The blink thread sets this same etched-plus-empty border on its off step and again when
        // blinking stops, so a change here has to be mirrored there.
        lblMainError.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEtchedBorder(), javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 0)));
        lblMainError.setMaximumSize(new java.awt.Dimension(240, 60));
        lblMainError.setMinimumSize(new java.awt.Dimension(50, 60));
        lblMainError.setOpaque(true);
        lblMainError.setPreferredSize(new java.awt.Dimension(240, 60));
        lblMainError.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblMainErrorMouseClicked(evt);
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                lblMainErrorMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                lblMainErrorMouseExited(evt);
            }
        });
        jPanel7.add(lblMainError, java.awt.BorderLayout.CENTER);

        jSplitPane1.setLeftComponent(jPanel7);

        jPanel8.setMaximumSize(new java.awt.Dimension(50, 60));
        jPanel8.setMinimumSize(new java.awt.Dimension(50, 60));
        // Null layout: the close button sits at (40,0) and the previous and next arrows at x 5 and
        // 20, all placed by setBounds.
        jPanel8.setLayout(null);

        // Style 2 is Font.ITALIC; initLocalComponents later resets the font to plain 10 pt, and
        // the constructor hides the label.
        lblMessageDetail.setFont(new java.awt.Font("Tahoma", 2, 9)); // NOI18N
        lblMessageDetail.setForeground(new java.awt.Color(0, 51, 255));
        lblMessageDetail.setText("More ...");
        lblMessageDetail.setToolTipText("Message detail");
        lblMessageDetail.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblMessageDetailMouseClicked(evt);
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                lblMessageDetailMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                lblMessageDetailMouseExited(evt);
            }
        });
        jPanel8.add(lblMessageDetail);
        lblMessageDetail.setBounds(10, 50, 40, 11);

        // Starts disabled; clicking it when enabled asks through dismissAll before clearing all
        // messages.
        btnCloseMsg.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/16/close1.png"))); // NOI18N
        btnCloseMsg.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        btnCloseMsg.setBorderPainted(false);
        btnCloseMsg.setContentAreaFilled(false);
        btnCloseMsg.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        btnCloseMsg.setDefaultCapable(false);
        btnCloseMsg.setEnabled(false);
        btnCloseMsg.setFocusable(false);
        btnCloseMsg.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnCloseMsg.setIconTextGap(0);
        btnCloseMsg.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnCloseMsg.setMaximumSize(new java.awt.Dimension(8, 8));
        btnCloseMsg.setMinimumSize(new java.awt.Dimension(8, 8));
        btnCloseMsg.setPreferredSize(new java.awt.Dimension(8, 8));
        btnCloseMsg.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btnCloseMsgMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btnCloseMsgMouseExited(evt);
            }
        });
        btnCloseMsg.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseMsgActionPerformed(evt);
            }
        });
        jPanel8.add(btnCloseMsg);
        btnCloseMsg.setBounds(40, 0, 8, 8);

        // The arrows start disabled; setMessage, showMessage and setLongMessageText enable them
        // according to the current index.
        btnPreviousMsg.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/24/left.png"))); // NOI18N
        btnPreviousMsg.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        btnPreviousMsg.setBorderPainted(false);
        btnPreviousMsg.setContentAreaFilled(false);
        btnPreviousMsg.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        btnPreviousMsg.setDefaultCapable(false);
        btnPreviousMsg.setEnabled(false);
        btnPreviousMsg.setFocusable(false);
        btnPreviousMsg.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnPreviousMsg.setIconTextGap(0);
        btnPreviousMsg.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnPreviousMsg.setMaximumSize(new java.awt.Dimension(15, 28));
        btnPreviousMsg.setMinimumSize(new java.awt.Dimension(15, 28));
        btnPreviousMsg.setPreferredSize(new java.awt.Dimension(15, 28));
        btnPreviousMsg.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btnPreviousMsgMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btnPreviousMsgMouseExited(evt);
            }
        });
        btnPreviousMsg.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPreviousMsgActionPerformed(evt);
            }
        });
        jPanel8.add(btnPreviousMsg);
        btnPreviousMsg.setBounds(5, 10, 20, 50);

        btnNextMsg.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/24/right.png"))); // NOI18N
        btnNextMsg.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        btnNextMsg.setBorderPainted(false);
        btnNextMsg.setContentAreaFilled(false);
        btnNextMsg.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        btnNextMsg.setDefaultCapable(false);
        btnNextMsg.setEnabled(false);
        btnNextMsg.setFocusable(false);
        btnNextMsg.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnNextMsg.setIconTextGap(0);
        btnNextMsg.setMargin(new java.awt.Insets(0, 0, 0, 0));
        btnNextMsg.setMaximumSize(new java.awt.Dimension(15, 28));
        btnNextMsg.setMinimumSize(new java.awt.Dimension(15, 28));
        btnNextMsg.setPreferredSize(new java.awt.Dimension(15, 28));
        btnNextMsg.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btnNextMsgMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btnNextMsgMouseExited(evt);
            }
        });
        btnNextMsg.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextMsgActionPerformed(evt);
            }
        });
        jPanel8.add(btnNextMsg);
        btnNextMsg.setBounds(20, 10, 20, 50);

        jSplitPane1.setRightComponent(jPanel8);

        pnlMainError.add(jSplitPane1, java.awt.BorderLayout.CENTER);

        pnlButtonGroup.add(pnlMainError);
        pnlButtonGroup.add(filler14);

        pnlTopMenu.add(pnlButtonGroup, java.awt.BorderLayout.CENTER);

        // The top menu takes PAGE_START; the burn-status panel and PnlConfiguration are added to
        // SOUTH and CENTER later.
        getContentPane().add(pnlTopMenu, java.awt.BorderLayout.PAGE_START);

        pack();
    }

    private synchronized void initLocalComponents() {

        try {
            // The working dir is forced to end in a file separator because later paths are built by
            // plain concatenation, for example "SESSION", "configuration.db" and
            // "BurnedConfigurations\\". For example, C:\work becomes C:\work\SESSION.
            if (null != Globals._workingDir) {
                String wd = Utils.clearPath(Globals._workingDir);
                if (!wd.endsWith(File.separator)) {
                    wd += File.separator;
                }
                Globals._workingDir = wd;
            }
            tfPath = new javax.swing.JTextField(50);
            // The working dir already ends with a separator, so this adds a second one;
            // java.io.File collapses it, giving for example
            // C:\work\dpParametersBurnerStickers.pdf.
            tfPath.setText(new File(Globals._workingDir + File.separator + "dpParametersBurnerStickers.pdf").getAbsolutePath());

            // For a working dir of C:\work\ the session file becomes C:\work\SESSION.
            Globals._CONFIG_FILE = Globals._workingDir + "SESSION";
            session = new Session(Globals._CONFIG_FILE);
            // Toolkit.setDesktopProperty is protected, hence the reflective call; 600 ms becomes
            // the window within which clicks count as one multi-click, which matters for
            // lblMainErrorMouseClicked's single-click test.
            invokeDeclaredMethod("setDesktopProperty",
                    java.awt.Toolkit.class,
                    this.toolkit,
                    "awt.multiClickInterval", 600);

            lblAbout.setText("<html> "
                    + "<br/> "
                    + "<br/> "
                    + "<br/> "
                    + "Version: " + Globals._versionNameAndNumber + "<br/> "
                    + "Release date: " + Globals._releaseDate + "<br/> "
                    + "</html>");

            setTitle("GUI");
            pnlTopMenu.revalidate();
            pnlTopMenu.repaint();
            pnlTopMenu.validate();
            pnlMainError.repaint();
            pnlButtonGroup.revalidate();

            // The about dialog and the Yes button start hidden; only btnOk closes the dialog
            // again.
            frmAbout.setVisible(false);
            btnContinue.setVisible(false);

            // The message bar stays hidden until the first displayable message arrives.
            clearMessage();
            lblMainError.setFont(new java.awt.Font("Tahoma", 0, 10));
            lblMessageDetail.setFont(new java.awt.Font("Tahoma", 0, 10));
            fldErrorDetail.setFont(new java.awt.Font("Tahoma", 0, 12));

            // Any exception in this method is printed by the catch below and the later steps are
            // skipped; if the Session constructor throws, for instance, session stays null.
            fillProjectFilesComboBox();

        } catch (Exception ex) {
            System.out.println("[PnlMain.initLocalComponents] Exception: " + ex.getMessage());
        }

    }

    /**
     * Offers the project files of the working directory in the combo box and shows the prompt in
     * its editor. The name pattern is case-sensitive, so only names ending exactly in .dpcgprj are
     * listed, and only file names are stored, not paths. If the folder cannot be listed, listFiles
     * returns null, the loop throws and initLocalComponents' catch absorbs it.
     */
    private void fillProjectFilesComboBox() {
        if (null != Globals._workingDir) {
            File currentFolder = new File(Globals._workingDir);
            File[] dpcgprjList = currentFolder.listFiles(new java.io.FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.matches(".*\\.dpcgprj");
                }
            });

            // For a folder holding a.dpcgprj and notes.txt the model becomes ["a.dpcgprj"].
            String[] names = new String[dpcgprjList.length];
            int i = 0;
            for (File dpcgprj : dpcgprjList) {
                names[i++] = dpcgprj.getName();
            }
            cbProjectFiles.setModel(new javax.swing.DefaultComboBoxModel<>(names));
            cbProjectFiles.setEditable(true);
            // The prompt is put into the editor without becoming an item;
            // cbProjectFilesActionPerformed ignores that exact text.
            cbProjectFiles.getEditor().setItem(DEFAULT_CB_PROJECT_FILES_TEXT);
        }
    }

    /**
     * Adds a new PnlConfiguration in the frame's CENTER and initialises its parameter table before
     * pack, so the table exists when the frame is laid out.
     */
    private synchronized void createPanels() {
        pnlConfiguration = new PnlConfiguration();
        this.add(pnlConfiguration, java.awt.BorderLayout.CENTER);

        pnlConfiguration.initParamTable();

        pack();
        revalidate();
        repaint();
    }

    /**
     * Stops the threads, switches off every open interface board while holding the shared locks,
     * saves the configuration panel's session, this frame's session and configuration.db, unloads
     * the native HID library, registers a hook that deletes temporary files, and exits. Any
     * exception jumps straight to System.exit(0), skipping the steps still pending.
     */
    public synchronized void onExit() {
        try {
            long startTime = System.currentTimeMillis();
            // Clearing the flag ends both thread loops after their current pass.
            Globals._thr_running = false;

            // Acquiring here waits for thr_ping to finish its current poll, so boards are not
            // switched off during a device list update.
            mutexAcquire("PnlMain.onExit()");
            try {
                for (BurnRoute br : DpInterfaceManager.burnRoutes) {
                    InterfaceBoard ib = br.getInterfaceBoard();
                    if (ib.IsHIDOpen()) {
                        ib.SwitchOff();
                    }
                }
            } finally {
                mutexRelease("PnlMain.onExit()");
            }

            // The panel's session is saved first; saveSession then reads
            // pnlConfiguration.lastConfigurationDir, so pnlConfiguration must not be null here.
            pnlConfiguration.saveSession();
            saveSession();
            saveConfiguration();

            long endTime = System.currentTimeMillis();
            System.out.println("XDP™ GUI closed in " + (endTime - startTime) + " ms.");

            rt.gc();
            classPathLibraryLoader.unloadNativeHIDLibrary();

            // The hook deletes the three icon copies and dpversions.db; it runs during the
            // System.exit call below.
            Thread exitThr = new Thread("XDP™ GUI exit thread") {

                @Override
                public void run() {
                    PnlMain.this.info_icon.delete();
                    PnlMain.this.warning_icon.delete();
                    PnlMain.this.error_icon.delete();

                    new File(System.getProperty("java.io.tmpdir") + "dpversions.db").delete();
                }
            };
            exitThr.setDaemon(true);
            Runtime.getRuntime().addShutdownHook(exitThr);

            System.exit(0);

        } catch (Exception ex) {
            System.exit(0);
        }

    }

    /**
     * Opens the vendor page in the default browser; browse errors are printed, and when Desktop is
     * unsupported a plain message dialog is shown with a new, unshown frame as its parent.
     */
    private void jXHyperlink2MouseClicked(java.awt.event.MouseEvent evt) {
        if (java.awt.Desktop.isDesktopSupported()) {
            try {
                java.awt.Desktop.getDesktop().browse(new java.net.URI("http://www.vendor.example"));

            } catch (Exception e) {
                System.out.println("[PnlMain.jXHyperlink2MouseClicked] Exception: " + e);
            }
        } else {
            JOptionPane pane = new JOptionPane("Could not open link.");
            JDialog dialog = pane.createDialog(new JFrame(), "");
            dialog.setVisible(true);
        }
    }

    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {
        frmAbout.setVisible(false);
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        final java.awt.Frame mainFrame = getFrames()[0];
        if (mainFrame == null) {
            return;
        }
    }

    /**
     * With no PnlConfiguration yet nothing happens here and the default EXIT_ON_CLOSE closes the
     * window without onExit's saving. Otherwise one unsaved value gives "There is 1 unsaved
     * modification" and three give "There are 3 unsaved modifications".
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        if (null != pnlConfiguration) {
            int unsaved = pnlConfiguration.dpTable.getNumberOfUnsavedValues();
            if (unsaved > 0) {
                // The close operation is set to DO_NOTHING before asking, so answering No keeps
                // the window open. "No" is the default answer. onExit ends the process itself
                // through System.exit.
                this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
                int reply = JOptionPane.showOptionDialog(this,
                        "There " + (unsaved != 1 ? "are " : "is ") + unsaved + " unsaved modification" + (unsaved != 1 ? "s" : "") + " in loaded configuration.\n"
                        + "Are you sure you want to exit application?",
                        "Unsaved modifications",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        new String[]{"Yes", "No"},
                        "No");
                // Closing the question dialog returns CLOSED_OPTION, which is handled like No.
                if (reply == JOptionPane.YES_OPTION) {
                    this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
                    onExit();
                }
            } else {
                this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
                onExit();
            }
        }

    }

    /**
     * Prepares the detail dialog for browsing: shows the arrows, dismiss buttons and filters,
     * enables them by position, and writes the current message as HTML. Needs a non-empty
     * messageStack and a valid Globals._currentMessage, because the HTML step reads
     * messageStack.get(Globals._currentMessage) even after the empty branch.
     */
    private void setLongMessageText() {
        btnClose.setText("Close");
        btnContinue.setPreferredSize(new java.awt.Dimension(80, 30));
        btnContinue.setVisible(false);
        btnDismiss.setVisible(true);

        btnLeft2.setVisible(true);
        btnRight2.setVisible(true);
        lblMessageNumber.setVisible(true);
        cbWarning.setVisible(true);
        cbInfo.setVisible(true);

        btnDismiss.setEnabled(true);
        btnDismissAll.setEnabled(true);

        if (messageStack.isEmpty()) {
            btnRight2.setEnabled(false);
            btnLeft2.setEnabled(false);
            btnDismiss.setEnabled(false);
            btnDismissAll.setEnabled(false);
            btnCloseMsg.setEnabled(false);

            btnNextMsg.setEnabled(false);
            btnPreviousMsg.setEnabled(false);

        } else {
            btnCloseMsg.setEnabled(true);
            // With 3 messages and index 0, isNotLast is true and isNotFirst false, so only the
            // forward arrows are enabled; at index 2 only the back arrows are.
            boolean isNotLast = Globals._currentMessage < messageStack.size() - 1, isNotFirst = Globals._currentMessage != 0;
            btnRight2.setEnabled(isNotLast);
            btnNextMsg.setEnabled(isNotLast);
            btnLeft2.setEnabled(isNotFirst);
            btnPreviousMsg.setEnabled(isNotFirst);
        }

        btnDismissAll.setVisible(true);

        lblDiffLabel1.setVisible(false);
        lblDiffLabel2.setVisible(false);

        frmErrorMessage.setTitle("Message description");
        /* Prepare HTML text of main message */
        String image = "<img src=\"file:" + error_icon.getPath() + "\">";
        if (messageStack.get(Globals._currentMessage).getType() <= 0) {
            image = "<img src=\"file:" + info_icon.getPath() + "\">";
        } else if (messageStack.get(Globals._currentMessage).getType() == 1) {
            image = "<img src=\"file:" + warning_icon.getPath() + "\">";
        }

        // The short message goes bold beside the icon above a grey rule and the long message
        // follows in a padded block; both are inserted as raw HTML, so markup inside them is
        // rendered.
        String msg = "<html>";
        msg += "<div style=\"border-bottom:1px solid #696969; padding-bottom:2px; padding-top:5px; \">";
        msg += "<table style=\"border:none;\">";
        msg += "<tr>";
        msg += "<td>";
        msg += image;
        msg += "</td>";
        msg += "<td style=\"padding-bottom:5px;\">";
        msg += "<b>" + messageStack.get(Globals._currentMessage).getShortMessage() + "</b>";
        msg += "</td>";
        msg += "</tr>";
        msg += "</table>";
        msg += "</div>";
        msg += "<div style=\"padding:10px;\">";
        msg += messageStack.get(Globals._currentMessage).getLongMessage();
        msg += "</div>";
        msg += "</html>";
        // Positions are shown 1-based: index 1 in a stack of 5 reads "Message 2 of 5".
        lblMessageNumber.setText("Message " + (Globals._currentMessage + 1) + " of " + messageStack.size());

        fldErrorDetail.setText(msg);
        // Moves the scroll pane up to y 20 and makes it 420x320 because the top label is hidden;
        // it then ends at y 340.
        java.awt.Dimension size = new java.awt.Dimension(420, 320);
        java.awt.Point p = new java.awt.Point(20, 20);
        jScrollPane2.setPreferredSize(size);
        jScrollPane2.setSize(size);
        jScrollPane2.setLocation(p);
    }

    /**
     * Centres the 460x470 dialog using the frame's width and height only: an 800x600 frame gives
     * (800/2 - 230, 600/2 - 235) = (170, 65).
     */
    private void lblMessageDetailMouseClicked(java.awt.event.MouseEvent evt) {
        frmErrorMessage.setSize(460, 470);
        frmErrorMessage.setLocation(getWidth() / 2 - frmErrorMessage.getSize().width / 2, getHeight() / 2 - frmErrorMessage.getSize().height / 2);
        setLongMessageText();
        // Blinking must stop before setVisible, since that call blocks while the modal dialog is
        // open.
        Globals._blink = false;
        frmErrorMessage.setVisible(true);
    }

    private void lblMessageDetailMouseEntered(java.awt.event.MouseEvent evt) {
        setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
    }

    private void lblMessageDetailMouseExited(java.awt.event.MouseEvent evt) {
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    }

    /**
     * Lets the user pick a project file, starting in the last used folder, and loads it with
     * Main.encKey. The opened stream is handed to openProjectFile and not closed here. After a
     * load the frame is centred and the technical disclaimer is shown; rejecting it calls onExit,
     * which ends the application.
     */
    private void onOpenDpcgprjMenuItemClick() {
        File dpcgprjFile = CGUtils.fileChooser(dirPath, CGUtils.FILE_CHOOSER_OPEN, "dpcgprj", ".dp Customer GUI project file");
        if (dpcgprjFile != null) {
            try {
                // Remembered folder, shared with save-as, so the next chooser opens in the same
                // directory.
                dirPath = dpcgprjFile.getParent();
                pnlConfiguration.openProjectFile(new FileInputStream(dpcgprjFile), Main.encKey);
                // The check reads the frame's own list, so it stops only when that list is still
                // null; a list from an earlier load lets the method continue.
                if (CSVConfiguration == null) {
                    return; // the configuration failed; the message area tells why
                }

                CGUtils.makeFrameCentered(this);

                // A null or blank disclaimer makes TechnicalDisclaimerDialog return true without
                // asking.
                final String disclaimerHtml = com.syvoria.customergui.Settings.getInstance().technicalDisclaimerHtml.get();
                if (!PnlMain.TechnicalDisclaimerDialog(this, disclaimerHtml)) {
                    Main.pnlMain.onExit();
                }

            } catch (FileNotFoundException ex) {
                CGUtils.showAndLogError(ex.getMessage());
            }
        }

    }

    private void btnCloseActionPerformed(java.awt.event.ActionEvent evt) {
        frmErrorMessage.setVisible(false);
    }

    private void btnDismissAllActionPerformed(java.awt.event.ActionEvent evt) {
        dismissAll();
    }

    /**
     * Asks for confirmation with No as default; only Yes clears the stack, hides the bar and
     * dialog, disables the small buttons and stops blinking. The index becomes -1, so showMessage
     * must not run before setMessage selects a new message.
     */
    private void dismissAll() {
        int reply = JOptionPane.showOptionDialog(this,
                "Are you sure you want to dismiss all messages?",
                "Dismiss all messages",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                new String[]{"Yes", "No"},
                "No");
        if (reply == JOptionPane.YES_OPTION) {
            messageStack.clear();
            Globals._currentMessage = -1;
            pnlMainError.setVisible(false);
            frmErrorMessage.setVisible(false);
            btnPreviousMsg.setEnabled(false);
            btnNextMsg.setEnabled(false);
            btnCloseMsg.setEnabled(false);
            Globals._blink = false;
        }
    }

    /**
     * Removes the message at the current index. With 3 messages at index 2 the stack drops to 2
     * and the index to 1; at index 0 the index becomes -1, is clamped to 0, and the message that
     * moved into slot 0 is shown. Removing the last message resets the index to 0 and hides the
     * bar and dialog.
     */
    private void btnDismissActionPerformed(java.awt.event.ActionEvent evt) {

        messageStack.remove(Globals._currentMessage);
        if (messageStack.isEmpty()) {
            Globals._currentMessage = 0;
            pnlMainError.setVisible(false);
            frmErrorMessage.setVisible(false);
            return;
        }

        Globals._currentMessage--;
        Globals._currentMessage = Math.max(0, Globals._currentMessage);

        showMessage();
        setLongMessageText();
    }

    /**
     * Searches backwards from the current index for the nearest message that may be shown: type 0
     * needs Info ticked, type 1 needs Warning ticked, any other type always stops. For types
     * [2,0,1,0] at index 3 with only Warning ticked, slot 2 is chosen. If nothing matches, the
     * index stays put.
     */
    private void btnPreviousMsgActionPerformed(java.awt.event.ActionEvent evt) {
        if (!btnPreviousMsg.isEnabled()) {
            return;
        }

        Globals._blink = false;

        // With a single message there is nothing to move to, so the click does nothing.
        if (messageStack.size() > 1) {
            btnNextMsg.setEnabled(true);
            btnRight2.setEnabled(true);

            for (int m = Globals._currentMessage - 1; m >= 0; m--) {
                ErrorMessage msg = messageStack.get(m);
                if (msg.getType() == 0) {
                    if (cbInfo.isSelected()) {
                        Globals._currentMessage = m;
                        break;
                    }
                } else if (msg.getType() == 1) {
                    if (cbWarning.isSelected()) {
                        Globals._currentMessage = m;
                        break;
                    }
                } else {
                    Globals._currentMessage = m;
                    break;
                }
            }

            // Only index 0 disables the back arrows; when only hidden messages lie before the
            // current one they stay enabled and a further press leaves the index unchanged.
            if (Globals._currentMessage == 0) {
                btnPreviousMsg.setEnabled(false);
                btnLeft2.setEnabled(false);
            }
        } else {
            return;
        }

        showMessage();
        lblMessageDetail.repaint();

    }

    /**
     * Hover feedback: the border and hand cursor appear only on an enabled button, while the exit
     * handler always clears them; the next-button pair works the same way.
     */
    private void btnPreviousMsgMouseEntered(java.awt.event.MouseEvent evt) {
        if (((javax.swing.JButton) evt.getSource()).isEnabled() == false) {
            return;
        }

        ((javax.swing.JButton) evt.getSource()).setBorderPainted(true);
        setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
    }

    private void btnPreviousMsgMouseExited(java.awt.event.MouseEvent evt) {
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        ((javax.swing.JButton) evt.getSource()).setBorderPainted(false);
    }

    private void btnNextMsgMouseEntered(java.awt.event.MouseEvent evt) {
        if (((javax.swing.JButton) evt.getSource()).isEnabled() == false) {
            return;
        }

        ((javax.swing.JButton) evt.getSource()).setBorderPainted(true);
        setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
    }

    private void btnNextMsgMouseExited(java.awt.event.MouseEvent evt) {
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        ((javax.swing.JButton) evt.getSource()).setBorderPainted(false);
    }

    /**
     * Forward twin of the previous button with the same type rule. For types [0,2,1] at index 0
     * with Warning unticked, slot 1 is chosen; a further press finds nothing, leaves the index at
     * 1 and keeps the arrow enabled, because only the last slot disables it.
     */
    private void btnNextMsgActionPerformed(java.awt.event.ActionEvent evt) {
        if (!btnNextMsg.isEnabled()) {
            return;
        }

        Globals._blink = false;
        if (messageStack.size() > 0) {
            // Moving forward leaves an earlier message behind, so both back arrows are enabled.
            btnPreviousMsg.setEnabled(true);
            btnLeft2.setEnabled(true);
        }
        for (int m = Globals._currentMessage + 1; m < messageStack.size(); m++) {
            ErrorMessage msg = messageStack.get(m);
            if (msg.getType() == 0) {
                if (cbInfo.isSelected()) {
                    Globals._currentMessage = m;
                    break;
                }
            } else if (msg.getType() == 1) {
                if (cbWarning.isSelected()) {
                    Globals._currentMessage = m;
                    break;
                }
            } else {
                Globals._currentMessage = m;
                break;
            }
        }

        // Forward arrows are disabled only when the index reaches the last slot of the stack.
        if (Globals._currentMessage == messageStack.size() - 1) {
            btnNextMsg.setEnabled(false);
            btnRight2.setEnabled(false);
        }
        showMessage();
        lblMessageDetail.repaint();
    }

    private void btnCloseMsgMouseEntered(java.awt.event.MouseEvent evt) {
        if (((javax.swing.JButton) evt.getSource()).isEnabled() == false) {
            return;
        }

        setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
    }

    private void btnCloseMsgMouseExited(java.awt.event.MouseEvent evt) {
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    }

    /**
     * The small close button clears the whole stack, behind the same confirmation as Dismiss All.
     */
    private void btnCloseMsgActionPerformed(java.awt.event.ActionEvent evt) {
        dismissAll();
    }

    private void btnContinueActionPerformed(java.awt.event.ActionEvent evt) {
        frmErrorMessage.setVisible(false);
    }

    /**
     * The dialog's right arrow: it is gated on btnNextMsg, which the code keeps in step with
     * btnRight2, and unlike the bar's arrow it refreshes the dialog text before showMessage and
     * does not stop blinking.
     */
    private void btnRight2ActionPerformed(java.awt.event.ActionEvent evt) {
        if (!btnNextMsg.isEnabled()) {
            return;
        }

        if (messageStack.size() > 0) {
            btnPreviousMsg.setEnabled(true);
            btnLeft2.setEnabled(true);
        }
        for (int m = Globals._currentMessage + 1; m < messageStack.size(); m++) {
            ErrorMessage msg = messageStack.get(m);
            if (msg.getType() == 0) {
                if (cbInfo.isSelected()) {
                    Globals._currentMessage = m;
                    break;
                }
            } else if (msg.getType() == 1) {
                if (cbWarning.isSelected()) {
                    Globals._currentMessage = m;
                    break;
                }
            } else {
                Globals._currentMessage = m;
                break;
            }
        }

        if (Globals._currentMessage == messageStack.size() - 1) {
            btnNextMsg.setEnabled(false);
            btnRight2.setEnabled(false);
        }

        setLongMessageText();
        showMessage();
        lblMessageDetail.repaint();
    }

    /**
     * The dialog's left arrow, gated on btnPreviousMsg; it uses the same backward search as the
     * bar's arrow and then refreshes both views.
     */
    private void btnLeft2ActionPerformed(java.awt.event.ActionEvent evt) {
        if (!btnPreviousMsg.isEnabled()) {
            return;
        }

        if (messageStack.size() > 0) {
            btnNextMsg.setEnabled(true);
            btnRight2.setEnabled(true);
            for (int m = Globals._currentMessage - 1; m >= 0; m--) {
                ErrorMessage msg = messageStack.get(m);
                if (msg.getType() == 0) {
                    if (cbInfo.isSelected()) {
                        Globals._currentMessage = m;
                        break;
                    }
                } else if (msg.getType() == 1) {
                    if (cbWarning.isSelected()) {
                        Globals._currentMessage = m;
                        break;
                    }
                } else {
                    Globals._currentMessage = m;
                    break;
                }
            }

            if (Globals._currentMessage == 0) {
                btnPreviousMsg.setEnabled(false);
                btnLeft2.setEnabled(false);
            }

            setLongMessageText();
            showMessage();
            lblMessageDetail.repaint();
        } else {
            return;
        }
    }

    /**
     * When Info is unticked while an info message is current, moves to the nearest earlier message
     * still shown (a warning if Warning is ticked, type 2, or type -1), else to the nearest later
     * one (a warning if ticked, or type 2). For types [2,0,0] at index 2 it moves to slot 0. If
     * neither search matches, the index stays. Every toggle reads messageStack at the current
     * index first, so the stack must not be empty.
     */
    private void cbInfoItemStateChanged(java.awt.event.ItemEvent evt) {
        if (!cbInfo.isSelected()) {

            ErrorMessage msg = messageStack.get(Globals._currentMessage);
            boolean goingLeft = false;
            if (msg.getType() == 0) {
                for (int m = Globals._currentMessage - 1; m >= 0; m--) {
                    if ((cbWarning.isSelected() && messageStack.get(m).getType() == 1) || messageStack.get(m).getType() == 2 || messageStack.get(m).getType() == -1) {
                        goingLeft = true;
                        Globals._currentMessage = m;
                        break;
                    }
                }

                if (!goingLeft) {
                    for (int m = Globals._currentMessage + 1; m < messageStack.size(); m++) {
                        if ((cbWarning.isSelected() && messageStack.get(m).getType() == 1) || messageStack.get(m).getType() == 2) {
                            Globals._currentMessage = m;
                            break;
                        }
                    }
                }
            }
        }
        setLongMessageText();
        showMessage();
    }

    /**
     * Mirror of the Info handler for warnings: an unticked Warning box moves away from a current
     * type 1 message to the nearest earlier, then later, message that is info with Info ticked,
     * type 2, or on the earlier side type -1.
     */
    private void cbWarningItemStateChanged(java.awt.event.ItemEvent evt) {
        if (!cbWarning.isSelected()) {
            ErrorMessage msg = messageStack.get(Globals._currentMessage);
            boolean goingLeft = false, goingRight = false;
            if (msg.getType() == 1) {
                for (int m = Globals._currentMessage - 1; m >= 0; m--) {
                    if ((cbInfo.isSelected() && messageStack.get(m).getType() == 0) || messageStack.get(m).getType() == 2 || messageStack.get(m).getType() == -1) {
                        goingLeft = true;
                        Globals._currentMessage = m;
                        break;
                    }
                }

                if (!goingLeft) {
                    for (int m = Globals._currentMessage + 1; m < messageStack.size(); m++) {
                        if ((cbInfo.isSelected() && messageStack.get(m).getType() == 0) || messageStack.get(m).getType() == 2) {
                            goingRight = true;
                            Globals._currentMessage = m;
                            break;
                        }
                    }
                }

            }
        }

        setLongMessageText();
        showMessage();

    }

    private void lblMainErrorMouseEntered(java.awt.event.MouseEvent evt) {
        setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
    }

    private void lblMainErrorMouseExited(java.awt.event.MouseEvent evt) {
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    }

    /**
     * Reacts only to a single left click on an enabled label; the 600 ms multi-click interval set
     * in initLocalComponents decides when a second click counts as a double click and is ignored.
     */
    private void lblMainErrorMouseClicked(java.awt.event.MouseEvent evt) {
        if (lblMainError.isEnabled()) {
            if (evt.getButton() == java.awt.event.MouseEvent.BUTTON1 && evt.getClickCount() == 1) {
                frmErrorMessage.setSize(460, 470);
                frmErrorMessage.setLocation(getWidth() / 2 - frmErrorMessage.getSize().width / 2, getHeight() / 2 - frmErrorMessage.getSize().height / 2);
                setLongMessageText();
                Globals._blink = false;

                lblDiffLabel2.setVisible(false);
                cbInfo.setVisible(true);
                cbWarning.setVisible(true);
                lblMessageNumber.setVisible(true);
                fldErrorDetail.repaint();
                fldErrorDetail.revalidate();
                // The enlarged scroll pane ends at y 340 (20 + 320), so the filters and counter
                // move to y 345, just below it.
                int y = 345;

                lblMessageNumber.setLocation(lblMessageNumber.getLocation().x, y);
                cbWarning.setLocation(cbWarning.getLocation().x, y);
                cbInfo.setLocation(cbInfo.getLocation().x, y);
                frmErrorMessage.repaint();
                frmErrorMessage.setVisible(true);
            }
        }
    }

    /**
     * Serialises obj into fileName, replacing any existing file. Returns false for a null object,
     * a file that cannot be opened, or a write error such as a non-serializable object
     * (NotSerializableException is an IOException); true otherwise.
     */
    public static boolean writeObjectToFile(Object obj, String fileName) {
        if (obj == null) return false;

        FileOutputStream f_out = null;
        try {
            f_out = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // Declaring the already-opened stream as a resource closes it even when the
        // ObjectOutputStream constructor fails while writing its header.
        try (FileOutputStream out = f_out; ObjectOutputStream obj_out = new ObjectOutputStream(out)) {
            obj_out.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads one serialised object back without checking its type, so callers must cast. A missing
     * file returns null at once; read or class errors are printed and also return null. The file
     * stream is closed afterwards in those cases, while the ObjectInputStream wrapper itself is
     * not closed.
     */
    public Object loadObjectFromFile(String fileName) {
        FileInputStream f_in = null;
        Object obj = null;

        try {
            f_in = new FileInputStream(fileName);
            ObjectInputStream obj_in = new ObjectInputStream(f_in);
            obj = obj_in.readObject();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException | ClassNotFoundException ex) {
            ex.printStackTrace();
        }

        try {
            if (f_in != null) {
                f_in.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return obj;
    }

    private void btnDpcgprjOpenActionPerformed(java.awt.event.ActionEvent evt) {
        onOpenDpcgprjMenuItemClick();
    }

    /**
     * Saves the configuration panel's main panel to the chosen file with Main.encKey and remembers
     * both the folder and the file; cancelling the chooser changes nothing.
     */
    private void btnDpcgprjSaveAsActionPerformed(java.awt.event.ActionEvent evt) {

        File f = CGUtils.fileChooser(dirPath, CGUtils.FILE_CHOOSER_SAVE, "dpcgprj", ".dp Customer GUI project file");
        if (f != null) {
            dirPath = f.getParent();
            CGUtils.saveProjectFile(pnlConfiguration.jPanelMain, f, Main.encKey);
            projectFile = f;
        }

    }

    /**
     * Loads the project named in the combo box from the working directory; the editable combo also
     * accepts typed names. The prompt text and a null selection are ignored, and a name that does
     * not exist is reported through showAndLogError.
     */
    private void cbProjectFilesActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            String si = (String) cbProjectFiles.getSelectedItem();
            if (si != null && !si.equals(DEFAULT_CB_PROJECT_FILES_TEXT)) {
                this.projectFile = new File(Globals._workingDir + File.separator + si);
                pnlConfiguration.openProjectFile(new FileInputStream(this.projectFile), Main.encKey);
            }
        } catch (FileNotFoundException ex) {
            CGUtils.showAndLogError(ex.getLocalizedMessage());
        }
    }

    /**
     * Busy switches to the wait cursor and starts the busy label's animation; not busy restores
     * the default cursor and stops it.
     */
    public void setBusy(boolean busy, String msg) {
        if (busy) {
            this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
            this.busyLabel.setBusy(true);
        } else {
            this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
            this.busyLabel.setBusy(false);
        }
    }

    /**
     * Waits one second, then copies logging, message level, disclaimer state and the last
     * configuration and interface folders from the session into the frame. It needs session and
     * pnlConfiguration, so it must follow createGUI; an exception skips all later assignments and
     * the start-of-session log lines.
     */
    public final void restoreSession() {
        try {
            Thread.sleep(1000);
            Globals._logging = session.getSContainer().getsMain().isLogging();

            this.messageLevel = session.getSContainer().getsMain().getMessageLevel();
            this.disclaimerAccepted = session.getSContainer().getsMain().getDisclaimerAccepted();
            this.pnlConfiguration.lastConfigurationDir = session.getSContainer().getsMain().getLastConfigurationDir();
            this.dpIfGen2.lastDpIfGen2Dir = session.getSContainer().getsMain().getLastDpIfGen2Dir();

            // Log:
            Utils.addToLog("---------------------", Level.WARNING);
            Utils.addToLog(" Start new session ", Level.WARNING);
            Utils.addToLog("---------------------", Level.WARNING);
        } catch (Exception ex) {
            System.out.println("[PnlMain.restoreSession] Exception: " + ex.getMessage());
        }
    }

    /**
     * Writes the same values restoreSession reads back into the session and persists them with
     * writeWithoutAssistant. There is no catch here, so exceptions reach the caller; onExit
     * catches them and exits.
     */
    public void saveSession() {
        session.getSContainer().getsMain().setLogging(Globals._logging);

        session.getSContainer().getsMain().setMessageLevel(this.messageLevel);
        session.getSContainer().getsMain().setDisclaimerAccepted(this.disclaimerAccepted);
        session.getSContainer().getsMain().setLastConfigurationDir(this.pnlConfiguration.lastConfigurationDir);
        session.getSContainer().getsMain().setLastDpIfGen2Dir(this.dpIfGen2.lastDpIfGen2Dir);
        session.writeWithoutAssistant();

    }

    /**
     * Returns the stored value unchanged: -1 until restoreSession or the setter changes it.
     */
    public int isDisclaimerAccepted() {
        return this.disclaimerAccepted;
    }

    public void setDisclaimerAccepted(int disclaimerAccepted) {
        this.disclaimerAccepted = disclaimerAccepted;
    }

    /**
     * Shows the disclaimer with Accept and Reject buttons and returns true only for Accept. Custom
     * options replace the YES_NO_CANCEL buttons, and the result is the chosen index: Accept is 0,
     * equal to YES_OPTION; Reject returns 1 and closing the dialog returns -1, both false. A null
     * or blank text counts as accepted without a dialog.
     */
    public static boolean TechnicalDisclaimerDialog(java.awt.Component parentComponent, String disclaimerHtml) {
        if (disclaimerHtml == null || disclaimerHtml.trim().isEmpty()) {
            return true;
        } else {
            int value = JOptionPane.showOptionDialog(
                    parentComponent,
                    CGUtils.cleanHtml(disclaimerHtml),
                    "Technical Disclaimer",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null, new String[]{"Accept", "Reject"}, "Accept");
            return value == JOptionPane.YES_OPTION;
        }
    }

    /**
     * Builds the blink and ping threads, records them in threads, sets Globals._thr_running and
     * starts them. The flag must be true before start, or both loops would end at once; any
     * exception here is printed and leaves the threads unstarted.
     */
    final synchronized void createAllThreads() {
        try {
            Thread thr_blink = new Thread("thr_blink") {

                @Override
                public void run() {
                    try {
                        // Each border step lasts 350 ms, so one on-off cycle of the red frame
                        // takes 700 ms.
                        long sleep = 350;
                        boolean down = true;
                        // blinkState is a small state counter. It is 0 when idle, becomes 1 on entering
                        // the outer loop, and becomes 2 after at least one blink step. At 2 the
                        // plain border is restored once and the counter returns to 0.
                        int blinkState = 0;
                        while (Globals._thr_running) {
                            if (blinkState == 0) {
                                down = true;
                                blinkState++;
                            }
                            // Alternates the plain border and a 2 px red matte border for as long
                            // as Globals._blink stays true.
                            while (Globals._blink) {
                                lblMainError.repaint();
                                if (down) {
                                    lblMainError.setBorder(javax.swing.BorderFactory.createCompoundBorder(
                                            javax.swing.BorderFactory.createEtchedBorder(),
                                            javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 0)));
                                    down = false;
                                } else {
                                    lblMainError.setBorder(javax.swing.BorderFactory.createCompoundBorder(
                                            javax.swing.BorderFactory.createEtchedBorder(),
                                            javax.swing.BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(213, 33, 41))));
                                    down = true;
                                }
                                sleep(sleep);
                                if (blinkState == 1) {
                                    blinkState++;
                                }
                            }
                            // Restores the plain border once after a blinking phase, so the label
                            // never stays red when blinking stops.
                            if (blinkState == 2) {
                                lblMainError.setBorder(javax.swing.BorderFactory.createCompoundBorder(
                                        javax.swing.BorderFactory.createEtchedBorder(),
                                        javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 0)));
                                lblMainError.revalidate();
                                blinkState = 0;
                            }
                            // Between phases the thread checks the blink flag every 50 ms.
                            sleep(50);
                        }
                    } catch (InterruptedException ex) {
                        System.out.println("[blink] Exception: " + ex);
                        ex.printStackTrace();
                    }
                    threads.remove(this);
                }
            };

            Thread thr_ping = new Thread("thr_ping") {

                @Override
                public void run() {
                    // Polls the HID device list about every 300 ms under the shared locks, using
                    // the vendor and product IDs from Globals. If the poll throws, the locks are
                    // released, the error is logged and the sleep is skipped, so the next poll
                    // starts at once; an interrupt during sleep is also only logged and polling
                    // continues.
                    while (Globals._thr_running) {
                        try {
                            mutexAcquire("PnlMain.thr_ping");
                            try {
                                noDevicesFlag = DpInterfaceManager.updateHidDeviceList(Globals._vendorID, Globals._productIDs, null, 1);
                            } finally {
                                mutexRelease("PnlMain.thr_ping");
                            }
                            sleep(300);
                        } catch (IOException | InterruptedException | NullPointerException ex) {
                            Utils.addToLog(ex.getMessage(), Level.SEVERE);
                        }
                    }
                    threads.remove(this);
                }
            };

            this.getRootPane().setDoubleBuffered(true);

            threads.add(thr_ping);
            threads.add(thr_blink);

            Globals._thr_running = true;

            thr_ping.start();
            thr_blink.start();

        } catch (Exception ex) {
            System.out.println("[PnlMain.createAllThreads] Exception.");
            ex.printStackTrace();
        }
    }

    /**
     * Always stores the message first, even when its type is filtered out. Back arrows follow the
     * index as it was before this message, and forward arrows are disabled because the new message
     * is last. A shown message becomes current, type 2 alerts the configuration panel, and the
     * messageLevel rule may start blinking and a beep. With messageLevel 0 a type 2 message gives
     * 0 <= 0 and blinks.
     */
    public synchronized void setMessage(String shortMessage, String longMessage, int type) {

        messageStack.add(new ErrorMessage(shortMessage, longMessage, type));
        if (Globals._currentMessage == 0) {
            btnPreviousMsg.setEnabled(false);
            btnLeft2.setEnabled(false);
        } else {
            btnPreviousMsg.setEnabled(true);
            btnLeft2.setEnabled(true);
        }

        btnNextMsg.setEnabled(false);
        btnRight2.setEnabled(false);

        // Filtered info or warning messages stay in the stack but neither move the index nor
        // appear in the bar.
        if ((type == 0 && cbInfo.isSelected() == false) || (type == 1 && cbWarning.isSelected() == false)) {
            return;
        }
        
        // The bar is hidden first; showMessage makes it visible again for the new message.
        clearMessage();
        
        pnlMainError.revalidate();
        Globals._currentMessage = messageStack.size() - 1;
        showMessage();

        if (type == 2) {
            // An error message needs pnlConfiguration to exist, so errors must not be reported
            // before createGUI.
            pnlConfiguration.errorMessagePresent();
        }
        if (type - 2 <= this.messageLevel) {
            Globals._blink = true;
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Puts the current message's short text and 1-based position into the bar, so index 2 shows
     * "... [3]". With more than one message it only enables buttons and never disables them. Info
     * and warning messages appear only when their box is ticked, type 2 uses the error icon, and
     * any other type uses the info icon.
     */
    public void showMessage() {
        ErrorMessage msg = messageStack.get(Globals._currentMessage);
        lblMainError.setText(msg.getShortMessage() + " [" + (Globals._currentMessage + 1) + "]");
        btnDismissAll.setEnabled(true);

        if (messageStack.size() > 1) {
            btnCloseMsg.setEnabled(true);
            if (Globals._currentMessage < messageStack.size() - 1) {
                btnRight2.setEnabled(true);
            }
            if (Globals._currentMessage > 0) {
                btnPreviousMsg.setEnabled(true);
            }
        }

        switch (msg.getType()) {
            case 0:
                if (cbInfo.isSelected()) {
                    lblMainError.setIcon(_infoIcon);
                    pnlMainError.setVisible(true);
                }
                break;
            case 1:
                if (cbWarning.isSelected()) {
                    lblMainError.setIcon(_warningIcon);
                    pnlMainError.setVisible(true);
                }
                break;
            case 2:
                lblMainError.setIcon(_errorIcon);
                pnlMainError.setVisible(true);
                break;
            default:
                lblMainError.setIcon(_infoIcon);
                pnlMainError.setVisible(true);
                break;
        }
        lblMessageDetail.repaint();
        pnlMainError.revalidate();
    }

    /**
     * Only hides the bar; the stack and current index are kept.
     */
    public void clearMessage() {
        pnlMainError.setVisible(false);
    }

    /**
     * Copies the frame's size and screen position into Globals, then writes key=value lines to
     * configuration.db in the working directory, with null or empty strings written as empty
     * values. For a 1024x768 frame at (100,50) the last lines are _width=1024, _heigh=768, _x=100
     * and _y=50; a reader must use these keys exactly. The finally block encrypts the file even
     * after a failed write.
     */
    private void saveConfiguration() {
        File configurationFile = new File(Globals._workingDir + "configuration.db");
        try (BufferedWriter outp = new BufferedWriter(new FileWriter(configurationFile))) {
            // Change state of variables Globals.*
            Globals._width = this.getSize().width;
            Globals._height = this.getSize().height;

            // getLocationOnScreen throws when the frame is not showing; the writer has already
            // emptied the file by then, so an empty file is encrypted.
            Globals._x = this.getLocationOnScreen().x;
            Globals._y = this.getLocationOnScreen().y;
            // Write Globals
            outp.write("_cfg_useProxy" + "=" + Globals._cfg_useProxy);
            outp.newLine();
            outp.write("_cfg_httpProxy" + "=" + (Globals._cfg_httpProxy != null && !Globals._cfg_httpProxy.isEmpty() ? Globals._cfg_httpProxy : ""));
            outp.newLine();
            outp.write("_cfg_portProxy" + "=" + (Globals._cfg_portProxy != null && !Globals._cfg_portProxy.isEmpty() ? Globals._cfg_portProxy : ""));
            outp.newLine();
            outp.write("_cfg_authenticateProxy" + "=" + Globals._cfg_authenticateProxy);
            outp.newLine();
            outp.write("_cfg_usernameProxy" + "=" + (Globals._cfg_usernameProxy != null && !Globals._cfg_usernameProxy.isEmpty() ? Globals._cfg_usernameProxy : ""));
            outp.newLine();
            outp.write("_cfg_passwdProxy" + "=" + (Globals._cfg_passwdProxy != null && !Globals._cfg_passwdProxy.isEmpty() ? Globals._cfg_passwdProxy : ""));
            outp.newLine();
            outp.write("_cfg_postopneWarningPeriod" + "=" + (Globals._cfg_postopneWarningPeriod != null && !Globals._cfg_postopneWarningPeriod.isEmpty() ? Globals._cfg_postopneWarningPeriod : ""));
            outp.newLine();
            outp.write("_cfg_previousWarning" + "=" + Long.toString(Globals._cfg_previousWarning));
            outp.newLine();
            outp.write("_width" + "=" + Integer.toString(Globals._width));
            outp.newLine();
            outp.write("_heigh" + "=" + Integer.toString(Globals._height));
            outp.newLine();
            outp.write("_x" + "=" + Integer.toString(Globals._x));
            outp.newLine();
            outp.write("_y" + "=" + Integer.toString(Globals._y));
            outp.newLine();

        } catch (Exception e) {
            System.err.println("[Main.saveConfiguration] Exception: " + e.getMessage());
        } finally {
            // Do not forget to encrypt a file
            Utils.encryptFile(configurationFile);
        }
    }

    /**
     * Takes the global lock first, then each burn route's lock in list order while holding the
     * route list's monitor. If the wait for the global lock is interrupted, the interrupt is
     * logged and the method returns without taking any route lock.
     */
    public void mutexAcquire(String methodName) {
        try {
            mutex.acquire();
            synchronized (DpInterfaceManager.burnRoutes) {
                for (BurnRoute route : DpInterfaceManager.burnRoutes) {
                    route.routeMutexAcquire(methodName);
                }
            }
        } catch (InterruptedException ex) {
            Logger.getLogger(PnlMain.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Releases every route lock first and the global lock last, the reverse of mutexAcquire, with
     * the route list's monitor held during the loop.
     */
    public void mutexRelease(String methodName) {
        synchronized (DpInterfaceManager.burnRoutes) {
            for (BurnRoute route : DpInterfaceManager.burnRoutes) {
                route.routeMutexRelease(methodName);
            }
        }
        mutex.release();
    }

    /**
     * Copies the current configuration file into BurnedConfigurations under the working directory,
     * naming the copy with a timestamp (day, month, four-digit year, hours, minutes, seconds, no
     * separators), two underscores and the original name. Only the last folder level is created,
     * and a second backup in the same second fails because Files.copy will not overwrite; every
     * failure is just printed.
     */
    public void backupConfigurationFile() {
        try {

            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            String date = dateFormat.format(Calendar.getInstance().getTime());

            String backup_folder = Globals._workingDir + "BurnedConfigurations\\";
            String configuration_file_name = date + "__" + pnlConfiguration.configurationFile.getName();
            String bck_filename = backup_folder + configuration_file_name;

            File from = pnlConfiguration.configurationFile;
            File to = new File(bck_filename);

            // A missing source is only reported here; the copy below then throws and the catch
            // prints that too.
            if (!from.exists()) {
                System.out.println("From file doesn't exist!!!");
            }

            if (!(new File(backup_folder)).exists()) {
                (new File(backup_folder)).mkdir();
            }

            Files.copy(from.toPath(), to.toPath());

        } catch (Exception ex) {
            System.out.println("[PnlMain.backupConfigurationFile] Exception: " + ex);
        }
    }

    /**
     * Without a GUI the message goes to the log as a warning instead of a dialog.
     */
    public void showMessageDialog(Object message, String title, int messageType) {
        if (Globals._withoutGUI) {
            Utils.addToLog(message.toString(), Level.WARNING);
        } else {
            JOptionPane.showMessageDialog(this, message, title, messageType);
        }
    }

    /**
     * Without a GUI the message is logged and -1 is returned, the same value JOptionPane uses for
     * a closed dialog.
     */
    public int showOptionDialog(Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
        if (Globals._withoutGUI) {
            Utils.addToLog(message.toString(), Level.WARNING);
        } else {
            return JOptionPane.showOptionDialog(this, message, title, optionType, messageType, icon, options, initialValue);
        }
        return -1;
    }

    /**
     * Without a GUI the message is logged and 0 is returned, which equals JOptionPane.YES_OPTION
     * and OK_OPTION, so callers read it as a yes.
     */
    public int showConfirmDialog(Object message, String title, int optionType, int messageType) {
        if (Globals._withoutGUI) {
            Utils.addToLog(message.toString(), Level.WARNING);
        } else {
            return JOptionPane.showConfirmDialog(this, message, title, optionType, messageType);
        }
        return 0;
    }

    /**
     * Both button toggles act on Main.pnlMain rather than this instance.
     */
    public void openButtonsSetEnabled(boolean b) {
        Main.pnlMain.btnDpcgprjOpen.setEnabled(b);
    }

    public void saveButtonsSetEnabled(boolean b) {
        Main.pnlMain.btnDpcgprjSaveAs.setEnabled(b);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField tfPath;
    /**
     * Set by save-as and by picking a project in the combo box.
     */
    private File projectFile;
    /**
     * Prompt shown in the combo box; cbProjectFilesActionPerformed compares selections against it
     * to ignore the prompt.
     */
    private static String DEFAULT_CB_PROJECT_FILES_TEXT = "Select project to load...";
    public JPanel pnlBurnStatusBorder;
    /**
     * Null until the first file chooser; after that it holds the folder of the last opened or
     * saved project.
     */
    private String dirPath;
    public JButton btnClose;
    public JButton btnCloseMsg;
    public JButton btnContinue;
    public JButton btnDismiss;
    public JButton btnDismissAll;
    public ToolbarButton btnDpcgprjOpen;
    public ToolbarButton btnDpcgprjSaveAs;
    public JButton btnLeft2;
    public JButton btnNextMsg;
    private JButton btnOk;
    public JButton btnPreviousMsg;
    public JButton btnRight2;
    private ButtonGroup buttonGroup1;
    public JCheckBox cbInfo;
    private JComboBox<String> cbProjectFiles;
    public JCheckBox cbWarning;
    private Box.Filler filler1;
    private Box.Filler filler14;
    private Box.Filler filler15;
    private Box.Filler filler16;
    private Box.Filler filler18;
    private Box.Filler filler2;
    public JTextPane fldErrorDetail;
    private JDialog frmAbout;
    public JDialog frmErrorMessage;
    private JLabel jLabel3;
    private JPanel jPanel2;
    private JPanel jPanel7;
    private JPanel jPanel8;
    public JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JXHyperlink jXHyperlink2;
    private JLabel lblAbout;
    private JLabel lblAbout1;
    public JLabel lblDiffLabel1;
    public JLabel lblDiffLabel2;
    public JLabel lblMainError;
    public JLabel lblMessageDetail;
    public JLabel lblMessageNumber;
    private JToolBar pnlButtonGroup;
    public JPanel pnlMainError;
    private JPanel pnlTopMenu;
    // End of variables declaration//GEN-END:variables

}
