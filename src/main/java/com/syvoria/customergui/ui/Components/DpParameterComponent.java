package com.syvoria.customergui.ui.Components;

import com.syvoria.customergui.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class DpParameterComponent extends CGComponent {
    
    /**
     * Decides whether limitLow, limitHigh and increment are written to the DOM element and read
     * back from it.
     */
    protected abstract boolean hasCustomLimits();
     
    protected JPanel panel;
    protected JLabel label;
    protected String dpParameter;
    protected String alias;
    protected double limitLow, limitHigh, increment;
    private final JPanel leftPadding;
    /**
     * Fraction of the inner panel's width that subclasses give to the label column, so 0.65 leaves
     * 35% for the control; it is saved as the weightx attribute.
     */
    protected double weightx = 0.65;
    
    
    final static String DEFAULT_LABEL_TEXT = "Parameter name";
    
    public DpParameterComponent(JComponent component){
        super(component);
        panel = new JPanel();
        label = new JLabel(DEFAULT_LABEL_TEXT); 
        label.setOpaque(false);
        
        leftPadding = new JPanel();
        leftPadding.setPreferredSize(new Dimension(3, 1));
        
        // Any existing children are removed so the padding strip and the panel are the only
        // children; the panel goes in the center region.
        cmp.removeAll();
        cmp.setLayout(new BorderLayout());
        cmp.add(leftPadding, BorderLayout.WEST);
        cmp.add(panel);
        cmp.setOpaque(false);
        coloredBorder = new ColoredBorder(Settings.getInstance().lineColor.c, 1, true);
        cmp.setBorder(coloredBorder);
        
        fontableComponents.add(label);
        backgroundColorComponents.add(panel);
        backgroundColorComponents.add(leftPadding);
    }
    
    @Override
    public void toDOMElement(Element e) {
        super.toDOMElement(e);
        e.setAttribute("weightx", "" + weightx);
        // Parameter attributes are written only when a name is set; a null or empty name writes
        // only the base attributes and weightx.
        if (dpParameter != null && !dpParameter.isEmpty()) {
            e.setAttribute("alias", alias);
            e.setAttribute("dpParameter", dpParameter);
            if (hasCustomLimits()) {
                e.setAttribute("limitLow", "" + limitLow);
                e.setAttribute("limitHigh", "" + limitHigh);
                e.setAttribute("increment", "" + increment);
            }
        }
    }
    
    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        cmp.setSize(w, h);
        panel.setSize(w, h);
    }
    
    
    @Override
    public Element fromDomElement(Element e) {
        super.fromDomElement(e);
        
        NamedNodeMap attrMap = e.getAttributes();
        // The element must carry weightx; when it is absent, getNamedItem returns null and this
        // line throws.
        weightx = Double.parseDouble(attrMap.getNamedItem("weightx").getNodeValue());
        Node dpPar = attrMap.getNamedItem("dpParameter");
        if (dpPar != null) {
            // alias must be present whenever dpParameter is, and so must the three limit
            // attributes when hasCustomLimits is true.
            if (setDpParameter(dpPar.getNodeValue())) {
                setParameterAlias(attrMap.getNamedItem("alias").getNodeValue());
                label.setText(alias);
                if (hasCustomLimits()) {
                    setLimitLow(Double.parseDouble(attrMap.getNamedItem("limitLow").getNodeValue()));
                    setLimitHigh(Double.parseDouble(attrMap.getNamedItem("limitHigh").getNodeValue()));
                    setIncrement(Double.parseDouble(attrMap.getNamedItem("increment").getNodeValue()));
                }
            }
        }
        // setModel runs only after the limits are restored, so the subclass builds its values from
        // the loaded limits.
        if (null != dpParameter && !dpParameter.isEmpty()) {
            setModel();
        }
        // The size that the base class holds drives the preferred sizes of the wrapper and the
        // inner panel.
        setPreferredSizes(getSize());
        return e;
    }
    
    /**
     * Resets alias to null and the limits and increment to zero; setDpParameter calls it when the
     * name is null.
     */
    protected void clearDpParameter() {
        setParameterAlias(null);
        setLimitLow(0);
        setLimitHigh(0);
        setIncrement(0);
    }
    
    
    /**
     * Stores the name even when it is null, in which case the values are cleared and false is
     * returned, so fromDomElement skips alias and limits; an empty string returns true.
     */
    public boolean setDpParameter(String parameterName) {
        dpParameter = parameterName;
        if (null == parameterName) {
            clearDpParameter();
            return false;
        } else {
            return true;
        }
    }
    
    public String getDpParameter() {
        return dpParameter;
    }
    
    public void setLimitLow(double value) {
        limitLow = value;
    }
    
    public double getLimitLow() {
        return limitLow;
    }
    public void setLimitHigh(double value) {
        limitHigh = value;
    }
    
    public double getLimitHigh() {
        return limitHigh;
    }
    
    public void setIncrement(double value) {
        increment = value;
    }
    
    public double getIncrement() {
        return increment;
    }
    
    public void setParameterAlias(String alias) {
        this.alias = alias;
    }
    
    public String getParameterAlias() {
        return this.alias;
    }

    // Sizes the inner panel to fill the component minus the left padding and the border insets
    void setPreferredSizes(Dimension dim) {
        cmp.setPreferredSize(dim);
        Insets ins = cmp.getInsets();
        
        // Example: width 160 with the 3-pixel padding and insets of 1 on each side gives 160 - 3 -
        // 1 - 1 = 155.
        int panelWidth = dim.width - leftPadding.getPreferredSize().width - ins.left - ins.right;
        int panelHeight = dim.height - ins.top - ins.bottom;
        
        panel.setPreferredSize(new Dimension(panelWidth, panelHeight));
    }
    
    /**
     * Rebuilds the subclass control's values from dpParameter and the limits; fromDomElement calls
     * it when a parameter is set.
     */
    protected abstract void setModel();
}
