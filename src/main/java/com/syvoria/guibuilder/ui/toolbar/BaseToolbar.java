/*
 * Abstract base for the toolbars: each gets an etched border and an inner panel, pnl, to which
 * subclasses add their controls, and each must implement applySettings.
 */
package com.syvoria.guibuilder.ui.toolbar;

import com.syvoria.customergui.Settings;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public abstract class BaseToolbar extends JPanel {
    protected JPanel pnl = new JPanel();
    
    public BaseToolbar() {
        this.setLayout(new GridBagLayout());
        // Zero gaps keep the buttons flush, and the outer GridBagLayout centres this single panel.
        this.pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.add(pnl, null);
        this.setBorder(new EtchedBorder());
    }
    
    //*************************************************************************
    //*                             ABSTRACT METHODS
    //*************************************************************************
    /**
     * Applies the Settings to the Toolbar.
     */
    abstract void applySettings(Settings s);
}
