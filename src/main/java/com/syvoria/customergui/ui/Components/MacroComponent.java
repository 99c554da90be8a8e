/*
 * Parameter control that offers a combo box of values stepped from limitLow to limitHigh by
 * increment, plus a checkbox that switches to a free-text field for a custom value. The label and
 * combo box share the top row of a 2x2 grid, the checkbox and text field share the bottom row, and
 * setPreferredSizes splits the columns by weightx. Changes from the controls all go through one
 * listener, which formats the text, checks that the selected value is numeric and passes it with
 * the parameter name to the configuration table's onValueChanged. setSelectedValue selects the
 * matching combo entry when one exists and otherwise switches to custom mode.
 */
package com.syvoria.customergui.ui.Components;

import com.syvoria.Utils;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.Main;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.ui.ValueChangedListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang3.math.NumberUtils;

public class MacroComponent extends DpParameterComponent {

    @Override
    protected boolean hasCustomLimits() {
        return true;
    }
    
    /**
     * When selected, the text field's content is the selected value; otherwise the combo box's
     * item is.
     */
    protected JCheckBox checkBox;

    // this component contains predefined set of discrete string values
    protected JComboBox comboBox;

    // this component can contain any custom value
    // can be enabled/disabled depending on checkbox state
    protected JTextField textField;
    
    /**
     * Placeholder items that clearDpParameter puts back.
     */
    private DefaultComboBoxModel defaultComboBoxModel;
    
    public MacroComponent() {
        super(new JPanel());
        nominalSize = new Dimension(160, 60);
        initComponents();
        fontableComponents.add(textField);
        fontableComponents.add(comboBox);
        fontableComponents.add(checkBox);
        updateFont();
        setComponentBackgroundColor(Settings.getInstance().componentBackgroundColor.c);
    }
    
    @SuppressWarnings(value = "unchecked")
    private void initComponents() {
        checkBox = new JCheckBox("Custom value: ");
        textField = new JTextField("");
        comboBox = new JComboBox();
        
        checkBox.setOpaque(false);
        
        //======== panel ========    
        panel.setLayout(new GridBagLayout());
        
        defaultComboBoxModel = new DefaultComboBoxModel(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"});
        comboBox.setModel(defaultComboBoxModel);
        
        textField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        //---- label ----
        panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));        
        //---- comboBox ----
        panel.add(comboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        //---- checkBox ----
        panel.add(checkBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));        
        //---- textField ----
        panel.add(textField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

        // One listener serves combo selection, Enter and focus changes in the text field, and
        // checkbox clicks.
        ValueChangedListener vc = new ValueChangedListenerImpl();
        comboBox.addActionListener(vc);
        textField.addActionListener(vc);
        textField.addFocusListener(vc);
        checkBox.addActionListener(vc);
        
        // Keeps exactly one of the text field and the combo box enabled, and moves focus to
        // whichever one is active.
        checkBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean custom = checkBox.isSelected();
                textField.setEnabled(custom);
                comboBox.setEnabled(!custom);
                if (custom) {
                    textField.requestFocus();
                } else {
                    comboBox.requestFocus();
                }
            }
        });
        
        // disables the text field initially
        textField.setEnabled(false);
        // Sizing runs last so the preferred sizes reach children that have already been added.
        setSizeGet(nominalSize.width, nominalSize.height);
    }

    @Override
    public void setSelectedValue(String value) {
        // The match is on the exact string, so a value formatted differently from the items, such
        // as "1" against "1.0", switches to custom mode.
        if (-1 != ((DefaultComboBoxModel)(comboBox.getModel())).getIndexOf(value)) {
            comboBox.setSelectedItem(value);
            checkBox.setSelected(false);
        }
        else {
            checkBox.setSelected(true);
        }
        // always change this; use it even if disabled
        textField.setText(value);
    }

    @Override
    public String getSelectedValue() {
        if (checkBox.isSelected()) {
             return textField.getText();
        }
        else {
            return (String)comboBox.getSelectedItem();
        }
    }
    
    @Override
    public Dimension setSizeGet(int width, int height) {
        Dimension dim = super.setSizeGet(width, height);
        setPreferredSizes(dim);
        return dim;
    }

    @Override
    protected void setModel() {
        // With no row for the parameter, the combo box keeps its current items.
        CSVRow par = CSVParameterMap.get(dpParameter);
        if (par != null) {
            ArrayList<String> items = new ArrayList();
            int i = 0;
            // Each value is computed as limitLow + i * increment instead of being accumulated. For
            // example, low 0, high 1 and increment 0.25 give 0, 0.25, 0.5 and 0.75 inside the
            // loop.
            for (double d = limitLow; d < limitHigh; d = limitLow + ++i * increment) {
                items.add(par.formatValue("" + d));
            }
            // add the last element
            items.add(par.formatValue("" + limitHigh));
            // The previous selection is restored when it appears in the new list.
            String si = (String)comboBox.getSelectedItem();
            comboBox.setModel(new DefaultComboBoxModel(items.toArray()));
            comboBox.setSelectedItem(si);
            this.revalidate();
            this.repaint();
        }
    }
    
    protected void clearDpParameter() {
        // Restores the placeholder items, empties the custom text and resets the label; alias and
        // limits are left as they are.
        comboBox.setModel(defaultComboBoxModel);
        textField.setText("");
        label.setText(DEFAULT_LABEL_TEXT);
    }
    
    // Splits the panel's preferred size into two columns (by weightx) and two rows
    // and assigns the resulting cells to the label, check box, combo box and text field
    @Override
    protected void setPreferredSizes(Dimension dim) {
        super.setPreferredSizes(dim);
        
        dim = panel.getPreferredSize();
        
        // Example: a panel of 155x57 with weightx 0.65 gives columns of 100 and 55 and rows of 28
        // and 29.
        int col0width = (int) (dim.width * weightx);
        int col1width = dim.width - col0width;
        int row0height = dim.height / 2;
        int row1height = dim.height - row0height ;
        
        label.setPreferredSize(new Dimension(col0width, row0height));
        checkBox.setPreferredSize(new Dimension(col0width, row1height));
        comboBox.setPreferredSize(new Dimension(col1width, row0height));
        textField.setPreferredSize(new Dimension(col1width, row1height));
    }
    
    @Override
    public boolean setMinMax(double min, double max) {
        boolean changed = false;
        // changed is computed before the limits are overwritten and ignores increment; the model
        // is rebuilt in either case.
        if (this.limitLow != min || this.limitHigh != max) {
            changed = true;
        }
        limitLow = min;
        limitHigh = max;
        setModel();
        return changed;
    }
    
    /**
     * Reformats text with the parameter row's input format, and returns it unchanged when no row
     * exists.
     */
    private String formatValue(String value) {
        CSVRow par = CSVParameterMap.get(dpParameter);
        if (par != null) {
            String inputFormat = par.getColInputFormat();
            return Utils.formatValue(value, inputFormat, 4);
        }
        return value;
    }

    private class ValueChangedListenerImpl extends ValueChangedListener {

        @Override
        protected void propagateValueChange(EventObject e) {

            // if target is checkbox, propagate value only if text field is non-empty
            if (e instanceof FocusEvent && ((FocusEvent)e).getOppositeComponent() == checkBox || 
                    e.getSource() == checkBox && checkBox.isSelected() && textField.getText().isEmpty()) {
                // Skips moves of focus from the text field onto the checkbox, and a checkbox tick
                // while the text is empty, so no error appears before anything is typed.
                return;
            }
            textField.setText(formatValue(textField.getText()));
            // A non-numeric value is not sent; an error is shown instead and focus returns to the
            // text field.
            if (NumberUtils.isNumber(getSelectedValue())) {                                              
                Main.pnlMain.pnlConfiguration.dpTable.onValueChanged(getDpParameter(), getSelectedValue());
            } else {
                CGUtils.showAndLogError("Not a valid numeric value (" + getSelectedValue() +")!");
                textField.requestFocus();
            }
        }
    }
}
