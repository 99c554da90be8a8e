/*
 * Commits an integer typed into a text field to an IntSetting when the user presses Enter or the
 * field loses focus, clamping it into an inclusive range and then running each callback in list
 * order. Text that does not parse puts the setting's current value back into the field and runs no
 * callbacks.
 */
package com.syvoria.guibuilder.ui;

import com.syvoria.customergui.Settings;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JTextField;

public class IntegerTextFieldDocumentListener implements ActionListener, FocusListener {

    JTextField tf;

    Settings.IntSetting target;

    List<Callback> callback;

    private final int lowLimit, highLimit;

    public IntegerTextFieldDocumentListener(final JTextField tf, final List<Callback> callback, final Settings.IntSetting target, final int low, final int high) {

        this.tf = tf;

        this.callback = callback;

        this.target = target;

        lowLimit = low;
        highLimit = high;

        this.tf.addActionListener(this);
        this.tf.addFocusListener(this);

    }

    @Override
    public void actionPerformed(final ActionEvent e) {

        update();

    }

    @Override
    public void focusGained(final FocusEvent e) {

        // Selects all text on focus, so typing replaces the old number instead of appending to it.
        tf.selectAll();

    }

    @Override
    public void focusLost(final FocusEvent e) {

        update();

    }

    void update() {

        try {

            int i = Integer.parseInt(tf.getText());

            // With limits 2 and 100, "150" becomes 100 and "0" becomes 2. The field is rewritten
            // with the clamped value before it is stored.
            i = Math.min(Math.max(i, lowLimit), highLimit);

            tf.setText("" + i);

            target.i = i;

            for (final Callback cb : callback) {
                cb.doIt();
            }

        }
        catch (NumberFormatException | HeadlessException ex) {

            // Non-numeric or empty text, for example "abc", leaves the setting unchanged and
            // restores its value in the field.
            tf.setText(Integer.toString(target.i));

        }

    }

}
