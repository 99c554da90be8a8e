/*
 * Builder version of the customer GUI button, adding a modal options dialog and a canvas layer
 * with a font size overlay. The dialog edits the caption shown on the button's JLabel and the
 * button's function. The function can be one of two fixed strings. The layer gives the overlay
 * first pick of each mouse event and passes to the standard canvas handling only the events the
 * overlay leaves unconsumed.
 */
package com.syvoria.guibuilder.ui.components;

import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.guibuilder.ui.dnd.Canvas;
import com.syvoria.guibuilder.ui.dnd.CanvasLayerUI;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.LayerUI;

public class Button extends com.syvoria.customergui.ui.Components.Button implements IGBComponent {

	/**
	 * Builds a fresh dialog each call. The caption row and the action row are placed in a GridBag
	 * panel at the top, with the OK and Cancel buttons at the bottom.
	 */
	@Override
	public void showComponentOptions(Point locationOnScreen) {
		
		final JDialog d = new JDialog();
		JPanel jpPanel;
		d.add(jpPanel = new JPanel(), BorderLayout.NORTH);
		
		JPanel jpButtons;
		d.add(jpButtons = new JPanel(), BorderLayout.SOUTH);
		
		final JComboBox<String> cbFunction = new JComboBox<String>(
				new DefaultComboBoxModel<String>(new String[] { "Burn configuration", "Test configuration"}));
		// For this non-editable combo box, a function value that is not one of the two items
		// leaves the first item selected.
		cbFunction.setSelectedItem(function);
		
		jpPanel.setLayout(new GridBagLayout());
		jpPanel.add(new JLabel("Button caption:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		final JTextField tfCaption;
		jpPanel.add(tfCaption = new JTextField(15), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
		jpPanel.add(new JLabel("Button action:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		jpPanel.add(cbFunction, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 10), 0, 0));

		JButton bOK;
		jpButtons.add(bOK = new JButton("OK"));
		JButton bCancel;
		jpButtons.add(bCancel = new JButton("Cancel"));

		bCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				d.dispose();
			}
		});
		// Only OK writes back, storing the caption into the label and the chosen item into
		// function. Cancel discards both edits.
		bOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((JLabel)cmp).setText(tfCaption.getText());
				function = (String)cbFunction.getSelectedItem();
				d.dispose();
			}
		});

		tfCaption.setText(((JLabel)cmp).getText());
		// Because the dialog is modal, setVisible at the end blocks until OK or Cancel disposes
		// the dialog.
		d.setModal(true);
		validate();
		// Taken before pack, so the dialog cannot be shrunk below the size its contents first
		// asked for.
		d.setMinimumSize(d.getPreferredSize());
		d.setLocation(locationOnScreen);

		
		d.pack();
		d.setVisible(true);

	}

	@Override
	public LayerUI<CGComponent> getCanvasLayerUI(Canvas canvas) {
		return new CanvasLayerUIImpl(canvas, this);
	}

	/**
	 * Wraps the standard canvas layer so that the font size overlay sits on the button's label.
	 */
	private class CanvasLayerUIImpl extends CanvasLayerUI {
		
		boolean resizingLabel = false;
		private final FontSizeOverlay fsol;
		
		CGComponent cmpnt;
		
		public CanvasLayerUIImpl(Canvas dpCanvas, CGComponent cmp) {
			super(dpCanvas, cmp);
			cmpnt = cmp;
			// Uses the outer button's cmp as the label, not the cmp argument.
			fsol = new FontSizeOverlay(dpCanvas, (JLabel) Button.this.cmp);
		}
	
		@Override
		protected void processMouseEvent(MouseEvent e, JLayer<? extends CGComponent> layer) {
			// dragInProgress tells the overlay to hold back enter and exit events until the drag
			// is released.
			fsol.processMouseEvent(e, cmpnt, dragInProgress);	
			if(!e.isConsumed())
				super.processMouseEvent(e, layer);
		}
	}
}
