/*
 * Small icon placed in the top-left corner of a component's label. A left click on it makes the
 * font smaller or larger. The icon is shown while the mouse is over the component and hidden when
 * it leaves. While a drag is running, enter and exit events are parked in exitedOrEntered and
 * applied on the next left release instead of a click. After each size change, a snapshot is saved
 * in the canvas's undoer.
 */
package com.syvoria.guibuilder.ui.components;

import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.guibuilder.ui.dnd.Canvas;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A small overlay giving the option of increasing/decreasing the font size.
 */
class FontSizeOverlay extends JLabel {
			
	/**
	 * Holds the latest enter or exit event that was parked during a drag. It is null when no event
	 * is waiting.
	 */
	private MouseEvent exitedOrEntered;
	
	private final Canvas canvas;
	
	public FontSizeOverlay(Canvas canvas, JLabel label){
		
		this.canvas = canvas;
		
		ImageIcon icon;
		// Absolute resource path, resolved through this class.
		setIcon(icon = new ImageIcon(FontSizeOverlay.class.getResource("/resources/images/font_size_overlay.png")));
		
		// With a null layout, the bounds below place the icon at (1, 1), the same size as the
		// image.
		label.setLayout(null);
		label.add(this);
		setBounds(1, 1, icon.getIconWidth(), icon.getIconHeight());
		setOpaque(true);
		setVisible(false);
	}
	
	protected void processMouseEvent(MouseEvent e, CGComponent cgc, boolean delayEnteredExitedEvents) {

		// workaround to be able to click on font size overlay,
		// delay entered/exited if something is still being dragged

		if(e.getID() == MouseEvent.MOUSE_EXITED || e.getID() == MouseEvent.MOUSE_ENTERED){
			
			if(!delayEnteredExitedEvents)
				handleExitedEntered(e);
			else
				exitedOrEntered = e;
			
		}
		
		if(e.getID() == MouseEvent.MOUSE_RELEASED && e.getButton() == MouseEvent.BUTTON1){
			
			// A release that applies a parked event does not also count as a click on the icon.
			if(exitedOrEntered != null){
				handleExitedEntered(exitedOrEntered);
				exitedOrEntered = null;
			}else{
				tryClick(cgc, e);
			}
		}
		
	}

	private void handleExitedEntered(MouseEvent e) {
		
		if(e.getID() == MouseEvent.MOUSE_EXITED)
			setVisible(false);
		else if(e.getID() == MouseEvent.MOUSE_ENTERED)
			setVisible(true);
		
	}

	private void tryClick(CGComponent cgc, MouseEvent e) {
		
		Point p = e.getLocationOnScreen();
		SwingUtilities.convertPointFromScreen(p, FontSizeOverlay.this);
		if(FontSizeOverlay.this.contains(p)){
			
			// The left 40 percent of the icon decreases the size. With a 20 pixel wide icon, x
			// from 0 to 7 decreases and x from 8 upwards increases.
			if(p.x < getWidth() * .4)
				cgc.decreaseFontSize();
			else
				cgc.increaseFontSize();

			// Only multi-click releases are consumed, so a single click still reaches the normal
			// canvas handling.
			if(e.getClickCount() > 1)
				e.consume();
			
			canvas.undoer.saveSnapshot();
						
		}
		
	}

}
