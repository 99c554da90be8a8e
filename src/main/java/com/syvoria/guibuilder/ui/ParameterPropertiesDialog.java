/*
 * Modal dialog that edits a DpParameterComponent's parameter, display name, low and high limits
 * and increment, and writes them back only when OK passes validation. Choosing a parameter in the
 * combo box runs ActionListenerImpl, which looks up that parameter's CSV row, stores its input
 * format and absolute limits in the shared fields, prefills the limit and increment fields and
 * then runs the Validator. The Validator runs again whenever a limit or increment field fires an
 * action or loses focus, and once more on OK. Each run clears and re-marks errors and enables OK
 * only when none remain.
 */
package com.syvoria.guibuilder.ui;

import com.syvoria.Utils;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.csv.CSVHandler;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.customergui.ui.Components.DpParameterComponent;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.w3c.dom.Element;

public class ParameterPropertiesDialog extends JDialog {
    CGComponent component;

    /**
     * Because the dialog is modal, setVisible returns only after the dialog closes, so after OK
     * the component already holds the new values when this method returns.
     */
    public static void showPpd(Point where, DpParameterComponent component) {
        ParameterPropertiesDialog ppd = new ParameterPropertiesDialog(component);
        ppd.setLocation(where);
        ppd.setVisible(true);
    }

    /**
     * Absolute limits and input format of the most recently selected parameter with a CSV row,
     * written by ActionListenerImpl and read by the Validator; while empty, both limits count as
     * unbounded and formatting uses an empty format.
     */
    String absLimitLow = "";
    String absLimitHigh = "";
    String inputFormat = "";

    JPanel panel;
    JLabel lblParameterAlias = new JLabel("Name: ");
    JLabel lblParameter = new JLabel("Parameter: ");
    JLabel lblLimitLow = new JLabel("Low limit: ");
    JLabel lblLimitHigh = new JLabel("High limit: ");
    JLabel lblIncrement = new JLabel("Increment: ");
    JLabel lblFormat = new JLabel("Format: ");
    /**
     * These two labels show the absolute limits and the unit beside the low and high limit fields.
     */
    JLabel lblAbsLimitLow = new JLabel();
    JLabel lblAbsLimitHigh = new JLabel();

    /**
     * One Validator instance serves the three numeric fields, the OK button and the combo box
     * listener, so its errorsPresent flag always reflects whichever run came last.
     */
    final Validator v;

    AutoComboBox cbParameter;

    JTextField tfParameterAlias = new JTextField(20);
    JTextField tfLimitLow = new JTextField(10);
    JTextField tfLimitHigh = new JTextField(10);
    JTextField tfIncrement = new JTextField(10);
    /**
     * Shows the selected parameter's input format, or "Unspecified" when the CSV row has none or
     * nothing has been selected yet.
     */
    JLabel lblFormatValue = new JLabel("Unspecified");

    JPanel pnlButtons = new JPanel();
    JButton btnOK = new JButton("OK");
    JButton btnCancel = new JButton("Cancel");

    public ParameterPropertiesDialog(DpParameterComponent component) {
        this.component = component;
        setModal(true);
        panel = new JPanel(new GridBagLayout());
        add(panel, BorderLayout.NORTH);
        add(pnlButtons, BorderLayout.SOUTH);
        pnlButtons.add(btnOK = new JButton("OK"));
        pnlButtons.add(btnCancel = new JButton("Cancel"));

        // The component's parameter is blanked only while the combo box is built and restored
        // straight after, so the fields below are still filled from the saved value.
        String backup = component.getDpParameter();
        component.setDpParameter("");
        cbParameter = AutoComboBox.getCustomerGUIParameterAutoComboBox();
        component.setDpParameter(backup);
        // Column 0 holds the right-aligned labels for rows 0 to 5. Column 1 holds the inputs, with
        // the combo box and name field spanning columns 1 and 2. Column 2 of rows 2 and 3 shows
        // the absolute limits.
        panel.add(lblParameter, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(lblParameterAlias, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(lblLimitLow, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(lblLimitHigh, new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(lblIncrement, new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(lblFormat, new GridBagConstraints(0, 5, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        panel.add(cbParameter, new GridBagConstraints(1, 0, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(tfParameterAlias, new GridBagConstraints(1, 1, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(tfLimitLow, new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(tfLimitHigh, new GridBagConstraints(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(tfIncrement, new GridBagConstraints(1, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(lblFormatValue, new GridBagConstraints(1, 5, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(lblAbsLimitLow, new GridBagConstraints(2, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(lblAbsLimitHigh, new GridBagConstraints(2, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // The validator has to exist before any listener is attached, because the field listeners,
        // the OK handler and ActionListenerImpl all call into v.
        v = new Validator();
        ActionListenerImpl cbpal = new ActionListenerImpl();
        cbParameter.addActionListener(cbpal);
        tfLimitLow.addActionListener(v);
        tfLimitLow.addFocusListener(v);
        tfLimitHigh.addActionListener(v);
        tfLimitHigh.addFocusListener(v);
        tfIncrement.addActionListener(v);
        tfIncrement.addFocusListener(v);
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The fields are checked as leaving them does; with an error OK is refused.
                v.validate(e);
                if (v.errorsPresent) {
                    return;
                }
                // Validation has just passed, so each numeric field holds parseable text and these
                // parseDouble calls get numbers.
                component.setDpParameter(cbParameter.getSelectedItem());
                component.setParameterAlias(tfParameterAlias.getText());
                component.setLimitLow(Double.parseDouble(tfLimitLow.getText()));
                component.setLimitHigh(Double.parseDouble(tfLimitHigh.getText()));
                component.setIncrement(Double.parseDouble(tfIncrement.getText()));
                // The dialog is disposed before the DOM round trip, so an XML error is reported
                // after it has closed and after all setters above have already run.
                dispose();
                try {
                    // The component is written into a throwaway element and read straight back, so
                    // its new values pass through its own DOM serialization.
                    Element temp = CGUtils.newXMLDocument().createElement("temp");
                    component.toDOMElement(temp);
                    component.fromDomElement(temp);
                } catch (ParserConfigurationException ex) {
                    CGUtils.showAndLogError(ex.getMessage());
                }
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // If the component already has a parameter, all five fields are loaded from it; otherwise
        // the combo box's current item is reselected and the other fields keep their initial text.
        String par = component.getDpParameter();
        if (par != null && !par.equals("")) {
            cbParameter.setItemWithoutFilteringAndClose(par);
            tfParameterAlias.setText(component.getParameterAlias());
            tfLimitLow.setText(component.getLimitLow() + "");
            tfLimitHigh.setText(component.getLimitHigh() + "");
            tfIncrement.setText(component.getIncrement() + "");
        } else {
            cbParameter.setItemWithoutFilteringAndClose(cbParameter.getSelectedItem());
        }
        // After pack, the combo box's preferred size is pinned to the size it was just given, so
        // it keeps that width from then on.
        super.pack();
        cbParameter.setPreferredSize(cbParameter.getSize());
    }


    /**
     * Checks the limit and increment fields together on every trigger; errorsPresent holds the
     * result of the last check and gates both the OK button's enabled state and the OK handler.
     */
    class Validator extends FocusAdapter implements ActionListener {
        boolean errorsPresent = false;

        /**
         * A call here marks the current run as failed; only assumeNoErrors, at the start of the
         * next run, clears the flag again.
         */
        private void makeRedAndSetTooltip(JComponent c, String tooltipMessage) {
            c.setBackground(errorColor);
            c.setToolTipText(tooltipMessage);
            errorsPresent = true;
        }

        private final Color errorColor = new Color(255, 170, 170);

        /**
         * For non-numeric text the field is marked and 0.0 is returned, so the range checks still
         * run and may add their own messages, each replacing the tooltip set before it.
         */
        private double parseDouble(JTextField c,String name) {
            double d=0.0;
            try {
                d = Double.parseDouble(c.getText());
            }catch(NumberFormatException ex){
                makeRedAndSetTooltip(c,"Value for "+name+" is not a number!");
            }
            return d;
        }

        @Override
        public void focusLost(FocusEvent e) {
            validate(e);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            validate(e);
        }
        private void assumeNoErrors(){
            errorsPresent=false;
            tfLimitLow.setBackground(Color.white);
            tfLimitHigh.setBackground(Color.white);
            cbParameter.setBackground(Color.white);
            tfIncrement.setBackground(Color.white);
            tfLimitLow.setToolTipText(null);
            tfLimitHigh.setToolTipText(null);
            cbParameter.setToolTipText(null);
            tfIncrement.setToolTipText(null);
        }

        /**
         * Uses the input format of the last selected parameter, which is empty before any
         * parameter with a CSV row has been chosen.
         */
        private String format(String val){
            return Utils.formatValue(val,inputFormat,4);
        }
        /**
         * Order matters: state is reset first, text is reformatted before parsing so the checked
         * numbers are the ones shown, and OK is enabled last from the accumulated flag.
         */
        private void validate(AWTEvent e) {
            assumeNoErrors();
            tfLimitLow.setText(format(tfLimitLow.getText()));
            tfLimitHigh.setText(format(tfLimitHigh.getText()));
            tfIncrement.setText(format(tfIncrement.getText()));

            double limitLow =  parseDouble(tfLimitLow,"low limit");
            double limitHigh =  parseDouble(tfLimitHigh,"high limit");

            double increment = parseDouble(tfIncrement,"increment");

            // A zero increment is quietly replaced by 1 in both the variable and the field and is
            // not reported; with low 0 and high 0.5, that 1 then fails the span check below.
            if (increment == 0) {
                increment = 1;
                tfIncrement.setText("1");
            }

            // These absolute bounds come from the CSV row of the last selected parameter. Without
            // one, or without a number there, that side is unbounded.
            double dabsLimitLow = NumberUtils.toDouble(absLimitLow, Double.NEGATIVE_INFINITY);
            double dabsLimitHigh = NumberUtils.toDouble(absLimitHigh, Double.POSITIVE_INFINITY);

            // Example: with an absolute low of -10, a low limit of -12 is marked, and the tooltip
            // shows the bound as a double, -10.0.
            if (limitLow < dabsLimitLow) {
                makeRedAndSetTooltip(tfLimitLow,"Low limit cannot be lower than "+dabsLimitLow);
            }
            if (limitHigh >dabsLimitHigh) {
                makeRedAndSetTooltip(tfLimitHigh,"High limit cannot be higher than "+dabsLimitHigh);
            }
            // The limit field that raised the event is marked. Any other source marks both limit
            // fields.
            if (limitLow > limitHigh) {
                if (e.getSource() == tfLimitLow || e.getSource() == tfLimitHigh) {
                    makeRedAndSetTooltip((JComponent)e.getSource(),"Low limit cannot be higher than high limit!");
                } else {
                    makeRedAndSetTooltip(tfLimitLow,"Low limit cannot be higher than high limit!");
                    makeRedAndSetTooltip(tfLimitHigh,"Low limit cannot be higher than high limit!");
                }
            }
            // Example: low 0, high 10 and increment 20 fail because 20 > 10; when low exceeds high
            // the span is negative, so any positive increment fails here as well.
            if (increment > (limitHigh - limitLow)) {
                makeRedAndSetTooltip(tfIncrement,"Increment cannot be larger than (high limit - low limit)!");
            }
            // Because of the zero replacement above, only negative increments reach this error.
            if (increment <= 0) {
                makeRedAndSetTooltip(tfIncrement,"Increment cannot be less than or equal to 0!");
            }
            btnOK.setEnabled(errorsPresent == false);
        }
    }
    /**
     * Reacts to a combo box selection by loading that parameter's CSV settings into the dialog.
     */
    private class ActionListenerImpl implements ActionListener {
        public ActionListenerImpl() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String parName = cbParameter.getSelectedItem();
            // The display name is overwritten with the parameter name on every selection, even
            // when no CSV row exists for it.
            tfParameterAlias.setText(parName);
            CSVRow par = CSVHandler.CSVConfiguration.get(parName);
            // Without a CSV row nothing else changes, so the format, absolute limits and field
            // values from the previous selection stay in effect.
            if (par != null) {
                inputFormat = par.getColInputFormat();
                // An empty format shows as "Unspecified", as before any selection.
                if (inputFormat != null && !inputFormat.equals("")) {
                    lblFormatValue.setText(inputFormat);
                } else {
                    lblFormatValue.setText("Unspecified");
                }
                String csvColMin = par.getColMin();
                String csvColMax = par.getColMax();
                // Both limit fields are re-enabled first so that a formula lock left by an earlier
                // selection does not carry over.
                tfLimitLow.setEnabled(true);
                tfLimitHigh.setEnabled(true);
                lblLimitLow.setToolTipText(null);
                lblLimitHigh.setToolTipText(null);
                lblLimitLow.setForeground(Color.black);
                lblLimitHigh.setForeground(Color.black);
                String notChangeableTooltipText="This limit is driven by a formula. It cannot be changed.";
                // A non-empty list of function items in the min or max column marks that limit as
                // formula-driven, and its field is locked.
                if (0!=Utils.getFunctionItems(csvColMin).size()) {
                    tfLimitLow.setEnabled(false);
                    lblLimitLow.setForeground(Color.gray);
                    lblLimitLow.setToolTipText(notChangeableTooltipText);
                }
                if (0!=Utils.getFunctionItems(csvColMax).size()) {
                    tfLimitHigh.setEnabled(false);
                    lblLimitHigh.setForeground(Color.gray);
                    lblLimitHigh.setToolTipText(notChangeableTooltipText);
                }
                // The left element of each pair becomes both the absolute bound the Validator
                // enforces and the field's starting text, so a new selection starts at the widest
                // allowed range.
                Pair<String, String> vallow =CSVHandler.clearFormula(csvColMin,inputFormat,4);
                Pair<String, String> valhigh = CSVHandler.clearFormula(csvColMax,inputFormat,4);
                tfLimitLow.setText(absLimitLow = vallow.getLeft());
                tfLimitHigh.setText(absLimitHigh = valhigh.getLeft());
                try {
                    // The default increment is a tenth of the span: low 0 and high 50 give 5.0. If
                    // either bound is not a number, the increment field keeps its previous text.
                    double newval=(Double.parseDouble(absLimitHigh)-Double.parseDouble(absLimitLow))/10.0;
                    tfIncrement.setText(""+newval);
                }catch(NumberFormatException ex){}
                lblAbsLimitLow.setText(absLimitLow + " " + par.getColUnit());
                lblAbsLimitHigh.setText(absLimitHigh + " " + par.getColUnit());
                // Validating with the combo box as the event source means that a low above high
                // marks both limit fields.
                v.validate(e);
            }
        }
    }

}
