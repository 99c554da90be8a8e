/*
 * Shows multi-line text in a JLabel inside a titled border, and saves and restores the title and
 * text as DOM attributes. fromDomElement turns newlines into HTML breaks and puts the title on the
 * border. updateLabel re-renders the same text and replaces each placeholder such as
 * ${name}.value, .min or .max with that parameter's current value, minimum or maximum followed by
 * its unit. text is set only by fromDomElement, so that method has to run before updateLabel.
 */
package com.syvoria.customergui.ui.Components;

import com.syvoria.Utils;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.Main;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.panel.PnlMain;

import java.awt.Dimension;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Element;

public class Frame extends CGComponent {

    protected String title;
    protected String text;
    
    public Frame() {
        super(new JLabel());        
        nominalSize = new Dimension(20, 20);
        Settings s = Settings.getInstance();
        coloredBorder = new ColoredBorder(s.lineColor.c, 1, true);
        cmp.setBorder(new TitledBorder(coloredBorder, ""));
        cmp.setPreferredSize(new Dimension(100, 50));
        cmp.setOpaque(false);
        // With the list emptied, the label's font is set only in fromDomElement from customFont.
        fontableComponents.clear();

    }
    
    @Override
    public void toDOMElement(Element e) {
        super.toDOMElement(e);
        e.setAttribute("title", title);
        e.setAttribute("text", text);
    }

    @Override
    public Element fromDomElement(Element e) {
        super.fromDomElement(e);
        
        title = e.getAttribute("title");
        text = e.getAttribute("text");
        // JLabel renders HTML, so "a\nb" becomes "<html>a<br>b</html>" and shows on two lines.
        String htmlText = "<html>" + text.replace("\n", "<br>") + "</html>";
        ((JLabel)cmp).setText(htmlText);
        if (null != customFont) {
            ((JLabel)cmp).setFont(customFont);
        }
        // An EmptyBorder, as set by TextBox, is skipped, so only a titled border receives the
        // title.
        Border b = ((JLabel)(cmp)).getBorder();
        if (b != null && !(b instanceof EmptyBorder)) {
            ((TitledBorder)(b)).setTitle(title);
        }
        return e;
    }
    
    public void updateLabel() {
        String htmlText = "<html>" + text.replace("\n", "<br>") + "</html>";
        // Group 1 is the name between ${ and }, and group 2 is the optional suffix after the
        // required dot. For example, "${Gain}.max" gives Gain and max, and "${Gain}." gives an
        // empty suffix, which falls to the value case.
        Pattern p = Pattern.compile("\\$\\{([^}]*)\\}\\.((?:value|min|max)?)");
        Matcher m = p.matcher(htmlText);
        StringBuffer sb = new StringBuffer(htmlText.length());
        while (m.find()) {
            String parName = m.group(1);
            CSVRow r = PnlMain.getCSVRow(parName);
            String repvalue;
            switch (m.group(2)) {
                case "min":     repvalue = r.getColMin();    break;
                case "max":     repvalue = r.getColMax();    break;
                case "value":
                default:        repvalue = r.getColValue();  break;
            }

            // The raw column text goes through Utils.clearFormula with the row's input format, and
            // the left part of the returned pair is kept; the unit is then appended after a space.
            repvalue = Utils.clearFormula(Main.pnlMain.CSVConfiguration, repvalue, r.getColInputFormat(), false, 4).getLeft();
            repvalue += " " + r.getColUnit();
            // quoteReplacement keeps a $ or backslash in the value from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(repvalue));
        }
        m.appendTail(sb);
        ((JLabel)cmp).setText(sb.toString());
    }
}
