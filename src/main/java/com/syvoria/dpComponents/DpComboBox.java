/*
 * Table cell that offers the choices of a list formula in a combo box and exposes the selection as
 * a String through the DpTableComponent methods. Next to the Swing state it keeps its own name,
 * group name, flags and row and column, which the table reads back through the getters.
 * setListForeground retints the drop-down entries through the custom renderer, which reads the
 * colour each time it draws an entry. A cell that is an additional parameter but not a group
 * starts hidden.
 */
package com.syvoria.dpComponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box cell for list formulas; the value is the selected item.
 */
public class DpComboBox extends JComboBox<String> implements DpTableComponent {

    /**
     * getName and setName are overridden to use this field, so Swing code asking the combo box for
     * its name gets this value.
     */
    String name;
    String groupName;
    boolean group;
    boolean additionlParameter;
    boolean stringConstant;
    int row;
    int column;
    /**
     * Null until setListForeground is called; while it is null the renderer keeps the
     * look-and-feel colours.
     */
    Color listForeground;

    public DpComboBox(ComboBoxModel<String> model, String name, String groupName, boolean group,
            boolean additionlParameter, int row, int column, boolean isStringConstant) {
        super(model);
        this.name = name;
        this.groupName = groupName;
        this.group = group;
        this.additionlParameter = additionlParameter;
        this.row = row;
        this.column = column;
        this.stringConstant = isStringConstant;

        // the items are drawn in the list colour set by the table
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Only unselected entries are recoloured, so the selected entry keeps the list's
                // selection colours and stays readable.
                if (listForeground != null && !isSelected) {
                    c.setForeground(listForeground);
                }
                return c;
            }
        });

        // if DpObject is no Group and is an additional parameter --> set visibility to false
        if (!group && additionlParameter) {
            setVisible(false);
        }
    }

    @Override
    public boolean isStringConstant() {
        return this.stringConstant;
    }

    @Override
    public void setStringConstant(boolean isStringConstant) {
        this.stringConstant = isStringConstant;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public void setGroupName(String name) {
        this.groupName = name;
    }

    @Override
    public boolean isGroup() {
        return this.group;
    }

    @Override
    public void setGroup(boolean group) {
        this.group = group;
    }

    @Override
    public boolean isAdditionlParameter() {
        return this.additionlParameter;
    }

    @Override
    public void setAdditionlParameter(boolean isAdditionlParameter) {
        this.additionlParameter = isAdditionlParameter;
    }

    @Override
    public int getRow() {
        return this.row;
    }

    @Override
    public void setRow(int row) {
        this.row = row;
    }

    @Override
    public int getColumn() {
        return this.column;
    }

    @Override
    public void setColumn(int column) {
        this.column = column;
    }

    @Override
    public void setValue(String value) {
        // With an uneditable combo box, a value that is not in the model leaves the current
        // selection unchanged.
        setSelectedItem(value);
    }

    @Override
    public String getValue() {
        Object selected = getSelectedItem();
        // No selection reads as an empty string, so callers never receive null.
        return selected == null ? "" : selected.toString();
    }

    /**
     * A combo box has no separate disabled colour; the call is accepted and ignored.
     */
    @Override
    public void setDisabledTextColor(Color disabledTextColor) {
    }

    @Override
    public void setListForeground(Color listForeground) {
        this.listForeground = listForeground;
        // The repaint redraws the shown item with the new colour at once instead of waiting for
        // another event.
        repaint();
    }
}
