/*
 * Keeps a string setting in step with a text field: pressing Enter or leaving the field copies its
 * text into the setting, and entering the field selects all of its text.
 */
package com.syvoria.guibuilder.ui;

import com.syvoria.customergui.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class StringTextFieldDocumentListener implements ActionListener, FocusListener {
    JTextField tf;
    Settings.StringSetting target;

    /**
     * The listener registers itself on the field, so creating it is all the wiring needed.
     */
    public StringTextFieldDocumentListener(JTextField tf, Settings.StringSetting target) {
        this.tf = tf;
        this.target = target;
        this.tf.addActionListener(this);
        this.tf.addFocusListener(this);
   }

    @Override
    public void actionPerformed(ActionEvent e) {
        update();
    }

    @Override
    public void focusGained(FocusEvent e) {
        tf.selectAll();
    }

    @Override
    public void focusLost(FocusEvent e) {
        update();
    }
    void update(){
        target.set(tf.getText());
    }
}
