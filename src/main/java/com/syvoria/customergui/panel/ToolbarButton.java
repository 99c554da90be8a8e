/*
 * A compact toolbar button fixed at 32 by 32 pixels, with no border, fill or focus, and with its
 * text centred below the icon.
 */
package com.syvoria.customergui.panel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ToolbarButton extends JButton {
    public ToolbarButton(){
        // Together with setContentAreaFilled(false), this leaves only the icon and text visible.
        setBorderPainted(false);
        setContentAreaFilled(false);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setFocusable(false);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setIconTextGap(1);
        setMargin(new Insets(0, 0, 0, 0));

        // Setting minimum, maximum and preferred sizes to the same value keeps layout managers
        // from stretching or shrinking the button.
        setMaximumSize(new Dimension(32, 32));
        setMinimumSize(new Dimension(32, 32));
        setPreferredSize(new Dimension(32, 32));
        setVerticalTextPosition(SwingConstants.BOTTOM);
    }
}
