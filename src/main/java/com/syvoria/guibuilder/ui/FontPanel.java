/*
 * Lets the user pick a font family, bold and italic flags and a point size, and pushes each change
 * as a new Font to every registered FontListener. Edits on the combo box, the toggle buttons and
 * the size field all reach one shared ActionListenerImpl. That listener builds the font from the
 * current widget state and the last committed size, then calls applyFont and doIt on each listener
 * in array order. setSelectedFont loads a font into the widgets with that listener muted, so
 * loading a font does not echo back to the listeners.
 */
package com.syvoria.guibuilder.ui;

import com.syvoria.customergui.Settings;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;

public class FontPanel extends JPanel {

    /**
     * Its two methods have the same signatures as the revalidate and repaint methods of Swing
     * components.
     */
    public static interface RepaintListener {

        void revalidate();

        void repaint();

    }

    /**
     * doIt, inherited from Callback, is called right after each applyFont, once per listener per
     * change.
     */
    public static interface FontListener extends Callback {

        void applyFont(Font f);

    }

    private class ActionListenerImpl implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {

            // Ignore events triggered while the font is being set programmatically
            if (!aliEnabled) {
                return;
            }

            // The style flags are combined by bitwise OR. Bold plus italic gives Font.BOLD |
            // Font.ITALIC (1 | 2 = 3), and neither gives Font.PLAIN (0). The size is the last one
            // committed to iFontSize, already clamped.
            final int style = (tbBold.isSelected() ? Font.BOLD : 0) | (tbItalic.isSelected() ? Font.ITALIC : 0);
            // Each listener gets its own newly built Font, created from the widget state at that
            // moment.
            for (final FontListener fl : toRefresh) {

                fl.applyFont(new Font(acbFontFamily.getSelectedItem(), style, iFontSize.i));

                fl.doIt();

            }

        }

    }

    /**
     * Arrays.asList wraps the constructor's array as a fixed-size view, so the order of that array
     * is the order in which listeners are notified.
     */
    private final List<FontListener> toRefresh;

    AutoComboBox acbFontFamily;

    JToggleButton tbBold = new JToggleButton("<html><b>B</b></html>"), tbItalic = new JToggleButton("<html><i>I</i></html>");

    JTextField tfFontSize = new JTextField(3);

    /**
     * Holds the last accepted size and is the only size source for built fonts. setSelectedFont
     * and the size field's IntegerTextFieldDocumentListener write it.
     */
    private final Settings.IntSetting iFontSize = new Settings.IntSetting();

    /**
     * Stays false until the constructor has attached every listener, and is false again for the
     * whole of setSelectedFont.
     */
    boolean aliEnabled;

    public FontPanel(final Font f, final FontListener[] toRefresh) {

        super(new FlowLayout(FlowLayout.LEFT));

        setBorder(new EtchedBorder());

        this.toRefresh = Arrays.asList(toRefresh);

        final String[] fontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

        acbFontFamily = new AutoComboBox(fontFamilyNames);

        // aliEnabled still has its default false here, so loading the initial font notifies no
        // listener.
        setSelectedFont(f);

        final ActionListenerImpl ali = new ActionListenerImpl();

        // Sizes are clamped to 2..100 and stored in iFontSize on Enter or focus loss; then the font
        // is applied with the stored size.
        new IntegerTextFieldDocumentListener(tfFontSize, Arrays.asList((Callback) () -> ali.actionPerformed(null)), iFontSize, 2, 100);

        acbFontFamily.addActionListener(ali);

        tbBold.addActionListener(ali);

        tbItalic.addActionListener(ali);

        tfFontSize.addActionListener(ali);

        // Turned on only now, after the initial font is loaded and every source is wired, so
        // construction fires nothing.
        aliEnabled = true;

        tbBold.setMargin(new Insets(1, 1, 1, 1));
        tbItalic.setMargin(new Insets(1, 1, 1, 1));

        tbBold.setPreferredSize(new Dimension(20, 20));
        tbItalic.setPreferredSize(new Dimension(20, 20));

        add(acbFontFamily);
        add(tbBold);
        add(tbItalic);
        add(tfFontSize);

    }

    public final void setSelectedFont(final Font f) {

        // The flag is restored rather than forced to true, so the call from the constructor leaves
        // it off.
        final boolean aliEnabledOld = aliEnabled;

        aliEnabled = false;

        acbFontFamily.setItemWithoutFilteringAndClose(f.getFamily());

        // Style bits are tested separately: a style of 3 (BOLD | ITALIC) selects both toggles, and
        // 0 selects neither.
        tbBold.setSelected(0 != (f.getStyle() & Font.BOLD));
        tbItalic.setSelected(0 != (f.getStyle() & Font.ITALIC));

        tfFontSize.setText("" + f.getSize());
        // The field and the stored size are set together. No clamping happens here, so a font of
        // size 120 is stored as 120, although typed sizes are limited to 2..100.
        iFontSize.i = f.getSize();

        aliEnabled = aliEnabledOld;

    }
}
