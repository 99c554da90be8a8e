/*
 * A label shown as a bordered, centred button face with the default caption "BURN". Besides the
 * base position and size attributes, its caption and function string are saved to and restored
 * from DOM attributes.
 */
package com.syvoria.customergui.ui.Components;

import com.syvoria.customergui.Settings;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

public class Button extends CGComponent {

    JLabel lbl;
    public String function = "Burn configuration";

    public Button() {
        super(new JLabel("BURN"));
        // The base constructor stores the label as cmp, so the cast recovers it with its JLabel
        // type.
        lbl = (JLabel) cmp;
        coloredBorder = new ColoredBorder(Settings.getInstance().lineColor.c, 1, true);
        lbl.setBorder(coloredBorder);
        lbl.setHorizontalAlignment(SwingConstants.CENTER);
        // Replaces the base 5×5 nominal size before setSizeGet, which uses it as the floor and as
        // the divisor for heightRatio.
        nominalSize = new Dimension(60, 20);
        setSizeGet(nominalSize.width, nominalSize.height);
        setPreferredSize(nominalSize);
        setComponentBackgroundColor(Settings.getInstance().componentBackgroundColor.c);
        lbl.setOpaque(true);
        updateFont();
    }

    @Override
    public void toDOMElement(Element e) {
        super.toDOMElement(e);
        e.setAttribute("caption", lbl.getText());
        e.setAttribute("function", function);
    }

    @Override
    public Element fromDomElement(Element e) {
        super.fromDomElement(e);
        // DOM getAttribute returns an empty string for a missing attribute, so absent values blank
        // the caption and function instead of failing.
        lbl.setText(e.getAttribute("caption"));
        function = e.getAttribute("function");
        return e;
    }

    public Object getFunction() {
        return function;
    }

    public JLabel getButton() {
        return lbl;
    }
}
