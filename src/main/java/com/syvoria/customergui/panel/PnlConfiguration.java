/*
 * Hosts the configuration page. It parses a semicolon-separated parameter file into the shared
 * model lists on Main.pnlMain, feeds them to a DpTable and to the components that project XML
 * places on an absolutely positioned panel, and turns the model into address:value lines for
 * programming a board. Loading runs parseParameterFile on a worker thread started by
 * openConfigurationFile, which first resets globals and model lists; the parser's finally block
 * either builds the table from the model or sets the model to null. openProjectFile adds the XML
 * layout on top and then narrows component limits with the min/max formulas. Burn and test buttons
 * come from that XML, and a counter shared with the burn routes re-enables them once it has been
 * counted down to zero; initParamTable has to run before any file is loaded, because loading uses
 * dpTable directly.
 */
package com.syvoria.customergui.panel;

import com.syvoria.Utils;
import com.syvoria.csv.CSV;
import com.syvoria.csv.CSVRequireds;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.BurnRoute;
import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.CustomerGUIContainer;
import com.syvoria.customergui.DpInterfaceManager;
import com.syvoria.customergui.DpcgprjConfiguration;
import com.syvoria.customergui.Globals;
import com.syvoria.customergui.InterfaceBoard;
import com.syvoria.customergui.Main;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.ui.Components.Button;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.customergui.ui.Components.ComboBox;
import com.syvoria.customergui.ui.Components.DpParameterComponent;
import com.syvoria.customergui.ui.Components.Frame;
import com.syvoria.customergui.ui.Components.MacroComponent;
import com.syvoria.customergui.ui.Components.Slider;
import com.syvoria.dpComponents.DpTable;
import com.syvoria.dpComponents.DpTableComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.MaskFormatter;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.w3c.dom.Element;

/**
 * Swing panel that owns the parameter table and the layout panel; the parameter model itself lives
 * on Main.pnlMain (CSVConfiguration, CSVParameters, CSVAssistant) and is read and replaced from
 * here.
 */
public class PnlConfiguration extends javax.swing.JPanel {

    /**
     * Set during a successful load when at least one row has type Question (any case); reset to
     * false at the start of every load.
     */
    boolean _assistant_available = false;
    public DpTable dpTable;
    /**
     * Group names handed to the DpTable when it is built; restoreSession, called from the
     * constructor, replaces this list with the session's saved one when there is one.
     */
    public ArrayList<String> uncollapsedGroups;
    /**
     * One entry per parameter row, built by fillFunctionMatrix: the row index followed by the
     * indices of rows whose formula, min or max mention this row's name. It is cleared and
     * refilled in place, so the DpTable that was given this list keeps working on the same list
     * object.
     */
    public ArrayList<ArrayList<Integer>> formulaMatrix = new ArrayList();
    public ArrayList<Integer> minMaxMatrix = new ArrayList();
    public File configurationFile;
    public String lastConfigurationDir = null;

    JPanel pnlExternal = new JPanel(); //For the contrainer of parameter table

    /**
     * The system look and feel is applied before any component is created so the new widgets pick
     * it up; if it cannot be set the exception is ignored and the default one stays.
     * restoreSession reads Main.pnlMain, so that must be set before this panel is constructed.
     */
    public PnlConfiguration() {
        try {
            javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
        }

        initBasicComponents();
        restoreSession();
        revalidate();
        repaint();
    }

    @SuppressWarnings("unchecked")
    void openProjectFile(FileInputStream instr, String encKey) {
        jPanelMain.removeAll();
        // Package prefix, ending in a dot, of the package that holds MacroComponent; passed to
        // parseConfigXml together with the panel.
        String classPrefix = MacroComponent.class.getPackage().getName() + ".";
        DpcgprjConfiguration conf = CGUtils.openDpcgprjConfigurationFile(instr, encKey);
        openConfigurationFile(new ByteArrayInputStream(conf.instrConfigCsv), "", true);
        if (Main.pnlMain.CSVConfiguration == null) {
            return; // the parse failed and discarded the configuration; its message is shown
        }
        int numParams = Main.pnlMain.CSVConfiguration.size();
        conf.CSVConfiguration = new LinkedHashMap<>(numParams); // clone whole parameter set
        // parseParameterFile fills CSVParameters and CSVConfiguration in the same order, so index
        // i pairs a parameter name with its row.
        for (int i = 0; i < numParams; i++) {
            conf.CSVConfiguration.put(Main.pnlMain.CSVParameters.get(i), Main.pnlMain.CSVConfiguration.get(i));
        }

        CGUtils.parseConfigXml(conf, jPanelMain, classPrefix);

        // The null layout gives the panel no preferred size of its own, so it gets the bounding
        // box of all children; for example a child at x 10 with width 200 gives maxX 210, and the
        // scroll pane can then scroll to that edge.
        int maxX = 0;
        int maxY = 0;

        for (Component c : jPanelMain.getComponents()) {
            maxX = Math.max(c.getWidth() + c.getX(), maxX);
            maxY = Math.max(c.getHeight() + c.getY(), maxY);
        }

        Dimension dim = new Dimension(maxX, maxY);
        jPanelMain.setPreferredSize(dim);
        setMinimumSize(dim);

        // Overwrites the values the add override chose with each row's stored value, or its
        // default when the value is empty.
        populateComponentsFromModel();

        // Window icon, title, size and fixed size come from the Settings singleton; the icon is
        // optional and the title joins GUI title and version with a dash.
        Settings s = Settings.getInstance();
        if (null != s.customerGUIIcon) {
            Main.pnlMain.setIconImage(s.customerGUIIcon.get());
        }
        Main.pnlMain.setTitle(s.customerGUITitle.get() + " - " + s.versionNumber.get());
        Main.pnlMain.setSize(s.windowWidth.i, s.windowHeight.i);
        Main.pnlMain.setResizable(false);
        DpInterfaceManager.clearHidList();   //very important 

        // Only macro and slider components are reconciled here: their limits are narrowed by the
        // min/max formulas and their current value is pushed into the table, which ignores it when
        // it equals the table's own value.
        for (Component c : jPanelMain.getComponents()) {
            if (c instanceof DpParameterComponent) {
                DpParameterComponent dpc = (DpParameterComponent) c;
                if (dpc instanceof MacroComponent || dpc instanceof Slider) {
                    fixLimits(dpc);
                    Main.pnlMain.pnlConfiguration.dpTable.onValueChanged(dpc.getDpParameter(), dpc.getSelectedValue());
                }
            }
        }

        // Frame labels are refreshed once every value is in place.
        updateFrames();
        Main.pnlMain.openButtonsSetEnabled(true);
        Main.pnlMain.saveButtonsSetEnabled(true);
    }

    /**
     * Narrows a component's range to the overlap of its own limits and the row's evaluated min/max
     * formulas, then clamps the current value into it. Example: limits 0..100, max formula 80, min
     * formula 10 and value 95 give max 80, min 10 and value 80. Only a MacroComponent whose
     * setMinMax reports a change gets the clamped value written back, formatted with the row's
     * input format; a non-numeric value or formula result throws NumberFormatException to the
     * caller.
     */
    public static void fixLimits(DpParameterComponent dpc) throws NumberFormatException {
        // recalculate min and max again
        CSVRow par = PnlMain.getCSVRow(dpc.getDpParameter());

        double value = Double.parseDouble(dpc.getSelectedValue());
        double max = Math.min(dpc.getLimitHigh(), Double.parseDouble(evaluateMaxFormula(par)));
        double min = Math.max(dpc.getLimitLow(), Double.parseDouble(evaluateMinFormula(par)));
        value = Math.max(Math.min(value, max), min);
        boolean changed = dpc.setMinMax(min, max);
        if (dpc instanceof MacroComponent) {
            if (changed) {
                dpc.setSelectedValue(Utils.formatValue("" + value, par.getColInputFormat(), 4));
            }
        }

    }

    /*
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initBasicComponents() {

        // Builds the fixed frame: jPanelMain sits in a scroll pane, which sits in moduleContainer,
        // which fills this panel through GridBagLayout with full weights on both axes.
        alphaPainter1 = new org.jdesktop.swingx.painter.AlphaPainter();
        moduleContainer = new javax.swing.JPanel();
        jScrollPaneMain = new javax.swing.JScrollPane();
        // add(Component, Object) is overridden so that a CGComponent passed with a DOM Element as
        // constraint is added without constraints and then configures itself from that element.
        // Its first value comes from its CSV row: a combo box takes the value-or-default text as
        // is, other parameter components have it clamped to their limits, e.g. 150 with limits
        // 0..120 becomes 120, then formatted by the row.
        jPanelMain = new JPanelMain() {
            @Override
            public void add(Component comp, Object constraints) {
                if (comp instanceof CGComponent && constraints instanceof Element) {
                    super.add(comp);
                    CGComponent cgc = (CGComponent) comp;
                    cgc.fromDomElement((Element) constraints);
                    if (cgc instanceof ComboBox) {
                        ComboBox dpc = (ComboBox) cgc;
                        CSVRow row = PnlMain.getCSVRow(dpc.getDpParameter());
                        cgc.setSelectedValue(row.getValueElseDefault());
                    } else if (cgc instanceof DpParameterComponent) {
                        DpParameterComponent dpc = (DpParameterComponent) cgc;
                        CSVRow row = PnlMain.getCSVRow(dpc.getDpParameter());
                        // Double.parseDouble throws on a non-numeric value, so parameter
                        // components other than combo boxes need rows with numeric values or
                        // defaults.
                        double dValue = Double.parseDouble(row.getValueElseDefault());
                        // recalculate min and max
                        dValue = Math.max(Math.min(dValue, dpc.getLimitHigh()), dpc.getLimitLow());
                        cgc.setSelectedValue(row.formatValue("" + dValue));
                    } else if (cgc instanceof Button) {
                        Button b = (Button) cgc;
                        // Buttons are recognised only by these two function strings; the burn
                        // handler passes true, the test handler false, and both go through the
                        // same handler.
                        if (b.getFunction().equals("Burn configuration")) {
                            btnStartBurnProcedure = b.getButton();
                            btnStartBurnProcedure.addMouseListener(new java.awt.event.MouseAdapter() {
                                @Override
                                public void mouseReleased(java.awt.event.MouseEvent evt) {
                                    btnStartBurnProcedureMouseReleased(true);
                                }
                            });
                        } else if (b.getFunction().equals("Test configuration")) {
                            btnStartTestProcedure = b.getButton();
                            btnStartTestProcedure.addMouseListener(new java.awt.event.MouseAdapter() {
                                @Override
                                public void mouseReleased(java.awt.event.MouseEvent evt) {
                                    btnStartBurnProcedureMouseReleased(false);
                                }
                            });
                        }
                    }
                } else {
                    // Other components, and CGComponents without an Element constraint, keep the
                    // normal JPanel behaviour.
                    super.add(comp, constraints);
                }

            }
        };
        alphaPainter1.setAlpha(0.5F);
        alphaPainter1.setCacheable(true);
        alphaPainter1.setClipPreserved(true);
        alphaPainter1.setInterpolation(org.jdesktop.swingx.painter.AbstractPainter.Interpolation.Bilinear);

        moduleContainer.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        jScrollPaneMain.setBorder(null);

        setLayout(new java.awt.GridBagLayout());

        moduleContainer.setLayout(new java.awt.GridBagLayout());

        jScrollPaneMain.setViewportView(jPanelMain);

        // Absolute positioning: children keep whatever bounds they are given, which is why
        // openProjectFile computes the preferred size itself.
        jPanelMain.setLayout(null);

        moduleContainer.add(jScrollPaneMain, new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.SOUTH, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        add(moduleContainer, new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.SOUTH, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
    }
    /**
     * Column titles for the DpTable; positions match columns_width, so a change to one list needs
     * the matching change to the other.
     */
    ArrayList<String> headers = new ArrayList<String>() {
        {
            add("");
            add("Name");
            add("");
            add("Value");
            add("Unit");
        }
    };

    /**
     * Width per column, matching headers by index; 30+270+20+120+90 adds up to 530.
     */
    ArrayList<Integer> columns_width = new ArrayList<Integer>() {
        {
            add(30);
            add(270);
            add(20);
            add(120);
            add(90);
        }
    };

    /**
     * Routes still running; set to the route count by startParallelBurnProcedure and counted down
     * by onBurnRouteFinished.
     */
    private Integer burningFinishedCounter;

    /**
     * Raw file lines with an added trailing space, header at index 0; fillFunctionMatrix reads
     * them again after parsing.
     */
    ArrayList<String> csv; //Configuration file to be parsed.

    /**
     * Turns each addressed row into an ADDRESS:VALUE line, in model order. Design constants and
     * hidden rows use their default, other rows their value, and a value the table holds for that
     * name takes precedence over both. Returns null when no configuration is loaded.
     */
    public ArrayList<String> getNewConfigurationValues(InterfaceBoard ib) {
        Utils.addToLog("[Configuration Set from XDP™ GUI]", Level.INFO);
        ArrayList<String> retValue = new ArrayList();
        if (Main.pnlMain.CSVConfiguration == null) {
            return null; // there is no configuration yet
        }
        for (CSVRow cr : Main.pnlMain.CSVConfiguration) {

            if (cr.getColAddress().isEmpty()) {
                continue; // if there is no address, skip row; usually that is a group row
            }

            String ahex_line = "";
            String address = cr.getColAddress();
            String value = (cr.getColType().equals("DesignConstants") || cr.getColType().equals("Hidden")) ?
                    cr.getColDefault() : cr.getColValue();
            if (dpTable.getTableValue(cr.getColName()) != null) {
                value = dpTable.getTableValue(cr.getColName()).toString();
            }
            // Example: address 0x1A becomes 1A after upper-casing and removing 0X, and value 10
            // becomes a through Integer.toHexString; padded with zeros to 6 and 4 digits and
            // upper-cased, the line is 00001A:000A.
            address = address.toUpperCase().replaceAll("0X", "");
            address = Utils.leftPadTo(address, '0', 6);
            ahex_line += address.toUpperCase();
            ahex_line += ":";
            // Only a lower-case 0x prefix is removed; any other value must be a decimal integer,
            // otherwise Integer.parseInt throws NumberFormatException.
            if (value.contains("0x")) {
                value = value.replaceAll("0x", "");
            } else {
                value = "" + Integer.toHexString((Integer.parseInt(value)));
            }
            value = Utils.leftPadTo(value, '0', 4);
            ahex_line += value.toUpperCase();
            retValue.add(ahex_line);
            Utils.addToLog("   " + ahex_line, Level.INFO);
        }

        return retValue;
    }

    /**
     * Reads the current value of each addressed row back from the board through ib, one read per
     * row, and formats it like getNewConfigurationValues. The first read that reports an error
     * beeps and returns a null list with a message naming the address; on success the message part
     * is empty.
     */
    public Pair<ArrayList<String>, String> getDpConfigurationValues(InterfaceBoard ib) {
        ArrayList<String> retValue = new ArrayList();
        for (CSVRow cr : Main.pnlMain.CSVConfiguration) {
            if (cr.getColAddress().isEmpty()) {
                continue; // if there is no address, skip row; usually that is a group row
            }

            String ahex_line = "";
            String address = cr.getColAddress();
            Pair<ArrayList<String>, String> read = ib.AparamRamRead(address, "0001", "0000");
            String err = read.getRight();
            if (!err.isEmpty()) {
                Main.pnlMain.toolkit.beep();
                return Pair.of(null, "An error occurred when reading value from address " + address);
            }
            // Only the first element of the read result is used.
            String value = read.getLeft().get(0);
            address = address.toUpperCase().replaceAll("0X", "");
            address = Utils.leftPadTo(address, '0', 6);
            ahex_line += address.toUpperCase();
            ahex_line += ":";
            if (value.contains("0x")) {
                value = value.replaceAll("0x", "");
            } else if (Utils.isParsableToHex(value).getLeft()) {
                value = "" + Integer.toHexString((Integer.parseInt(value)));
            }
            value = Utils.leftPadTo(value, '0', 4);
            ahex_line += value.toUpperCase();
            retValue.add(ahex_line);
            Utils.addToLog(ahex_line, Level.INFO);
        }
        return Pair.of(retValue, "");
    }

    /**
     * Path form of the loader: a missing file only shows a dialog. Otherwise the opened stream is
     * passed on, and when parsing runs it is closed together with the reader by
     * parseParameterFile's try-with-resources.
     */
    public void openConfigurationFile(String file_path, String encKey, boolean blocking) {
        File file = new File(file_path);
        if (!file.exists()) {
            JOptionPane.showMessageDialog(this, "There is no parameter file:" + file.getName() + ". Is it deleted?");
        } else {
            try {
                FileInputStream fstream = new FileInputStream(file);
                openConfigurationFile(fstream, encKey, blocking);
            } catch (FileNotFoundException ex) {
                Utils.addToLog(ex.getMessage(), Level.SEVERE);
            }
        }
    }

    /**
     * Resets the globals that parsing fills, replaces the shared model lists with empty ones and
     * shows the table's please-wait overlay, then parses on a thread named parseParameterFile.
     * With blocking the caller waits for that thread, as the project and save paths do; without it
     * the method returns at once. A null dpTable throws here, and the exception is only logged.
     */
    public void openConfigurationFile(final InputStream csvInputStream, final String encKey, boolean blocking) {
        try {
            // One-shot skip: when reload is set, this call only clears the flag and loads nothing.
            if (reload) {
                reload = false;
                return;
            }
            Globals._otpParameterSize = 0;
            Globals._startRAMaddr = "";
            Globals._endRAMaddr = "";
            CSVRequireds.initCSVRequireds();
            csv = new ArrayList<>();

            Main.pnlMain.CSVConfiguration = new ArrayList<>();
            Main.pnlMain.CSVAssistant = new ArrayList<>();
            Main.pnlMain.CSVParameters = new ArrayList<>();

            dpTable.showPleaseWait(true, Main.pnlMain._pleasewait2);
            _assistant_available = false;

            Thread t = new Thread("parseParameterFile") {
                @Override
                public void run() {
                    parseParameterFile(csvInputStream, encKey);
                    // After parsing, still on the worker thread, the panel components are refilled
                    // from the new model and the panel is redrawn.
                    populateComponentsFromModel();
                    jPanelMain.revalidate();
                    jPanelMain.repaint();
                }
            };

            t.start();
            if (blocking) {
                try {
                    t.join();
                } catch (InterruptedException ex) {
                    CGUtils.showAndLogError(ex.getLocalizedMessage());
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(PnlConfiguration.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Gives each parameter component the stored value of its row, falling back to the default when
     * the value is empty; components with no parameter name are skipped.
     */
    private void populateComponentsFromModel() {
        for (Component cmp : jPanelMain.getComponents()) {
            if (cmp instanceof DpParameterComponent) {
                DpParameterComponent c = (DpParameterComponent) cmp;
                String parName = c.getDpParameter();
                if (parName != null && !parName.isEmpty()) {
                    CSVRow row = PnlMain.getCSVRow(parName);
                    String value = row.getColValue();
                    if (value.isEmpty()) {
                        value = row.getColDefault();
                    }

                    c.setSelectedValue(value);
                }
            }
        }
    }

    /**
     * Refreshes the label of each Frame on the panel; other components are not touched.
     */
    private void updateFrames() {
        for (Component c : jPanelMain.getComponents()) {
            if (c instanceof Frame) {
                ((Frame) c).updateLabel();
            }
        }
    }

    /**
     * Creates the DpTable over moduleContainer with the shared headers, widths, restored group
     * list and formulaMatrix, and overrides its callbacks so they drive this window's messages,
     * busy state and buttons.
     */
    public void initParamTable() {
        dpTable = new DpTable(moduleContainer, headers, columns_width, 20, uncollapsedGroups, formulaMatrix) {
            @Override
            protected void initResources() {
                super.initResources();
            }

            @Override
            public void onValueChanged(String name, String value) {
                DpTableComponent com1 = getDpComboOrTextField(name);
                if (com1 != null) {
                    if (!value.equals(com1.getValue())) {
                        com1.setValue(value);
                        onValueChanged(com1);
                    }
                }
            }

            @Override
            protected void setMessage(String shortMessage, String longMessage, int type) {
                Main.pnlMain.setMessage(shortMessage, longMessage, type);
            }

            @Override
            protected void onCalculation(boolean running) {
                if (!running) {
                    Main.pnlMain.setBusy(false, "");
                    String otpHashtag;
                    String str_crc;

                    otpHashtag = Utils.updateConfigurationHASHTAG(Main.pnlMain.CSVConfiguration, Main.pnlMain.CSVParameters, "");
                    str_crc = Utils.updateConfigurationCRC(Main.pnlMain.CSVConfiguration, Main.pnlMain.CSVParameters, CSVRequireds.app_ref_crc_over_app);
                    dpTable.setValue("CFG_CRC", str_crc, false);
                    dpTable.setValue("CFG_HASHTAG", "0x" + otpHashtag, false);
                    if (getNumberOfErrorRows() > 0) {
                        {
                            Main.pnlMain.saveButtonsSetEnabled(false);
                        }
                    } else {
                        enableBtnStartBurnProcedure();
                        updateFrames();
                        {
                            Main.pnlMain.saveButtonsSetEnabled(true);
                        }
                    }
                } else {
                    // While a calculation runs the save buttons stay disabled, so a set in
                    // mid-calculation is not written from them.
                    Main.pnlMain.setBusy(true, "Calculating new parameter set. Please wait ...");
                    Main.pnlMain.saveButtonsSetEnabled(false);
                }
            }

            @Override
            protected void setDescription(String description) {
            }

            @Override
            protected void setExplanatoryImage(int row) {
               //nothing for Main GUI
            }

            @Override
            public void showPleaseWait(boolean show, Icon icon) {
                try {
                    if (show) {
                        setDpTableBusy(true);
                        clearRowsSelection();
                        container.getRootPane().setGlassPane(pleaseWaitContainer);
                        pleaseWaitContainer.setOpaque(false);
                        pleaseWaitContainer.setAlpha(0.99f);

                        lbl.setOpaque(false);
                        lbl.setIcon(icon);

                        pnlPleaseWait.setBorder(null);
                        pnlPleaseWait.setOpaque(true);
                        pnlPleaseWait.setAlpha(0.7f);

                        Rectangle r = Main.pnlMain.pnlConfiguration.getBounds();
                        Dimension dim = r.getSize();
                        pnlPleaseWait.setSize(dim);
                        pnlPleaseWait.setMinimumSize(dim);
                        pnlPleaseWait.setMaximumSize(dim);
                        pnlPleaseWait.setPreferredSize(dim);
                        pleaseWaitContainer.setBounds(r);
                        pnlPleaseWait.setBounds(r);
                        pleaseWaitContainer.setBounds(r);
                        pleaseWaitContainer.setVisible(true);
                        pleaseWaitContainer.repaint();

                    } else {
                        pleaseWaitContainer.setVisible(false);
                        scrollContainer.setViewportView(rowsContainer);
                        rowsContainer.revalidate();
                        rowsContainer.setVisible(true);
                        setDpTableBusy(false);
                    }
                } catch (Exception ex) {
                    Utils.addToLog("[showPleaseWait] Exception.", Level.SEVERE);
                }
            }
        };

        // The table is sized to this panel's current size here; parseParameterFile sizes it again
        // after each successful load.
        pnlExternal.setBorder(null);
        pnlExternal.add(dpTable, java.awt.BorderLayout.CENTER);
        pnlExternal.revalidate();
        dpTable.setTableSize(getSize());
    }

    /**
     * Shared handler for burn (doBurn true) and test (doBurn false). It acts only while the burn
     * button is enabled and disables both buttons at once, so a second click does not start
     * another run; with no devices it shows an error and enables them again.
     */
    private void btnStartBurnProcedureMouseReleased(boolean doBurn) {
        if (btnStartBurnProcedure.isEnabled()) {
            btnStartBurnProcedureSetEnabled(false);
            btnStartTestProcedureSetEnabled(false);
            if (Main.pnlMain.noDevicesFlag){
                JOptionPane.showMessageDialog(this, "No target devices found. Check connection and try again.", "Error", JOptionPane.ERROR_MESSAGE);
                btnStartBurnProcedureSetEnabled(true);
                btnStartTestProcedureSetEnabled(true);
            }
            else 
                startParallelBurnProcedure(doBurn);
        }
    }

    /**
     * The counter is set to the number of routes before any route is started, under the routes
     * lock, so each later onBurnRouteFinished call counts down from the full number.
     */
    private void startParallelBurnProcedure(boolean doBurn) {
        synchronized (DpInterfaceManager.burnRoutes) {
            burningFinishedCounter = DpInterfaceManager.burnRoutes.size();
            for (BurnRoute route : DpInterfaceManager.burnRoutes) {
                route.startBurningConfigurationSet(doBurn);
            }
        }
    }

    /**
     * Synchronized on this panel so concurrent route callbacks decrement the counter one at a
     * time; the call that brings it to zero writes the log file and re-enables both buttons.
     */
    public synchronized void onBurnRouteFinished() {
        burningFinishedCounter--;
        if (burningFinishedCounter == 0) {
            printBurnedConfigurations();
            btnStartBurnProcedureSetEnabled(true);
            btnStartTestProcedureSetEnabled(true);
        }
    }

    /**
     * Writes one line per parameter component on the panel (alias, selected value and unit,
     * separated by a comma and a space) to a file named with the current time in the pattern
     * yyyy_MM_dd_HH_mm_ss, in BurnedConfigurations under the working directory. mkdir's result is
     * not checked, so an existing folder is fine; a failure to open or write the file is shown and
     * logged. Text is encoded with the platform default charset.
     */
    void printBurnedConfigurations() {
        try {
                    
            DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Date now = Calendar.getInstance().getTime();
            String timestamp = dateFormat.format(now.getTime());

            String filename = timestamp + "_burned_data.csv";

            new File(Globals._workingDir + "BurnedConfigurations/").mkdir();

            FileOutputStream fos;
            fos = new FileOutputStream(Globals._workingDir + "BurnedConfigurations/" + filename);
            Utils.addToLog(Globals._workingDir + "BurnedConfigurations/" + filename, Level.FINE);
            try (fos) {
                for (Component c : jPanelMain.getComponents()) {
                    if (c instanceof DpParameterComponent) {
                        DpParameterComponent dpc = (DpParameterComponent) c;
                        fos.write((dpc.getParameterAlias() + ", ").getBytes());
                        fos.write((dpc.getSelectedValue() + ", ").getBytes());
                        CSVRow row = PnlMain.getCSVRow(dpc.getDpParameter());
                        fos.write((row.getColUnit() + "\n").getBytes());

                    }
                }
            }
        } catch (java.io.IOException ex) {
            CGUtils.showAndLogError(ex.getMessage());
        }
    }

    /**
     * Builds formulaMatrix from the raw lines. A first pass collects, for each data row, the names
     * used in its formula, min and max columns; a second pass lists, for each row, its own index
     * followed by every row whose collected names contain this row's name. Example: if row 3 is
     * named GAIN and rows 5 and 7 mention GAIN, the entry [3, 5, 7] is added. With no lines it
     * returns without clearing the old matrix.
     */
    private void fillFunctionMatrix() {
        if (csv == null || csv.isEmpty()) {
            return;
        }

        formulaMatrix.clear();

        ArrayList<ArrayList<String>> csv_formulaColumn = new ArrayList<>();

        String csv_parameterRow[];
        for (int row = 1; row < csv.size(); row++) {
            csv_parameterRow = csv.get(row).split(";");
            String formula = csv_parameterRow[CSV.getColumnIndex("colFormula")].trim();
            formula = Utils.trimFormula(formula);
            ArrayList<String> vars = Utils.getFunctionItems(formula);
            formula = csv_parameterRow[CSV.getColumnIndex("colMin")].trim();
            formula = Utils.trimFormula(formula);
            vars.addAll(Utils.getFunctionItems(formula));
            formula = csv_parameterRow[CSV.getColumnIndex("colMax")].trim();
            formula = Utils.trimFormula(formula);
            vars.addAll(Utils.getFunctionItems(formula));
            csv_formulaColumn.add(vars);
        }

        for (int row = 1; row < csv.size(); row++) {

            csv_parameterRow = csv.get(row).split(";");
            String name = csv_parameterRow[CSV.getColumnIndex("colName")].trim();
            ArrayList<Integer> rows = new ArrayList<>();
            rows.add(row);
            int frm_row = 0;
            for (ArrayList<String> vars : csv_formulaColumn) {
                // frm_row counts from 1 so it equals the csv index of the row the names came from,
                // since the header at index 0 has no entry.
                frm_row++;
                if (!vars.isEmpty()) {
                    if (vars.contains(name)) {
                        rows.add(frm_row);
                    }
                }
            }
            formulaMatrix.add(rows);
        }
    }

    boolean reload = false;
    private org.jdesktop.swingx.painter.AlphaPainter alphaPainter1;
    /**
     * Null until the project XML adds a button with the matching function; the SetEnabled helpers
     * allow for that.
     */
    private javax.swing.JLabel btnStartBurnProcedure;
    private javax.swing.JLabel btnStartTestProcedure;
    private javax.swing.JScrollPane jScrollPaneMain;
    public JPanelMain jPanelMain;

    private javax.swing.JPanel moduleContainer;

    /**
     * Starts from an empty list and takes the session's saved group list when there is a session
     * and that list is set.
     */
    public final void restoreSession() {
        // restore colapsed groups
        uncollapsedGroups = new ArrayList<>();
        if (Main.pnlMain.session != null) {
            if (Main.pnlMain.session.getSContainer().getsConfiguration().getColapsedGroups() != null) {
                uncollapsedGroups = Main.pnlMain.session.getSContainer().getsConfiguration().getColapsedGroups();
            }
        }
    }

    /**
     * Stores the table's current group list in the session; does nothing before initParamTable,
     * and Main.pnlMain.session must be set once a table exists.
     */
    public void saveSession() {
        if (dpTable != null) {
            Main.pnlMain.session.getSContainer().getsConfiguration().setColapsedGroups(dpTable.getUnCollapsedGroups());
        }
    }

    /**
     * Layout panel for the XML-built components; through CustomerGUIContainer it offers them, the
     * settings hook and the save action to the rest of the GUI.
     */
    public class JPanelMain extends JPanel implements CustomerGUIContainer {

        @Override
        public void applySettings(Settings s) {
            // Only the background colour is taken from the settings.
            setBackground(s.backgroundColor.c);
        }

        @Override
        public Iterable<CGComponent> getComponentList() {
            ArrayList<CGComponent> retVal = new ArrayList<>();
            for (Component child : this.getComponents()) {
                if (child instanceof CGComponent) {
                    retVal.add((CGComponent) child);
                }
            }
            return retVal;
        }

        @Override
        public void saveConfigurationFile(String file_path, boolean withAssistant, String encKey) {

            File file = new File(file_path);
            if (file.exists()) {
                String msg = "Do you want to overwrite " + file_path + " ?";
                int reply = JOptionPane.showConfirmDialog(this, msg, "Rewrite?", JOptionPane.YES_NO_OPTION);
                if (reply != JOptionPane.YES_OPTION) {
                    return;
                }
            }

            moduleContainer.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
            // Quoted parts are literal text, so the signature ends with on, weekday, month, day,
            // year, at and the time.
            DateFormat dateFormat = new SimpleDateFormat("'on' EEEE, MMMM dd, yyyy 'at' HH:mm:ss");
            Calendar now = Calendar.getInstance();
            String no_err = Utils.saveConfigurationFile(Main.pnlMain.CSVConfiguration, Main.pnlMain.CSVParameters, Main.pnlMain.configurationFileList, file, "Signed with .dp Customer GUI V" + Globals._versionNumber + " " + dateFormat.format(now.getTime()), CSVRequireds.app_ref_crc_over_app, encKey);
            if (!no_err.isEmpty()) {
                JOptionPane.showMessageDialog(this, no_err, "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            openConfigurationFile(file_path, encKey, true);
            dpTable.resetMarkedFields();
        }
    }

    /**
     * Parses semicolon-separated lines into CSVRow objects in Main.pnlMain.CSVConfiguration, with
     * their names in CSVParameters, sets related globals and validates the result. Every early
     * return and every caught exception sets no_err false first, and the finally block then either
     * builds the table from the model or discards it. Row 0 of csv is the header and is never
     * parsed as a parameter.
     */
    public void parseParameterFile(InputStream csvInputStream, String encKey) {
        BufferedReader br;

        String strLine;
        String csv_parameterRow[];

        int brLine;
        int occurance;
        String exception;

        ImageIcon colImage = null;

        int row = 1;
        boolean no_err = true;
        String project_name = "-";
        String firmware_version = "-";

        br = new BufferedReader(new InputStreamReader(csvInputStream));
        try (br) {
            csv = new ArrayList<>();
            brLine = 0;
            while ((strLine = br.readLine()) != null) {

                brLine++;
                strLine = strLine + " "; // necessary to keep count for strings ending with "[space]"

                // split with limit -1 keeps trailing empty fields, so a line ending in ; still
                // counts all its columns.
                occurance = strLine.split(";", -1).length;
                // One short line aborts the whole load before any row is parsed; the dialog gives
                // its 1-based line number.
                if (occurance < CSV.minimum_column_number) {
                    JOptionPane.showMessageDialog(null, "Either this configuration file is not supported in this version or it is corrupted in row: " + brLine + ".\nPlease check that you are not using default delimiter ';' in some cell.");
                    no_err = false;
                    return;
                }

                csv.add(strLine);
            }
            row = 1;
            // Second pass: row starts at 1 to skip the header, and row is also the number quoted
            // in error messages from here on.
            while (row < csv.size()) {
                String colFormula;
                String colValue;
                String colInputFormat;
                String colDebugRegisterFormat;
                String colType;
                String colAddress;
                String colDefault;
                String colGroup;
                String colUnit;
                String colName;
                String colMin;
                String colMax;
                String colDescription;
                String colReverseFormula;
                String colListRelation;
                String colComments;
                boolean stringConstants;
                String imageName;
                String colDescriptiveName;
                String colPreviousQuestion;
                String colNextQuestion;
                String colBindWith;

                csv_parameterRow = csv.get(row).split(";", -1);

                colFormula = csv_parameterRow[CSV.getColumnIndex("colFormula")].trim();
                colGroup = csv_parameterRow[CSV.getColumnIndex("colGroup")].trim();
                colType = csv_parameterRow[CSV.getColumnIndex("colType")].replaceAll(" ", "").trim();

                colName = csv_parameterRow[CSV.getColumnIndex("colName")].replaceAll(" ", "").trim(); //Allows Name without spaces
                colAddress = csv_parameterRow[CSV.getColumnIndex("colAddress")].replaceAll(" ", "").trim();
                colDefault = csv_parameterRow[CSV.getColumnIndex("colDefault")];
                colValue = csv_parameterRow[CSV.getColumnIndex("colValue")].trim();
                colInputFormat = csv_parameterRow[CSV.getColumnIndex("colInputFormat")].replaceAll(" ", "").trim();
                colDebugRegisterFormat = csv_parameterRow[CSV.getColumnIndex("colDebugRegisterFormat")].replaceAll(" ", "").trim();
                colUnit = csv_parameterRow[CSV.getColumnIndex("colUnit")].replaceAll(" ", "").trim();
                colMin = csv_parameterRow[CSV.getColumnIndex("colMin")].replaceAll(" ", "").trim();
                colMax = csv_parameterRow[CSV.getColumnIndex("colMax")].replaceAll(" ", "").trim();
                colDescription = csv_parameterRow[CSV.getColumnIndex("colDescription")];
                colReverseFormula = csv_parameterRow[CSV.getColumnIndex("colReverseFormula")].replaceAll(" ", "").trim();
                colListRelation = csv_parameterRow[CSV.getColumnIndex("colListRelation")].replaceAll(" ", "").trim();
                imageName = csv_parameterRow[CSV.getColumnIndex("colImage")].trim(); //Very Important
                colComments = csv_parameterRow[CSV.getColumnIndex("colComments")].trim(); //Very Important

                //Extended columns (in case of Assistant questions)
                colDescriptiveName = "";
                colPreviousQuestion = "";
                colNextQuestion = "";
                colBindWith = "";

                // Assistant columns are read only when the field count equals
                // assistant_column_number exactly; otherwise they stay empty.
                if (csv_parameterRow.length == CSV.assistant_column_number) { //For the case of Assistant
                    colDescriptiveName = csv_parameterRow[CSV.getColumnIndex("colDescriptiveName")].trim();
                    colPreviousQuestion = csv_parameterRow[CSV.getColumnIndex("colPreviousQuestion")].trim();
                    colNextQuestion = csv_parameterRow[CSV.getColumnIndex("colNextQuestion")].trim();
                    colBindWith = csv_parameterRow[CSV.getColumnIndex("colBindWith")].trim();
                }
                //////////////////
                if ((colType.equalsIgnoreCase("hidden") || colType.equalsIgnoreCase("Question"))
                        && // for hidden or questions parameter
                        // Modified colDefault - to support manipulation with rtrim and ltrim
                        (colName.equalsIgnoreCase("APP_NAME")) &&
                        (!colDefault.isEmpty())) { //To preserve default empty value (valid for hidden params)
                    colDefault = Utils.rtrim(colDefault); // only apply rtrim
                } else {
                    colDefault = colDefault.trim(); // some question defaults have dp specific features in whitespaces "     0x"
                }
                //////////////////
                colFormula = Utils.trimFormula(colFormula);
                stringConstants = Utils.isStringConstant(colFormula);

                //White spaces are kept in string constant lists and in hidden parameters (start/end addresses)
                if (((!colFormula.contains("\"")) ||
                        (!colFormula.contains(CSV._listDelimiter))) &&
                        (!colType.equalsIgnoreCase("hidden"))) {
                    colDefault = colDefault.replaceAll(" ", ""); // white spaces are not allowed
                    colValue = colValue.replaceAll(" ", ""); // white spaces are not allowed
                }

                // Reformatting needs both a value and an input format, and is skipped for string
                // constants, hidden and question rows.
                if ((!colValue.isEmpty()) && (!colInputFormat.isEmpty())) { // for not empty values
                    if ((!Utils.isStringConstant(colFormula)) && // ignore if formula is string constant
                            (!colType.equalsIgnoreCase("Hidden")) && // ignore for hidden parameters
                            (!colType.equalsIgnoreCase("Question"))) { // ignore for question
                        colValue = Utils.formatValue(colValue, colInputFormat, 4); // brutal formating
                    }
                }

                if (colName.equals("APP_NAME")) {
                    project_name = colDefault;
                }

                // Example: default 0x0102, upper-cased to 0X0102 and split on X, leaves 0102; with
                // a mask such as #.#.## and literals not expected in the value, MaskFormatter
                // gives 0.1.02, so the version reads V0.1.02. A value the mask rejects makes
                // valueToString throw ParseException, caught below as a configuration error.
                if (colName.equals("APP_FIRMWARE_VERSION_VAL")) {
                    firmware_version = colDefault;
                    Globals._firmware_version_format = colInputFormat; //Very Important!
                    if (!Globals._firmware_version_format.isEmpty()) { // In case of non-empty format
                        MaskFormatter mk = new MaskFormatter(Globals._firmware_version_format);
                        mk.setValueContainsLiteralCharacters(false);
                        firmware_version = "V" + mk.valueToString(firmware_version.toUpperCase().split("X")[1]);
                    }
                }

                if (colName.equals("SIGNED_BY")) //Very Important for verification
                {
                    Globals._signedBy = colDescription;
                }
                //Wrong line in csv file check:
                Pair<Boolean, String> chParams;
                // A row failing the syntax check ends the load at that row; rows already added are
                // dropped when the finally block sets the model to null.
                if ((chParams = Utils.checkParameterSyntax(csv_parameterRow, row)).getLeft() == false) {
                    no_err = false;
                    if (Main.pnlMain.CSVConfiguration == null) {
                        if (dpTable != null) {
                            dpTable.clear();
                        }
                    }
                    String error_message = chParams.getRight();
                    Main.pnlMain.setMessage("Configuration error", error_message, 2);
                    return;
                }

                // The first and the last addressed row in file order give the start and end RAM
                // addresses that the finally block uses for _otpParameterSize.
                if (!colAddress.isEmpty()) {
                    if (Globals._startRAMaddr.isEmpty()) {
                        Globals._startRAMaddr = colAddress;
                    }
                    Globals._endRAMaddr = colAddress;
                }

                // Every parsed row's name is recorded here, while the row itself is stored only
                // when its field count equals minimum_column_number or assistant_column_number.
                Main.pnlMain.CSVParameters.add(colName);

                CSVRow newRow = new CSVRow(colGroup, colType, colName, colAddress, colDefault,
                        colValue, colInputFormat, colDebugRegisterFormat, colUnit, colMin,
                        colMax, colDescription, colFormula, colReverseFormula, colListRelation,
                        colImage, colComments, stringConstants, imageName);
                newRow.column_num = csv_parameterRow.length;
                if (csv_parameterRow.length == CSV.minimum_column_number) { //Old format
                    Main.pnlMain.CSVConfiguration.add(newRow);
                } else if (csv_parameterRow.length == CSV.assistant_column_number) { //With Assistant
                    newRow.setColDescriptiveName(colDescriptiveName);
                    newRow.setColPreviousQuestion(colPreviousQuestion);
                    newRow.setColNextQuestion(colNextQuestion);
                    newRow.setColBindWith(colBindWith);
                    Main.pnlMain.CSVConfiguration.add(newRow);
                }
                row++;
            }

            Utils.getSignerVersion(Globals._signedBy);

            for (row = 1; row < csv.size(); row++) {
                csv_parameterRow = csv.get(row).split(";");
                String imageName = csv_parameterRow[CSV.getColumnIndex("colImage")].trim();
                if (!imageName.isEmpty() && colImage != null) {
                    Main.pnlMain.CSVConfiguration.get(row - 1).setColImage(colImage);
                }
            }

            // Required fields are checked on the whole model first, then Utils.verifyCSV with
            // encKey; on a failure of the latter only its first message is shown.
            Pair<Boolean, String> check = Utils.checkRequiredFields(Main.pnlMain.CSVConfiguration);
            no_err = check.getLeft();
            String err = check.getRight();
            if (!no_err) {
                Main.pnlMain.setMessage("Configuration error", err, 2);
                return;
            }

            Pair<Boolean, ArrayList<String>> check2 = Utils.verifyCSV(Main.pnlMain.CSVConfiguration, Main.pnlMain.CSVParameters, encKey);
            no_err = check2.getLeft();
            if (!no_err) {
                Main.pnlMain.setMessage("Configuration error", check2.getRight().get(0), 2);
                return;
            }

            // Logging goes to FINEST only when app_show_debug_messages equals 0x0001 ignoring
            // case; otherwise logging is switched off.
            if (CSVRequireds.app_show_debug_messages.equalsIgnoreCase("0x0001")) {
                Utils.setLoggerLevel(Level.FINEST);
            } else {
                Utils.setLoggerLevel(Level.OFF);
            }

            // Every project except ICL8105 needs a supported APP_SEQUENCE
            switch (project_name) {
                case "ICL8105":
                    break;
                default:
                    // Any other project fails on an empty app_sequence, and a non-empty one passes
                    // only when it is DP2A_FLOW2. A failure here still lets fillFunctionMatrix
                    // run, but no_err is false, so the finally block discards the model.
                    if (CSVRequireds.app_sequence.isEmpty()) {
                        no_err = false;
                        Main.pnlMain.setMessage("Sequence value is empty", "APP_NAME is not indicating the sequence to be used. APP_SEQUENCE needs to be defined within the csv-file.<br/>Please add value for APP_SEQUENCE parameter in csv file and refer to \"Project-specific configuration file structure\" document in case of questions.", 2);
                        break;
                    }
                    switch (CSVRequireds.app_sequence) {
                        case "DP2A_FLOW2":
                            break;
                        default:
                            no_err = false;
                            Main.pnlMain.setMessage("Unsupported sequence value", "This version supports only the following sequences:<br/>- DP2A_FLOW1<br/>- DP2A_FLOW2<br/>- DP2B_FLOW1<br/>- DP2.5_FLOW1<br/><br/>APP_SEQUENCE needs to be defined in the csv-file to match one from the list above.<br/>Refer to \"Project-specific configuration file structure\" document in case of questions.", 2);
                            break;
                    }
                    break;
            }

            fillFunctionMatrix();
        } catch (IOException | HeadlessException | ParseException e) {
            System.err.println("[PnlConfiguration.openConfigurationFile] Exception " + e.getMessage() + " in row " + row);
            no_err = false;
            Main.pnlMain.setMessage("Configuration error", e.getMessage() + " in row " + row, 2);
        } finally {
            try {
                if (no_err) {
                    // Worked example: start 0x0100 and end 0x013F give 0x13F - 0x100 + 1 = 64.
                    // With no addressed rows both strings are empty, parseInt throws, and the
                    // catch below reports a wrong number format.
                    Globals._otpParameterSize = Integer.parseInt(Globals._endRAMaddr.toUpperCase().replace("0X", ""), 16) - Integer.parseInt(Globals._startRAMaddr.toUpperCase().replace("0X", ""), 16) + 1;
                    if (dpTable != null) {
                        dpTable.clear();
                    }

                    boolean initTable = true;
                    try {
                        // If initTable throws, the error is shown and initTable stays true, so the
                        // CRC and message steps below still run.
                        initTable = dpTable.initTable(Main.pnlMain.CSVConfiguration, true);
                    } catch (Exception e) {
                        CGUtils.showAndLogError(e.getMessage());
                    }

                    if (initTable) {
                        String str_crc = Utils.updateConfigurationCRC(Main.pnlMain.CSVConfiguration, Main.pnlMain.CSVParameters, CSVRequireds.app_ref_crc_over_app);
                        dpTable.setValue("CFG_CRC", str_crc, false);
                        moduleContainer.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

                        // A load with no error rows clears the message stack, the current message
                        // index and the error window.
                        if (DpTable.getNumberOfErrorRows() == 0) {
                            Main.pnlMain.messageStack.clear();
                            Globals._currentMessage = -1;
                            Main.pnlMain.clearMessage();
                            Main.pnlMain.frmErrorMessage.setVisible(false);
                            Globals._blink = false;
                        }

                        // Question rows are collected for the assistant in file order.
                        for (CSVRow q : Main.pnlMain.CSVConfiguration) {
                            if (q.getColType().equalsIgnoreCase("question"))
                            {
                                _assistant_available = true;
                                Main.pnlMain.CSVAssistant.add(q);
                            }

                        }

                    } else {
                        // When initTable returns false the overlay is hidden here.
                        dpTable.showPleaseWait(false, null);
                    }

                    dpTable.setTableSize(new Dimension(this.getSize()));
                } else {
                    // Failure path: the model lists become null, which is how openProjectFile and
                    // getNewConfigurationValues detect a failed load; the table is emptied and the
                    // overlay hidden.
                    Main.pnlMain.saveButtonsSetEnabled(false);
                    moduleContainer.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
                    Main.pnlMain.CSVConfiguration = null;
                    Main.pnlMain.CSVAssistant = null;
                    dpTable.clear();
                    dpTable.showPleaseWait(false, null);
                }
            } catch (NumberFormatException ex) {
                System.out.println("PnlConfiguration.openConfigurationFile[1]: " + ex);
                // WordUtils.uncapitalize lowers the first letter of each word so the exception
                // text continues the sentence after Wrong number format; the model is then
                // discarded as on the failure path.
                exception = WordUtils.uncapitalize(ex.getMessage());
                String msg = "Wrong number format " + exception;
                Main.pnlMain.setMessage("Configuration error", msg, 2);
                Main.pnlMain.CSVConfiguration = null;
                Main.pnlMain.CSVAssistant = null;
                if (dpTable != null) {
                    dpTable.clear();
                    dpTable.showPleaseWait(false, null);
                }
            }
        }
    }

    /**
     * Evaluates the max column through Utils.clearFormula against the current model and returns
     * the text result, which fixLimits parses as a double.
     */
    public static String evaluateMaxFormula(CSVRow row) {
        return Utils.clearFormula(Main.pnlMain.CSVConfiguration, row.getColMax(), row.getColInputFormat(), false, 1).getLeft();
    }

    /**
     * Same for the min column; the last argument is 0 here where the max version passes 1.
     */
    public static String evaluateMinFormula(CSVRow row) {
        return Utils.clearFormula(Main.pnlMain.CSVConfiguration, row.getColMin(), row.getColInputFormat(), false, 0).getLeft();
    }

    /**
     * Inclusive range test on text: 5 with min 0 and max 10 is true, 10 with max 10 is true, and a
     * null or non-numeric value, min or max gives false.
     */
    private Boolean isInMinMaxRange(String value, String min, String max) {
        double doubleValue, tmp;

        try {
            doubleValue = Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException ex) {
            return false; // if value can't be parsed, it is definitely not in our range
        }
        try {
            tmp = Double.parseDouble(min);
            if (tmp > doubleValue) {
                return false;
            }
        } catch (NumberFormatException | NullPointerException ex) {
            // if value can't be parsed, this is not the minimum of our range
            return false;
        }

        try {
            tmp = Double.parseDouble(max);
            if (tmp < doubleValue) {
                return false;
            }
        } catch (NumberFormatException | NullPointerException ex) {
            // if value can't be parsed, this is not the maximum of our range
            return false;
        }
        // value lies within min and max
        return true;
    }

    /**
     * Turns both buttons on; onCalculation calls it after a recalculation that left no error rows.
     */
    public void enableBtnStartBurnProcedure() {

        btnStartBurnProcedureSetEnabled(true);
        btnStartTestProcedureSetEnabled(true);

    }


    /**
     * Turns both buttons off, the counterpart of enableBtnStartBurnProcedure.
     */
    public void errorMessagePresent() {

        btnStartBurnProcedureSetEnabled(false);
        btnStartTestProcedureSetEnabled(false);
    }

    /**
     * Does nothing while the button has not been created from XML, and calls setEnabled only when
     * the state actually changes.
     */
    private void btnStartBurnProcedureSetEnabled(boolean b) {
        if (null != btnStartBurnProcedure && b != btnStartBurnProcedure.isEnabled()) {
            btnStartBurnProcedure.setEnabled(b);
        }
    }
    
    /**
     * Same rule for the test button.
     */
    private void btnStartTestProcedureSetEnabled(boolean b) {
        if (null != btnStartTestProcedure && b != btnStartTestProcedure.isEnabled()) {
            btnStartTestProcedure.setEnabled(b);
        }
    }

}
