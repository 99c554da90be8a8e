/*
 * Fills the toolbar with one flat light grey, then lets the look-and-feel paint again with opacity
 * off, so its own background fill does not cover that grey.
 */
package com.syvoria.dpComponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JToolBar;

public class DpButtonBar extends JToolBar {

    private final Color topMenu_win = new Color(237, 237, 237);

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth();
        int h = getHeight();

        Graphics2D g2d = (Graphics2D) g;

        g2d.setPaint(topMenu_win);
        g2d.fillRect(0, 0, w, h);

        setOpaque(false);
        super.paintComponent(g2d);
        setOpaque(true);
    }
}
