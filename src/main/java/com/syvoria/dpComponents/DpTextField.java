package com.syvoria.dpComponents;

import com.syvoria.Utils;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

/**
 * Text field cell; a format starting with "0x", in either case, makes it show and return its value
 * as upper-case hex.
 */
public class DpTextField extends JTextField implements DpTableComponent {

    String name;
    String groupName;
    boolean group;
    boolean additionlParameter;
    boolean stringConstant;
    int row;
    int column;
    String format;

    public DpTextField(String value, String name, String groupName, boolean group, boolean additionlParameter,
            int row, int column, boolean isStringConstant, String format) {
        this.name = name;
        this.groupName = groupName;
        this.group = group;
        this.additionlParameter = additionlParameter;
        this.row = row;
        this.column = column;
        this.stringConstant = isStringConstant;

        // Plain arrow cursor instead of the text caret.
        setCursor(new Cursor((Cursor.DEFAULT_CURSOR)));

        // disable DpComponent if it is an additional parameter
        // and set the selectable text colour to black
        this.setEnabled(!additionlParameter);
        this.setDisabledTextColor(Color.black);

        // if DpObject is no Group and is an additional parameter --> set visibility to false
        if (!group && additionlParameter) {
            setVisible(false);
        }
        // format must be non-null and set before setValue, which reads it.
        this.format = format;
        setValue(value);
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
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
    }

    @Override
    public void setValue(String value) {
        // A null result means the value is not taken as a number; the raw text is then shown
        // unchanged, even in a hex field.
        final Integer i = Utils.getIntegerFromValue(value);

        if (this.format.toLowerCase().startsWith("0x") && (i != null)) {
            // Each '#' in the format is one digit of zero padding: format "0x####" with 42 shows
            // "0x002A", a format without '#' shows "0x2A". Longer values are not cut.
            final int nnibbles = StringUtils.countMatches(this.format, "#");
            super.setText(nnibbles > 0 ? String.format("0x%0" + nnibbles + "X", i) : String.format("0x%X", i));
        } else {
            super.setText(value);
        }
    }

    @Override
    public String getValue() {
        // Hex fields re-read the shown text and always pad to at least four digits: text that
        // parses to 42 returns "0x002A"; text that is not a number is returned as shown.
        if (this.format.toLowerCase().startsWith("0x")) {
            // text box with hex value
            final Integer i = Utils.getIntegerFromValue(super.getText());
            return i != null ? String.format("0x%04X", i) : super.getText();
        } else {
            // normal String text box
            return super.getText();
        }
    }

    @Override
    public void setListForeground(Color listForeground) {
        super.setForeground(listForeground);
    }
}
