package com.syvoria.customergui.ui.Components;

import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.Settings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class CGComponent extends JComponent {

    /**
     * Set through setCSVConfiguration; subclasses look up their parameter rows in it.
     */
    protected LinkedHashMap<String, CSVRow> CSVParameterMap;
    protected JComponent cmp;
    public JLayer layer;
    ColoredBorder coloredBorder;
    /**
     * Floor for setSizeGet and divisor for heightRatio; subclasses replace the base 5×5 value.
     */
    protected Dimension nominalSize;
    protected double heightRatio;
    /**
     * User scale on top of heightRatio, changed in steps of 0.1 and saved with the component.
     */
    protected double manualFontSizeFactor;
    protected final double manualFontSizeFactorIncrement = 0.1;
    protected Font customFont = null;
    /**
     * Every member receives the derived font in updateFont; subclasses add their own controls.
     */
    protected HashSet<JComponent> fontableComponents;
    protected HashSet<JComponent> backgroundColorComponents;
    protected Double aspectRatio;
    protected Double invAspectRatio;

    public void setCSVConfiguration(LinkedHashMap<String, CSVRow> csvc) {
        CSVParameterMap = csvc;
    }

    /**
     * updateFont is final because it runs here, before subclass constructors; it reads Settings,
     * which must already be initialized.
     */
    public CGComponent(JComponent c) {
        nominalSize = new Dimension(5, 5);
        heightRatio = 1;
        manualFontSizeFactor = 1;

        cmp = c;
        setLayout(new GridBagLayout());
        this.add(cmp, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        fontableComponents = new HashSet<>(1);
        fontableComponents.add(cmp);
        updateFont();

        backgroundColorComponents = new HashSet<>(1);
        backgroundColorComponents.add(cmp);
    }

    public void setLineColor(Color c) {
        if (null != coloredBorder) {
            coloredBorder.setColor(c);
        }
    }

    public void setComponentBackgroundColor(Color componentBackgroundColor) {
        setBackground(componentBackgroundColor);
        for (JComponent c : backgroundColorComponents) {
            c.setBackground(componentBackgroundColor);
        }
    }

    /**
     * getNamedItem returns null for a missing attribute, so a missing attribute throws
     * NullPointerException and a non-integer value throws NumberFormatException.
     */
    protected int getIntfromAttr(String attrName, NamedNodeMap attrMap) {
        return Integer.parseInt(attrMap.getNamedItem(attrName).getNodeValue());
    }

    /**
     * xloc, yloc, width, height and manualFontSizeFactor are required; customFont is optional. The
     * factor is read before setSizeGet so that the font refresh triggered by the resize uses it.
     */
    public Element fromDomElement(Element e) {
        NamedNodeMap attrMap = e.getAttributes();
        int x = getIntfromAttr("xloc", attrMap);
        int y = getIntfromAttr("yloc", attrMap);
        int w = getIntfromAttr("width", attrMap);
        int h = getIntfromAttr("height", attrMap);
        setLocation(x, y);
        manualFontSizeFactor = Double.parseDouble(attrMap.getNamedItem("manualFontSizeFactor").getNodeValue());
        setSizeGet(w, h);
        Node nCustomFont = attrMap.getNamedItem("customFont");
        if (null != nCustomFont) {
            customFont = Font.decode(nCustomFont.getNodeValue());
        }
        return e;
    }

    public void toDOMElement(Element e) {


        if (this.layer != null) {
            e.setAttribute("xloc", "" + layer.getX());
            e.setAttribute("yloc", "" + layer.getY());
            e.setAttribute("width", "" + layer.getWidth());
            e.setAttribute("height", "" + layer.getHeight());
        } else {
            e.setAttribute("xloc", "" + this.getX());
            e.setAttribute("yloc", "" + this.getY());
            e.setAttribute("width", "" + this.getWidth());
            e.setAttribute("height", "" + this.getHeight());
        }

        e.setAttribute("manualFontSizeFactor", "" + manualFontSizeFactor);
        if (null != customFont) {
            e.setAttribute("customFont", CGUtils.fontEncode(customFont));
        }
    }

    public void setLayer(JLayer l) {
        layer = l;
    }

    public Dimension getMinSize() {
        return nominalSize;
    }

    /**
     * Clamps the request to nominalSize. Example: with nominal 60×20, a request of 40×50 becomes
     * 60×50 and heightRatio becomes 2.5.
     */
    public Dimension setSizeGet(int width, int height) {
        width = (int) Math.max(width, nominalSize.getWidth());
        height = (int) Math.max(height, nominalSize.getHeight());
        Dimension dim = new Dimension(width, height);
        heightRatio = height / nominalSize.getHeight();
        this.setSize(dim);
        return dim;
    }

    public void showComponentOptions(Point locationOnScreen) {
    }

    public void setSelectedValue(String string) {
    }

    public String getSelectedValue() {
        return "";
    }

    @Override
    public Font getFont() {
        return null != customFont ? customFont : Settings.getInstance().globalFont;
    }

    /**
     * Derived size = base size × heightRatio × manualFontSizeFactor. Example: 12 × 1.5 × 1.1 gives
     * 19.8.
     */
    public final Font updateFont() {
        Font f = getFont();
        f = f.deriveFont((float) (f.getSize() * heightRatio * manualFontSizeFactor));
        for (JComponent c : fontableComponents) {
            c.setFont(f);
        }
        return f;
    }

    public void increaseFontSize() {
        manualFontSizeFactor += manualFontSizeFactorIncrement;
        updateFont();
    }

    public void decreaseFontSize() {
        // No lower bound is applied to the factor here.
        manualFontSizeFactor -= manualFontSizeFactorIncrement;
        updateFont();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

    }

    /**
     * Re-deriving the font on every resize keeps text scaled to the height.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        updateFont();
    }

    /**
     * Cached on first use and not refreshed on resize until resetAspectRatios. A result of 0 or
     * NaN, for example 0/0 when no size is set, is reported as 1.0, while a height of 0 with a
     * width above 0 gives Infinity.
     */
    public double getAspectRatio() {
        if (null == aspectRatio) {
            aspectRatio = ((double) getWidth()) / getHeight();
        }
        if (aspectRatio == 0.0 || aspectRatio.isNaN()) {
            return 1.0;
        }
        return aspectRatio;
    }

    public double getInvAspectRatio() {
        if (null == invAspectRatio) {
            invAspectRatio = ((double) getHeight()) / getWidth();
        }
        if (invAspectRatio == 0.0 || invAspectRatio.isNaN()) {
            return 1.0;
        }
        return invAspectRatio;
    }

    public void resetAspectRatios() {
        aspectRatio = ((double) getWidth()) / getHeight();
        invAspectRatio = ((double) getHeight()) / getWidth();
    }

    public void addMenuItemsTo(JPopupMenu pum) {
    }

    /**
     * Builds a new menu on each call and lets subclasses fill it through addMenuItemsTo.
     */
    public JPopupMenu getPopUpMenu() {
        JPopupMenu pum = new JPopupMenu();
        addMenuItemsTo(pum);
        return pum;
    }

    public boolean setMinMax(double min, double max) {
        return false;
    }
}
