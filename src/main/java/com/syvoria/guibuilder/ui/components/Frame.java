/*
 * Builder version of the customer GUI frame, a JLabel that can show a titled border. The setters
 * store a value in the frame's field and also apply it to the label. Its options dialog and
 * TextBox reuse these setters, and hasTitle tells them apart.
 */
package com.syvoria.guibuilder.ui.components;

import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.guibuilder.ui.dnd.Canvas;
import com.syvoria.guibuilder.ui.dnd.CanvasLayerUI;

import java.awt.Font;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.LayerUI;

public class Frame extends com.syvoria.customergui.ui.Components.Frame implements IGBComponent {

	@Override
	public void showComponentOptions(Point locationOnScreen) {
		JDialog d = new TextFrameOptionsDialog(this, ((JLabel) cmp));
		d.setLocation(locationOnScreen);
		d.setVisible(true);
	}

	@Override
	public LayerUI<CGComponent> getCanvasLayerUI(Canvas canvas) {
		return new CanvasLayerUI(canvas, this);
	}

	void setCustomFont(final Font font) {
		// The font is stored for later use as well as applied to the label straight away.
		customFont = font;
		cmp.setFont(font);
	}

	void setTitle(final String title) {
		this.title = title;
		Border b = cmp.getBorder();
		// Any border that is neither null nor an EmptyBorder must be a TitledBorder. An empty
		// border only stores the title.
		if (b != null && !(b instanceof EmptyBorder))
			((TitledBorder) b).setTitle(title);
	}
	
	void setText(final String text) {
		this.text = text;
		((JLabel) cmp).setText("<html>" + text.replace("\n", "<br>") + "</html>");
	}

	/*
	 * Frame has a title, but TextBox doesn't.
	 */
	boolean hasTitle(){
		return true;
	}

}
