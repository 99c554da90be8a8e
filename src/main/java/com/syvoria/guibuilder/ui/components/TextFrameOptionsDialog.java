/*
 * A modal dialog for editing a text frame's title, body text and font. The constructor seeds each
 * field from the label `cmp`: its titled border, its font, and its HTML text turned back into
 * plain lines. A toolbar holds the title field, two combos that insert parameter references at the
 * caret, and a FontPanel that restyles the text area. Cancel discards the edits. OK writes the
 * title, text and font to `frm` and then closes the dialog.
 */
package com.syvoria.guibuilder.ui.components;

import com.syvoria.guibuilder.ui.AutoComboBox;
import com.syvoria.guibuilder.ui.FontPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class TextFrameOptionsDialog extends JDialog {
    JPanel jpToolbar;
    JTextField tfTitle;
    AutoComboBox cbParameterName;
    JComboBox cbParameterFeature;
    FontTextArea taText;

    JPanel jpButtons;
    JButton bOK, bCancel;

    /**
     * `frm` receives the results on OK, and `cmp` is the on-screen label the dialog reads its
     * starting values from.
     */
    public TextFrameOptionsDialog(final Frame frm, JLabel cmp) {
        //<editor-fold defaultstate="collapsed" desc="UI Init">
        add(jpToolbar = new JPanel(new FlowLayout(FlowLayout.LEFT)), BorderLayout.NORTH);
        add(taText = new FontTextArea(), BorderLayout.CENTER);
        add(jpButtons = new JPanel(), BorderLayout.SOUTH);

        JPanel jpTitle = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jpTitle.setBorder(new EtchedBorder());
        jpTitle.add(new JLabel("Frame title: "));
        jpTitle.add(tfTitle = new JTextField(15));
        // if the frame had no title on show, it will not have it on change
        frm.getBorder();
        // When the frame shows a title, `cmp`'s border must be a TitledBorder or the cast below
        // throws. When the panel is hidden, OK still passes the field's untouched text to
        // setTitle.
        if (!frm.hasTitle()) {
            jpTitle.setVisible(false);
        } else {
            // OK stores the field's text as the title, so it starts from the current one.
            tfTitle.setText(((TitledBorder) cmp.getBorder()).getTitle());
        }

        JPanel jpParameterReference = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jpParameterReference.setBorder(new EtchedBorder());
        jpParameterReference.add(new JLabel("  Add parameter reference: "));
        // The name combo offers parameters from these four groups. Choosing one inserts a
        // `${name}` reference at the caret.
        jpParameterReference.add(cbParameterName = AutoComboBox.getParameterAutoComboBox(
                new String[]{"Inputs",
                    "InputsAdvanced",
                    "DerivedParameters",
                    "DesignConstants"}));
        // These suffixes are inserted as plain text at the caret, so picking ".min" right after a
        // reference can extend `${name}` into `${name}.min`.
        jpParameterReference.add(cbParameterFeature = new JComboBox(new DefaultComboBoxModel(new String[]{".value", ".min", ".max"})));

        jpToolbar.add(jpTitle);
        jpToolbar.add(jpParameterReference);
        Font f = cmp.getFont();
        // The text area is the FontPanel's only listener, so a font picked there lands on the text
        // area. OK then reads it back with getFont.
        jpToolbar.add(new FontPanel(f, new FontPanel.FontListener[]{taText}));
        taText.setFont(f);

        jpButtons.add(bOK = new JButton("OK"));
        jpButtons.add(bCancel = new JButton("Cancel"));
        //</editor-fold>

        bCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                TextFrameOptionsDialog.this.dispose();
            }
        });

        bOK.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // All three values are read from the widgets at click time, so edits in the hidden
                // title field or the font panel are taken as they stand.
                frm.setTitle(tfTitle.getText());
                frm.setText(taText.getText());
                frm.setCustomFont(taText.getFont());
                TextFrameOptionsDialog.this.dispose();
            }
        });
        // <editor-fold defaultstate="collapsed" desc="Misc settings">
        taText.setText(cmp.getText().replace("<html>", "").replace("<br>", "\n").replace("</html>", ""));
        // This is set before pack so the text area's fixed size drives the packed dialog size.
        Dimension dim = new Dimension(150, 250);
        taText.setPreferredSize(dim);

        // prevent autofiltering on default selected item
        cbParameterName.setItemWithoutFilteringAndClose(cbParameterName.getSelectedItem());

        setModal(true);
        validate();
        pack();
        // Pinning the combo's current preferred size stops later changes to its items from
        // resizing it inside the toolbar.
        cbParameterName.setPreferredSize(cbParameterName.getPreferredSize());
        // The packed size becomes the floor, so the user can enlarge the dialog but never shrink
        // it below its first layout.
        setMinimumSize(getSize());
        // </editor-fold>

        cbParameterName.addSafeActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // For example, selecting `Speed` inserts `${Speed}` at the caret without replacing
                // any text.
                String ref = "${" + cbParameterName.getSelectedItem() + "}";
                taText.insert(ref, taText.getCaretPosition());
            }
        });
        cbParameterFeature.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                taText.insert((String) cbParameterFeature.getSelectedItem(), taText.getCaretPosition());
            }
        });
    }

    //<editor-fold defaultstate="collapsed" desc="FontTextArea">
    private static class FontTextArea extends JTextArea implements FontPanel.FontListener {

        /**
         * Called by FontPanel. It only restyles the area, and OK later copies that font to the
         * frame.
         */
        @Override
        public void applyFont(Font f) {
            setFont(f);
        }

        /**
         * Left empty, so a FontPanel action changes nothing here beyond the font already set by
         * applyFont.
         */
        @Override
        public void doIt() {
        }
    }
    //</editor-fold>
}
