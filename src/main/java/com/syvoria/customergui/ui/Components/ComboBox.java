/*
 * A parameter component that shows a label on the west side and a combo box on the east, inside
 * the panel from DpParameterComponent. setModel fills the list from the CSV row for dpParameter,
 * splitting its formula on the list delimiter and dropping quotes. clearDpParameter restores the
 * placeholder items, and each selection change is sent to the configuration table's
 * onValueChanged.
 */
package com.syvoria.customergui.ui.Components;

import com.syvoria.csv.CSV;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.Main;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.ui.ValueChangedListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ComboBox extends DpParameterComponent {
    protected JComboBox comboBox;
    private DefaultComboBoxModel defaultComboBoxModel;

    @Override
    protected boolean hasCustomLimits() { return false; }

    public ComboBox() {
        super(new JPanel());
        nominalSize = new Dimension(160, 30);
        initComponents();
        // The combo box exists only after initComponents, so it is registered for font and size
        // updates afterwards.
        fontableComponents.add(comboBox);
        updateFont();
        setComponentBackgroundColor(Settings.getInstance().componentBackgroundColor.c);
    }

    private void initComponents() {
        comboBox = new JComboBox();
        panel.setLayout(new BorderLayout());
        // The placeholder model is kept in a field so that clearDpParameter can restore it.
        defaultComboBoxModel = new DefaultComboBoxModel<>(new String[]{ "Item 1", "Item 2", "Item 3", "Item 4" });
        comboBox.setModel(defaultComboBoxModel);
        panel.add(label, BorderLayout.WEST);
        panel.add(comboBox, BorderLayout.EAST);

        ValueChangedListener vc = new ValueChangedListenerImpl();
        comboBox.addActionListener(vc);
        // The overriding setSizeGet also sizes the label and the combo box, so it must run after
        // both have been created and added.
        setSizeGet(nominalSize.width, nominalSize.height);
    }

    @Override
    public void setSelectedValue(String value) {
        // For a non-editable JComboBox, a value that is not in the model leaves the selection
        // unchanged. A programmatic change still fires the action listener.
        comboBox.setSelectedItem(value);
    }

    @Override
    public String getSelectedValue() {
        return (String) comboBox.getSelectedItem();
    }

    @Override
    public Dimension setSizeGet(int width, int height) {
        Dimension dim = super.setSizeGet(width, height);
        setPreferredSizes(dim);
        return dim;
    }

    @Override
    protected void setModel() {
        // Nothing changes when the map has no row for the parameter. Every quote character is
        // removed, so an item such as "Fast" in quotes becomes Fast.
        CSVRow par = CSVParameterMap.get(dpParameter);
        if (par != null) {
            ArrayList<String> items = new ArrayList<>();
            for (String s : par.getColFormula().split(CSV._listDelimiterRegex)) {
                items.add(s.replaceAll("\"", ""));
            }
            comboBox.setModel(new DefaultComboBoxModel(items.toArray()));

            revalidate();
            repaint();
        }        
    }
    
    @Override
    protected void clearDpParameter() { 
        comboBox.setModel(defaultComboBoxModel);
        label.setText(DEFAULT_LABEL_TEXT);
    }

    @Override
    protected void setPreferredSizes(Dimension dim) {
        super.setPreferredSizes(dim);
        int panelWidth = panel.getPreferredSize().width;
        int panelHeight = panel.getPreferredSize().height;
        // The panel width is split by weightx. Example: 160 pixels with weightx 0.4 gives the
        // label 64 pixels and the combo box 96.
        int col0width = (int) (panelWidth * weightx);
        int col1width = panelWidth - col0width;
        label.setPreferredSize(new Dimension(col0width, panelHeight));
        comboBox.setPreferredSize(new Dimension(col1width, panelHeight));
    }

    private class ValueChangedListenerImpl extends ValueChangedListener {

        @Override
        protected void propagateValueChange(EventObject e) {
            // Main.pnlMain and its dpTable must already exist. With an empty model,
            // getSelectedValue passes null.
            Main.pnlMain.pnlConfiguration.dpTable.onValueChanged(getDpParameter(), getSelectedValue());
        }
    }
}
