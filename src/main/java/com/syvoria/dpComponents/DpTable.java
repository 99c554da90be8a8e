/*
 * Builds a Swing parameter table from a list of CSVRow configuration rows, evaluates formulas for
 * derived values through Utils.calculateFormula with script Bindings, checks min/max bounds and
 * tracks which values differ from the loaded originals. initTable lays out five cells per CSV row
 * in one flat rowsContainer, so any cell is found at index row*headers.size()+column;
 * setDerivedParameters then fills formula rows, snapshots the configuration as the original,
 * collapses groups and checks bounds. Edits arrive through text field listeners or combo item
 * listeners and go through onValueChanged or selectValueItemStateChanged. Those write back into
 * the CSVRow list and schedule recalculateTableValues for the dependent rows listed in
 * formulaMatrix. selectedRow and rowsWithError are static, so every instance shares selection and
 * error state, and subclasses supply the description, image, message and calculation callbacks.
 */
package com.syvoria.dpComponents;

import com.syvoria.Utils;
import com.syvoria.csv.CSV;
import com.syvoria.csv.CSVRow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang3.tuple.Pair;
import org.jdesktop.swingx.JXPanel;

/**
 * Subclasses supply the four abstract callbacks below; building, editing and recalculating rows
 * all live here, and every cell of every row sits directly in rowsContainer rather than in per-row
 * panels.
 */
public abstract class DpTable extends JPanel {
    
    /**
     * Holds a CSV row index, which is also the table row index because initTable creates cells for
     * every CSV row; -1 means nothing is selected. Being static, it is shared by every DpTable
     * instance, so a selection in one table changes what repaintRows and the mouse handlers of
     * another treat as selected.
     */
    public static int selectedRow = -1; //index of selected row

    //components
    ArrayList<DpLabel> cells;  //table cells
    /**
     * Holds the cells of all rows in one flat list, five per CSV row in column order, so cell
     * (row, column) is component row*headers.size()+column; FlowLayout wraps them into visual rows
     * because each row's preferred widths add up to table_width.
     */
    protected final JPanel rowsContainer = new JPanel(); //container for table rows
    final JPanel headerContainer = new JPanel();  //panel for header
    /**
     * The vertical bar is always shown and the horizontal bar never is, so the cell widths must
     * fit table_width or the flow wraps in the wrong place.
     */
    protected JScrollPane scrollContainer = new JScrollPane(rowsContainer, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    ArrayList<Integer> columns_width;    //list of columns width
    ArrayList<String> headers;   //list of table headers
    /**
     * Every cell, the header labels and the height arithmetic in collapsGroup and
     * setAditionInfoVisible all use this one value.
     */
    int row_height;    //height of rows
    
    //table dimension
    int table_width = 0;    //table width
    /**
     * Kept up to date step by step rather than measured: initTable sets it to
     * rowsNumber*row_height, and collapsing, expanding, hiding a row or toggling additional info
     * add or subtract whole multiples of row_height. rowsContainer's preferred height is then set
     * from it.
     */
    int table_height = 0;    //table height
    
    /**
     * collapsGroup reads this, so expanding a group reveals additional-parameter cells only while
     * additional info is switched on.
     */
    boolean aditionalInfoVisible = false;  //flag which controls visibility of additional info rows
    int aditionalRowsNumber = 0;  //number of additional info rows in table
    int rowsNumber = 0;     //number of visible rows
    
    //formula recalculation list
    ArrayList<Integer> recalculate_after_initialization; //list of rows with formula that need to be calculated - derived parameters
    /**
     * CSV row indices whose min or max column is set. checkBoundaryAfterInit drains the list once
     * derived values and the original snapshot exist.
     */
    ArrayList<Integer> check_boundary_after_initialization;  //list of rows which need a check of min and max boundary
    
    //validation lists
    final ArrayList<String> collapsedGroups = new ArrayList<>();  //list of groups which are collapsed
          
    //waiting screen
    protected JXPanel pleaseWaitContainer = new JXPanel();    //container for please wait label
    
    /**
     * True only while an Enter-key actionPerformed runs onValueChanged. That call moves focus to
     * the scroll pane, which fires the field's focusLost, and the flag stops the focus listener
     * from running onValueChanged a second time for the same edit.
     */
    boolean flagActionPerformed = false;
    
    /* colors */
    Color defaultFontColor = new Color(0, 0, 0); //default font color for value, component name and unit cells
    /**
     * This same Color instance is assigned wherever a value is marked as edited.
     * getNumberOfUnsavedValues counts cells by comparing foregrounds with == against this field,
     * so marking must always use this instance.
     */
    Color editValueFontColor = new Color(0, 0, 255); //font color for edited values
    Color groupRowColor = new Color(255, 247, 172); //group row color
    Color evenRowColor = new Color(255, 253, 228);  //even row color 
    Color oddRowColor = new Color(255, 253, 204);  //odd row color 
    //table row colors
    final Color derivedParamsOddRowColor = new Color(249, 196, 147); //derived parameters odd row color
    final Color designedConstantsOddRowColor = new Color(218, 222, 228); //designConstants odd row color
    //rows colors
    final Color fontColor_onMousePressed = new Color(0, 0, 0);
    final Color fontColor_onMouseOver = new Color(0, 0, 0);
    final Color rowColor_onMouseOver = new Color(206, 227, 253);
    final Color backgroundColor1_onMouseOver = new Color(145, 175, 255);
    final Color backgroundColor_onMouseOver= new Color(160, 200, 255);
    final Color backgroundColor_onMouseOver_odd= new Color(227, 238, 232);
    final Color backgroundColor_onMouseOver_even= new Color(227, 238, 243);
    final Color backgroundColor_onMouseOver_selected = new Color(183, 239, 210);
    final Color backgroundColor_onMouseOver_error = new Color(225, 187, 202);
    final Color backgroundRowColor_onMousePressed = new Color(150, 255, 150);
    final Color backgroundRowColor_errorRow = new Color(252, 131, 131);
    final Color fontColor_errorRow = new Color(255, 10, 10);
    
    /**
     * onMouseOver writes it from the hovered row's cells and onMouseExited writes it back. One
     * field serves the whole row, which works because repaintRows gives all highlighted cells of a
     * row the same background.
     */
    Color oldRowBackground; //old row background color before mouse over
    /**
     * Copied from oldRowBackground when a row is selected, and applied to the previous selection's
     * cells when another row is pressed.
     */
    Color oldSelectedBackground; //old row background color before row is selected
    
    //waiting screen    
    public JLabel lbl = new JLabel("Please wait while configuration is loading ..");   //waiting please for label icon and text
    /**
     * Placed at an absolute position inside pleaseWaitContainer, which showPleaseWait installs as
     * the root pane's glass pane.
     */
    public JXPanel pnlPleaseWait = new JXPanel();    //waiting please panel
    
    /**
     * Inner part of the compound borders, so cell text keeps a small margin inside the grid lines.
     */
    Border empty = new EmptyBorder(2, 2, 2, 2); 

    /**
     * Receives the assembled description text for the selected row, or "" when the selection is
     * cleared.
     */
    protected abstract void setDescription(String txt);
    
    /**
     * Called with the selected CSV row index, or with -1 when the selection is cleared.
     */
    protected abstract void setExplanatoryImage(int row);
    
    /**
     * Receives a title, a message (some messages carry <br/> line breaks) and a JOptionPane
     * message type.
     */
    protected abstract void setMessage(String title, String msg, int msgType);
    
    /**
     * Called with true before a recalculation is scheduled and with false when the scheduled task
     * finishes.
     */
    protected abstract void onCalculation(boolean calc);
   
    /**
     * One FlowLayout instance is shared by this panel, the header and rowsContainer; FlowLayout
     * keeps no per-container state, so sharing it is allowed.
     */
    FlowLayout fl;
    /**
     * Set while the please-wait overlay is shown and exposed through isDpTableBusy.
     */
    private boolean _dpTableBusy = false;
    
    /**
     * The live configuration: edits write their values back into these rows, and formulas read
     * from them when evaluated with init set.
     */
    private ArrayList<CSVRow> CSVConfiguration = null;
    /**
     * Snapshot taken after the derived parameters are filled. Every "is this value edited" check
     * compares against it, so methods that pass init=false need it to exist.
     */
    private ArrayList<CSVRow> CSVConfigurationOriginal = null;
    
    /**
     * Creates new table.
     * @param container: parent panel
     * @param headers: array list of header names
     * @param columns_width: array list of column width
     * @param row_height: rows height
     * @param uncollapsedGroups
     * @param formulaMatrix
     */
    public DpTable(JPanel container, ArrayList<String> headers, ArrayList<Integer> columns_width, int row_height, ArrayList<String> uncollapsedGroups, ArrayList<ArrayList<Integer>> formulaMatrix) {
        // Zero gaps make adjacent cells touch, so a row's width equals the sum of its column
        // widths.
        fl = new FlowLayout(FlowLayout.LEFT, 0, 0);
        fl.setAlignOnBaseline(true);

        setLayout(fl);
        
        this.headers = headers;     //list of table headers
        this.columns_width = columns_width;    //list of columns width
        this.row_height = row_height;       //rows height

        // The list is kept by reference: getUnCollapsedGroups and restoreUnCollapsedGroups clear
        // and refill the caller's own list.
        this.uncollapsedGroups = uncollapsedGroups;
        this.formulaMatrix = formulaMatrix;
        // Must be set here, because initResources reads container's location and showPleaseWait
        // uses its root pane.
        this.container = container;
        
        // Depends on columns_width being assigned above; the header and scroll pane widths both
        // come from it.
        table_width = calcWidth();     //merge columns width and calculate table width
                
        // Adds the header to this panel before the scroll pane, so the header comes first in the
        // flow.
        createHeader();     //create table header
        
        // Placeholder size until initTable computes the real height from the row count.
        scrollContainer.setSize(new Dimension(table_width, 150));
        scrollContainer.setPreferredSize(new Dimension(table_width, 150));
        add(scrollContainer);
        // Each scroll-wheel or arrow step moves 10 pixels instead of the default.
        scrollContainer.getVerticalScrollBar().setUnitIncrement(10);
        
        //initializing table and values
        setBorder(null);
        
        // Stays hidden until showPleaseWait(false) puts it back into the viewport and shows it at
        // the end of a successful load.
        rowsContainer.setVisible(false);

        //initialize resources
        initResources(); 
        
        // Field initializers run before this body, so CSVConfiguration is still null here and the
        // else branch always runs. That leaves an empty live list and a null snapshot.
        if (CSVConfiguration != null) {
            CSVConfiguration.clear();
            CSVConfigurationOriginal.clear();
        } else {
            CSVConfiguration = new ArrayList<>();

        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Builds the please-wait overlay once per table; showPleaseWait later only switches it on and
     * off and resizes it.
     */
    protected void initResources() {

        // A null layout lets pnlPleaseWait keep the location set below instead of being laid out.
        pleaseWaitContainer.setLayout(null);
        pleaseWaitContainer.setOpaque(false);
        pleaseWaitContainer.setBackground(Color.white);
        pleaseWaitContainer.setAlpha(0.2f);
        pleaseWaitContainer.add(pnlPleaseWait);
        pnlPleaseWait.setLayout(new BorderLayout());
        // An empty listener is enough to make the panel the target of mouse events, so presses
        // over the overlay do not reach the cells underneath.
        pnlPleaseWait.addMouseListener(new MouseAdapter() {
        });

        lbl.setHorizontalAlignment(SwingConstants.CENTER);
        lbl.setOpaque(true);
        // The text is cleared so only the icon set by showPleaseWait appears.
        lbl.setText(null);
        pnlPleaseWait.add(lbl, BorderLayout.CENTER);
        pnlPleaseWait.setBackground(Color.white);
        pnlPleaseWait.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(153, 153, 153)));

        // The overlay position comes from container's location in its parent, so container must
        // already be placed when the table is constructed.
        Point p = container.getLocation();            // get location of DpTable in main window
        pnlPleaseWait.setLocation(new Point(p.x + 2, p.y + 145)); //magic numbers - location of please wait label
        
    }
    
    /* Icons */
    final Icon plusIcon = new ImageIcon(getClass().getResource("/resources/images/9/plus.png"));
    /**
     * plusIcon and minusIcon are compared by reference (==) to decide whether a group is
     * collapsed, so group cells must be given these exact instances; a new ImageIcon loaded from
     * the same file would not match.
     */
    final Icon minusIcon = new ImageIcon(getClass().getResource("/resources/images/9/minus.png"));
    final Icon imageIcon = new ImageIcon(getClass().getResource("/resources/images/12/info.png"));
    final Icon rightIcon = new ImageIcon(getClass().getResource("/resources/images/9/right.png"));
    final Icon downIcon = new ImageIcon(getClass().getResource("/resources/images/9/down.png"));
    /**
     * getResource returns null when an image is missing from the classpath, and the ImageIcon
     * constructor then throws, so every listed image must be packaged with the program.
     */
    final Icon pleasewait = new ImageIcon(getClass().getResource("/resources/images/24/please_wait.gif"));
    final Icon pleasewait2 = new ImageIcon(getClass().getResource("/resources/images/24/please_wait2.gif"));

    /* cell fonts */
    private final Font cellFont_bold = new Font("Tahoma", Font.BOLD, 11);
    /**
     * All cells use 11-point fonts; edited values switch between normal and bold to show whether
     * they differ from the original.
     */
    private final Font cellFont_normal = new Font("Tahoma", Font.PLAIN, 11);
    private final Font cellFont_italic = new Font("Tahoma", Font.ITALIC, 11);
    
    /**
     * Set by the constructor and reused as the working list of expanded group names.
     */
    ArrayList<String> uncollapsedGroups;
    /**
     * Each inner list starts with a 1-based row number and then lists the 1-based rows to
     * recalculate when that row changes; the list includes the row itself. calc and
     * recalculateTableValues match on the first element and subtract 1 to get CSV indices.
     */
    ArrayList<ArrayList<Integer>> formulaMatrix;
    
    /**
     * Used only to create Bindings objects for formula variables; the formulas themselves are
     * evaluated by Utils.calculateFormula.
     */
    private final ScriptEngine scriptEngine = new ScriptEngineManager().getEngineByName("JavaScript");
    /**
     * Its root pane receives the please-wait glass pane.
     */
    protected JPanel container;
    ArrayList<String> un = new ArrayList();

    /**
     * Set by initTable. In basic mode (false), rows typed InputsAdvanced are hidden and left out
     * of row counts, collapsing and expanding.
     */
    private boolean advancedMode;
    
    /* Clear table */
    public void clear() {
        //remove previous collapsedGroups
        collapsedGroups.clear();

        //remove old rows
        rowsContainer.removeAll();

        //set aditionalInfoVisible to false
        aditionalInfoVisible = false;

        // The counters are reset so that getAditionalRowsNumber and getRowsNumber in initTable
        // count only the new cells.
        aditionalRowsNumber = 0;
        rowsNumber = 0;

        // Detaching the viewport leaves the scroll pane empty while the rows are rebuilt;
        // showPleaseWait(false) attaches rowsContainer again.
        scrollContainer.setViewportView(null);

        rowsContainer.revalidate();
        
        // Indices from the previous load would point at different cells after a rebuild.
        selectedRow = -1;
        
        // rowsWithError is static, so this also clears error rows recorded by other DpTable
        // instances.
        rowsWithError.clear();
        
        // initTable assigns the incoming list right after calling clear.
        CSVConfiguration = null;
        
        try {
            finalize();
        } catch (Throwable ex) {
            Logger.getLogger(DpTable.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    /* calculate width of all columns. */
    private  int calcWidth() {
        // Example: widths 30, 200, 20, 120 and 60 give a table width of 430.
        int width = 0;
        for (Integer w : columns_width) {
            width += w;
        }
        return width;
    }

    /* Create table */
    @SuppressWarnings("unchecked")
    public boolean initTable(ArrayList<CSVRow> CSVConfiguration, boolean advancedMode) {
        // Builds all cells, then setDerivedParameters fills formula values and completes the load.
        // A false return means a list formula reported an error and the rows were removed. An
        // exception while building is printed, and setDerivedParameters still runs on whatever was
        // built.
        try {


            clear();

            //table row group name
            String groupName = "";
            // The caller's list is used directly, not copied, so edits made in the table are
            // written into these same CSVRow objects.
            this.CSVConfiguration = CSVConfiguration;
            this.advancedMode = advancedMode;
            // Both lists collect CSV row indices during the loop and are used up after it.
            recalculate_after_initialization = new ArrayList();
            check_boundary_after_initialization = new ArrayList();
            // Counts parameter rows since the latest group row; only the first of them gets a top
            // line on its spacer cell.
            int group_col = 0;
            // Every CSV row, including hidden, question and group rows, adds exactly five
            // components, which keeps the index arithmetic used everywhere else valid. Rows that
            // must not show get invisible zero-height cells instead of being skipped.
            for (int m = 0; m < CSVConfiguration.size(); m++) {

                CSVRow row = CSVConfiguration.get(m);
                int col_index = 0;
                boolean stringConstant = false;

                String colGroup = row.getColGroup();
                String colType = row.getColType();
                String colName = row.getColName();
                String colDescriptiveName = null;
                // A missing default becomes "", so later isEmpty checks on colDefault are safe.
                String colDefault = (row.getColDefault() == null) ? "" : row.getColDefault();
                String colValue = row.getColValue();
                String colFormula = row.getColFormula();
                String colUnit = row.getColUnit();

                String colMin = row.getColMin();
                String colMax = row.getColMax();
                String colInputFormat = row.getColInputFormat();

                ImageIcon colImage = row.getColImage();
                
                //add every row to table, question rows hidden like hidden rows: cell index = row * columns + column
                    
                    if (colValue.isEmpty()) {
                        // An empty value falls back to the default, which may itself be "".
                        colValue = colDefault;
                    }

                    // Either bound alone is enough to schedule a boundary check.
                    if (!colMin.isEmpty() || !colMax.isEmpty()) {
                        check_boundary_after_initialization.add(m);
                    }

                    // Double quotes are removed so the cell shows the bare text, and so combo
                    // selection matches list items, which have their quotes stripped the same way.
                    colValue = colValue.replaceAll("\"", "");
                    
                    // Rows whose formula Utils.isStringConstant accepts keep their value
                    // unformatted here and in getValue and onValueChanged.
                    if (Utils.isStringConstant(colFormula)) {
                        stringConstant = true;
                    }

                    // Formatting applies only to non-empty values of visible rows that have an
                    // input format and a formula that is not a string constant.
                    if (!colValue.isEmpty() && (!colInputFormat.isEmpty() && !stringConstant) && 
                        (!colType.toLowerCase().equals("hidden") && !colType.toLowerCase().equals("question"))) {
                        colValue = Utils.formatValue(colValue, colInputFormat, 4);
                    }

                    /*============================== first column =====================================*/
                    int w = columns_width.get(col_index);

                    // An empty group column marks a parameter row. A non-empty one marks a group
                    // header row, whose name the following parameter rows inherit.
                    if (colGroup.isEmpty()) {
                        // Leftmost spacer cell: for parameter rows it has no text and uses the
                        // group color. onMouseOver and onMouseExited ignore it, and repaintRows
                        // does not recolor it.
                        final DpLabel col_0 = new DpLabel(colName, colName, colDescriptiveName, groupName, false, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant);
                        if (!colType.toLowerCase().equals("hidden") && !colType.toLowerCase().equals("question")) {
                            col_0.setSize(new Dimension(w, row_height));
                            col_0.setPreferredSize(new Dimension(w, row_height));
                            col_0.setBackground(groupRowColor);
                            col_0.setGroupName(groupName);

                            // Only the first parameter row after a group gets a top line on its
                            // spacer, closing off the group row above it.
                            if (group_col == 0) {
                                col_0.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(153, 153, 153)));
                            } else {
                                col_0.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, new Color(153, 153, 153)));
                            }
                            col_0.setText(null);
                            
                        } else {
                            // Hidden and question rows still add their cell, invisible and zero
                            // high, so component indices keep matching CSV row indices.
                            col_0.setVisible(false);
                            col_0.setSize(new Dimension(w, 0));
                        }
                        rowsContainer.add(col_0);

                        // group_col is only ever tested against 0, so any count above one behaves
                        // the same.
                        group_col++;
                        col_index++;

                        /* ================================== end first column  =================================*/

                        /* ================================== second column  =====================================*/
                        w = columns_width.get(col_index);

                        // Left and top grid lines; the very first CSV row drops the top line
                        // because the header already draws one.
                        Border out = BorderFactory.createMatteBorder(1, 1, 0, 0, new Color(153, 153, 153));

                        if (m == 0) {
                            out = BorderFactory.createMatteBorder(0, 1, 0, 0, new Color(153, 153, 153));
                        }

                        Border in = empty;
                        Border border = new CompoundBorder(out, in);

                        DpLabel cell_name;
                        if (colDescriptiveName != null && !colDescriptiveName.isEmpty()) {
                            cell_name = new DpLabel(colDescriptiveName, colName, colDescriptiveName, groupName, false, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant);
                        } else {
                            cell_name = new DpLabel(colName, colName, colDescriptiveName, groupName, false, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant);
                        }

                        if (!colType.toLowerCase().equals("hidden") && !colType.toLowerCase().equals("question")) {
                            cell_name.setFont(cellFont_normal);
                            cell_name.setBorder(border);
                            cell_name.setSize(new Dimension(w, row_height));
                            cell_name.setPreferredSize(new Dimension(w, row_height));

                            // Pressing a cell selects its row and takes focus; entering and
                            // leaving the cell toggles the hover highlight for the whole row.
                            cell_name.addMouseListener(new MouseAdapter() {
                                @Override
                                public void mousePressed(MouseEvent evt) {
                                    onMousePressed(evt);
                                    ((JComponent) evt.getComponent()).grabFocus();
                                }

                                @Override
                                public void mouseEntered(MouseEvent evt) {
                                    onMouseOver(evt);
                                }

                                @Override
                                public void mouseExited(MouseEvent evt) {
                                    onMouseExited(evt);
                                }
                            });
                            cell_name.repaint();
                        } else {
                            cell_name.setVisible(false);
                            cell_name.setSize(new Dimension(w, 0));
                        }
                        rowsContainer.add(cell_name);
                        col_index++;
                        /* ==================================== end second column =================================================*/

                        /* ================================== third column ===============================================*/
                        w = columns_width.get(col_index);

                        // Built with the unit text, but the text is cleared on the visible path
                        // below; this column only shows the shared info icon for rows that have an
                        // image.
                        final DpLabel cell_icon = new DpLabel(colUnit, colName, colDescriptiveName, groupName, false, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant);

                        if (!colType.toLowerCase().equals("hidden") && !colType.toLowerCase().equals("question")) {
                            out = BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(153, 153, 153));
                            if (m == 0) {
                                out = BorderFactory.createMatteBorder(0, 0, 0, 0, new Color(153, 153, 153));
                            }
                            border = new CompoundBorder(out, in);

                            cell_icon.setText("");
                            cell_icon.setBorder(border);
                            cell_icon.setSize(new Dimension(w, row_height));
                            cell_icon.setPreferredSize(new Dimension(w, row_height));

                            cell_icon.setFont(cellFont_normal);

                            if (colImage != null) {
                                cell_icon.setHorizontalAlignment(SwingConstants.RIGHT);
                                cell_icon.setHorizontalTextPosition(SwingConstants.LEADING);
                                cell_icon.setAlignmentX(SwingConstants.RIGHT);
                                cell_icon.setIcon(imageIcon);
                            }

                            cell_icon.addMouseListener(new MouseAdapter() {
                                @Override
                                public void mousePressed(MouseEvent evt) {
                                    onMousePressed(evt);
                                    ((JComponent) evt.getComponent()).grabFocus();
                                }

                                @Override
                                public void mouseEntered(MouseEvent evt) {
                                    onMouseOver(evt);
                                }

                                @Override
                                public void mouseExited(MouseEvent evt) {
                                    onMouseExited(evt);
                                }

                            });
                        } else {
                            cell_icon.setVisible(false);
                            cell_icon.setSize(new Dimension(w, 0));
                        }

                        rowsContainer.add(cell_icon);
                        col_index++;
                        /* ==================================== end third column =================================================*/

                        /* ================================ fourth column ====================================================*/
                        w = columns_width.get(col_index);
                        out = BorderFactory.createMatteBorder(1, 1, 0, 0, new Color(153, 153, 153));
                        if (m == 0) {
                            out = BorderFactory.createMatteBorder(0, 1, 0, 0, new Color(153, 153, 153));
                        }
                        border = new CompoundBorder(out, in);

                        // A formula containing the list delimiter makes this row a combo box, and
                        // each of its items is evaluated as a formula; any other formula gives a
                        // text field.
                        if (colFormula.contains(CSV._listDelimiter)) { //combo

                            //get all values from list
                            DefaultComboBoxModel<String> model = new DefaultComboBoxModel();
                            // The "-" entry is removed when the first item is processed, so it
                            // survives only when the split yields no items, for example a formula
                            // made of delimiters alone.
                            model.addElement("-");
                            String val[] = colFormula.split(CSV._listDelimiterRegex);
                            for (int n = 0; n < val.length; n++) {
                                if (n == 0) {
                                    model.removeAllElements();
                                }
                                // init=true makes referenced items read their values from the CSV
                                // rows, because the other cells are not filled yet.
                                Pair frm = clearFormula(val[n], colInputFormat, true, 4);

                                String formula_result = frm.getLeft().toString();
                                String err = frm.getRight().toString();
                                // A formula error stops the whole load: the dialog shows the
                                // message, every cell built so far is removed, and returning false
                                // skips setDerivedParameters.
                                if (!err.isEmpty()) {
                                    JOptionPane.showMessageDialog(null, err);
                                    rowsContainer.removeAll();
                                    rowsContainer.setSize(new Dimension(table_width, 150));
                                    rowsContainer.setPreferredSize(new Dimension(table_width, 150));
                                    return false;
                                }
                                model.addElement(formula_result.replaceAll("\"", ""));
                            }

                            // Selects the CSV value, or the default it fell back to; rows without
                            // a default get their model rebuilt later by setDerivedParameters.
                            model.setSelectedItem(colValue);    //set selected column value from csv

                            // Visible rows without a default are queued, so setDerivedParameters
                            // can compute them once other values exist.
                            if (colDefault.isEmpty() && (!colType.toLowerCase().equals("hidden") && !colType.toLowerCase().equals("question"))) {
                                recalculate_after_initialization.add(m); //no default value, calculate it after initialization
                            }

                            // Combo value cells are DpComboBox; setComboBoxModel, setModel and
                            // setValue(String, int) cast the value cell to JComboBox and depend on
                            // this.
                            final DpComboBox selectValue = new DpComboBox(model, colName, groupName, false, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant);

                            if (!colType.toLowerCase().equals("hidden") && !colType.toLowerCase().equals("question")) {
                                selectValue.setBorder(border);
                                selectValue.setFont(cellFont_normal);
                                selectValue.setSize(new Dimension(w, row_height));
                                selectValue.setPreferredSize(new Dimension(w, row_height));

                                selectValue.addItemListener(new ItemListener() {
                                    @Override
                                    public void itemStateChanged(ItemEvent evt) {
                                        selectValueItemStateChanged(evt);
                                    }
                                });

                                selectValue.setValue(colValue);

                                // Both clicked and pressed route to onMousePressed; the second
                                // call returns early because the row is already selected by then.
                                selectValue.addMouseListener(new MouseAdapter() {
                                    @Override
                                    public void mouseClicked(MouseEvent evt) {
                                        onMousePressed(evt);
                                    }

                                    @Override
                                    public void mousePressed(MouseEvent evt) {
                                        onMousePressed(evt);
                                    }

                                    @Override
                                    public void mouseEntered(MouseEvent evt) {
                                        onMouseOver(evt);
                                    }

                                    @Override
                                    public void mouseExited(MouseEvent evt) {
                                        onMouseExited(evt);
                                    }
                                });
                            } else {
                                selectValue.setVisible(false);
                                selectValue.setSize(new Dimension(w, 0));
                            }

                            rowsContainer.add(selectValue);
                        } else {

                            //set input value
                            String val = "";
                            // A visible row without a default starts with an empty field and is
                            // queued for calculation; any other row starts with the prepared
                            // value.
                            if (colDefault.isEmpty() && (!colType.toLowerCase().equals("hidden") && !colType.toLowerCase().equals("question"))) {
                                recalculate_after_initialization.add(m); //no default value, calculate it after initialization
                            } else {
                                val = colValue;
                            }

                            //creating input
                            final DpTextField inputValue = new DpTextField(val, colName, groupName, false, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant, colInputFormat);

                            if (!colType.toLowerCase().equals("hidden") && !colType.toLowerCase().equals("question")) {
                                inputValue.setBorder(border);
                                inputValue.setFont(cellFont_normal);

                                inputValue.setSize(new Dimension(w, row_height));
                                inputValue.setPreferredSize(new Dimension(w, row_height));

                                // Pressing Enter commits the edit.
                                inputValue.addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent evt) {
                                        flagActionPerformed = true;
                                        onValueChanged((DpTableComponent) evt.getSource());
                                        flagActionPerformed = false;
                                    }
                                });

                                inputValue.addFocusListener(new FocusListener() {
                                    // Each field has its own listener instance, so this holds that
                                    // field's text from the moment it gained focus.
                                    String inVal = "";

                                    @Override
                                    public void focusGained(FocusEvent fe) {
                                        inVal = ((JTextField) fe.getComponent()).getText();
                                        ((JTextField) fe.getComponent()).selectAll();

                                    }

                                    @Override
                                    public void focusLost(FocusEvent fe) {
                                        // Leaving the field counts as an edit only when the text
                                        // changed since focus was gained.
                                        if (!((JTextField) fe.getComponent()).getText().equals(inVal)) {
                                            if (!flagActionPerformed) { //if onValueChanged() is not called by actionPerformed()
                                                onValueChanged((DpTableComponent) fe.getSource());
                                            }
                                        }
                                    }
                                });

                                inputValue.addMouseListener(new MouseAdapter() {
                                    @Override
                                    public void mousePressed(MouseEvent evt) {
                                        onMousePressed(evt);
                                        ((JComponent) evt.getComponent()).grabFocus();
                                    }

                                    @Override
                                    public void mouseEntered(MouseEvent evt) {
                                        onMouseOver(evt);
                                    }

                                    @Override
                                    public void mouseExited(MouseEvent evt) {
                                        onMouseExited(evt);
                                    }
                                });
                            } else {
                                inputValue.setVisible(false);
                                inputValue.setSize(new Dimension(w, 0));
                            }

                            // Whichever branch ran, exactly one value component has been added, at
                            // column index 3.
                            rowsContainer.add(inputValue);
                        }
                        col_index++;

                        // fifth column - unit of values
                        w = columns_width.get(col_index);

                        // Unit column; as the last cell it also draws the right-hand grid line.
                        DpLabel cell_unit = new DpLabel(colUnit, colName, colDescriptiveName, groupName, false, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant);

                        if (!colType.toLowerCase().equals("hidden") && !colType.toLowerCase().equals("question")) {
                            out = BorderFactory.createMatteBorder(1, 1, 0, 1, new Color(153, 153, 153));
                            if (m == 0) {
                                out = BorderFactory.createMatteBorder(0, 1, 0, 1, new Color(153, 153, 153));
                            }
                            border = new CompoundBorder(out, in);

                            cell_unit.setText(colUnit);
                            cell_unit.setBorder(border);
                            cell_unit.setSize(new Dimension(w, row_height));
                            cell_unit.setPreferredSize(new Dimension(w, row_height));
                            cell_unit.setFont(cellFont_normal);
                           
                            cell_unit.addMouseListener(new MouseAdapter() {
                                @Override
                                public void mousePressed(MouseEvent evt) {
                                    onMousePressed(evt);
                                    ((JComponent) evt.getComponent()).grabFocus();
                                }

                                @Override
                                public void mouseEntered(MouseEvent evt) {
                                    onMouseOver(evt);
                                }

                                @Override
                                public void mouseExited(MouseEvent evt) {
                                    onMouseExited(evt);
                                }
                            });
                        } else {

                            cell_unit.setVisible(false);
                            cell_unit.setSize(new Dimension(w, 0));
                        }

                        rowsContainer.add(cell_unit);
                        /* ============================================= end fifth column  =================================================*/
                    } else { //row is group
                        // Resets the counter so the next parameter row gets the top line.
                        group_col = 0;
                        // Rows after this one carry this group name until the next group row.
                        groupName = colGroup;
                        
                            /* ===================================== first column group =======================================================*/
                        DpLabel cell_name = new DpLabel(colGroup, colName, colDescriptiveName, groupName, true, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant);
                        // Group cells are flagged as group, which makes onMouseOver, repaintRows
                        // and the collapse logic treat the whole row differently.
                        cell_name.setGroup(true);
                        cell_name.setGroupName(groupName);
                        // w is still the first column's width, read before the branch, because
                        // col_index is 0 here.
                        cell_name.setSize(new Dimension(w, row_height));
                        cell_name.setText(null);
                        cell_name.setPreferredSize(new Dimension(w, row_height));
                        cell_name.setBackground(groupRowColor);
                        cell_name.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(153, 153, 153)));
                        // minusIcon marks an expanded group. collapsGroup swaps it for plusIcon
                        // and back, and every collapsed-or-expanded test compares against these
                        // instances.
                        cell_name.setIcon(minusIcon);
                        cell_name.setHorizontalAlignment(SwingConstants.CENTER);
                        
                        // Pressing the first group cell toggles the group and then updates the
                        // header's collapse-all icon; this cell does not select the row.
                        cell_name.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mousePressed(MouseEvent evt) {
                                DpLabel comp = (DpLabel) evt.getSource();

                                // Example: a group showing minusIcon is expanded, so pressing it
                                // collapses the group and its icon becomes plusIcon.
                                if (comp.getIcon() == minusIcon) {
                                    collapsGroup(comp.getGroupName(), true);
                                } else {
                                    collapsGroup(comp.getGroupName(), false);
                                }

                                //if everything is collapsed set header icon as collapsed
                                if (getUnCollapsedGroups().size()>0) {
                                    // downIcon on the header means at least one group is open and
                                    // rightIcon means all are closed; the header click handler
                                    // reads the icon the same way.
                                    setCollapsedAllIcon(true, downIcon);
                                } else {
                                    setCollapsedAllIcon(true, rightIcon);
                                }
                            }

                            @Override
                            public void mouseEntered(MouseEvent evt) {
                                onMouseOver(evt);
                            }

                            @Override
                            public void mouseExited(MouseEvent evt) {
                                onMouseExited(evt);
                            }

                        });
                        rowsContainer.add(cell_name);
                        col_index++;
                            /* ========================================= end first column group  ====================================================*/

                            /* ======================================== second column group =====================================================*/
                        w = columns_width.get(col_index);

                        // Bold group title in the name column.
                        cell_name = new DpLabel(colGroup, colName, colDescriptiveName, groupName, true, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant);
                        cell_name.setFont(cellFont_bold);
                        Border out = BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(153, 153, 153));
                        Border in = empty;
                        Border border = new CompoundBorder(out, in);
                        cell_name.setBorder(border);
                        cell_name.setSize(new Dimension(w, row_height));
                        cell_name.setPreferredSize(new Dimension(w, row_height));
                        cell_name.setBackground(groupRowColor);
                        
                         // onMousePressedOnGroupRow handles both selection and the double-click
                         // toggle for the non-icon cells of a group row.
                         cell_name.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mousePressed(MouseEvent evt) {
                                onMousePressedOnGroupRow(evt);
                                ((JComponent) evt.getComponent()).grabFocus();
                            }

                            @Override
                            public void mouseEntered(MouseEvent evt) {
                                onMouseOver(evt);
                            }

                            @Override
                            public void mouseExited(MouseEvent evt) {
                                onMouseExited(evt);
                            }

                        });
                        rowsContainer.add(cell_name);
                        col_index++;
                            /* ======================================= end second column group  ========================================================*/

                            /* ========================================= third column group  ==============================================*/
                        w = columns_width.get(col_index);
                        //creating group
                        final DpLabel cell_icon = new DpLabel(null, colName, colDescriptiveName, groupName, true, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant);
                        cell_icon.setFont(cellFont_normal);

                        Border bout = BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(153, 153, 153));
                        Border bii = empty;
                        Border bb = new CompoundBorder(bout, bii);
                        cell_icon.setBorder(bb);
                        cell_icon.setSize(new Dimension(w, row_height));
                        cell_icon.setPreferredSize(new Dimension(w, row_height));
                        cell_icon.setBackground(groupRowColor);
                        
                        cell_icon.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mousePressed(MouseEvent evt) {
                                onMousePressedOnGroupRow(evt);
                                ((JComponent) evt.getComponent()).grabFocus();
                            }

                            @Override
                            public void mouseEntered(MouseEvent evt) {
                                onMouseOver(evt);
                            }

                            @Override
                            public void mouseExited(MouseEvent evt) {
                                onMouseExited(evt);
                            }

                        });

                        rowsContainer.add(cell_icon);
                        col_index++;
                        /* ==========================================  end third column group =======================================================*/

                        /* ========================================== fourth column group ========================================================*/
                        w = columns_width.get(col_index);
                        cell_name = new DpLabel(null, colName, colDescriptiveName, groupName, true, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant);
                        cell_name.setFont(cellFont_bold);
                        // The border built for the second group cell is reused here; one Border
                        // instance can be shared by several components.
                        cell_name.setBorder(border);
                        cell_name.setSize(new Dimension(w, row_height));
                        cell_name.setPreferredSize(new Dimension(w, row_height));
                        cell_name.setBackground(groupRowColor);
                        
                        cell_name.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mousePressed(MouseEvent evt) {
                                onMousePressedOnGroupRow(evt);
                                ((JComponent) evt.getComponent()).grabFocus();
                            }

                            @Override
                            public void mouseEntered(MouseEvent evt) {
                                onMouseOver(evt);
                            }

                            @Override
                            public void mouseExited(MouseEvent evt) {
                                onMouseExited(evt);
                            }

                        });

                        rowsContainer.add(cell_name);
                        col_index++;
                        /* ========================================== end fourth column group =====================================================*/

                        /* ========================================== fifth column group =========================================================*/
                        w = columns_width.get(col_index);
                        //creating group
                        cell_name = new DpLabel(null, colName, colDescriptiveName, groupName, true, colType.toLowerCase().equals("derivedparameters") || colType.toLowerCase().equals("designconstants"), m, col_index, stringConstant);
                        cell_name.setFont(cellFont_bold);
                        cell_name.setBorder(border);
                        cell_name.setSize(new Dimension(w, row_height));
                        cell_name.setPreferredSize(new Dimension(w, row_height));
                        cell_name.setBackground(groupRowColor);

                        cell_name.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mousePressed(MouseEvent evt) {
                                onMousePressedOnGroupRow(evt);
                                ((JComponent) evt.getComponent()).grabFocus();
                            }

                            @Override
                            public void mouseEntered(MouseEvent evt) {
                                onMouseOver(evt);
                            }

                            @Override
                            public void mouseExited(MouseEvent evt) {
                                onMouseExited(evt);
                            }

                        });

                        rowsContainer.add(cell_name);
                        /* =============================================== end fifth column group ==================================================*/
                    }
            }

            // Cells created for additional parameters are counted separately from ordinary rows.
            aditionalRowsNumber = getAditionalRowsNumber();
            // Counts rows whose type is neither hidden nor question (and, in basic mode, not
            // InputsAdvanced), group rows included, regardless of whether their cells are visible.
            rowsNumber = getRowsNumber();

            //initially hide empty groups and set real number of row
            hideAllGroups();

            //calculate approx rows height
            table_height = (rowsNumber) * row_height;

            // table_height was just set to rowsNumber*row_height, after hideAllGroups subtracted
            // group rows that have no members to show. For example, 12 rows of 20 pixels give 240,
            // which becomes the preferred height of the row panel and so the scrollable range.
            rowsContainer.setPreferredSize(new Dimension(table_width, table_height));

            rowsContainer.setLayout(fl);

            rowsContainer.setBorder(new EmptyBorder(0, 0, 0, 0));

            // The scroll pane and viewport are made 21 pixels shorter than the rows; later sizing
            // through setTableSize uses the same offset.
            scrollContainer.setSize(new Dimension(table_width, table_height - 21));
            scrollContainer.getViewport().setSize(new Dimension(table_width, table_height - 21));

            scrollContainer.setPreferredSize(new Dimension(table_width, table_height - 21));
            scrollContainer.getViewport().setPreferredSize(new Dimension(table_width, table_height - 21));

            // Hiding advanced inputs first matters in basic mode, because makeEmtyGroupHidden then
            // counts only cells that are still visible.
            if (!advancedMode) {
                makeInputsAdvancedGroupHidden();    //make all advanced inputs hidden
            }
            makeEmtyGroupHidden(!advancedMode); //make empty group hidden in basic mode

            // Applies the alternating row colors now that visibility is final.
            repaintRows();
        } catch (Exception ex) {

            System.out.println("[DpTable.initTable] Exception");
            ex.printStackTrace();

        }
        
        // Runs even when building threw, so the result reflects only the derived-parameter pass.
        return setDerivedParameters();
        
    }

    /**
     * Drains the queue front to back and checks the value cell (column 3) of each row; an
     * exception stops the drain and leaves the remaining rows queued.
     */
    private void checkBoundaryAfterInit() {
        int row=0;

        try {

            while (!check_boundary_after_initialization.isEmpty()) {
                row = check_boundary_after_initialization.get(0);

                //find row_component[row_Number, 3]
                int component_index = headers.size() * (row) + 3;
                // Value cell of the row, found through the fixed five-cells-per-row layout.
                DpTableComponent com1 = (DpTableComponent) rowsContainer.getComponents()[component_index];

                // checkBoundary may mark the row as an error row and post a warning through
                // setMessage.
                checkBoundary(com1);
                
                check_boundary_after_initialization.remove(0);

            }

        } catch (Exception ex) {
            System.out.println("[DpTable.setDerivedParameters]Error: " + ex);
            ex.printStackTrace();

        }
        
    }
    
    /**
     * Find all derived parameters and fill them with values.
     */
    private boolean setDerivedParameters() {
        // Position in recalculate_after_initialization, not a CSV row index.
        int dp_row = 0;
        String dp_formula = "";
        String dp_name = "";
        String dp_value= "";
        String dp_default= "";
        String dp_format= "";
        int dp = 0;
        // Counts loop iterations, used only in the error log below.
        int err_step = 0;
        
        try {
            DefaultComboBoxModel<String> model = null;
            // Repeats until every queued row is resolved or every remaining row fails to compute.
            // Whenever a row is filled it is removed and the scan restarts at position 0, because
            // the new value may make earlier rows computable. Example: queue [A=B+1, B=2]; A is
            // empty because B's cell is empty, so the scan moves on; B becomes 2 and is removed;
            // the restart computes A=3, and the queue empties.
            while (dp_row < recalculate_after_initialization.size()) { //until only rows that cannot be calculated are left
                err_step++;
                dp = recalculate_after_initialization.get(dp_row); //get row number from list
                
                if (!(CSVConfiguration.get(dp).getColType().toLowerCase().equals("hidden")) && 
                        !(CSVConfiguration.get(dp).getColType().toLowerCase().equals("question"))) {
                    
                    dp_formula = CSVConfiguration.get(dp).getColFormula();
                    dp_name = CSVConfiguration.get(dp).getColName();
                    dp_value = CSVConfiguration.get(dp).getColValue();
                    dp_default = CSVConfiguration.get(dp).getColDefault();
                    dp_format = CSVConfiguration.get(dp).getColInputFormat();
                    
                    // Rows lacking a name or a formula cannot be computed and are dropped from the
                    // queue.
                    if (!dp_name.isEmpty() && !dp_formula.isEmpty()) {  //if formula and item name exist in row

                        // List rows rebuild their whole combo model; one empty item postpones the
                        // row until a later pass.
                        if (dp_formula.contains(CSV._listDelimiter)) {  //if formula is combobox
                            
                            model = null;
                            System.gc();
                            model = new DefaultComboBoxModel();  //new combobox model
                            // Removed again when the first item is processed; it remains only if
                            // the split gives no items.
                            model.addElement("-"); //add default value

                            String val[] = dp_formula.split(CSV._listDelimiterRegex);

                            boolean all_ok = true;
                            for (int n = 0; n < val.length; n++) {

                                if (n == 0) {
                                    model.removeAllElements();
                                }

                                // init=false reads items from the table cells, which is how values
                                // filled earlier in this loop become visible to later formulas.
                                Pair frm = clearFormula(val[n], dp_format, false, 4);
                                
                                String frm_value = frm.getLeft().toString();
                                String err = frm.getRight().toString();
                                
                                // A formula error stops initialization with the cells removed, and
                                // the caller sees false.
                                if (!err.isEmpty()) {   //if there is error in formula, break operation
                                    JOptionPane.showMessageDialog(null, err);
                                    rowsContainer.removeAll();
                                    rowsContainer.setSize(new Dimension(table_width, 150));
                                    rowsContainer.setPreferredSize(new Dimension(table_width, 150));
                                    return false;
                                } else {

                                    // An empty item means one of its referenced values is not
                                    // available yet; it is not an error.
                                    if (frm_value.isEmpty()) {
                                        all_ok = false;
                                        break;
                                    }
                                }
                                model.addElement(frm_value.replaceAll("\"", ""));   //add value to combo model without quotes
                            }

                            // The first added item is the model's starting selection, because
                            // DefaultComboBoxModel selects the first element added to an empty
                            // model. The CSV value, and failing that the default, replace it when
                            // they are in the list.
                            if (all_ok) {
                                
                                if (!dp_value.equals("") && (model.getIndexOf(dp_value) != -1)) { //model has value from csv file
                                    model.setSelectedItem(dp_value);
                                } else if (!dp_default.equals("") && (model.getIndexOf(dp_default) != -1)) { //model has default value
                                    model.setSelectedItem(dp_default);
                                }

                                // init=true keeps the normal font, since computed start values are
                                // not user edits.
                                setModel(dp, model, true);   //update value

                                recalculate_after_initialization.remove(dp_row);    //remove row from list
                                // Restarts the scan from the front of the queue.
                                dp_row = 0;
                            } else {    //recalculate formula on another row
                                dp_row++;   //move to next row in list
                            }

                        } else { // if formula is single value
                
                            // A single-value formula; an empty result leaves the row queued and
                            // moves on to the next position.
                            Pair frm = clearFormula(dp_formula, dp_format, false, 4);
                            
                            String frm_value = frm.getLeft().toString();
                            String err = frm.getRight().toString();

                            if (!err.isEmpty()) {
                                JOptionPane.showMessageDialog(null, err);
                                rowsContainer.removeAll();
                                rowsContainer.setSize(new Dimension(table_width, 150));
                                rowsContainer.setPreferredSize(new Dimension(table_width, 150));
                                return false;
                            }
                            
                            if (frm_value.isEmpty()) {
                                dp_row++;
                            } else {

                                // init=true writes the value into the cell and the CSV row and
                                // checks its bounds, without marking it as edited.
                                setValue(dp, frm_value, true);

                                recalculate_after_initialization.remove(dp_row);
                                dp_row = 0;
                            }
                        }
                    } else {
                        // The row is dropped without being computed.
                        recalculate_after_initialization.remove(dp_row);
                        dp_row = 0;
                    }
                }
            }

            //save original values from csv
            cloneOriginalConfiguraion(CSVConfiguration);
            
            // The original snapshot has just been taken, after every computable value was filled,
            // so computed start values count as originals and later comparisons do not mark them
            // as edited.
            rowsContainer.revalidate();

            //collapse all groups
            collapsAllGroups(true);
            // All groups were just collapsed; this expands again the ones named in
            // uncollapsedGroups. collapsAllGroups acts only on groups still showing minusIcon, so
            // each group's height is subtracted only once.
            restoreUnCollapsedGroups();

            // Also enables the header toggle, which createHeader leaves disabled.
            if (getUnCollapsedGroups().size()>0) {
                setCollapsedAllIcon(true, downIcon);
            } else {
                setCollapsedAllIcon(true, rightIcon);
            }
            
            //checking boundary after init
            checkBoundaryAfterInit();
           
        } catch (Exception ex) {
            // Logs the last processed row and iteration count so a failing formula can be found.
            System.out.println("[DpTable.setDerivedParameters]Error: " + ex + "\nerr_step:"+err_step+"\ndp:"+dp+"\ndp_name:"+dp_name+"\ndp_formula:"+dp_formula);
            ex.printStackTrace();
           
            return false;
        }
        
        // Reached only on success: removes the overlay, puts rowsContainer back into the viewport
        // and shows it. The false returns above skip this step.
        showPleaseWait(false, null);
        
        return true;
    }
    
    /**
     * Copies the list but not its elements, so both lists share the same CSVRow objects; an empty
     * source gives an empty list.
     */
    public static <T> ArrayList<T> cloneConfiguration(ArrayList<T> source) {
        ArrayList<T> dest = new ArrayList<T>(source.size());
        for (T item : source) {
            dest.add(item);
        }
        return dest;
    }
    
    /**
     * Replaces the original snapshot with clone() results of the given rows. setValue,
     * onValueChanged, selectValueItemStateChanged and getDefault read the snapshot to learn the
     * loaded values.
     */
    public void cloneOriginalConfiguraion (ArrayList<CSVRow> original) {
        
        CSVConfigurationOriginal = null;
        System.gc();

        CSVConfigurationOriginal = new ArrayList<CSVRow>(original.size());

        Iterator<CSVRow> iterator = original.iterator();
        while (iterator.hasNext()) {
            CSVConfigurationOriginal.add(iterator.next().clone());
        }
        
    }
    
    /**
     * Rebuilds the shared uncollapsedGroups list from the cells: a group counts as expanded when
     * its first cell currently shows minusIcon. The returned list is the field itself, so the list
     * the caller passed to the constructor changes too.
     */
    public ArrayList<String> getUnCollapsedGroups() {

        try {
            uncollapsedGroups.clear();

            for (Component c : rowsContainer.getComponents()) { //get all components
                DpTableComponent com1 = (DpTableComponent) c;  //cast component to DpTableComponent

                //find uncollapsed groups - only in first column and icon = minus.png
                if (com1.getColumn() == 0 && com1.isGroup() && ((DpLabel) com1).getIcon() == minusIcon) {//its group row and first column        
                    // Column-0 group cells are always DpLabels, which is what lets the cast in the
                    // test above succeed.
                    String groupName = com1.getGroupName();
                    uncollapsedGroups.add(groupName);
                }
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.getUnCollapsedGroups] Exception");
            ex.printStackTrace();
        }

        // Returns the field itself, not a copy; after an exception it holds whatever was added
        // before the exception.
        return uncollapsedGroups;
    }

    /**
     * Expands every group named in uncollapsedGroups and then empties the list, so the restoring
     * happens once per load.
     */
    private void restoreUnCollapsedGroups() {

        try {

            if (uncollapsedGroups.size()>0) {
                for (String groupName : uncollapsedGroups) {
                    collapsGroup(groupName, false);
                }
                uncollapsedGroups.clear();
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.restoreUnCollapsedGroups] Exception");
            ex.printStackTrace();
        }
    }
    
    /* header: set icon of the collapse/expand all header cell */
    private void setCollapsedAllIcon(boolean enable, Icon icon) {

        try {

            // createHeader names the first header label "CollapseAllIcon" and the others after
            // their header text; only the first match is changed.
            for (Component c : headerContainer.getComponents()) {   //find all components in header
                if (c.getName().equals("CollapseAllIcon")) {        //find component by name
                    c.setEnabled(enable);
                    ((JLabel) c).setIcon(icon);
                    return;
                }
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.setCollapsedAllIcon] Exception");
            ex.printStackTrace();
        }

    }

    /**
     * Get number of shown table rows except additional rows.
     */
    public int getRowsNumber() {
        // Counts cells in order and turns every headers.size() counted cells into one row. Cells
        // of hidden and question rows, of InputsAdvanced rows in basic mode, and of additional
        // parameters are not counted, and visibility plays no part. Example: one group row and
        // three parameter rows of five cells each, none of them excluded, give 20 cells and so 4
        // rows.
        int num = 0;
        int tmp = 0;

        try {

            for (Component c : rowsContainer.getComponents()) {
                DpTableComponent com1 = (DpTableComponent) c;

                if (CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().equals("hidden") 
                    || CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().equals("question")) {
                    continue;
                }

                // The InputsAdvanced match is case-sensitive, unlike the hidden and question tests
                // above.
                if (!advancedMode && CSVConfiguration.get(com1.getRow()).getColType().equals("InputsAdvanced")) {
                    continue;   //skip advanced inputs in basic mode
                }

                if (!com1.isAdditionlParameter()) {
                    tmp++;
                }
                if (tmp == headers.size()) {    // all cells of a row are counted
                    tmp = 0;
                    num++;
                }
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.getRowsNumber] Exception");
            ex.printStackTrace();
        }

        return num;
    }
    
    /**
     * Uses the same cell-to-row counting as getRowsNumber, but only for cells flagged as
     * additional parameters and with no type filter.
     */
    public int getAditionalRowsNumber() {
        int num = 0;
        int tmp = 0;

        try {

            for (Component c : rowsContainer.getComponents()) {
                DpTableComponent com1 = (DpTableComponent) c;

                //count additional parameters
                if (com1.isAdditionlParameter()) {
                    tmp++;
                }
                //all cells of a row are counted
                if (tmp == headers.size()) {
                    tmp = 0;
                    num++;
                }
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.getAditionalRowsNumber] Exception");
            ex.printStackTrace();
        }

        return num;
    }

    /* set visible table size */
    public void setTableSize(Dimension size) {

        // The panel, scroll pane and viewport are sized together; the scroll area is 21 pixels
        // shorter than the given height.
        setPreferredSize(size);
        scrollContainer.setPreferredSize(new Dimension(size.width, size.height - 21)); //magic number
        scrollContainer.getViewport().setPreferredSize(new Dimension(size.width, size.height - 21));

        scrollContainer.revalidate();
        
        revalidate();

    }
    
    /**
     * Create table header.
     */
    private void createHeader() {
        // One label per header entry; the first becomes the collapse-all toggle. Example with
        // widths 30, 200, 20, 120 and 60: the first label is 31 wide and the last 59, so together
        // they still add up to table_width.
        try {
            headerContainer.setLayout(fl);
            headerContainer.setBorder(new EmptyBorder(0, 0, 0, 0));

            //create header columns
            for (int m = 0; m < headers.size(); m++) {
                int width = columns_width.get(m);
                
                JLabel header_col = new JLabel();
                header_col.setName(headers.get(m));
                header_col.setText(headers.get(m));

                //set specific borders and size for header columns
                header_col.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, new Color(153, 153, 153)), BorderFactory.createMatteBorder(1, 1, 0, 0, new Color(255, 255, 255))));
                // The last column closes the grid on the right; its label is one pixel narrower to
                // balance the first label's extra pixel.
                if (m == headers.size() - 1) {
                    header_col.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, new Color(153, 153, 153)), BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(255, 255, 255))));
                    header_col.setPreferredSize(new Dimension(width - 1, row_height));
                    
                } else if (m == 0) {
                    header_col.setPreferredSize(new Dimension(width + 1, row_height));
                    
                    header_col.setIcon(rightIcon);
                    header_col.setHorizontalAlignment(SwingConstants.CENTER);
                    // Stays disabled until setDerivedParameters enables it, so the listener's
                    // check ignores clicks made before the rows exist.
                    header_col.setEnabled(false);   //default
                    
                    // Replaces the name taken from the header text; setCollapsedAllIcon finds this
                    // label by this name.
                    header_col.setName("CollapseAllIcon");  //unique mark

                    //collapse and expand all groups event
                    header_col.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mousePressed(MouseEvent evt) {

                            JLabel comp = (JLabel) evt.getSource();
                            if (!comp.isEnabled()) {
                                return;
                            }

                            // The header icon shows the current state: downIcon means groups are
                            // open, so a press collapses all and shows rightIcon; otherwise a
                            // press expands all.
                            if (comp.getIcon() == downIcon) {
                                comp.setIcon(rightIcon);

                                collapsAllGroups(true);

                            } else {
                                comp.setIcon(downIcon);

                                collapsAllGroups(false);
                            }

                        }

                    });

                } else if (m == 2) {
                    // The third column has no left line, so the name and icon columns read as one
                    // cell in the header.
                    header_col.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, new Color(153, 153, 153)), BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(255, 255, 255))));
                    header_col.setPreferredSize(new Dimension(width, row_height));
                } else {
                    header_col.setPreferredSize(new Dimension(width, row_height));
                }

                header_col.setForeground(new Color(102, 102, 102));
                header_col.setHorizontalAlignment(SwingConstants.CENTER);
                // Header labels never take focus, so keyboard focus stays on the value fields.
                header_col.setFocusable(false);

                headerContainer.add(header_col);
            }

            // The header panel goes into this panel, not into the scroll pane, so it stays in
            // place while the rows scroll.
            add(headerContainer);
        } catch (Exception ex) {
            System.out.println("[DpTable.createHeader] Exception");
            ex.printStackTrace();
        }
    }

    /**
     * Sets the value cell of a CSV row, stores the value in the live CSV row and checks its
     * bounds. With init=false it also shows whether the value differs from the loaded original.
     * Example: original "10" and new "12" give bold text in the edit color; setting "10" again
     * restores the normal font and default color.
     */
    public void setValue(int row, String value, boolean init) {

        try {
            // Column 3 is the value cell of every row in the five-cell layout.
            int component_index = headers.size() * (row) + 3;
            DpTableComponent com1 = (DpTableComponent) rowsContainer.getComponents()[component_index];

            String colType = CSVConfiguration.get(row).getColType();
            String colMin = CSVConfiguration.get(row).getColMin();
            String colMax = CSVConfiguration.get(row).getColMax();
          
            com1.setValue(value);

            // These type checks are case-sensitive. DesignConstants, Hidden and Question rows keep
            // their value in the default column; all other rows keep it in the value column.
            if (!colType.equals("DesignConstants") && !colType.equals("Hidden") && !colType.equals("Question")) { //not designConstant or hidden
                CSVConfiguration.get(row).setColValue(value);
            } else {
                CSVConfiguration.get(row).setColDefault(value);
            }
            
            // Out-of-range values stop here: checkBoundary has already given the cell the error
            // style, and the edited/unedited styling below is not applied.
            if (!checkBoundary(com1)) {
                return;
            }

            //check if value is different from original
            if (!init) {

                // The snapshot must exist, which is true once initTable has finished
                // setDerivedParameters.
                String orgValue = CSVConfigurationOriginal.get(row).getColValue();

                // Mirrors the storage rule above, so the comparison uses the column the value was
                // written to.
                if (colType.equals("DesignConstants") || colType.equals("Hidden") || colType.equals("Question")) {
                    orgValue = CSVConfigurationOriginal.get(row).getColDefault();
                }

                if (orgValue.equals(value)) {
                    com1.setForeground(defaultFontColor);   //set input text color
                    com1.setDisabledTextColor(defaultFontColor);
                    com1.setFont(cellFont_normal);
                    com1.setListForeground(null); //set color for value in list also
                } else {
                    com1.setForeground(editValueFontColor);
                    com1.setDisabledTextColor(editValueFontColor);
                    com1.setFont(cellFont_bold);
                }

            } else {
                // Values set during initialization are never shown as edits.
                com1.setForeground(defaultFontColor);
                com1.setFont(cellFont_normal);

            }

        } catch (Exception ex) {
            System.out.println("[DpTable.setValue] Exception");
            ex.printStackTrace();
        }

    }
    
    /**
     * Reads from the snapshot, so it returns the default loaded with the configuration, not one
     * changed by later edits. It returns null when the row index is out of range or no snapshot
     * exists.
     */
    public Object getDefault(int row) {
        
        try {
            return CSVConfigurationOriginal.get(row).getColDefault();
            
        } catch (Exception ex) {
            System.out.println("[DpTable.getDefault] Exception");
            ex.printStackTrace();
            
            return null;
        }
    }
    
    /**
     * Reads the value cell's text and formats it with the row's input format; this is where a
     * user's input is validated. Empty input in a formatted row, and input that formatting
     * rejects, both show a dialog and return the value stored in the CSV row, which onValueChanged
     * then writes back into the cell.
     */
    public Object getValue(int row) {
        
        // Declared outside the try so the catch can word its message according to the format.
        String colFormat = null;
        
        try {
            int component_index = headers.size() * (row) + 3;

            DpTableComponent com1 = (DpTableComponent) rowsContainer.getComponents()[component_index];
            
            colFormat = CSVConfiguration.get(row).getColInputFormat();
            String colFormula = CSVConfiguration.get(row).getColFormula();
            String value = com1.getValue();
            
            // Rows with a string-constant formula, and rows without a format, return the raw cell
            // text.
            if (!value.isEmpty() && !colFormat.isEmpty() && !Utils.isStringConstant(colFormula)) {
                value = Utils.formatValue(value, colFormat, 4);
                return value;
            } else if (value.isEmpty() && !colFormat.isEmpty()) {
                JOptionPane.showMessageDialog(this, "This field cannot be empty.");
                return CSVConfiguration.get(row).getColValue();
            }

            return value;
            
        } catch (Exception ex) {
            
            System.out.println("[DpTable.getValue] Exception");
            ex.printStackTrace();
            
            // Any exception in the try, including a formatting failure, lands here.
            if (colFormat == null || colFormat.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Value needs to be entered in a different format.", "Wrong input format.", JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(this, "Value needs to be entered in " + colFormat + " format.", "Wrong input format.", JOptionPane.ERROR_MESSAGE);
            }
            
            return CSVConfiguration.get(row).getColValue();
        }
       
    }
    
    /**
     * Replaces the value cell's combo model during recalculation and keeps the previous selection
     * by position, not by text. Example: old items [a, b, c] with b selected give index 1, so in
     * new items [x, y, z] y is selected and written to the CSV row. If the new model has fewer
     * items than that index, setSelectedIndex throws and the catch leaves the styling unchanged.
     */
    public void setComboBoxModel(int row, DefaultComboBoxModel<String> model) {
        try {
            //initialize and find row_component[row_Number,3]
            int component_index = headers.size() * (row) + 3;

            DpTableComponent com1 = (DpTableComponent) rowsContainer.getComponents()[component_index];

            DefaultComboBoxModel old = (DefaultComboBoxModel) ((JComboBox) com1).getModel(); //get combobox model
            // -1 when the current value is not in the old model; the new model then keeps its own
            // selection and the CSV row is not updated.
            int prev_index = old.getIndexOf(com1.getValue()); //find combobox value in old model

            ((JComboBox) com1).setModel(model);

            if (prev_index != -1) {
                ((JComboBox) com1).setSelectedIndex(prev_index);
                CSVConfiguration.get(row).setColValue(com1.getValue());
            }

            // Always styled as edited, whether or not the recomputed value matches the original.
            com1.setForeground(editValueFontColor);   //set text color
            com1.setDisabledTextColor(editValueFontColor);
            com1.setFont(cellFont_bold);

        } catch (Exception ex) {
            System.out.println("[DpTable.setComboBoxModel] Exception");
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the value cell's model without keeping any selection; init=true shows it in the
     * normal style, and anything else shows it as an edit.
     */
    public void setModel(int row, ComboBoxModel cbm, boolean init) {

        try {
            //initialize and find row_component[row_Number,3]
            int component_index = headers.size() * (row) + 3;
            DpTableComponent com1 = (DpTableComponent) rowsContainer.getComponents()[component_index];

            ((JComboBox) com1).setModel(cbm);

            if (!init) {
                com1.setForeground(editValueFontColor);   //set input text color
                com1.setDisabledTextColor(editValueFontColor);
                com1.setFont(cellFont_bold);
            } else {
                com1.setForeground(defaultFontColor);
                com1.setFont(cellFont_normal);
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.setModel] Exception");
            ex.printStackTrace();
        }
    }
    
    /**
     * Searches every cell in order and returns the first one whose getName() equals name, whatever
     * its column. It returns null when nothing matches or when the scan throws.
     */
    public DpTableComponent getDpComponent (String name) {

        try {
            for (Component c : rowsContainer.getComponents()) { //get all components
                DpTableComponent com1 = (DpTableComponent) c;  //cast component to DpTableComponent

                if (com1.getName().equals(name)){
                    return com1;
                }

            }

            return null;

        } catch (Exception ex) {
            System.out.println("[DpTable.getDpComponent] Exception");
            ex.printStackTrace();
        }

        return null;
    }
    
    /**
     * Like getDpComponent(String), but only text field and combo box cells are considered, which
     * means only the value column.
     */
    public DpTableComponent getDpComboOrTextField (String name) {

        try {
            for (Component c : rowsContainer.getComponents()) { //get all components
                //cast component to DpTableComponent
                if ((c instanceof DpTextField) || (c instanceof DpComboBox)) {
                    DpTableComponent com1 = (DpTableComponent) c;  

                    if (com1.getName().equals(name)) {
                        return com1;
                    }
                }
            }

            return null;

        } catch (Exception ex) {
            System.out.println("[DpTable.getDpComboOrTextField] Exception");
            ex.printStackTrace();
        }

        return null;
    }
    
    /**
     * A direct index lookup with no checks; a row or column outside the table throws
     * ArrayIndexOutOfBoundsException to the caller.
     */
    public DpTableComponent getDpComponent (int row, int column) {

        int component_index = headers.size() * (row) + column;
        return (DpTableComponent) rowsContainer.getComponents()[component_index];
    }
    
    /**
     * Name-based variant: finds the value cell by name in column headers.size()-2, which is column
     * 3 when there are five headers. Unlike the row-index overload, it runs no boundary check, and
     * with init true it leaves the styling untouched.
     */
    public void setValue(String name, String value, boolean init) {

        try {
            for (Component c : rowsContainer.getComponents()) { //get all components
                DpTableComponent com1 = (DpTableComponent) c;  //cast component to DpTableComponent

                if (com1.getName().equals(name) && com1.getColumn() == headers.size() - 2) {

                    // Only the first matching cell changes; the break below ends the scan.
                    com1.setValue(value);
                    int row = com1.getRow();

                    if (!CSVConfiguration.get(row).getColType().equals("DesignConstants") && !CSVConfiguration.get(row).getColType().equals("Hidden") && !CSVConfiguration.get(row).getColType().equals("Question")) { //not designConstant or hidden
                        CSVConfiguration.get(row).setColValue(value);
                    } else {
                        CSVConfiguration.get(row).setColDefault(value);
                    }

                    if (!init) {

                        String orgValue = CSVConfigurationOriginal.get(row).getColValue();

                        // Here only DesignConstants and Hidden rows switch the comparison to the
                        // original default.
                        if (CSVConfiguration.get(row).getColType().equals("DesignConstants") || CSVConfiguration.get(row).getColType().equals("Hidden")) {
                            orgValue = CSVConfigurationOriginal.get(row).getColDefault();
                        }

                        if (orgValue.equals(value)) {
                            com1.setForeground(defaultFontColor);   //set input text color
                            com1.setDisabledTextColor(defaultFontColor);
                            com1.setFont(cellFont_normal);
                            com1.setListForeground(null); //set color for value in list also
                        } else {
                            com1.setForeground(editValueFontColor);
                            com1.setDisabledTextColor(editValueFontColor);
                            com1.setFont(cellFont_bold);
                        }
                        
                    } 

                    break;
                }
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.setValue] Exception");
            ex.printStackTrace();
        }

    }
    
        /**
         * Selects a combo item by position in the named value cell and stores the resulting value.
         * Cells that are not combo boxes are ignored.
         */
        public void setValue(String name, int index) {

        try {
            for (Component c : rowsContainer.getComponents()) { //get all components
                DpTableComponent com1 = (DpTableComponent) c;  //cast component to DpTableComponent

                // When this is called from the recalculation task in selectValueItemStateChanged,
                // isCellEditing is still true, so the item event fired by setSelectedIndex is
                // ignored there.
                if (com1.getName().equals(name) && com1.getColumn() == headers.size() - 2 && com1 instanceof JComboBox) {

                    ((JComboBox) com1).setSelectedIndex(index);
                    int row = com1.getRow();

                    // Here only DesignConstants and Hidden rows store into the default column.
                    if (!CSVConfiguration.get(row).getColType().equals("DesignConstants") && !CSVConfiguration.get(row).getColType().equals("Hidden")) { //not designConstant or hidden
                        CSVConfiguration.get(row).setColValue(com1.getValue());
                    } else {
                        CSVConfiguration.get(row).setColDefault(com1.getValue());
                    }

                    String orgValue = CSVConfigurationOriginal.get(row).getColValue();
                    // getValue returns the cell's value formatted by the row's input format, and
                    // that formatted value is what is compared with the loaded one.
                    String newValue = getValue(row).toString();

                    if (orgValue.equals(newValue)) {
                        com1.setForeground(defaultFontColor);   //set input text color
                        com1.setDisabledTextColor(defaultFontColor);
                        com1.setFont(cellFont_normal);
                        com1.setListForeground(null); //set color for value in list also
                    } else {
                        com1.setForeground(editValueFontColor);
                        com1.setDisabledTextColor(editValueFontColor);
                        com1.setFont(cellFont_bold);
                    }
                    
                    break;
                }
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.setValue] Exception");
            ex.printStackTrace();
        }

    }
    
    /**
     * Looks the parameter up by name in the live CSV rows and returns its value, or its default
     * when the value is empty. It returns null when no row has that name. clearFormula uses it
     * when init is true.
     */
    public String getCsvValue (String parameter_name) {


        try {
           
            for (CSVRow cr : CSVConfiguration) {
                    if (cr.getColName().equals(parameter_name)) {
                       String value = cr.getColValue();
                       if (value.isEmpty()) {
                           value = cr.getColDefault();
                       }
                       return value;
                    }
                }
            
        } catch (Exception ex) {
            System.out.println("[DpTable.getCsvValue] Exception");
            ex.printStackTrace();
        }

        return null;
    }
    
        /**
         * Returns the named value cell's current value; clearFormula uses it when init is false,
         * so formulas see unsaved edits, and cells not filled yet give "".
         */
        public Object getTableValue (String parameter_name) {
        

        try {
            for (Component c : rowsContainer.getComponents()) { //get all components
                //cast component to DpTableComponent
                DpTableComponent com1 = (DpTableComponent) c;  

                if (com1.getName().equals(parameter_name) && com1.getColumn() == headers.size() - 2) {
                  return com1.getValue();
                }
                
            }
            
            return null;

        } catch (Exception ex) {
            System.out.println("[DpTable.getTableValue] Exception");
            ex.printStackTrace();
        }

        return null;
    }
        
    /**
     * Returns the first cell, in any column, whose name matches; null when none does.
     */
    public DpTableComponent getTableCell (String parameter_name) {
            
        try {
            for (Component c : rowsContainer.getComponents()) { //get all components
                //cast component to DpTableComponent
                DpTableComponent com1 = (DpTableComponent) c;  

                if (com1.getName().equals(parameter_name)) {
                    return com1; 
                }

            }
            
            return null;

        } catch (Exception ex) {
            System.out.println("[DpTable.getTableCell] Exception");
            ex.printStackTrace();
        }

        return null;
    }
    
    /* Hide table row and shrink table height */
    public void setRowVisible(int row) {

        // Hides every cell of the given CSV row and, once all headers.size() of them are hidden,
        // shrinks table_height by one row; it never shows a row. Rows of type hidden or question,
        // and InputsAdvanced rows in basic mode, are left alone and do not change the height.
        try {
            int hidden = 0;
            for (Component c : rowsContainer.getComponents()) {
                DpTableComponent com1 = (DpTableComponent) c;

                if (CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().toLowerCase().equals("hidden") 
                        || CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().toLowerCase().equals("question")) {
                    continue;
                }

                if (!advancedMode && CSVConfiguration.get(com1.getRow()).getColType().equals("InputsAdvanced")) {
                    continue;
                }

                if (com1.getRow() == row) {
                    com1.setVisible(false); //hide cell of this row
                    hidden++;  //count hidden cells
                }

                //check if all cells of the row are hidden
                if (hidden == headers.size()) {
                    table_height = table_height - row_height; //recalculate rows height
                    rowsContainer.setPreferredSize(new Dimension(table_width, table_height));

                    rowsContainer.revalidate();
                    
                    return;
                }
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.setRowVisible] Exception");
            ex.printStackTrace();
        }

    }

    /* show or hide additional info and recalculate table height */
    public void setAditionInfoVisible(boolean show) {

        try {
            // Remembered so that collapsGroup shows or hides additional cells correctly when
            // groups are opened later.
            aditionalInfoVisible = show; //keep value for future table changes

            int tmp = 0;
            int row = 0;
            for (Component c : rowsContainer.getComponents()) {
                final DpTableComponent com1 = (DpTableComponent) c;

                if (CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().equals("hidden") 
                        || CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().equals("question")) {
                    continue;
                }
                
                if (!advancedMode && CSVConfiguration.get(com1.getRow()).getColType().equals("InputsAdvanced")) {
                    continue;
                }

                // Only additional cells in expanded groups change. Cells in collapsed groups stay
                // hidden, and collapsGroup reveals them if the group is expanded while this flag
                // is on.
                if (com1.isAdditionlParameter() && collapsedGroups.indexOf(com1.getGroupName()) == -1) {
                    com1.setVisible(show);
                    tmp++;
                }

                // Turns changed cells into rows for the height change. Example: two additional
                // rows of five cells with row_height 20 change table_height by 40.
                if (tmp == headers.size()) { //all cells of a row are changed
                    tmp = 0;
                    row++;
                }

            }

            //modify table height
            if (show) {
                table_height = table_height + row * row_height;
            } else {
                table_height = table_height - row * row_height;
            }
            rowsContainer.setPreferredSize(new Dimension(table_width, table_height));
            rowsContainer.revalidate();

            repaintRows();
        } 
        catch (Exception ex) {
            System.out.println("[DpTable.setAditionInfoVisible] Exception");
            ex.printStackTrace();
        }

    }

    /* collapse or expand all groups */
    public void collapsAllGroups(boolean collaps) {

        // Collapses or expands every group not yet in the requested state, reading the state from
        // the first group cell's icon. Groups already in that state are skipped, so collapsGroup
        // adjusts the height at most once per group.
        try {
            //find in all components
            for (Component c : rowsContainer.getComponents()) {
                DpTableComponent com1 = (DpTableComponent) c;

                // get group in first column
                if (com1.isGroup() && com1.getColumn() == 0) {
                    String groupName = com1.getGroupName();
                    
                    if ((collaps && ((JLabel) com1).getIcon() == minusIcon) || 
                        (!collaps && ((JLabel) com1).getIcon() == plusIcon)) {
                        collapsGroup(groupName, collaps);
                    }
                }
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.collapsAllGroups] Exception");
            ex.printStackTrace();

        }

    }

    /**
     * Hides the header rows of groups that have no member cells to count, and decrements
     * rowsNumber once for each whole row hidden. With BasicMode the count uses current visibility;
     * otherwise it uses row types.
     */
    public void makeEmtyGroupHidden(boolean BasicMode) {

        try {
            int tmp = 0;
            int rowNum = 0;
            //find in all components
            for (Component c : rowsContainer.getComponents()) {
                DpTableComponent com1 = (DpTableComponent) c;

                if (com1.isGroup()) {

                    // tmp is 0 at the first cell of each group row, so the member count is taken
                    // once per group row and reused for its remaining cells.
                    if (tmp == 0) {
                        String groupName = com1.getGroupName();
                        String groupType = CSVConfiguration.get(com1.getRow()).getColType();

                        // Counts member cells, not rows, but only the zero test below uses the
                        // number.
                        rowNum = getVisibleRowsNumber(groupName, groupType, BasicMode);
                    }

                    if (rowNum == 0) {
                        tmp++;
                        com1.setVisible(false);
                    }

                    // After headers.size() hidden cells, a whole group row has been hidden.
                    if (tmp == headers.size()) { //whole group row is hidden
                        rowsNumber--;
                        tmp = 0;

                    }

                }
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.makeEmtyGroupHidden] Exception");
            ex.printStackTrace();
        }

    }
    
        /**
         * Hides every cell of rows typed InputsAdvanced (exact case) and decrements rowsNumber
         * once per headers.size() hidden cells; group rows are skipped.
         */
        public void makeInputsAdvancedGroupHidden() {

        try {
            int tmp = 0;
            
            //find in all components
            for (Component c : rowsContainer.getComponents()) {
                DpTableComponent com1 = (DpTableComponent) c;

                if (com1.isGroup()) {
                    continue;
                }
                
                if (CSVConfiguration.get(com1.getRow()).getColType().equals("InputsAdvanced")) {
                    ++tmp;
                    com1.setVisible(false);
                }

                if (tmp == headers.size()) { //whole row is hidden
                    rowsNumber--;
                    tmp = 0;
                }
            
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.makeInputsAdvancedGroupHidden] Exception");
            ex.printStackTrace();
        }

    }
        
    /**
     * Counts member cells, not rows, of the named group; for example, two visible member rows of
     * five cells give 10. With BasicMode, visibility decides; otherwise every member cell of a row
     * that is neither hidden nor question counts.
     */
    public int getVisibleRowsNumber(String groupName, String groupType, boolean BasicMode) {
        int rowNum = 0;
        try {

            //find in all components
            for (Component c : rowsContainer.getComponents()) {
                DpTableComponent com1 = (DpTableComponent) c;

                if (com1.getGroupName().equals(groupName) && !com1.isGroup()) {
                    if (BasicMode) {
                        if (c.isVisible()) {
                            rowNum++;
                        }
                    } else {
                        if (!CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().equals("hidden") 
                                && !CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().equalsIgnoreCase("question"))  {
                                rowNum++;
                        }
                    }

                }
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.getVisibleRowsNumber] Exception");
            ex.printStackTrace();
        }

        return rowNum;

    }

    /**
     * For each group row cell, asks hideGroup whether the group has anything to show and hides the
     * group row's cells when it has not; each fully hidden group row lowers rowsNumber by one.
     */
    public void hideAllGroups() {

        try {
            boolean groupHidden;
            int tmp = 0;

            //find in all components
            for (Component c : rowsContainer.getComponents()) {
                final DpTableComponent com1 = (DpTableComponent) c;

                if (com1.isGroup()) {
                    String groupName = com1.getGroupName();
                    // hideGroup is evaluated once per group cell, giving the same result for every
                    // cell of one group row.
                    groupHidden = hideGroup(groupName);
                    com1.setVisible(!groupHidden);

                    if (groupHidden) {
                        tmp++;
                    }

                    if (tmp == headers.size()) { //whole group row is hidden
                        rowsNumber--;
                        tmp = 0;
                    }
                }

            }

        } catch (Exception ex) {
            System.out.println("[DpTable.hideAllGroups] Exception");
            ex.printStackTrace();
        }

    }

    /**
     * Returns false as soon as one member cell qualifies and true otherwise, including for a group
     * with no members. Because && binds tighter than ||, a member qualifies when its type is
     * neither hidden nor question, or when advanced mode is on and its type is not InputsAdvanced.
     */
    public boolean hideGroup(String groupName) {
        boolean hideAll = true;
        
        try {
            //find in all components
            for (Component c : rowsContainer.getComponents()) {
                final DpTableComponent com1 = (DpTableComponent) c;

                if (com1.getGroupName().equals(groupName) && !com1.isGroup()) { //rows of the group
                    
                    //if row type is not hidden or question, or advanced row in advanced mode
                    if (!(CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().equals("hidden")) && 
                            !(CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().equals("question")) || 
                            ((advancedMode) && !(CSVConfiguration.get(com1.getRow()).getColType().equals("InputsAdvanced")))) {
                        
                        hideAll = false;
                        break;
                    } 
                }
            }
            
        } catch (Exception ex) {
            System.out.println("[DpTable.hideGroup] Exception");
            ex.printStackTrace();
        }

        return hideAll;
    }

    /* returns true if group is not in the list of collapsed groups */
    public boolean isGroupExpanded(String groupName) {

        return collapsedGroups.indexOf(groupName) == -1;

    }

    /**
     * Collapse or expand selected group.
     * @param groupName
     * @param collaps - true to collapse, false to expand
     */
    public void collapsGroup(String groupName, boolean collaps) {

        // Shows or hides the member cells of one group, sets the icon of the group's first cell,
        // keeps collapsedGroups in step and moves table_height by the number of whole rows
        // toggled. Rows of type hidden or question, and InputsAdvanced rows in basic mode, are
        // never touched. The height moves on every call, so callers must not repeat a request for
        // a group already in that state.
        try {
            int fold_rows = 0; //count hidden rows
            int tmp = 0;
            //find components by specified group name
            for (Component c : rowsContainer.getComponents()) {
                DpTableComponent com1 = (DpTableComponent) c;

                if (com1.getGroupName().equals(groupName)) {
                    if (!com1.isGroup()) {
                        if(CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().equals("hidden")
                            || CSVConfiguration.get(com1.getRow()).getColType().toLowerCase().equals("question")
                            || (!advancedMode && CSVConfiguration.get(com1.getRow()).getColType().equals("InputsAdvanced"))) {
                           continue;
                        } 
                        
                        //check is it additional row
                        if (com1.isAdditionlParameter()) {
                            // While additional info is off, additional cells of the group stay
                            // hidden and are not counted toward fold_rows.
                            if (aditionalInfoVisible) {
                                com1.setVisible(!collaps);
                                tmp++;
                            }
                        } else {
                            com1.setVisible(!collaps);
                            tmp++;
                        }
                        
                    } else if (com1.getColumn() == 0) { //if group row is found
                        
                        if (collaps) {
                            ((DpLabel) com1).setIcon(plusIcon);
                            if (collapsedGroups.indexOf(groupName) == -1) {
                                collapsedGroups.add(groupName);
                            }
                        } else {
                            ((DpLabel) com1).setIcon(minusIcon);
                            if (collapsedGroups.indexOf(groupName) != -1) {
                                collapsedGroups.remove(groupName);
                            }
                        }
                    }
                }

                // Example: a group of three shown rows with five columns toggles 15 cells, giving
                // fold_rows 3; with row_height 20 the height changes by 60.
                if (tmp == headers.size()) { //quantity of columns in table
                    tmp = 0;
                    fold_rows = fold_rows + 1;
                    }
            }

            if (!collaps) {
                if (collapsedGroups.indexOf(groupName) != -1) {
                    collapsedGroups.remove(groupName);
                }
                table_height = table_height + fold_rows * row_height;
            } else {
                if (collapsedGroups.indexOf(groupName) == -1) {
                    collapsedGroups.add(groupName);
                }
                
                // Collapsing never takes the height to zero or below: if it would, the method
                // returns after hiding the cells, without changing the height or laying out again.
                if (table_height <= fold_rows * row_height) {
                    return;
                }
                table_height = table_height - fold_rows * row_height;
            }

            rowsContainer.setPreferredSize(new Dimension(table_width, table_height));
            rowsContainer.revalidate();
            // The viewport is revalidated as well, so the scroll range follows the new preferred
            // height.
            scrollContainer.getViewport().revalidate();
            
            // Alternating colors are recomputed because the set of visible rows changed.
            repaintRows();

        } catch (Exception ex) {
            System.out.println("[DpTable.collapsGroup] Exception");
            ex.printStackTrace();
        }
    }

    /* remove background color from selected rows */
    protected void clearRowsSelection() {

        // Restores cells whose background is exactly the rowColor_onMouseOver instance, and stops
        // after headers.size()-1 of them, the number of non-spacer cells in one row.
        try {
            int tmp = 0;
            for (Component c : rowsContainer.getComponents()) {
                DpTableComponent com1 = (DpTableComponent) c;

                if (com1.getBackground() == rowColor_onMouseOver && com1.getColumn() != 0) {
                    //if row is selected
                    tmp++;
                    com1.setBackground(oldRowBackground);
                }

                if (tmp == headers.size() - 1) { //if all columns are converted
                    return;
                }

            }

        } catch (Exception ex) {
            System.out.println("[DpTable.clearRowsSelection] Exception");
            ex.printStackTrace();
        }

    }

    /* row selection event */
    private void onMousePressed(MouseEvent evt) {
       
        // Selects a parameter row: restores the previous selection's background, recolors all
        // rows, gives the new row's non-spacer cells the pressed color and sends a description
        // built from the row's description text, its evaluated min and max, and its register
        // address. Example: description "Speed", min "0", max "100" and no address give
        // "Speed\n\nMinimum value: 0 Maximum value: 100".
        int row, c1, row_col;
        DpTableComponent comp;
        String err;
        try {

            // Right and middle presses neither select nor change anything.
            if (evt.getButton() != MouseEvent.BUTTON1) {
                return;  //check if event is realized on left mouse button
            }

            DpTableComponent press_comp = (DpTableComponent) evt.getSource();
            row = press_comp.getRow();

            row_col = headers.size() * row;

            // Pressing the row that is already selected does nothing.
            if (selectedRow == row) {
                return;
            }
            
            //clear previously selected row
            if (selectedRow != -1) {
                c1 = headers.size() * selectedRow;

                for (String header : headers) {
                    comp = (DpTableComponent) rowsContainer.getComponents()[c1++];

                    //clear only selected row
                    if (comp.isGroup() || comp.getColumn() != 0) {
                        // The spacer cell of a parameter row is skipped; on group rows every cell
                        // is restored.
                        comp.setBackground(oldSelectedBackground);
                    }

                }

                setDescription("");
                setExplanatoryImage(-1);

                rowsContainer.revalidate();
                rowsContainer.repaint();

                // Cleared before repaintRows so that it does not repaint the old row with the
                // pressed color.
                selectedRow = -1;

            }
            
            //repaint old rows to get original colors
            repaintRows();
            
            selectedRow = row;
           
            String colMin, colMax, colName, min, max, description, min_max_desc, reg_desc, format, address;
            
            for (String header : headers) {
                comp = (DpTableComponent) rowsContainer.getComponents()[row_col++];
                
                if (comp.getColumn() != 0) {
                    // Saves the background recorded by the mouse-enter that comes before every
                    // press, so the color can be restored when another row is selected.
                    oldSelectedBackground = oldRowBackground;
                    
                    comp.setBackground(backgroundRowColor_onMousePressed);
                }

            }
       
            colName = CSVConfiguration.get(selectedRow).getColName();
            colMin = CSVConfiguration.get(selectedRow).getColMin();
            colMax = CSVConfiguration.get(selectedRow).getColMax();
            address = CSVConfiguration.get(selectedRow).getColAddress();
            format = CSVConfiguration.get(selectedRow).getColInputFormat();

            //check formula errors for min and max values
            Pair frm = clearFormula(colMin, format, false, 0);
            // Min and max may themselves be formulas and are evaluated against the current cell
            // values; an empty bound stays "".
            min = frm.getLeft().toString().isEmpty() ? "" : frm.getLeft().toString();
            err = frm.getRight().toString();
            
            if (!err.isEmpty()) {
                setMessage("Configuration error", "Error with formula for minimum value for parameter "+colName+". Formula = "+colMin, JOptionPane.INFORMATION_MESSAGE);
            }

            // Errors are only reported; the description is still built from whatever min and max
            // produced.
            frm = clearFormula(colMax, format, false, 1);
            max = frm.getLeft().toString().isEmpty() ? "" : frm.getLeft().toString();
            err = frm.getRight().toString();
            
            if (!err.isEmpty()) {
                setMessage("Configuration error", "Error with formula for maximum value for parameter "+colName+". Formula = "+colMax, JOptionPane.INFORMATION_MESSAGE);
            }
            
            //set description for selected row
            description = CSVConfiguration.get(selectedRow).getColDescription();
            if (!description.isEmpty()){
                description += "\n";
            }

            min_max_desc = "";
            if(min.isEmpty()) {
                if(!max.isEmpty()) {
                    min_max_desc += "\nMaximum value: " + max;
                }
            } else {
                min_max_desc += "\nMinimum value: " + min;
                if(!max.isEmpty()) {
                    min_max_desc += " Maximum value: " + max;
                }
            }

            reg_desc = "";
            if(!address.isEmpty()) {
                reg_desc += "\nRegister address: " + address;
            }
            
            description += min_max_desc;
            description += reg_desc;
            
            setDescription(description);
            
            setExplanatoryImage(selectedRow);
            

             // For derived parameters and design constants shown as combo boxes, the list popup is
             // closed on press.
             if (press_comp instanceof JComboBox && (CSVConfiguration.get(selectedRow).getColType().equals("DerivedParameters") ||
                    CSVConfiguration.get(selectedRow).getColType().equals("DesignConstants"))) {
                
                 ((JComboBox) evt.getSource()).hidePopup();

            }
         
        } catch (Exception ex) {
            System.out.println("[DpTable.onMousePressed] Exception");
            ex.printStackTrace();
        }
        
    }
    
    /**
     * Selection handler for the non-icon cells of a group row. It follows onMousePressed, but it
     * also toggles the group on a double press, paints every cell including the first, and does
     * not call repaintRows first. In a double click the first press (click count 1) selects the
     * row, and the second toggles the group and then returns because the row is already selected.
     */
    private void onMousePressedOnGroupRow(MouseEvent evt) {
       
        int row, c1, row_col;
        DpTableComponent comp;
        String err;
        try {

            if (evt.getButton() != MouseEvent.BUTTON1) {
                return;  //check if event is realized on left mouse button
            }

            DpTableComponent press_comp = (DpTableComponent) evt.getSource();
            row = press_comp.getRow();

            // Index of the group row's first cell, the one that carries the collapse icon.
            row_col = headers.size() * row;

            //double click collapses or expands the group
            if (evt.getClickCount()==2) {
                DpLabel comp2 = (DpLabel) rowsContainer.getComponents()[row_col];
                
                if (comp2.getIcon() == minusIcon) {
                    collapsGroup(comp2.getGroupName(), true);
                } else {
                    collapsGroup(comp2.getGroupName(), false);
                }

                //if everything is collapsed set header icon as collapsed
                if (getUnCollapsedGroups().size()>0) {
                    setCollapsedAllIcon(true, downIcon);
                } else {
                    setCollapsedAllIcon(true, rightIcon);
                }

            }
            
            if (selectedRow == row) {
                return;
            }
            
            //clear previously selected row
            if (selectedRow != -1) {
                c1 = headers.size() * selectedRow;

                for (String header : headers) {
                    comp = (DpTableComponent) rowsContainer.getComponents()[c1++];

                    if (comp.isGroup() || comp.getColumn() != 0) {
                        comp.setBackground(oldSelectedBackground);
                    }

                }

                setDescription("");
                setExplanatoryImage(-1);

                rowsContainer.revalidate();
                rowsContainer.repaint();

                selectedRow = -1;

            }
            
            selectedRow = row;
           
            String colMin, colMax, colName, min, max, description, min_max_desc, reg_desc, format, address;
            
            for (String header : headers) {
                
                comp = (DpTableComponent) rowsContainer.getComponents()[row_col++];
                
                // Every cell gets the pressed color, including the first one.
                oldSelectedBackground = oldRowBackground;
                    
                comp.setBackground(backgroundRowColor_onMousePressed);
                rowsContainer.revalidate();
                rowsContainer.repaint();

            }
            // A group row has its own CSV row, so the description comes from that row's columns.
            colName = CSVConfiguration.get(selectedRow).getColName();
            colMin = CSVConfiguration.get(selectedRow).getColMin();
            colMax = CSVConfiguration.get(selectedRow).getColMax();
            address = CSVConfiguration.get(selectedRow).getColAddress();
            format = CSVConfiguration.get(selectedRow).getColInputFormat();

            //check formula errors for min and max values
            Pair frm = clearFormula(colMin, format, false, 0);
            min = frm.getLeft().toString().isEmpty() ? "" : frm.getLeft().toString();
            err = frm.getRight().toString();
            
            if (!err.isEmpty()) {
                setMessage("Configuration error", "Error with formula for minimum value for parameter "+colName+". Formula = "+colMin, JOptionPane.INFORMATION_MESSAGE);
            }

            frm = clearFormula(colMax, format, false, 1);
            max = frm.getLeft().toString().isEmpty() ? "" : frm.getLeft().toString();
            err = frm.getRight().toString();
            
            if (!err.isEmpty()) {
                setMessage("Configuration error", "Error with formula for maximum value for parameter "+colName+". Formula = "+colMax, JOptionPane.INFORMATION_MESSAGE);
            }
            
            //set description for selected row
            description = CSVConfiguration.get(selectedRow).getColDescription();
            if (!description.isEmpty()){
                description += "\n";
            }

            min_max_desc = "";
            if(min.isEmpty()) {
                if(!max.isEmpty()) {
                    min_max_desc += "\nMaximum value: " + max;
                }
            } else {
                min_max_desc += "\nMinimum value: " + min;
                if(!max.isEmpty()) {
                    min_max_desc += " Maximum value: " + max;
                }
            }

            reg_desc = "";
            if(!address.isEmpty()) {
                reg_desc += "\nRegister address: " + address;
            }
            
            description += min_max_desc;
            description += reg_desc;
            
            setDescription(description);
            
            setExplanatoryImage(selectedRow);
            

             if (press_comp instanceof JComboBox && (CSVConfiguration.get(selectedRow).getColType().equals("DerivedParameters") ||
                    CSVConfiguration.get(selectedRow).getColType().equals("DesignConstants"))) {
                
                 ((JComboBox) evt.getSource()).hidePopup();

            }
         
        } catch (Exception ex) {
            System.out.println("[DpTable.onMousePressed] Exception");
            ex.printStackTrace();
        }
        
    }

    /**
     * Shows a boundary error: only the value cell (column 3) of the row gets the error color and
     * bold font, and the group holding the row is expanded so the error can be seen. The row's
     * background and the selection stay as they are.
     */
    private void selectErrorRow(int row) {

        int row_col;
        DpTableComponent comp;
        String colGroup = "";
        
        try {

            row_col = headers.size() * row;

            for (String header : headers) {

                comp = (DpTableComponent) rowsContainer.getComponents()[row_col++];

                //mark only the value cell
                if (!comp.isGroup() && comp.getColumn() == 0 || comp.getColumn() != 3) {
                    continue;
                }

                comp.setForeground(fontColor_errorRow);
                comp.setFont(cellFont_bold);
                // Group name taken from the value cell; "" for rows before the first group row.
                colGroup = comp.getGroupName();

            }

            // isGroupExpanded is true for any name not in collapsedGroups, "" included.
            if (!isGroupExpanded(colGroup)) {
                collapsGroup(colGroup, false);
            }

        } catch (Exception ex) {
            System.out.println("[DpTable.selectErrorRow] Exception");
            ex.printStackTrace();
            
        }

    }

    /**
     * Acts only when the row was recorded as an error: removes it from rowsWithError, recolors all
     * rows, marks the previously selected row's value cell as edited, and then makes the cleared
     * row the selected one with the pressed color. A row with no recorded error is left as it is.
     */
    private void clearErrorRow(int row) {

        int component_1_index, component_0_index, row_index;
        DpTableComponent dptc;
        
        try {

            if ((row_index = rowsWithError.indexOf(row)) >= 0) {
                // row_index is an int, so remove(int) removes by position rather than searching
                // for an equal Integer.
                rowsWithError.remove(row_index);
                
                repaintRows();

                component_0_index = headers.size() * row;

                if (selectedRow != -1) {
                    component_1_index = headers.size() * selectedRow;

                    for (String header : headers) {

                        dptc = (DpTableComponent) rowsContainer.getComponents()[component_1_index++];
                        //only the value cell
                        if (!dptc.isGroup() && dptc.getColumn() == 0 || dptc.getColumn() != 3) {
                            continue;
                        }
                        // The previous selection's value cell is styled as edited, whatever its
                        // value.
                        dptc.setForeground(editValueFontColor);
                        dptc.setFont(cellFont_bold);
                    }

                    setDescription("");
                    setExplanatoryImage(-1);

                    rowsContainer.revalidate();
                    rowsContainer.repaint();

                }

                // The row whose error was just cleared becomes the selection, even though the user
                // did not press it.
                selectedRow = row;

                for (String header : headers) {
                    dptc = (DpTableComponent) rowsContainer.getComponents()[component_0_index++];

                    // Spacer cells of parameter rows keep their color.
                    if (dptc.isGroup() || dptc.getColumn() != 0) {
                        oldSelectedBackground = oldRowBackground;
                        dptc.setBackground(backgroundRowColor_onMousePressed);
                    }

                }

            }
            
        } catch (Exception ex) {
            System.out.println("[DpTable.selectErrorRow] Exception");
            ex.printStackTrace();

        }
    }
    
    /* mouse enter at component event */
    private void onMouseOver(MouseEvent evt) {

        // Highlights the whole row under the pointer: the selected row gets its own hover color,
        // and any other row gets one of two tints chosen by the parity of its CSV row index, not
        // its visible position. Example: CSV rows 4 and 6 both get the even tint, even when row 5
        // is hidden and they appear next to each other.
        try {
            int row, col, c0;
            DpTableComponent over_comp = (DpTableComponent) evt.getSource();
            row = over_comp.getRow();
            col = over_comp.getColumn();
            boolean isGroup = over_comp.isGroup();
            // The spacer cell of a parameter row does not start a highlight.
            if (!isGroup && col == 0) {
                return;
            }

            //get index for first component in selected row
            c0 = headers.size() * row;

            for (String header : headers) {
                //get cell name components
                DpTableComponent com1 = (DpTableComponent) rowsContainer.getComponents()[c0++];

                if (com1.isGroup() || com1.getColumn() != 0) {
                    // Overwritten for each cell, so after the loop it holds the last cell's
                    // original color.
                    oldRowBackground = com1.getBackground();
                    if (row == selectedRow) {
                        com1.setBackground(backgroundColor_onMouseOver_selected);
                    } else {
                        if (row % 2 == 0) {
                            com1.setBackground(backgroundColor_onMouseOver_even);
                        } else {
                            com1.setBackground(backgroundColor_onMouseOver_odd);
                        }
                    }
                }

            }

        } catch (Exception ex) {
            System.out.println("[DpTable.onMouseOver] Exception");
            ex.printStackTrace();
        }

    }

    /* Undo mouse over highlight event */
    private void onMouseExited(MouseEvent evt) {

        // Undoes onMouseOver: the selected row goes back to the pressed color, and any other row
        // gets the single background saved on entry.
        try {
            int row, col, c0;
            DpTableComponent over_comp = (DpTableComponent) evt.getSource();
            row = over_comp.getRow();
            col = over_comp.getColumn();
            boolean isGroup = over_comp.isGroup();
            if (!isGroup && col == 0) {
                return;
            }

            //get index for first component in selected row
            c0 = headers.size() * row;
            
            for (String header : headers) {
                //get cell name components
                DpTableComponent com1 = (DpTableComponent) rowsContainer.getComponents()[c0++];

                if (com1.isGroup() || com1.getColumn() != 0) {

                    if (row == selectedRow) {
                        com1.setBackground(backgroundRowColor_onMousePressed);
                    } else {
                        com1.setBackground(oldRowBackground);
                    }
                }

            }

        } catch (Exception ex) {
            System.out.println("[DpTable.onMouseOver] Exception");
            ex.printStackTrace();
        }
    }

    /**
     * Checks the value cell of a row against the row's min and max, which may be formulas; derived
     * parameters and design constants always pass. Values and bounds become numbers where possible
     * and are compared through script ternaries. Example: value 150 with min 0 and max 100 fails;
     * min 10 with max 5 fails with the min-bigger-than-max message whatever the value. A failure
     * records the row, marks it and warns; an exception is logged and counts as a pass.
     */
    private boolean checkBoundary(DpTableComponent com1) {
        String err, result, message;
        
        int row = com1.getRow();
        
        String colName = CSVConfiguration.get(row).getColName();
        String colType = CSVConfiguration.get(row).getColType();
        String colMin = CSVConfiguration.get(row).getColMin();
        String colMax = CSVConfiguration.get(row).getColMax();
        String colFormat = CSVConfiguration.get(row).getColInputFormat();
        
        //if column is DerivedParameter or DesignConstants dont check value
        if (colType.equals("DerivedParameters") || colType.equals("DesignConstants")) {
            return true;
        }
        
        try {
            
            //check formula errors for min and max values
            Pair frm = clearFormula(colMin, colFormat, false, 0);
            String min = frm.getLeft().toString().isEmpty() ? "" : frm.getLeft().toString();
            err = frm.getRight().toString();
            
            if (!err.isEmpty()) {
                setMessage("Configuration error", "Error with formula for minimum value for parameter "+com1.getName()+". Formula = "+colMin, JOptionPane.INFORMATION_MESSAGE);
            }

            frm = clearFormula(colMax, colFormat, false, 1);
            String max = frm.getLeft().toString().isEmpty() ? "" : frm.getLeft().toString();
            err = frm.getRight().toString();
            
            if (!err.isEmpty()) {
                setMessage("Configuration error", "Error with formula for maximum value for parameter "+com1.getName()+". Formula = "+colMax, JOptionPane.INFORMATION_MESSAGE);
            }
            
            // Defaults for the failure path; the checks below overwrite them.
            result = "NOTOK";
            message = "Value " + com1.getValue() + " exceeded min/max boundary for parameter " + com1.getName();

            // Fresh bindings for each check hold only this row's value and bounds, under the names
            // the formulas below refer to.
            Bindings boundaryVars = scriptEngine.createBindings();
            // toFormulaValue turns hex, integer and decimal text into numbers so the comparisons
            // are numeric; other text is compared as it is.
            boundaryVars.put("boundaryValue", toFormulaValue(com1.getValue()));
            if (!min.isEmpty()) {
                boundaryVars.put("boundaryMin", toFormulaValue(min));
            }
            if (!max.isEmpty()) {
                boundaryVars.put("boundaryMax", toFormulaValue(max));
            }

            if (!min.isEmpty() && !max.isEmpty()){
                // A reversed range is reported before the value is looked at.
                result = Utils.calculateFormula("(boundaryMax<boundaryMin) ? 'NOTOK' : 'OK'", boundaryVars);
                if (result.equals("NOTOK")) {
                    message = "Min value is bigger than max for parameter " + com1.getName();
                } else {
                    result = Utils.calculateFormula("(boundaryValue>boundaryMax || boundaryValue<boundaryMin) ? 'NOTOK' : 'OK'", boundaryVars);
                }
            } else if (min.isEmpty() && !max.isEmpty()){
                   result = Utils.calculateFormula("(boundaryValue>boundaryMax) ? 'NOTOK' : 'OK'", boundaryVars);
            } else if (!min.isEmpty() && max.isEmpty()) {
                result = Utils.calculateFormula("(boundaryValue<boundaryMin) ? 'NOTOK' : 'OK'", boundaryVars);
            } else if (min.isEmpty() && max.isEmpty()) {
                // With no bounds the check always passes and clears any recorded error.
                result = "OK";
            }
            
            if (result.equals("NOTOK")) { //check if value exceeded min or max
                
                // Tested first so a row is listed only once, however often it fails.
                if (!rowsWithError.contains(row))
                    rowsWithError.add(row);

                selectErrorRow(row);

                // Uses HTML line breaks here, unlike the plain newlines in the row description.
                String min_max_desc = "";
                if (min.isEmpty()) {
                    if (!max.isEmpty()) {
                        min_max_desc += "<br/>Maximum value: " + max;
                    }
                } else {
                    min_max_desc += "<br/>Minimum value: " + min;
                    if (!max.isEmpty()) {
                        min_max_desc += " Maximum value: " + max;
                    }
                }

                message = message + min_max_desc;

                setMessage("Exceeded Min/Max value", message, JOptionPane.WARNING_MESSAGE);

                return false;
            }
            
            // A passing row loses its error mark; clearErrorRow does nothing unless the row was
            // recorded.
            clearErrorRow(row);

         } catch (Exception ex) {
            System.out.println("[DpTable.checkBoundary] Exception. ColName:"+colName+", colType:"+colType+", colMin:"+colMin+", colMax:"+colMax+" ");
            ex.printStackTrace();

        }
        
        return true;
        
    }

    
    /* convert a cell value to a number for formula variables, like formula items */
    private Object toFormulaValue(String value) {
        // Example: " 0x1F " becomes Integer 31, "42" becomes Integer 42, "3.5" becomes Double 3.5,
        // and "abc" is returned untouched, with its original spacing.
        String v = value.trim();
        String lower = v.toLowerCase();
        // Any text containing "0x" is tried as hex once the prefix is removed; if the rest does
        // not parse as hex, the integer and decimal tests follow.
        if (lower.contains("0x") && Utils.isParsableToHex(lower.replace("0x", "")).getLeft()) {
            return Integer.parseInt(lower.replace("0x", ""), 16);
        } else if (Utils.isParsableToInt(v).getLeft()) {
            return Integer.parseInt(v);
        } else if (Utils.isParsableToDec(v).getLeft()) {
            return Double.parseDouble(v);
        }
        // Returns the original argument, not the trimmed copy.
        return value;
    }

    /**
     * Returns the named value cell's value, or "" when no value cell has that name.
     */
    public String getDpComponentValue(String name) {
        DpTableComponent com1 = getDpComboOrTextField(name);
        if (com1 != null)
            return com1.getValue();
        return "";
    }
    
    /**
     * A programmatic edit: puts the text into the named value cell and then runs the same handling
     * as a user edit; unknown names are ignored.
     */
    public void onValueChanged (String name, String value) {
        
        DpTableComponent com1 = getDpComboOrTextField(name);
        
        if (com1 != null) {
            com1.setValue(value);
            onValueChanged(com1);
        }
        
    }
    /* value on change event */
    protected void onValueChanged(DpTableComponent com1) {
       
        // Handles a committed edit of a value cell: runs the input through getValue, writes it
        // back with setValue, styles it against the loaded original and schedules recalculation of
        // dependent rows. Edits that arrive between scheduling and the end of a recalculation task
        // are dropped here.
        if (isCellEditing) {
            return;
        }
        try {

            int row = com1.getRow(); //get row number of changed component
            
            // The baseline is the snapshot's value, or its default when that value is empty.
            String orgValue = CSVConfigurationOriginal.get(row).getColValue();
            
            if (orgValue.isEmpty()) {
                orgValue = CSVConfigurationOriginal.get(row).getColDefault();
            }
            
            boolean stringConstant = false;

            if (Utils.isStringConstant(CSVConfigurationOriginal.get(row).colFormula)) {
                stringConstant = true;
            }
            
            // Formats the original the same way initTable and getValue format values, so an
            // unchanged value compares equal.
            if (!orgValue.isEmpty() && !CSVConfigurationOriginal.get(row).colInputFormat.isEmpty() && !stringConstant 
                    && !CSVConfigurationOriginal.get(row).colType.toLowerCase().equals("hidden") && !CSVConfigurationOriginal.get(row).colType.toLowerCase().equals("question")) {
                orgValue = Utils.formatValue(orgValue, CSVConfigurationOriginal.get(row).colInputFormat, 4);
            }

            // May show a dialog and return the stored value when the input is empty or rejected;
            // the next call writes that value back into the cell.
            String newValue = getValue(row).toString();

            // init=false stores the value, checks its bounds and applies edit styling; the styling
            // below then overrides it for this cell.
            setValue(row, newValue, false);

            // Moves focus off the field; when the edit came from Enter, flagActionPerformed
            // suppresses the focusLost this causes.
            scrollContainer.grabFocus();
            // error list
            if (rowsWithError.contains(row)) {

                // A row still out of bounds keeps the error color, whether or not it differs from
                // the original.
                com1.setForeground(fontColor_errorRow);

                com1.setFont(cellFont_bold);

            } else {

                if (orgValue.equals(newValue)) {
                    com1.setForeground(defaultFontColor);   //set input text color
                    com1.setDisabledTextColor(defaultFontColor);
                    com1.setFont(cellFont_normal);

                    com1.setListForeground(null); //set color for value in list also

                } else {
                    com1.setForeground(editValueFontColor);
                    com1.setFont(cellFont_bold);
                }

            }

            // Dependent rows are recalculated even when the value did not change.
            calc(row);
            
        } catch (Exception ex) {
            System.out.println("[DpTable.onValueChanged] Exception");
            ex.printStackTrace();
        }
    }
    
    /**
     * Schedules recalculation of the rows that depend on the given CSV row, if formulaMatrix lists
     * any. Example: editing CSV row 4 looks for an entry whose first element is 5.
     * onCalculation(false) is sent from the scheduled task.
     */
    private void calc (int row) {
        
        onCalculation(true);

        for (ArrayList<Integer> m : formulaMatrix)  {
            if (m.get(0).equals(row+1)) {
                final int r = row+1;
                
                // Set before scheduling, so edits and item events that arrive before the task
                // finishes are ignored.
                isCellEditing = true;
          
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                showPleaseWait(true, pleasewait);
                // The task runs after the current event has been handled, with the overlay and
                // wait cursor already set.
                SwingUtilities.invokeLater(new Runnable() { //recalculation changes table cells, so it runs on the event thread
                    @Override
                    public void run() {  
                        recalculateTableValues(r);

                        setCursor(Cursor.getDefaultCursor()); 
                        repaintRows();
                        
                        // Reset so the next edit starts its recalculation count from zero.
                        recalculation_n = 0;
                        isCellEditing = false;
                        showPleaseWait(false, null);
                        onCalculation(false);
                    }
                });
                
                // Only the first matching entry is used.
                break;
            }
        }
    }
                      
    /* Clear all marked fields. */
    public void resetMarkedFields() {
        // Shows every value as unedited without changing any stored value; afterwards
        // getNumberOfUnsavedValues returns 0, because it counts cells with the edit color.
        try {
            for (Component c : rowsContainer.getComponents()) {
                DpTableComponent com1 = (DpTableComponent) c;

                if (!com1.isGroup()) {
                    com1.setForeground(defaultFontColor);   //set input text color
                    com1.setDisabledTextColor(defaultFontColor);
                    com1.setFont(cellFont_normal);
                    com1.setListForeground(null); //set color for value in list also
                }

            }
       
        } catch (Exception ex) {
            System.out.println("[DpTable.resetMarkedFields] Exception");
            ex.printStackTrace();
        }
    }
    
    /**
     * Sum of the dependency list sizes visited during one recalculation run;
     * recalculateTableValues returns at once when the sum is exactly 1. Reset to 0 when the task
     * ends.
     */
    int recalculation_n = 0;
    /**
     * True from the moment a recalculation is scheduled until its task finishes.
     */
    volatile boolean isCellEditing = false; //also read on the thread that loads the table
    /**
     * CSV row indices currently outside their min/max range. The list is static, so all instances
     * share it, and getNumberOfErrorRows counts it.
     */
    public static ArrayList<Integer> rowsWithError = new ArrayList<>();
    
    /**
     * Handles a combo selection change. The event's state is not checked, and a JComboBox
     * selection change fires one event for the deselected item and one for the selected item, so
     * this can run twice per change. When the first run schedules a recalculation, isCellEditing
     * makes the second return at once.
     */
    private void selectValueItemStateChanged(ItemEvent evt) {
        
        if (isCellEditing) {
            return;
        }
        
        try {

            //initialize and find row_component[row_Number,3]
            DpTableComponent com1 = (DpTableComponent) evt.getSource();
            // Declared final for use inside the scheduled task.
            final int row = com1.getRow();
            String colType = CSVConfiguration.get(row).getColType();
            // Name of another list parameter that follows this selection by position, or empty for
            // none.
            final String colListRelation = CSVConfiguration.get(row).getColListRelation();
            // Read now, before recalculation may replace models, and applied to the related list
            // afterwards.
            int selIndex = ((JComboBox) com1).getSelectedIndex();

            //derived parameters and design constants are not changed by user
            if (!colType.equals("DerivedParameters") && !colType.equals("DesignConstants")) {
           
                // Within this branch the row is neither DerivedParameters nor DesignConstants, so
                // only Hidden and Question rows store into the default column.
                if (!CSVConfiguration.get(row).getColType().equals("DesignConstants") && !CSVConfiguration.get(row).getColType().equals("Hidden") && !CSVConfiguration.get(row).getColType().equals("Question")) { //not designConstant or hidden
                    CSVConfiguration.get(row).setColValue(com1.getValue());
                } else {
                    CSVConfiguration.get(row).setColDefault(com1.getValue());
                }

                // Same baseline and formatting rules as onValueChanged.
                String orgValue = CSVConfigurationOriginal.get(row).getColValue();

                if (orgValue.isEmpty()) {
                    orgValue = CSVConfigurationOriginal.get(row).getColDefault();
                }

                boolean stringConstant = false;

                if (Utils.isStringConstant(CSVConfigurationOriginal.get(row).colFormula)) {
                    stringConstant = true;
                }
                
                if (!orgValue.isEmpty() && !CSVConfigurationOriginal.get(row).colInputFormat.isEmpty() && !stringConstant 
                        && !CSVConfigurationOriginal.get(row).colType.toLowerCase().equals("hidden") && !CSVConfigurationOriginal.get(row).colType.toLowerCase().equals("question")) {
                    orgValue = Utils.formatValue(orgValue, CSVConfigurationOriginal.get(row).colInputFormat, 4);
                }

                String newValue = getValue(row).toString();

                //check if value is different from original
                if (orgValue.equals(newValue)) {
                    com1.setForeground(defaultFontColor);   //set input text color
                    com1.setDisabledTextColor(defaultFontColor);
                    com1.setFont(cellFont_normal);
                    com1.setListForeground(null); //set color for value in list also
                } else {
                    // Unlike onValueChanged, the edit color is also passed to setListForeground
                    // for the drop-down list.
                    com1.setListForeground(editValueFontColor);
                    com1.setForeground(editValueFontColor);
                    com1.setFont(cellFont_bold);
                }

                // List selections get no boundary check and no error styling.
                onCalculation(true);
                
                for (ArrayList<Integer> m : formulaMatrix)  {
                    if (m.get(0).equals(row+1)) {
                        
                        final int r = row+1;
                        
                        isCellEditing = true;
                        
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                   
                        showPleaseWait(true, pleasewait);
                        SwingUtilities.invokeLater(new Runnable() { //recalculation changes table cells, so it runs on the event thread

                            @Override
                            public void run() {
                               
                                recalculateTableValues(r);
                             
                                setCursor(Cursor.getDefaultCursor());
                                
                                if (!colListRelation.isEmpty()) {
                                    // Example: selecting the third item here selects the third
                                    // item, index 2, of the related list; its item event is
                                    // ignored because isCellEditing is still true at this point.
                                    setValue(colListRelation, selIndex);
                                }
                                
                                repaintRows();
                                onCalculation(false);
                                recalculation_n = 0;
                                isCellEditing = false;
                                showPleaseWait(false, null);
                                
                            }

                        });
                        break;
                    } 
                }
                
            }
             
        } catch (Exception ex) {
            System.out.println("[DpTable.selectValueItemStateChanged] Exception");
            ex.printStackTrace();
        }
    }
   /**
     * Update all derived parameters after user change value for one of them.
     * @param edit_row
     */
    private void recalculateTableValues(int edit_row) {

        // Depth-first propagation: for each row listed for edit_row (1-based), re-evaluates its
        // formula against the current cell values, writes the result, and then recurses with that
        // row so its own dependents follow. Example: if A's list is [A, B] and B's list is [B, C],
        // editing A recomputes B and then C. A formula error shows a message and stops only the
        // current level.
        Pair frm;
        String name = "";
        try {

            String value, err, formula, format;
            
            // Stays empty when no entry starts with edit_row, so the loop does nothing.
            ArrayList<Integer> rows = new ArrayList();
            for (ArrayList<Integer> m : formulaMatrix)  {
                if (m.get(0).equals(edit_row)) {
                    rows = m;
                    break;
                }
            }
            
            recalculation_n += rows.size();
            
            // Returns when the running total is exactly 1, that is, when the first list visited in
            // a run has a single entry.
            if (recalculation_n==1) {
                return;
            }
            
            for (Integer i : rows) { // get all rows that has edit_row as dependent formula
                
                //take current value
                value = (getValue(i - 1) != null) ? getValue(i - 1).toString() : "";
                String colType = CSVConfiguration.get(i - 1).getColType();
                
                // The list includes edit_row itself, which is skipped.
                if (Objects.equals(i, edit_row)) {
                    continue;
                }
                
                //get item, formula and format for current row
                name = CSVConfiguration.get(i-1).getColName();
                formula = CSVConfiguration.get(i-1).getColFormula();
                format = CSVConfiguration.get(i-1).getColInputFormat();
                
                // List rows get a fresh model with every item evaluated; unlike during
                // initialization, empty items are kept.
                if (formula.contains(CSV._listDelimiter)) { //formula is combobox with values

                    DefaultComboBoxModel<String> model = new DefaultComboBoxModel();

                    //get all values from selected combobox
                    String val[] = formula.split(CSV._listDelimiterRegex);
                    for (String val1 : val) {
                        frm = clearFormula(val1, format, false, 4);
                        value = frm.getLeft().toString();
                        
                        err = frm.getRight().toString();

                        if (!err.isEmpty()) {                          
                            setMessage("Recalculate params", "Error while calculate formula " + formula + ".<br/>Error: " + err, JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        
                        model.addElement(value.replaceAll("\"", ""));
                    }

                    // Selects the last evaluated item, but setComboBoxModel then reselects the old
                    // position when the old value was in the old model. Example: old [1, 2, 3]
                    // showing 2 and new [4, 5, 6] end up showing 5.
                    model.setSelectedItem(value);
                    
                    setComboBoxModel(i - 1, model);
                    
                } else {

                    // An empty formula skips evaluation, so the value read from the cell before
                    // this point is written back.
                    if (!formula.isEmpty()) {

                        //if formula consists of number then make numeric value, otherwise calculate formula
                        frm = clearFormula(formula, format, false, 4);
                        value = frm.getLeft().toString();
                        err = frm.getRight().toString();

                        if (!err.isEmpty()) {
                            setMessage("Recalculate params", "Error while calculate formula " + formula + ".<br/>Error: " + err, JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }

                    // init=false marks the cell as edited when it differs from the original and
                    // checks its bounds again.
                    setValue(i - 1, value, false);

                    // Rows without a formula have no dependents to follow.
                    if (formula.isEmpty()) {
                        continue;
                    }

                }

                // The recursion goes on until a row has no entry in formulaMatrix or its list
                // holds only itself.
                recalculateTableValues(i);
                
            }
            
        } catch (Exception ex) {
            System.out.println("[DpTable.recalculateTableValues] Exception. Parameters name: "+name);
            ex.printStackTrace();
        }
    }

        
    /**
     * Evaluates one formula and returns (result, error). String constants come back unchanged and
     * numeric constants are kept. Otherwise every item named in the formula is bound to its value,
     * taken from the CSV rows when init is true and from the table cells when it is false, and the
     * formula is evaluated only when every item got a value. An empty result with an empty error
     * means "not computable yet". Example: "A*2" with A showing "0x10" binds A to 16 and yields 32
     * before formatting.
     */
    private Pair<String, String> clearFormula(String formula, Object format, boolean init, int round) {

        String retValue = "";
        String err = "";
        // Collects names used in the formula that match no CSV row; they are reported as an error
        // even when a result was produced.
        String wrong_name = "";

        Bindings fncVar = scriptEngine.createBindings();
        
        // A null or empty formula returns ("", "").
        if (formula != null && !formula.isEmpty()) {
           
            try {
                
                // Returned as written, without formatting.
                if (Utils.isStringConstant(formula)) {
                    return Pair.of(formula, err);
                }
                
                if (Utils.isNumericConstant(formula)) { //if formula consists of number then result = number
                    retValue = formula;
                    
                } else { //otherwise calculate formula evaluation

                    //find all items from formula
                    ArrayList<String> function_vars = Utils.getFunctionItems(formula);
                    
                    if (!function_vars.isEmpty()) {
                        
                        for (String pif : function_vars) {
                            Object name = null;
                            Object value = null;

                            // Only checks that a CSV row with this name exists; the value lookup
                            // below is separate.
                            for (CSVRow cr : CSVConfiguration) {
                                if (cr.getColName().equals(pif)) {
                                    name = pif;
                                    break;
                                }
                            }
                            
                            if (name == null) {
                                wrong_name += "Wrong formula item:\nItem="+pif+"\nFormula="+formula; //this item does not exist in csv                             
                            }
                            
                            // init chooses the source: CSV rows while list items are first
                            // evaluated, live cell values afterwards.
                            if (init) {
                                value = getCsvValue(pif); //get value from csv
                            } else {
                                value = getTableValue(pif); //get value from form
                            }

                            // The first missing name or empty value ends binding; the size test
                            // below then fails and the result stays "".
                            if (name == null || name.toString().isEmpty() || value == null || value.toString().isEmpty()) {
                                break;  //stop if one value does not exist
                            } else {
                                
                                // Same number conversion as toFormulaValue: hex with a 0x prefix,
                                // then integer, then decimal, and otherwise the value as it is.
                                if (value.toString().toLowerCase().contains("0x")
                                        && Utils.isParsableToHex(value.toString().toLowerCase().replace("0x", "")).getLeft()) { //if item is hex
                                    fncVar.put(name.toString(), Integer.parseInt(value.toString().toLowerCase().replace("0x", ""), 16));
                                } else if (Utils.isParsableToInt(value.toString()).getLeft()) {
                                    fncVar.put(name.toString(), Integer.parseInt(value.toString())); //put item and value in fnc variables
                                } else if (Utils.isParsableToDec(value.toString()).getLeft()) {
                                    fncVar.put(name.toString(), Double.parseDouble(value.toString())); //put item and value in fnc variables
                                } else {
                                    fncVar.put(name.toString(), value); //put item and value in fnc variables
                                }
                            }
                        }
                        
                        // Every item must be bound. This depends on getFunctionItems listing each
                        // name once, because a repeated name would take up only one binding.
                        if(fncVar.size()==function_vars.size()){
                            retValue = Utils.calculateFormula(formula, fncVar);
                            // An infinite result only beeps and logs; "Infinity" is still returned
                            // and formatted.
                            if (retValue !=null && !retValue.equals("NaN") && retValue.equals("Infinity")) {
                                Toolkit.getDefaultToolkit().beep();
                                System.out.println(formula+" ~ Infinity");
                            }
                        } 
                    } else {
                        // A formula that names no items is evaluated directly.
                        retValue = Utils.calculateFormula(formula); //calculate formula       
                    }
                }

                // NaN and null both count as "no value", the same as a missing input.
                if (retValue == null || retValue.equals("NaN")) {
                    retValue = "";
                }

                // Blank results are left unformatted.
                if (!retValue.trim().isEmpty()) {
                    if (format != null && !format.toString().isEmpty()) {
                        retValue = Utils.formatValue(retValue, format.toString(), round);
                    }
                }

                if (!wrong_name.isEmpty()){
                    err += wrong_name;
                    err += ".\n\nCheck if this item exists in csv file and then try again.";
                }

            } catch (Exception ex) {
              
                System.out.println("[DpTable.clearFormula] Error:" + ex+"\nFormula:"+formula);
                  // The error text uses HTML breaks and the exception's simple class name;
                  // retValue keeps whatever it held when the exception occurred.
                  err="Error: "+ex.getClass().getSimpleName()+"<br/>Formula: "+formula;
            }
            return Pair.of(retValue, err);
        }

         return Pair.of(retValue, err);
    }

    /**
     * Switches the loading overlay. Showing it marks the table busy, installs the overlay as the
     * glass pane of container's root pane and sizes the panel to the scroll pane, one pixel
     * shorter. Hiding it also puts rowsContainer back into the viewport and makes it visible,
     * which is how a reload by initTable becomes visible. container must be inside a window, since
     * getRootPane returns null otherwise and the exception is only logged.
     */
    public void showPleaseWait(boolean show, Icon icon) {
        
        try {
            if (show) {
                setDpTableBusy(true);

                // Drops any hover highlight before the rows are covered.
                clearRowsSelection();
           
                //set container as glass panel for waiting screen
                container.getRootPane().setGlassPane(pleaseWaitContainer);
                pleaseWaitContainer.setOpaque(false);
                pleaseWaitContainer.setAlpha(0.99f);

                lbl.setOpaque(false);
                lbl.setIcon(icon);
                
                pnlPleaseWait.setBorder(null);
                pnlPleaseWait.setOpaque(true);
                pnlPleaseWait.setAlpha(0.7f);

                Dimension dim = new Dimension(scrollContainer.getSize().width, scrollContainer.getSize().height-1);
                pnlPleaseWait.setSize(dim);
                pnlPleaseWait.setMinimumSize(dim);
                pnlPleaseWait.setMaximumSize(dim);
                pnlPleaseWait.setPreferredSize(dim);
                
                pleaseWaitContainer.setVisible(true);
                pleaseWaitContainer.repaint();

            } else {
                pleaseWaitContainer.setVisible(false);
                // clear() removed rowsContainer from the viewport; this is the step that puts it
                // back.
                scrollContainer.setViewportView(rowsContainer);
                
                rowsContainer.revalidate();
                rowsContainer.setVisible(true);
                
                setDpTableBusy(false);

            }
            
        } catch (Exception ex) {
            System.out.println("[DpTable.showPleaseWait] Exception.");
            ex.printStackTrace();
        }
       
    }
    
    /**
     * Counts the error rows of every DpTable instance, because the list is static.
     */
    public static int getNumberOfErrorRows() {
        return rowsWithError.size();
    }

    /**
     * Counts value cells currently styled as edited by comparing foregrounds with == against
     * editValueFontColor. In basic mode only visible cells count; in advanced mode hidden ones
     * count too. Cells in the error color are not counted.
     */
    public int getNumberOfUnsavedValues() {
        int retVal = 0;
        
        try {

           for (Component c : rowsContainer.getComponents()) {
               DpTableComponent com1 = (DpTableComponent) c;

               if (!com1.isGroup() && (com1.getColumn() == 3) && 
                        (advancedMode || c.isVisible()) && com1.getForeground() == editValueFontColor) {
                       retVal++;
               }
           }

        } catch (Exception ex) {
            System.out.println("[DpTable.getNumberOfUnsavedValues] Exception.");
            ex.printStackTrace();
        } 
        
        return retVal;
    }
    
    /**
     * Reflects only the overlay state set by showPleaseWait.
     */
    public boolean isDpTableBusy() {
        return _dpTableBusy;
    }

    public void setDpTableBusy(boolean _dpTableBusy) {
        this._dpTableBusy = _dpTableBusy;
    }
      
    /**
     * Recolors visible parameter cells in alternating stripes and restarts the stripe count after
     * each visible group row, so the first row of every group uses evenRowColor. Derived
     * parameters and design constants get their single color on every row. Column positions are
     * counted over visible cells, so the stripes line up only when each visible row shows all its
     * cells. The selected row then gets the pressed color again.
     */
    public void repaintRows() {
        int row = 0, col = 0;
        
        //recalculate colors for visible components
        for (Component c : rowsContainer.getComponents()) {
         
            if (!c.isVisible()) {
                continue;
            }
            
            DpTableComponent com1 = (DpTableComponent) c;

            if (com1.isGroup()) {
                col = 0;
                row = 0;
            } else {

                // The first visible cell of each row is the spacer, which keeps its color.
                if (col == 0) {
                    col++;
                } else {
                    String colType = CSVConfiguration.get(com1.getRow()).getColType();
                    
                    switch (colType) {
                        case "DerivedParameters":
                            if (row % 2 == 0) {
                                com1.setBackground(derivedParamsOddRowColor);
                            } else {
                                com1.setBackground(derivedParamsOddRowColor);
                            }
                            break;
                        case "DesignConstants":
                            if (row % 2 == 0) {
                                com1.setBackground(designedConstantsOddRowColor);
                            } else {
                                com1.setBackground(designedConstantsOddRowColor);
                            }
                            break;
                        default:
                            if (row % 2 == 0) {
                                com1.setBackground(evenRowColor);
                            } else {
                                com1.setBackground(oddRowColor);
                            }
                            break;
                    }

                    // After the last column a new row starts; with five headers, cells 2 to 5 of
                    // each row are colored.
                    if (col == headers.size() - 1) {
                        row++;
                        col = 0;
                    } else {
                        col++;
                    }

                }
            }
        }
        
        // The selection color is applied last, so the striping does not overwrite it.
        if (selectedRow != -1) {

            int c1 = headers.size() * selectedRow;

            for (String header : headers) {
                DpTableComponent com1 = (DpTableComponent) rowsContainer.getComponents()[c1++];

                if (com1.isGroup() || com1.getColumn() != 0) {
                    com1.setBackground(backgroundRowColor_onMousePressed);
                }

            }

        }
        
        revalidate();
        repaint();
        
    }

    /**
     * Static, so it reflects the latest selection made in any instance.
     */
    public static int getSelectedRow() {
        return selectedRow;
    }

}
