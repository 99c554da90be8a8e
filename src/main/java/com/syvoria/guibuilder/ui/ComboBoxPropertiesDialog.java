/*
 * Modal dialog that binds a DpParameterComponent to a list-type customer GUI parameter and an
 * alias. The parameter combo is built while the component's own parameter is briefly cleared, so
 * that parameter stays in the offered list. Choosing a parameter copies its name into the alias
 * field through an action listener. OK validates both values, writes them to the component, closes
 * the dialog and refreshes the component by a DOM round trip, while Cancel only closes.
 */
package com.syvoria.guibuilder.ui;

import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.customergui.ui.Components.DpParameterComponent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Properties dialog for Combo box selection
 */
public class ComboBoxPropertiesDialog extends JDialog {

    CGComponent component;
    JPanel panel;

    /**
     * creates and displays properties requester
     *
     * @param where Point where to display window
     * @param component component for which to configure properties
     */

    public static void showCbpd(Point where,
                                DpParameterComponent component) {

        // The constructor builds everything; setVisible blocks until the modal dialog is disposed.
        ComboBoxPropertiesDialog cbpd = new ComboBoxPropertiesDialog(component);
        cbpd.setLocation(where);
        cbpd.setVisible(true);

    }
    JLabel lblParameterAlias = new JLabel("Name: ");
    JLabel lblParameter = new JLabel("Parameter: ");
    AutoComboBox cbParameter;
    JTextField tfParameterAlias = new JTextField(20);
    JPanel pnlButtons = new JPanel();
    JButton btnOK = new JButton("OK");
    JButton btnCancel = new JButton("Cancel");

    /**
     * Constructor
     *
     * @param component component for which to configure properties
     */
    public ComboBoxPropertiesDialog(DpParameterComponent component) {

        this.component = component;
        this.setModal(true);
        this.panel = new JPanel(new GridBagLayout());

        add(panel, BorderLayout.NORTH);

        add(pnlButtons, BorderLayout.SOUTH);
        // The buttons are recreated here, replacing those made by the field initializers, and only
        // these new ones get listeners below.
        pnlButtons.add(btnOK = new JButton("OK"));
        pnlButtons.add(btnCancel = new JButton("Cancel"));

        String backup = component.getDpParameter();
        // getCustGUIParameterKeys leaves out parameters already used by components on the canvas;
        // clearing this one first keeps the component's current parameter selectable.
        component.setDpParameter(""); // temporarily unset parameter

        cbParameter = AutoComboBox.getStringParameterAutoComboBox();

        component.setDpParameter(backup);

        panel.add(this.lblParameter, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(this.lblParameterAlias, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(this.cbParameter, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(this.tfParameterAlias, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // "If any change in parameter selection" make the text field GUI
        // automatically show the same selected parameter
        ActionListenerImpl cbpal = new ComboBoxPropertiesDialog.ActionListenerImpl();
        // Added with addActionListener rather than addSafeActionListener, so this listener also
        // runs when the selection is set programmatically, as at the end of the constructor.
        cbParameter.addActionListener(cbpal);

        btnOK.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String parname = cbParameter.getSelectedItem();
                String alias = tfParameterAlias.getText();

                // A null selection means nothing was chosen or the list is empty; both fields must
                // be filled before the component is changed.
                if ((parname == null) || alias.isEmpty()) {
                    CGUtils.showAndLogError("Invalid parameter name or alias empty!");
                    return;
                }

                component.setDpParameter(parname);
                component.setParameterAlias(alias);

                dispose();
                // Refresh the component through a temporary DOM element
                try {
                    // Serializes the component into a throwaway element and reads it back, so the
                    // state rebuilt by fromDomElement reflects the new parameter and alias.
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

        String par = component.getDpParameter();
        if ((par == null) || par.equals("")) {
            // With no parameter set, the model's current selection is shown, which is the first
            // entry or null for an empty list; the action event it fires also fills the alias with
            // that name.
            cbParameter.setItemWithoutFilteringAndClose(cbParameter.getSelectedItem());
        } else {
            cbParameter.setItemWithoutFilteringAndClose(par);
            // The alias must be set after the selection, because selecting fires
            // ActionListenerImpl, which overwrites the alias field with the parameter name.
            tfParameterAlias.setText(component.getParameterAlias());
        }

        super.pack();
        // Fixing the preferred size at the packed size keeps the combo's width when filtering
        // later replaces its model.
        cbParameter.setPreferredSize(cbParameter.getSize());
    }

    private class ActionListenerImpl implements ActionListener {

        public ActionListenerImpl() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Whenever the parameter combo box selection is changed
            // update the alias with the new selected parameter name
            String parName = cbParameter.getSelectedItem();
            ComboBoxPropertiesDialog.this.tfParameterAlias.setText(parName);
        }
    }
}
