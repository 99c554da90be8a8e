/*
 * Draws a JLabel sideways by reusing BasicLabelUI's horizontal layout and painting through a
 * rotated copy of the Graphics. Every size query goes through swap, so layout managers reserve a
 * box with the horizontal label's width and height exchanged. paint builds a view rectangle in
 * that horizontal frame, lets layoutCL place the icon and text there, then rotates the drawing
 * into the component.
 */
package com.syvoria.customergui.ui.Components;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI that draws the text turned by 90 degrees. Clockwise text reads top to bottom, otherwise
 * bottom to top. The sizes are those of the horizontal label with width and height swapped.
 */
public class VerticalLabelUI extends BasicLabelUI {

    private final boolean clockwise;

    public VerticalLabelUI(boolean clockwise) {
        this.clockwise = clockwise;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        return swap(super.getPreferredSize(c));
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        return swap(super.getMinimumSize(c));
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        return swap(super.getMaximumSize(c));
    }

    private static Dimension swap(Dimension d) {
        // A null size from the superclass stays null instead of failing; a non-null one comes back
        // as a new object, e.g. 80 x 16 becomes 16 x 80.
        return d == null ? null : new Dimension(d.height, d.width);
    }

    /**
     * Lays the text out in a rectangle of the rotated size, then paints it through a rotated
     * Graphics.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel) c;
        String text = label.getText();
        Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
        if (icon == null && text == null) {
            return;
        }
        FontMetrics fm = g.getFontMetrics();
        Insets insets = c.getInsets();
        // In the rotated frame the component's height is the width available to the text.
        Rectangle viewR = new Rectangle(insets.left, insets.top,
                c.getHeight() - insets.left - insets.right, c.getWidth() - insets.top - insets.bottom);
        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();
        String clippedText = layoutCL(label, fm, text, icon, viewR, iconR, textR);

        // Only this copy gets the rotation, so the caller's Graphics keeps its transform; the
        // finally block disposes just the copy.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            AffineTransform tr = g2.getTransform();
            if (clockwise) {
                tr.rotate(Math.PI / 2);
                // After the +90 degree turn, shifting by the component width maps a rotated-frame
                // point (x, y) to (width - y, x); for a label 20 wide, (0, 0) lands at (20, 0),
                // the top right corner, and text runs downwards.
                tr.translate(0, -c.getWidth());
            } else {
                tr.rotate(-Math.PI / 2);
                // Here (x, y) maps to (y, height - x), so the origin sits at the bottom left
                // corner and text runs upwards.
                tr.translate(-c.getHeight(), 0);
            }
            g2.setTransform(tr);
            if (icon != null) {
                icon.paintIcon(c, g2, iconR.x, iconR.y);
            }
            if (text != null) {
                int textX = textR.x;
                // Text is drawn at its baseline, so the ascent is added to the top of the text
                // rectangle.
                int textY = textR.y + fm.getAscent();
                if (label.isEnabled()) {
                    paintEnabledText(label, g2, clippedText, textX, textY);
                } else {
                    paintDisabledText(label, g2, clippedText, textX, textY);
                }
            }
        } finally {
            g2.dispose();
        }
    }
}
