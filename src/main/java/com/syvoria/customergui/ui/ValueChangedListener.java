/*
 * Turns focus loss, action events and change events into one abstract propagateValueChange call,
 * so a single instance can be attached as a focus, action or change listener to any kind of input
 * control.
 */
package com.syvoria.customergui.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.EventObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ValueChangedListener extends FocusAdapter implements ActionListener, ChangeListener {

    @Override
    public void focusLost(FocusEvent e) {
        propagateValueChange(e);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        propagateValueChange(e);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        propagateValueChange(e);
    }

    protected abstract void propagateValueChange(EventObject e);
}
