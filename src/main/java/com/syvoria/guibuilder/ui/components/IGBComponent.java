/*
 * Lets each builder component supply the LayerUI through which the canvas handles its mouse input.
 */
package com.syvoria.guibuilder.ui.components;

import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.guibuilder.ui.dnd.Canvas;

import javax.swing.plaf.LayerUI;

/*
 * Interface for implementing customer GUI components.
 */
public interface IGBComponent {

	public LayerUI<CGComponent> getCanvasLayerUI(Canvas dpCanvas);
	
}
