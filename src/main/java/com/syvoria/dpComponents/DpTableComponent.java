/*
 * Declares a value-holding component with a name, a group name, three flags, a row and column
 * position and a string value. Most colour, font, visibility and enable methods match Swing
 * component signatures, so Swing subclasses satisfy them by inheritance.
 */
package com.syvoria.dpComponents;

import java.awt.Color;
import java.awt.Font;

public interface DpTableComponent {
    String getName();

    void setName(String name);

    String getGroupName();

    void setGroupName(String name);

    boolean isGroup();

    void setGroup(boolean group);

    boolean isAdditionlParameter();

    void setAdditionlParameter(boolean isAdditionlParameter);

    boolean isStringConstant();

    void setStringConstant(boolean isStringConstant);

    int getRow();

    void setRow(int row);

    int getColumn();

    void setColumn(int column);

    void setVisible(boolean isVisible);

    void setValue(String value);

    String getValue();

    Color getBackground();

    void setBackground(Color color);

    Color getForeground();

    void setForeground(Color color);

    void setEnabled(boolean isEnabled);

    void setDisabledTextColor(Color disabledTextColor);

    /**
     * Not a Swing method; the text field implementation forwards it to setForeground.
     */
    void setListForeground(Color color);

    void setFont(Font font);

    Font getFont();

}
