/*
 * Builder version of the customer GUI combo box, whose label column can be widened or narrowed by
 * dragging. The canvas layer watches mouse motion near the edge between the label and the combo
 * box. A move within 7 pixels of that edge marks a resize and shows the east-resize cursor. The
 * drags that follow set weightx from the cursor position and relayout the panel. Mouse clicks go
 * first to a font size overlay on the label.
 */
package com.syvoria.guibuilder.ui.components;

import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.guibuilder.ui.ComboBoxPropertiesDialog;
import com.syvoria.guibuilder.ui.dnd.Canvas;
import com.syvoria.guibuilder.ui.dnd.CanvasLayerUI;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLayer;
import javax.swing.SwingUtilities;
import javax.swing.plaf.LayerUI;

public class ComboBox extends com.syvoria.customergui.ui.Components.ComboBox implements IGBComponent {
	
	public ComboBox(){
		// Keeps the combo box from taking focus while it is placed on the canvas.
		comboBox.setFocusable(false);		
	}
	
	@Override
	public void showComponentOptions(Point locationOnScreen) {

		ComboBoxPropertiesDialog.showCbpd(locationOnScreen, this);
		
	}
	
	@Override
	public Dimension getMinSize() {
		return nominalSize;		
	}

	@Override
	public LayerUI<CGComponent> getCanvasLayerUI(Canvas canvas) {
		return new CanvasLayerUIImpl(canvas, this);
	}
	
	private class CanvasLayerUIImpl extends CanvasLayerUI {
		
		/**
		 * Narrowest width, in pixels, that the label column and the rest of the row may each be
		 * dragged down to.
		 */
		private static final int resize_magrin = 15;
		
		boolean resizingLabel = false;
		/**
		 * Distance from the label's right edge to the cursor when the resize started. Subtracting
		 * it during the drag keeps that edge under the same spot of the cursor.
		 */
		private int labelCursorOffset;
		private final FontSizeOverlay fsol;
		
		public CanvasLayerUIImpl(Canvas dpCanvas, CGComponent cmp) {
			super(dpCanvas, cmp);
			fsol = new FontSizeOverlay(dpCanvas, ComboBox.this.label);
		}
	
		@Override
		protected void processMouseEvent(MouseEvent e, JLayer<? extends CGComponent> layer) {
			fsol.processMouseEvent(e, ComboBox.this, dragInProgress);	
			if(!e.isConsumed())
				super.processMouseEvent(e, layer);
		}

		@Override
		protected void processMouseMotionEvent(MouseEvent e, JLayer<? extends CGComponent> layer) {
			Point p = e.getLocationOnScreen();
			SwingUtilities.convertPointFromScreen(p, layer);
			
			if(e.getID() == MouseEvent.MOUSE_MOVED){
				
				// Reset on every move, so a drag only resizes if the last move before it was near
				// the edge.
				resizingLabel = false;
				
				// Treats everything left of the combo box as the label column. With a panel 300
				// wide and a combo box 200 wide, this is 100, and x values from 93 to 107 start a
				// resize.
				int firstColumnWidth = ComboBox.this.panel.getWidth() - ComboBox.this.comboBox.getWidth();
				
				// cursor close to the border between label and combo box
				if(p.x > firstColumnWidth - 8 && p.x < firstColumnWidth + 8){
					resizingLabel = true;

					labelCursorOffset = p.x - ComboBox.this.label.getWidth();
					
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					e.consume();
				}
				
				SwingUtilities.convertPoint(layer, p, ComboBox.this.comboBox);
				if(ComboBox.this.label.contains(p)){
				}
			
			}else if(e.getID() == MouseEvent.MOUSE_DRAGGED && resizingLabel){
				
				// Example: with a label 100 wide, an offset of 4, a cursor at 154 and a panel 300
				// wide, dx is 150 and weightx becomes 0.5. dx is clamped to the range from 15 to
				// 285.
				int dx = Math.max(resize_magrin, p.x - labelCursorOffset);
				dx = Math.min(dx, ComboBox.this.panel.getWidth() - resize_magrin);
				ComboBox.this.weightx = dx / (double)ComboBox.this.panel.getWidth();
				
				// Reapplies the preferred sizes at the current outer size so that the new weightx
				// takes effect.
				ComboBox.this.setPreferredSizes(ComboBox.this.cmp.getSize());
				
				ComboBox.this.panel.revalidate();
				
				e.consume();
				// The left release saves one snapshot for the whole drag.
				dragInProgress = true;
			}
			
			// Moves and drags used for the label resize stay here. All other motion goes to the
			// standard canvas drag handling.
			if(!e.isConsumed())
				super.processMouseMotionEvent(e, layer);

		}
		
	}

}
