/*
 * Popup menu type constructed from a component and a canvas.
 */
package com.syvoria.guibuilder.ui;

import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.guibuilder.ui.dnd.Canvas;

import javax.swing.JPopupMenu;

public class PopUpMenu extends JPopupMenu {

	public PopUpMenu(CGComponent cmp, Canvas canvas) {
	}
}
