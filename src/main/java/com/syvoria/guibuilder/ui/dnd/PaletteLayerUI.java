package com.syvoria.guibuilder.ui.dnd;

import com.syvoria.Utils;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.csv.CSVHandler;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.guibuilder.ui.MainJFrame;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.SwingUtilities;
import javax.swing.plaf.LayerUI;

/**
 * The PaletteLayerUI is used to convert the drag&drop
 * on the palette to a dragging action on the canvas.
 * However, no DnD is used, i.e., one does not drag and
 * drop the palette component to the canvas, since it is
 * necessary to manipulate the component (namely the position)
 * of this drag. So, PaletteLayerUI listens on mouse events
 * and evaluates appropriate mode of operation:
 * - mouse dragged       : create a clone on the canvas and drag it
 * - mouse released
 * 		outside canvas   : abort operation
 * - mouse released      : fix component on the canvas
 * 
 * @see Palette
 */
public class PaletteLayerUI extends LayerUI<JComponent> {
	private final Palette palette;
	private final Canvas canvas;
	private final CGComponent component;

	private CGComponent draggedComponent;
	
	public PaletteLayerUI(Palette palette, Canvas canvas, final CGComponent component) {
		this.palette = palette;
		this.canvas = canvas;
		this.component = component;
	}

	/**
	 * Without this event mask the layer never receives mouse or motion events, and the process
	 * methods below are never called.
	 */
	@Override 
	public void installUI(JComponent c) {
	  super.installUI(c); 
	  JLayer l = (JLayer)c; 
	  l.setLayerEventMask(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);                                        
	}

	@Override 
	public void eventDispatched(AWTEvent e, JLayer<? extends JComponent> l) {
            // input is blocked until a CSV configuration is loaded
            if (MainJFrame.getInstance().csvLoaded || !(e instanceof InputEvent)) {
                super.eventDispatched(e, l);
            } else {
                ((InputEvent)e).consume();
            }
	}

	/**
	 * Creates a new instance of the palette component and adds it to the canvas.
	 */
	private void makeNewComponent() {
		// The clone needs an accessible no-argument constructor. On failure draggedComponent stays
		// null, so the drag only logs the error and nothing moves.
		try {
			draggedComponent = component.getClass().newInstance();
                        
                        draggedComponent.setCSVConfiguration(CSVHandler.CSVConfiguration);
			// Takes the size of the palette entry. Its location is overwritten on the first drag
			// step.
			draggedComponent.setBounds(component.getBounds());
			canvas.add(draggedComponent);
			canvas.setZorder(draggedComponent, null);
			palette.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			canvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		} catch (InstantiationException | IllegalAccessException ex) {
                    Utils.addToLog(ex.getMessage(), Level.SEVERE);
		}
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e,
			JLayer<? extends JComponent> l) {
		if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
			// create a new draggable component and enrol it on the canvas
			if (draggedComponent == null) makeNewComponent();
			
			// get coordinates relative to the canvas
			final Point loc = e.getLocationOnScreen();
			// The dragged component is a child of the canvas, so it needs canvas coordinates.
			SwingUtilities.convertPointFromScreen(loc, canvas);
			int x = loc.x;
			int y = loc.y;
			// compute closest grid point if snap to grid is active
			Settings.GridSettings gs = Settings.getInstance().gridSettings;
			if (gs.snapToGrid) {
				// Integer division rounds toward zero. With a step of 10, 37 becomes 30 and -7
				// becomes 0. A step of 0 throws ArithmeticException.
				x = x / gs.gridMinorStep.i * gs.gridMinorStep.i;
				y = y / gs.gridMinorStep.i * gs.gridMinorStep.i;
			}
			
			// set positions
			if (draggedComponent != null) draggedComponent.setLocation(new Point(x, y));
			canvas.revalidate();
	        canvas.repaint();
		}
		// Every motion event is consumed, so the palette component itself never sees it.
		e.consume();
	}

    @Override
    protected void processMouseEvent(MouseEvent e, JLayer<? extends JComponent> l) {
    	if (e.getID() == MouseEvent.MOUSE_RELEASED){
    		if (draggedComponent != null) {
	    		// drag && drop - we need to get the drop position and check if we are on the canvas
    			final Point loc = e.getLocationOnScreen();
	    		SwingUtilities.convertPointFromScreen(loc, canvas);
	    		// Uses canvas-relative coordinates, so a drop anywhere outside the canvas bounds
	    		// aborts.
	    		if (canvas.contains(loc)) {
	    			final JLayer layer = canvas.finalizeComponent(draggedComponent);
	    			canvas.setZorder(draggedComponent, layer);
	    			canvas.revalidate();
        	        canvas.repaint();
		        	// A snapshot is taken only after a successful drop, so aborted drags leave the
		        	// undo history unchanged.
		        	canvas.undoer.saveSnapshot();
	    		} else {
	    			canvas.remove(draggedComponent);
	    			draggedComponent = null;
	    			canvas.revalidate();
        	        canvas.repaint();
				}
    		}
			// Reset on every release, so the next drag creates a fresh component.
			draggedComponent = null;
			palette.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	}
		e.consume();
    }

    @Override
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
                Color nc;
                // Alpha 200 in the background colour greys out the palette until a CSV
                // configuration is loaded. After that the overlay is fully transparent.
                if (!MainJFrame.getInstance().csvLoaded) {
                    Color bc = c.getBackground();
                    nc = new Color(bc.getRed(), bc.getGreen(), bc.getBlue(), 200);
                } else {
                    nc = new Color(0, 0, 0, 0);
                }
		g.setColor(nc);
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
	}
}
