package com.syvoria.guibuilder.ui.dnd;

import com.syvoria.customergui.Settings;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.guibuilder.ui.MainJFrame;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.LayerUI;

public class CanvasLayerUI extends LayerUI<CGComponent> {

    protected final Canvas canvas;
    public final CGComponent component;
    // <editor-fold defaultstate="collapsed" desc="Declarations">
    // Bounding box handle size
    private static final int bbhs = 4;
    /**
     * Width in pixels of the edge zone where a drag resizes instead of moves.
     */
    protected static final int rbw = 8;
    private Point dragStartPointL;
    private Point dragStartPointC;
    private Rectangle resizeStart;
    /**
     * Bitmask of ResizeBorder values, set on mouse move; 0 means a drag moves the component.
     */
    private int resizeDirection;
    private boolean selected = false;
    protected boolean dragInProgress;
    private final long defaultEventMask = AWTEvent.MOUSE_MOTION_EVENT_MASK
            | AWTEvent.MOUSE_EVENT_MASK;

    private static enum ResizeBorder {

        WEST(1),
        NORTH(2),
        EAST(4),
        SOUTH(8);
        final int v;

        private ResizeBorder(int value) {
            v = value;
        }

        int getValue() {
            return v;
        }
    };
    //</editor-fold>

    // DIRECTION ID 0 1 2 3 4 5 6 7 8 9 A B C
    private static final int[] cursors = {Cursor.DEFAULT_CURSOR, Cursor.W_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR,
            Cursor.NW_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR, Cursor.DEFAULT_CURSOR, Cursor.NE_RESIZE_CURSOR,
            Cursor.DEFAULT_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.DEFAULT_CURSOR,
            Cursor.DEFAULT_CURSOR, Cursor.SE_RESIZE_CURSOR};

    public CanvasLayerUI(Canvas dpCanvas, CGComponent cmp) {
        super();
        canvas = dpCanvas;
        component = cmp;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        JLayer l = (JLayer) c;
        // enable events on this layer
        l.setLayerEventMask(defaultEventMask);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        // disable events on this layer
        JLayer l = (JLayer) c;
        l.setLayerEventMask(0);
    }

    @Override
    public void eventDispatched(AWTEvent e, JLayer<? extends CGComponent> l) {
        // ignore any inputs if csv is not loaded
        if (!MainJFrame.getInstance().csvLoaded && e instanceof InputEvent) {
            ((InputEvent) e).consume();
        } else {
            super.eventDispatched(e, l);
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e,
            JLayer<? extends CGComponent> l) {
        // Determine cursor by position
        if (e.getID() == MouseEvent.MOUSE_MOVED) {
            // Converted to layer coordinates so the point can be compared with the layer's own
            // edges.
            Point p = e.getLocationOnScreen();
            SwingUtilities.convertPointFromScreen(p, l);

            resizeDirection = 0; // clear
            // On a layer narrower or lower than two zones the west or north zone wins, so
            // opposite borders never combine.
            if (p.x < rbw) {
                resizeDirection |= ResizeBorder.WEST.getValue();
            }
            if (p.y < rbw) {
                resizeDirection |= ResizeBorder.NORTH.getValue();
            }
            if (p.x >= rbw && p.x > (l.getWidth() - rbw)) {
                resizeDirection |= ResizeBorder.EAST.getValue();
            }
            if (p.y >= rbw && p.y > (l.getHeight() - rbw)) {
                resizeDirection |= ResizeBorder.SOUTH.getValue();
            }
            canvas.setCursor(Cursor.getPredefinedCursor(cursors[resizeDirection]));
        }

        // Move or resize component as mouse is dragged with the left button, whose press set the
        // start points
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && SwingUtilities.isLeftMouseButton(e)) {
            // prevent an undo saveSnapshot for simple clicks
            dragInProgress = true;
            if (0 == resizeDirection) {
                moveElement(e, l);
            } else {
                resizeElement(e, l);
            }
            canvas.revalidate();
            canvas.repaint();
        }

        e.consume();
    }

    private void resizeElement(MouseEvent e, JLayer<? extends CGComponent> l) {
        // Holding Ctrl keeps the aspect ratio and also skips grid snapping.
        boolean maintainAspectRatio = (0 != (e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK));
        Point p = e.getLocationOnScreen();
        SwingUtilities.convertPointFromScreen(p, canvas);
        int x = p.x;
        int y = p.y;
        if (!maintainAspectRatio) {
            Settings.GridSettings gs = Settings.getInstance().gridSettings;
            if (gs.snapToGrid) {
                int gms = gs.gridMinorStep.i;

                // Rounds to the nearest grid line; with gms 10, 14 becomes 10 and 15 becomes 20.
                x = (int) ((x + 0.5 * gms) / gms) * gms;
                y = (int) ((y + 0.5 * gms) / gms) * gms;
            }
        }
        // Bounded by top-left window corner
        x = Math.max(x, 0);
        y = Math.max(y, 0);
        // Bounded by bottom-right window corner
        x = Math.min(x, canvas.getWidth());
        y = Math.min(y, canvas.getHeight());

        // Change in x,y in canvas coordinates
        int dx = x - dragStartPointC.x;
        int dy = y - dragStartPointC.y;

        // Force change in dx,dy to obey the desired limitation
        // DEVELOPMENT NOTE: Maths from here on is done with regards to the westnorth corner
        //   which could be bottom or top wrt the current resizeDirection
        if (0 != (resizeDirection & ResizeBorder.WEST.getValue())) {
            // Flipped so that a positive delta always means growing, whichever border is dragged.
            dx = -dx;
        }

        if (0 != (resizeDirection & ResizeBorder.NORTH.getValue())) {
            dy = -dy;
        }

        if (maintainAspectRatio) {
            // If a horizontal border is dragged, force dy to
            //   enforce retention of aspect ratio
            if (0 != (resizeDirection & (ResizeBorder.WEST.getValue()
                    | ResizeBorder.EAST.getValue()))) {
                // For example, an inverse ratio of 0.5 and dx of 40 give dy of 20.
                dy = (int) (component.getInvAspectRatio() * dx);
            } else {
                // Otherwise force dx to ensure retention of aspect ratio
                dx = (int) (component.getAspectRatio() * dy);
            }
            // Individual x or y scaling
        } else {
            // Without a west or east border, don't allow
            // change of x dimension
            if (0 == (resizeDirection & (ResizeBorder.WEST.getValue()
                    | ResizeBorder.EAST.getValue()))) {
                // Dragging a single edge changes only one axis; only corners change both.
                dx = 0;
            } else if (0 == (resizeDirection & (ResizeBorder.NORTH.getValue() | ResizeBorder.SOUTH.getValue()))) {
                // otherwise disallow y dimensional drags
                dy = 0;
            }
        }

        // Suggest new dimensions -- computed with regards
        //   to original drag of current object
        int newWidth = resizeStart.width + dx;
        int newHeight = resizeStart.height + dy;

        // Reset minimum resize suggestions
        Dimension dimMin = component.getMinSize();
        // With Ctrl held, the other dimension follows the minimum. The height check runs last and
        // can override the width again.
        if (newWidth < dimMin.width) {
            newWidth = dimMin.width;
            if (maintainAspectRatio) {
                newHeight = (int) (component.getInvAspectRatio() * newWidth);
            }
        }
        if (newHeight < dimMin.height) {
            newHeight = dimMin.height;
            if (maintainAspectRatio) {
                newWidth = (int) (component.getAspectRatio() * newHeight);
            }
        }

        // Set size of child and adjust layer size accordingly
        Dimension actualDim = component.setSizeGet(
                newWidth, newHeight);
        // The component may adjust the requested size, so the layer uses the size it actually
        // took.
        l.setSize(actualDim);

        int newX = resizeStart.x;
        int newY = resizeStart.y;

        // Resize going west...
        if (0 != (resizeDirection & ResizeBorder.WEST.getValue())) {

            // A west or north drag keeps the opposite edge fixed; for example, x 100 and width 80
            // resized to width 100 give x 80.
            newX += (resizeStart.width - actualDim.width);

        }
        // Resize going north...
        if (0 != (resizeDirection & ResizeBorder.NORTH.getValue())) {

            newY += (resizeStart.height - actualDim.height);

        }

        // Move layer into position
        l.setLocation(newX, newY);
    }

    private void moveElement(MouseEvent e, JLayer<? extends CGComponent> l) {
        Point p = e.getLocationOnScreen();
        SwingUtilities.convertPointFromScreen(p, canvas);

        // Adjust drag movement detection
        //  so delta is precisely how much
        //  the move changes XY location,
        //  not moving one-pixel off
        int x = p.x - dragStartPointL.x;
        int y = p.y - dragStartPointL.y;
        // Snap to grid if enabled
        {
            Settings.GridSettings gs = Settings.getInstance().gridSettings;
            if (gs.snapToGrid) {
                int gms = gs.gridMinorStep.i;

                x = (int) ((x + 0.5 * gms) / gms) * gms;
                y = (int) ((y + 0.5 * gms) / gms) * gms;
            }
        }

        // Bounded by top-left window corner
        x = Math.max(x, 0);
        y = Math.max(y, 0);
        // Bounded by bottom-right window corner
        x = Math.min(x, canvas.getWidth() - l.getWidth());
        y = Math.min(y, canvas.getHeight() - l.getHeight());

        l.setLocation(x, y);
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    @Override
    protected void processMouseEvent(MouseEvent e, final JLayer<? extends CGComponent> layer) {
        // Option Selection via LMB double-click
        if (e.getClickCount() == 2 && e.getID() == MouseEvent.MOUSE_RELEASED && e.getButton() == MouseEvent.BUTTON1) {
            component.showComponentOptions(e.getLocationOnScreen());
            layer.requestFocus();
            // A snapshot is saved after every options dialog, whether or not anything changed.
            canvas.undoer.saveSnapshot();
        } else if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1
                && e.getClickCount() == 1) { // pressed LMB
            // Track start drag location as current location
            resizeStart = layer.getBounds();
            component.resetAspectRatios();
            dragStartPointL = e.getLocationOnScreen();
            dragStartPointC = e.getLocationOnScreen();
            SwingUtilities.convertPointFromScreen(dragStartPointL, layer);
            SwingUtilities.convertPointFromScreen(dragStartPointC, canvas);

            // Start a resize from the dragged border itself
            if (0 != (resizeDirection & ResizeBorder.WEST.getValue())) {
                dragStartPointC.x = resizeStart.x;
            }
            if (0 != (resizeDirection & ResizeBorder.NORTH.getValue())) {
                dragStartPointC.y = resizeStart.y;
            }
            if (0 != (resizeDirection & ResizeBorder.EAST.getValue())) {
                dragStartPointC.x = resizeStart.x + resizeStart.width;
            }
            if (0 != (resizeDirection & ResizeBorder.SOUTH.getValue())) {
                dragStartPointC.y = resizeStart.y + resizeStart.height;
            }

            // Set clicked component as currently selected
            setSelected();
            layer.requestFocus();
            // Every press also reapplies the image/frame stacking rules.
            canvas.setZorder(component, layer);
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            // Release ends a drag, or opens the popup menu on right-click
            int button = e.getButton();
            if (button == MouseEvent.BUTTON1) {
                // Only a real drag creates an undo step; a plain click does not.
                if (dragInProgress) {
                    dragInProgress = false;
                    canvas.undoer.saveSnapshot();
                }
                canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } else if (button == MouseEvent.BUTTON3) {
                // Right-Click Menu
                showPopupMenu(layer, e);
            }
            layer.requestFocus();
        } else if (e.getID() == MouseEvent.MOUSE_EXITED) {
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        e.consume();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);

        // Only paint if selected
        if (selected) {
            g.setColor(Color.white);
            // Handles are inset by bbhs so they stay inside the layer's bounds.
            int r = c.getWidth() - bbhs;
            int b = c.getHeight() - bbhs;

            // Draw bounding boxes

            // Top-Left
            g.fillRect(0, 0, bbhs, bbhs);
            // Top-Right
            g.fillRect(r, 0, bbhs, bbhs);
            // Bottom-Left
            g.fillRect(0, b, bbhs, bbhs);
            // Bottom-Right
            g.fillRect(r, b, bbhs, bbhs);
        }
    }

    void setSelected() {
        // Update component parameters
        selected = true;
        component.repaint();
        // Inform caller of this in case there were previously any
        //   other selected components, so we can deselect them
        canvas.setSelected(this);
    }

    void deselect() {
        selected = false;
        component.repaint();
    }

    private class PopupMenuListenerImpl implements PopupMenuListener {

        public PopupMenuListenerImpl() {
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            // The canvas is repainted once the menu closes, so any change made from the menu
            // shows.
            canvas.revalidate();
            canvas.repaint();
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }
    }

    private void showPopupMenu(final JLayer<? extends CGComponent> layer, MouseEvent e) { // popup menu
        JPopupMenu pum = component.getPopUpMenu();
        pum.addPopupMenuListener(new PopupMenuListenerImpl());
        JMenuItem anItem;

        pum.add(anItem = new JMenuItem("Send to back"));
        anItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The last index is the back. This bypasses setZorder, so the image and frame
                // ordering is not applied here.
                canvas.setComponentZOrder(layer, canvas.getComponentCount() - 1);
                canvas.undoer.saveSnapshot();
            }
        });

        pum.show(layer, e.getX(), e.getY());
    }
}
