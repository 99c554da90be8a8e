/*
 * Provides an editable combo box that filters its entries while the user types, plus factories
 * that fill it from the global CSV configuration. Each insert or removal in the editor's document
 * triggers textChanged, which builds a list of matches with the typed text highlighted in HTML and
 * swaps in a new model to show them. stripHTML removes that markup again whenever the selection is
 * read or written into the editor. Popup and document listeners are detached while the code itself
 * changes the model or the text, so these programmatic changes do not restart filtering.
 */
package com.syvoria.guibuilder.ui;

import com.syvoria.csv.CSV;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.csv.CSVHandler;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.customergui.ui.Components.DpParameterComponent;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.text.Document;

/**
 * Classe utilizzata per realizzare una combo editabile nella GUI di selezione dei
 * parametri validi all'interno delle finestre di proprieta'
 */
public class AutoComboBox extends JComboBox<String> {

    private final JTextField tfParameter;
    private final UIResourceImpl cbPEditorUIResource;
    private final List<String> baseParameterList;
    private final DocumentListenerImpl dli;
    private final Document doc;
    private final PopupMenuListenerImpl pmli;
    /**
     * Holds the listeners registered through addSafeActionListener. setSelectedIndex and
     * setSelectedItem detach exactly these, while listeners added with addActionListener stay
     * attached and still receive the action event that JComboBox fires.
     */
    private final ArrayList<ActionListener> actionListenerList;
    protected boolean firingActionEvent = false;
    protected boolean selectingItem = false;
    /**
     * The Thread object built for the latest search; it is interrupted before a new one replaces
     * it.
     */
    private Thread t;

    /**
     * Keeps top-level parameters, meaning those with an empty group, whose type is one of
     * parameterTypes and whose formula contains no list delimiter.
     */
    public static AutoComboBox getParameterAutoComboBox(String[] parameterTypes) {

        ArrayList<String> items = new ArrayList<>();

        for (String key : CSVHandler.CSVConfiguration.keySet()) {
            CSVRow par = CSVHandler.CSVConfiguration.get(key);
            if (par.getColGroup().isEmpty()) {
                String parType = par.getColType();

                // skip list (array) parameters
                if (Arrays.asList(parameterTypes).contains(parType)
                        && !par.getColFormula().contains(CSV._listDelimiter)) {

                    items.add(key);
                }
            }
        }


        return new AutoComboBox(items);
    }

    /**
     * List of available customer GUI parameters, i.e. CSV parameters starting with the prefix
     * CustGUI_. If a CSV parameter starts with CustGUI_, we will remove the prefix and use that parameter name as a
     * parameter for customer GUI
     */
    private static ArrayList<String> getCustGUIParameterKeys() {
        ArrayList<String> items = new ArrayList<>();

        for (String key : CSVHandler.CSVConfiguration.keySet()) {
            CSVRow par = CSVHandler.CSVConfiguration.get(key);
            String parType = par.getColType();

            // The type is compared in upper case, so hidden or Hidden also qualify.
            if (par.getColGroup().isEmpty()
                    && parType.toUpperCase().equals("HIDDEN")
                    && key.startsWith("CustGUI_")) {


                // replace removes every occurrence of the prefix, e.g. CustGUI_Speed becomes
                // Speed. Callers then look this shortened name up in CSVConfiguration, so a row
                // must also exist under it.
                key = key.replace("CustGUI_", "");
                // check if this parameter is already used in a DpParameterComponent
                ArrayList<CGComponent> cgcl = MainJFrame.getInstance().canvas.getComponentList();

                boolean parameterAlreadyUsed = false;

                // The check uses the canvas of the MainJFrame singleton, so a parameter already
                // bound to any DpParameterComponent is left out. Callers editing a component clear
                // its own parameter first so that it stays listed.
                for (CGComponent cgc : cgcl) {
                    if (cgc instanceof DpParameterComponent) {
                        String p = ((DpParameterComponent) cgc).getDpParameter();
                        if (p != null && p.equals(key)) {
                            parameterAlreadyUsed = true;
                        }
                    }
                }
                
                if (!parameterAlreadyUsed) {
                    items.add(key);
                }
            }
        }
        return items;
    }

    /**
     * Combo box of the available customer GUI parameters (see getCustGUIParameterKeys)
     * that are not list parameters
     */
    public static AutoComboBox getCustomerGUIParameterAutoComboBox() {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> cgpk = AutoComboBox.getCustGUIParameterKeys();

        for (String key : cgpk) {
            CSVRow cguipar = CSVHandler.CSVConfiguration.get(key);
            // Only entries whose formula lacks the list delimiter are kept here;
            // getStringParameterAutoComboBox keeps the complementary set.
            if (!cguipar.getColFormula().contains(CSV._listDelimiter)) {
                items.add(key);
            }
        }

        return new AutoComboBox(items);
    }

    /**
     * Combo box of the available customer GUI parameters (see getCustGUIParameterKeys)
     * that are list parameters
     */
    public static AutoComboBox getStringParameterAutoComboBox() {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> cgpk = AutoComboBox.getCustGUIParameterKeys();

        for (String key : cgpk) {
            CSVRow cguipar = CSVHandler.CSVConfiguration.get(key);
            if (cguipar.getColFormula().contains(CSV._listDelimiter)) {
                items.add(key);
            }
        }

        return new AutoComboBox(items);
    }

    public AutoComboBox(String[] items) {
        this(Arrays.asList(items));
    }

    public AutoComboBox(List<String> items) {
        actionListenerList = new ArrayList<>();
        baseParameterList = items;
        // The unfiltered items stay in baseParameterList, because the model is replaced with
        // filtered copies while the user types.
        setModel(new AutoComboBoxModel(baseParameterList));
        BasicComboBoxUIImpl bcbui = new BasicComboBoxUIImpl();
        setUI(bcbui);
        cbPEditorUIResource = new UIResourceImpl();
        // The custom editor ignores setItem, so changes to the model's selection do not overwrite
        // the typed text; text reaches the field only through setText, which strips highlighting.
        this.setEditor(cbPEditorUIResource);

        // Editable mode makes the editor's text field usable for typing; its document is watched
        // for changes below.
        this.setEditable(true);
        tfParameter = (JTextField) this.getEditor().getEditorComponent();
        doc = tfParameter.getDocument();
        dli = new DocumentListenerImpl();
        pmli = new PopupMenuListenerImpl();
        doc.addDocumentListener(dli);
        this.addPopupMenuListener(pmli);
        tfParameter.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A click in the text field opens the popup showing the current model.
                setPopupVisible(true);
            }

        });
        revalidate();
        repaint();
    }

    @Override
    public String getSelectedItem() {
        if (null == super.getSelectedItem()) {
            return null;
        }
        // Entries in a filtered model carry highlighting markup, so the selection is returned as
        // the plain parameter name.
        return stripHTML((String) super.getSelectedItem());
    }

    private String stripHTML(String s) {
        if (s == null) {
            return null;
        }
        // Removes exactly the markup that textChanged adds, e.g. <html><span
        // ...><b>Mo</b></span>tor</html> becomes Motor.
        s = s.replace("<html>", "");
        s = s.replace("</html>", "");
        s = s.replace("<span style=\"background-color:blue; color:white\"><b>", "");
        s = s.replace("</b></span>", "");
        return s;
    }

    private void textChanged() {
        if (t != null) {
            t.interrupt();
        }
        // The Thread is handed to SwingUtilities.invokeLater, so its run method executes on the
        // event dispatch thread as a queued task rather than as a started thread.
        t = new Thread() {
            @Override
            public void run() {

                String srch = tfParameter.getText();
                ArrayList<String> results = new ArrayList<>();
                if (!srch.equals("")) {
                    // case insensitive search of the literal text, matches are highlighted
                    Pattern p = Pattern.compile(srch, java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.LITERAL);
                    for (String s : baseParameterList) {
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
                        Matcher m = p.matcher(s);
                        if (m.find()) {
                            s = "<html>";

                            // $0 reinserts each matched text inside the highlight with its
                            // original case, e.g. searching mo in MotorMode gives
                            // <html>…<b>Mo</b>…tor…<b>Mo</b>…de</html>.
                            s += m.replaceAll("<span style=\"background-color:blue; color:white\"><b>$0</b></span>");
                            s += "</html>";
                            results.add(s);
                        }
                    }

                    if (!Thread.currentThread().isInterrupted()) {
                        if (results.isEmpty()) {
                            // When nothing matches, the current model and popup are left as they
                            // are and the field turns red; setPopUp resets it to white the next
                            // time a list is shown.
                            tfParameter.setBackground(Color.red);
                        } else {
                            setPopUp(results);
                        }
                    }
                } else {
                    // Empty text restores the full unfiltered list.
                    setPopUp(baseParameterList);
                }
            }
        };
        SwingUtilities.invokeLater(t);
    }

    private void setPopUp(final List<String> i) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The popup listener is removed while the model is swapped and the popup shown, so
                // popupMenuWillBecomeVisible does not select an entry from the new list.
                removePopupMenuListener(pmli);
                tfParameter.setBackground(Color.white);
                setModel(new AutoComboBoxModel(i));
                showPopup();
                addPopupMenuListener(pmli);
            }
        });
    }

    private static class AutoComboBoxModel extends DefaultComboBoxModel<String> {

        public AutoComboBoxModel(final List<String> items) {
            // DefaultComboBoxModel selects the first element of a non-empty array, so a fresh
            // model already has a selected item; an empty list leaves the selection null.
            super(items.toArray(new String[items.size()]));
        }
    }

    private class UIResourceImpl extends BasicComboBoxEditor.UIResource {

        public UIResourceImpl() {
        }

        /**
         * The only path that writes to the editor's text field, always in stripped form.
         */
        public void setText(String s) {
            ((JTextField) getEditorComponent()).setText(stripHTML(s));
        }

        @Override
        public void setItem(Object anObject) {
        } //if not overridden, editor still stores textarea contents
    }

    /**
     * Document and popup listeners are detached for the whole call, so writing the text does not
     * start a new search and closing the popup does not re-enter this method through
     * popupMenuWillBecomeInvisible.
     */
    public void setItemWithoutFilteringAndClose(String s) {
        removePopupMenuListener(pmli);
        doc.removeDocumentListener(dli);
        cbPEditorUIResource.setText(s);
        selectingItem = true;           // set to true to stop any action firing
        firingActionEvent = true;
        // Goes through the overridden setSelectedItem, so tracked listeners are skipped but
        // listeners added with addActionListener are told about the change.
        setSelectedItem(s);
        firingActionEvent = false;
        selectingItem = false;
        this.setPopupVisible(false);
        doc.addDocumentListener(dli);
        addPopupMenuListener(pmli);
    }

    public void setSelectedItemWithoutFiring(Object anObject) {
        // Follows JComboBox.setSelectedItem, using its protected selectedItemReminder and
        // dataModel, but detaches every action listener and skips the trailing action event.
        Object oldSelection = selectedItemReminder;
        Object objectToSelect = anObject;
        if (oldSelection == null || !oldSelection.equals(anObject)) {
            if (anObject != null && !isEditable()) {
                // For non editable combo boxes, an invalid selection
                // will be rejected.
                boolean found = false;
                for (int i = 0; i < dataModel.getSize(); i++) {
                    String element = dataModel.getElementAt(i);
                    if (anObject.equals(element)) {
                        found = true;
                        objectToSelect = element;
                        break;
                    }
                }
                if (!found) {
                    return;
                }
            }

            // The model's change event makes JComboBox fire an action event, so every action
            // listener is detached meanwhile.
            ActionListener[] als = getActionListeners();
            for (ActionListener al : als) {
                super.removeActionListener(al);
            }
            selectingItem = true;
            dataModel.setSelectedItem(objectToSelect);
            selectingItem = false;
            for (ActionListener al : als) {
                super.addActionListener(al);
            }

            // This is an identity comparison, as in JComboBox; selectedItemChanged still notifies
            // item listeners of the change.
            if (selectedItemReminder != dataModel.getSelectedItem()) {
                selectedItemChanged();
            }
        }
    }

    private class BasicComboBoxUIImpl extends BasicComboBoxUI {

        public BasicComboBoxUIImpl() {
            super();
        }

        /**
         * Replaces the protected popupMouseListener field of BasicComboBoxUI.
         */
        public void setPopupMouseListener(MouseListener popupMouseListener) {
            this.popupMouseListener = popupMouseListener;
        }
    }

    private class DocumentListenerImpl implements DocumentListener {

        public DocumentListenerImpl() {
        }

        @Override
        public void insertUpdate(final DocumentEvent e) {
            textChanged();
        }

        @Override
        public void removeUpdate(final DocumentEvent e) {
            textChanged();
        }

        /**
         * Attribute changes do not alter the text, so they do not trigger filtering.
         */
        public void changedUpdate(DocumentEvent e) {
        }
    }

    @Override
    public void addActionListener(final ActionListener l) {
        super.addActionListener(l);
    }

    public void addSafeActionListener(final ActionListener l) {
        super.addActionListener(l);
        actionListenerList.add(l);
    }

    @Override
    public void setSelectedIndex(int index) {
        for (ActionListener al : actionListenerList) {
            super.removeActionListener(al);
        }
        super.setSelectedIndex(index);
        for (ActionListener al : actionListenerList) {
            super.addActionListener(al);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
    }

    @Override
    public void setSelectedItem(Object object) {
        for (ActionListener al : actionListenerList) {
            super.removeActionListener(al);
        }
        selectingItem = true;
        firingActionEvent = true;
        super.setSelectedItem(object);
        firingActionEvent = false;
        selectingItem = false;
        for (ActionListener al : actionListenerList) {
            super.addActionListener(al);
        }
    }

    private class PopupMenuListenerImpl implements PopupMenuListener {

        public PopupMenuListenerImpl() {
        }

        @Override
        public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
            String s = tfParameter.getText();
            // Only an exact match between the editor text and an entry of the current model is
            // selected. Entries of a filtered model contain markup, so plain typed text matches
            // only unhighlighted entries.
            int index = ((AutoComboBoxModel) getModel()).getIndexOf(s);
            if (-1 != index) {
                setSelectedIndex(index);
            }
        }

        @Override
        public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
            // Runs after the current event and writes the stripped selection back into the editor
            // without triggering another search.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setItemWithoutFilteringAndClose(getSelectedItem());
                }
            });
        }

        @Override
        public void popupMenuCanceled(final PopupMenuEvent e) {
        }
    }
}
