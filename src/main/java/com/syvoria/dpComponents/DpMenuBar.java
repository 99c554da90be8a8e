/*
 * Paints the menu bar as a vertical gradient from near-white to pale blue over the top 12 pixels
 * and a flat blue below. It then lets the look-and-feel paint on top with opacity switched off, so
 * that pass does not fill over the custom background.
 */
package com.syvoria.dpComponents;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JMenuBar;
import javax.swing.border.EtchedBorder;

public class DpMenuBar extends JMenuBar {

    private final Color topColor = new Color(254, 254, 255);
    private final Color bottomColor = new Color(229, 234, 245);
    private final Color topMenu_win = new Color(211, 218, 237);

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth();
        int h = getHeight();
        // Height of the gradient band in pixels; a bar shorter than 12 pixels shows only part of
        // the gradient.
        int midHeight = 12;

        Graphics2D g2d = (Graphics2D) g;
        GradientPaint gp = new GradientPaint(0, 0, topColor, 0, midHeight, bottomColor);

        g2d.setPaint(gp);
        g2d.fillRect(0, 0, w, midHeight);

        g2d.setPaint(topMenu_win);
        g2d.fillRect(0, midHeight, w, h);

        super.setOpaque(false);
        super.paintComponent(g2d);
        super.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        super.setOpaque(true);
    }

}
