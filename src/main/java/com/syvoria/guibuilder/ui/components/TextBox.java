/*
 * Frame variant with an empty border and no title. It starts with the text "Text Box".
 */
package com.syvoria.guibuilder.ui.components;

import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class TextBox extends Frame implements IGBComponent {

	public TextBox(){
		// The empty border makes Frame.setTitle store the title without touching the border.
		cmp.setBorder(BorderFactory.createEmptyBorder());
		setText("Text Box");
	}
	
	@Override
	public void showComponentOptions(Point locationOnScreen) {
		JDialog d = new TextFrameOptionsDialog(this, (JLabel) cmp);
		d.setLocation(locationOnScreen);
		d.setVisible(true);
	}

	@Override
	boolean hasTitle() {
		return false;
	}

}
