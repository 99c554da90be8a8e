/*
 * Table cell that shows fixed text and carries the same name, group, flag and row and column data
 * as the other DpTableComponent cells, so the table can handle labels and editable cells alike.
 * Its value is the label text: setValue replaces it and getValue returns it. A non-group
 * additional parameter starts hidden, like the other cells.
 */
package com.syvoria.dpComponents;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Label cell: names, units and group headers. It is opaque so the table's row colours show.
 */
public class DpLabel extends JLabel implements DpTableComponent {

    /**
     * getName and setName are overridden to use this field, so Swing code asking the label for its
     * name gets this value.
     */
    String name;
    String groupName;
    boolean group;
    boolean additionlParameter;
    boolean stringConstant;
    int row;
    int column;

    public DpLabel(String text, String name, String descriptiveName, String groupName, boolean group,
            boolean additionlParameter, int row, int column, boolean isStringConstant) {
        super(text);
        this.name = name;
        this.groupName = groupName;
        this.group = group;
        this.additionlParameter = additionlParameter;
        this.row = row;
        this.column = column;
        this.stringConstant = isStringConstant;
        setOpaque(true);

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
        // setText also repaints the label, so a new value shows without a further call.
        super.setText(value);
    }

    @Override
    public String getValue() {
        // Null text reads as an empty string, so getValue never returns null.
        return getText() == null ? "" : getText();
    }

    /**
     * A label has no separate disabled colour; the call is accepted and ignored.
     */
    @Override
    public void setDisabledTextColor(Color disabledTextColor) {
    }

    @Override
    public void setListForeground(Color listForeground) {
        // A label has a single text colour, so the list colour simply becomes its foreground; the
        // combo box instead recolours only its unselected list entries.
        super.setForeground(listForeground);
    }
}
