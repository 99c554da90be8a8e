/*
 * Parameter control that shows a JSlider whose positions 0 to n each map to a label, stepping from
 * limitLow toward limitHigh by increment. setModel builds the label table, sets the slider's range
 * to match it and then resizes the component and its layer. getSelectedValue returns the label
 * text at the current position, and setSelectedValue turns a number back into a position. Once
 * dragging stops, a listener sends the chosen label text to the configuration table's
 * onValueChanged; label and slider sit side by side, with widths split by weightx.
 */
package com.syvoria.customergui.ui.Components;

import com.syvoria.Utils;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.Main;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.ui.ValueChangedListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class Slider extends DpParameterComponent {
    
    @Override
    protected boolean hasCustomLimits() {
        return true;
    }
    
    protected JSlider slider;
    /**
     * Keys are slider positions starting at 0; the values are the JLabels whose text is the
     * selected value.
     */
    private Hashtable<Integer,JComponent> labelTable;
    private DefaultBoundedRangeModel defaultSliderModel;

    public Slider() {
        super(new JPanel());
        nominalSize = new Dimension(160, 30);
        initComponents();
        fontableComponents.add(slider);
        backgroundColorComponents.add(slider);
        updateFont();
        setComponentBackgroundColor(Settings.getInstance().componentBackgroundColor.c);
    }
    
    private void initComponents() {
        slider = new JSlider();

        //======== panel ========
        panel.setLayout(new BorderLayout());

        // Placeholder with value 2, extent 0 and range 0 to 4; the listener compares against it by
        // identity to suppress events.
        defaultSliderModel = new DefaultBoundedRangeModel(2, 0, 0, 4);
        slider.setModel(defaultSliderModel);
        
        panel.add(label, BorderLayout.WEST);
        panel.add(slider, BorderLayout.EAST);

        ValueChangedListener vc = new ValueChangedListenerImpl();
        slider.addChangeListener(vc);
        setSizeGet(nominalSize.width, nominalSize.height);
    }

    @Override
    public void setSelectedValue(String value) {
        // Converts the value to the nearest index. Example: low 0, increment 0.5 and value 1.5
        // give position 3.
        slider.setValue((int) Math.round((Double.parseDouble(value) - limitLow) / increment));
    }

    @Override
    public String getSelectedValue() {
        // Returns the label text for the current position, formatted the same way as it is
        // displayed.
        return ((JLabel) labelTable.get(slider.getValue())).getText();
    }
    
    @Override
    public Dimension setSizeGet(int width, int height) {
        Dimension dim = super.setSizeGet(width, height);
        setPreferredSizes(dim);
        return dim;
    }

    @Override
    protected void clearDpParameter() {
        // Restores the placeholder model and removes the labels; alias and limits are left as they
        // are.
        slider.setModel(defaultSliderModel);
        slider.setLabelTable(null);
        label.setText(DEFAULT_LABEL_TEXT);
    }

    @Override
    protected void setModel() {
        String inputFormat = null;
        CSVRow par = CSVParameterMap.get(dpParameter);
        if (par != null) {
            inputFormat = par.getColInputFormat();
        }
        labelTable = new Hashtable();
        slider.setPaintLabels(false);
        // A zero increment gives only two positions: the raw low and high values, shown as plain
        // labels.
        if (increment == 0) {
            labelTable.put(0, new JLabel("" + limitLow));
            labelTable.put(1, new JLabel("" + limitHigh));
        } else {
            fillLabelTable(limitLow, limitHigh, inputFormat);
        }
        // reset the preferred size of the slider to null
        slider.setPreferredSize(null);
        // The range is 0 to size - 1 with value 0, so each rebuild moves the thumb back to the
        // first label.
        slider.setModel(new DefaultBoundedRangeModel(0, 0, 0, labelTable.size() - 1));
        slider.setLabelTable(labelTable);
        slider.setPaintLabels(true);
        
        // The paintLabels change makes the layout change, so we update the
        // component size again here:
        Dimension dim = this.getPreferredSize();
        // Cause the preferred sizes to update:
        dim = setSizeGet(dim.width, dim.height); 
        // Update the JLayer size as well:
        if (null != layer) {
            layer.setSize(dim);
        }
        this.revalidate();
        this.repaint();
    }
    
    /**
     * Example without a format: low 0, high 1 and increment 0.25 give positions 0 to 4 labelled
     * 0.0 to 1.0. The high end is included only when a step lands on it, so 0 to 1 by 0.4 stops at
     * 0.8.
     */
    private void fillLabelTable(double ll, double lh, String inputFormat) throws NumberFormatException {
        boolean useInputFormat = (inputFormat != null && !inputFormat.equals(""));
        int i = 0;
        double d = ll;
        while (d <= lh) {
            JLabel jLabel = new JLabelImpl();
            // Each tick label is drawn with the vertical label UI.
            jLabel.setUI(new VerticalLabelUI(false));
            String lblText = "" + d;
            if (useInputFormat) {
                lblText = Utils.formatValue(lblText, inputFormat, 4);
            }
            jLabel.setText(lblText);
            labelTable.put(i++, jLabel);
            d = ll + i * increment;
            // round the next value through the input format to limit floating point drift
            if (useInputFormat) {
                d = Double.parseDouble(Utils.formatValue("" + d, inputFormat, 4));
            }
        }
    }

    @Override
    protected void setPreferredSizes(Dimension dim) {
        super.setPreferredSizes(dim);
        int panelWidth = panel.getPreferredSize().width;
        int panelHeight = panel.getPreferredSize().height;
        
        // Example: a panel width of 155 with weightx 0.65 gives 100 pixels to the label and 55 to
        // the slider.
        int col0width = (int) (panelWidth * weightx);
        int col1width = panelWidth - col0width;
        
        label.setPreferredSize(new Dimension(col0width, panelHeight));
        slider.setPreferredSize(new Dimension(col1width, panelHeight));
    }
    
    /**
     * Re-applies the vertical UI whenever the look and feel updates the label, so the tick labels
     * stay vertical.
     */
    private class JLabelImpl extends JLabel {
        public JLabelImpl() {}
        @Override
        public void updateUI() {                
            setUI(new VerticalLabelUI(false));
        }
    }
    
    private class ValueChangedListenerImpl extends ValueChangedListener {

        @Override
        protected void propagateValueChange(EventObject e) {
            // Only fires once dragging ends, giving one update per drag, and never for the
            // placeholder model, which has no labels.
            if (slider.getValueIsAdjusting() == false && slider.getModel() != defaultSliderModel) {
                Main.pnlMain.pnlConfiguration.dpTable.onValueChanged(getDpParameter(), getSelectedValue());
            }
        }
    }
}
