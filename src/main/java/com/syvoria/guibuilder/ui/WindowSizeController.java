/*
 * Shows an editable width and height pair for a target container and keeps the fields, the shared
 * Settings window size and the container's real size in step. Each text field is handed to an
 * IntegerTextFieldDocumentListener along with the Settings value it edits, a lower bound taken
 * from the container's minimum size, an upper bound of 9999, and a callback list. The one callback
 * in that list resizes the target to the Settings size. In the other direction, componentResized
 * copies the container's current size into both the fields and Settings.
 */
package com.syvoria.guibuilder.ui;

import com.syvoria.customergui.Settings;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WindowSizeController extends JPanel implements ComponentListener {

	Container target;
	JLabel label1 = new JLabel("<html>Customer GUI window dimensions: [</html>");
	JTextField tfWidth = new JTextField(5);
	JLabel label2 = new JLabel("<html>,</html>");
	JTextField tfHeight = new JTextField(5);
	JLabel label3 = new JLabel("<html>]</html>");

	WindowSizeController(final Container target) {

		this.target = target;

		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(label1);
		add(tfWidth);
		add(label2);
		add(tfHeight);
		add(label3);

		// Seeds the fields from the container's current size, not from Settings.
		tfWidth.setText(target.getWidth() + "");
		tfHeight.setText(target.getHeight() + "");
		
		final Settings s = Settings.getInstance();
		
		List<Callback> cb = new ArrayList<Callback>();
		cb.add(new Callback() {
			@Override
			public void doIt(){
				target.setSize(s.windowWidth.i, s.windowHeight.i);
			}
		});

		// Copied once here, so a later change to the container's minimum size does not move these
		// lower bounds.
		Dimension ms = new Dimension(target.getMinimumSize());
		
		new IntegerTextFieldDocumentListener(tfWidth, cb, s.windowWidth, ms.width, 9999);
		new IntegerTextFieldDocumentListener(tfHeight, cb, s.windowHeight, ms.height, 9999);
		
	}
	
	public void setWidthHeight(int w, int h) {
		tfWidth.setText(w + "");
		tfHeight.setText(h + "");
		Settings s = Settings.getInstance();
		// The size comes from Settings, not from w and h, so it matches whatever the Settings
		// values hold once the field texts are set.
		target.setSize(s.windowWidth.i, s.windowHeight.i);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		tfWidth.setText(target.getWidth() + "");
		tfHeight.setText(target.getHeight() + "");

		Settings s = Settings.getInstance();
		// Keeps Settings equal to the real size after a resize made outside the text fields.
		s.windowWidth.i = target.getWidth();
		s.windowHeight.i = target.getHeight();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

}
