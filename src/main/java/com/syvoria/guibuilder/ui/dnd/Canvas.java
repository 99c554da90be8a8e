/*
 * A null-layout design surface that holds each CGComponent inside its own JLayer, whose
 * CanvasLayerUI handles selection, dragging and the popup menu. The canvas keeps at most one layer
 * selected and draws a two-level dot grid under the components. It stacks frames and images behind
 * the other components and pushes font and colour settings to every component. For undo, a
 * snapshot is the canvas serialized to configuration XML plus the CSV configuration and every
 * image's bytes. Restoring a snapshot clears the canvas and parses that XML back in. The
 * constructor and deleteSelected each save a snapshot after changing the canvas.
 */
package com.syvoria.guibuilder.ui.dnd;

import com.syvoria.Utils;
import com.syvoria.csv.CSVRequireds;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.CustomerGUIContainer;
import com.syvoria.customergui.DpcgprjConfiguration;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.csv.CSVHandler;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.customergui.ui.Components.Image;
import com.syvoria.guibuilder.Main;
import com.syvoria.guibuilder.ui.FontPanel;
import com.syvoria.guibuilder.ui.MainJFrame;
import com.syvoria.guibuilder.ui.Undoer;
import com.syvoria.guibuilder.ui.components.Frame;
import com.syvoria.guibuilder.ui.components.IGBComponent;
import com.syvoria.guibuilder.ui.components.MacroComponent;
import com.syvoria.guibuilder.ui.toolbar.Toolbar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.plaf.LayerUI;

import org.w3c.dom.Element;

public class Canvas extends JPanel implements CustomerGUIContainer, FontPanel.FontListener, Undoer.Undoable {
    /**
     * The UI of the single selected layer, or null when nothing is selected. setSelected deselects
     * the previous one before replacing it.
     */
    private CanvasLayerUI selectedComponent;

    public Undoer undoer = new Undoer(this);

    public Canvas() {
        super();
        setMinimumSize(new Dimension(500, 300));
        // With no layout manager, the bounds set by finalizeComponent and by drag or resize are
        // the final positions.
        setLayout(null);

        // Goes through applyFont, so the current global font is written back to Settings before
        // any components exist.
        applyFont(Settings.getInstance().globalFont);
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A click on the canvas background clears the selection.
                if (selectedComponent != null) {
                    selectedComponent.deselect();
                    selectedComponent = null;
                }
            }
        });
        // The empty canvas is stored as the first undo state.
        undoer.saveSnapshot();
    }

    @Override
    public Object getSnapshot() {
        DpcgprjConfiguration dpcgprj = new DpcgprjConfiguration();
        dpcgprj.srcConfigXml = CGUtils.writeXMLConfig(CGUtils.generateDomTree(this));

        dpcgprj.CSVConfiguration = CSVHandler.CSVConfiguration;

        // store the image data of every image component
        for (CGComponent c : getComponentList()) {
            if (c instanceof Image) {
                Image i = (Image) c;
                // The key is built from the image's original hash code, so a hash of 42 gives the
                // key "image_42".
                dpcgprj.imageMap.put("image_" + i.getOriginalHashCode(), i.getImageBytes());
            }
        }
        return dpcgprj;
    }

    @Override
    public void restoreSnapshot(Object s) {
        // Everything is removed first so the restored components do not stack on top of the
        // current ones. The prefix passed is the components package name with a trailing dot.
        removeAll();
        CGUtils.parseConfigXml((DpcgprjConfiguration) s, this, MacroComponent.class.getPackage().getName() + ".");
    }

    public void deleteSelected() {
        // A component must be selected here; with a null selection this line throws. Both the
        // component and its layer are removed.
        remove(selectedComponent.component); // fixme any other layer must be removed here?
        remove(selectedComponent.component.layer);
        revalidate();
        repaint();
        undoer.saveSnapshot();
    }

    /**
     * Every point is shifted back by half the dot size so dots centre on grid positions. For
     * example, size 3 gives adj -1, so the dots start at -1 and stop before width-1. Size 1 draws
     * single pixels and larger sizes draw circles. Both steps must be positive, or the loops never
     * advance.
     */
    private void drawGrid(Graphics g, int xStep, int yStep, int size) {
        int adj = -(size / 2);
        int endx = getWidth() + adj;
        int endy = getHeight() + adj;

        if (size == 1) {
            for (int x = adj; x < endx; x += xStep) {
                for (int y = adj; y < endy; y += yStep) {
                    g.drawLine(x, y, x, y);
                }
            }
        } else {
            for (int x = adj; x < endx; x += xStep) {
                for (int y = adj; y < endy; y += yStep) {
                    g.drawOval(x, y, size, size);
                }
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Settings.GridSettings gs = Settings.getInstance().gridSettings;
        // Major spacing is major step times minor step. With a minor step of 10 and a major step
        // of 5, major dots fall every 50 px and are drawn first, with minor dots every 10 px drawn
        // over them.
        drawGrid(g, gs.gridMajorStep.i * gs.gridMinorStep.i, gs.gridMajorStep.i * gs.gridMinorStep.i, gs.majSize.i);
        drawGrid(g, gs.gridMinorStep.i, gs.gridMinorStep.i, gs.minSize.i);
    }

    /**
     * `cmp` must implement IGBComponent, because it supplies its own layer UI. The layer copies
     * the component's bounds, so it appears where the component was placed.
     */
    JLayer<CGComponent> finalizeComponent(CGComponent cmp) {
        JLayer<CGComponent> layer = new JLayer<CGComponent>(cmp);
        cmp.setLayer(layer);
        LayerUI<CGComponent> layerUI = ((IGBComponent) cmp).getCanvasLayerUI(this);
        layer.setUI(layerUI);
        layer.setBounds(cmp.getBounds());
        layer.setView(cmp); // link back from view to JLayer
        cmp.updateFont();
        add(layer);
        return layer;
    }

    void setSelected(CanvasLayerUI layerui) {
        // Re-selecting the same layer is a no-op, so it is not deselected and then selected again.
        if (selectedComponent != layerui) {
            if (selectedComponent != null) {
                selectedComponent.deselect();
            }
            selectedComponent = layerui;
        }
    }

    @Override
    public void add(Component comp, Object constraints) {
        // A component added with a DOM element as constraint is configured
        //   from that element and wrapped in its own layer
        if (comp instanceof CGComponent && constraints instanceof Element) {
            // The component is added directly first. setView in finalizeComponent then moves it
            // into the new layer, which Swing does by removing it from the canvas, so only the
            // layer stays a direct child.
            super.add(comp);

            CGComponent c = (CGComponent) comp;
            c.fromDomElement((Element) constraints);
            finalizeComponent(c);
        } else {
            super.add(comp, constraints);
        }
    }

    @Override
    public ArrayList<CGComponent> getComponentList() {
        ArrayList<CGComponent> retVal = new ArrayList<CGComponent>();
        for (Component child : getComponents()) {
            if (child instanceof JLayer) {
                for (Component grandchild : ((JLayer) child).getComponents()) {
                    if (grandchild instanceof CGComponent) {
                        retVal.add((CGComponent) grandchild);
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * isInstance also counts subclasses of `cls`.
     */
    public int getCountOf(Class cls) {
        int count = 0;
        for (CGComponent c : getComponentList()) {
            if (cls.isInstance(c)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final void applyFont(Font f) {
        Settings.getInstance().globalFont = f;
        for (CGComponent cgc : getComponentList()) {
            cgc.updateFont();
        }
    }

    @Override
    public void doIt() {
        revalidate();
        repaint();
    }

    public void setZorder(CGComponent comp, JLayer l) {
        // The layer is the canvas child, so it is the one reordered whenever it is given.
        JComponent zc = comp;
        if (l != null) {
            zc = l;
        }

        // Index 0 is the front. The indices come from layered components only, so they line up
        // with canvas children only while every child is a layer.
        try {
            // get the current number of components on the canvas
            int nComponents = getComponentList().size();
            if (comp instanceof Frame) {
                // push the frames at the beginning, but over the images
                int numberOfImagesAndFrames = getCountOf(com.syvoria.guibuilder.ui.components.Image.class)
                        + getCountOf(Frame.class);
                // For example, with 10 components, 3 images and 2 frames, a frame goes to index 5.
                // That puts it behind the 5 other components but in front of the images.
                setComponentZOrder(zc, nComponents - numberOfImagesAndFrames);
            } else if (comp instanceof com.syvoria.guibuilder.ui.components.Image) {
                // push the images at the beginning
                int numberOfImages = getCountOf(com.syvoria.guibuilder.ui.components.Image.class);
                setComponentZOrder(zc, nComponents - numberOfImages);
            } else {
                // push to front everything else
                setComponentZOrder(zc, 0);
            }
        } catch (Exception ex) {
            // setComponentZOrder throws on a non-child or an out-of-range index. That failure is
            // logged and the z-order is left unchanged.
            Utils.addToLog(ex.getMessage(), Level.SEVERE);
        }
    }

    @Override
    public void applySettings(Settings s) {
        // Each setColor call revalidates and repaints on its own, after which the toolbar and
        // window size follow the same settings.
        setColor(s.backgroundColor.c, SetColorType.SET_BACKGROUND_COLOR);
        setColor(s.componentBackgroundColor.c, SetColorType.SET_COMPONENT_BACKGROUND_COLOR);
        setColor(s.lineColor.c, SetColorType.SET_LINE_COLOR);
        Toolbar.getInstance().applySettings(s);
        MainJFrame.getInstance().wsc.setWidthHeight(s.windowWidth.i, s.windowHeight.i);
    }

    @Override
    public void saveConfigurationFile(String file_path, boolean withAssistant, String encKey) {
        // Produces text shaped like "on <weekday>, <month> <day>, <year> at <hh:mm:ss>" for the
        // signature line.
        DateFormat dateFormat = new SimpleDateFormat("'on' EEEE, MMMM dd, yyyy 'at' HH:mm:ss");
        Calendar now = Calendar.getInstance();
        // The rows and their keys both come from the shared CSV configuration map, and the
        // signature combines the version number with the timestamp.
        Utils.saveConfigurationFile(new ArrayList<CSVRow>(CSVHandler.CSVConfiguration.values()), new ArrayList<String>(CSVHandler.CSVConfiguration.keySet()), null, new File(file_path), "Signed with XDP_GUI V" + Main._versionNumber + " " + dateFormat.format(now.getTime()), CSVRequireds.app_ref_crc_over_app, encKey);
    }

    public static enum SetColorType {

        SET_LINE_COLOR,
        SET_COMPONENT_BACKGROUND_COLOR,
        SET_BACKGROUND_COLOR
    }

    /**
     * Line and component-background colours go to every layered component, while the background
     * colour goes to the canvas only. A null `sct` makes the switch throw a NullPointerException.
     */
    public void setColor(Color color, SetColorType sct) {
        switch (sct) {
            case SET_LINE_COLOR:
                for (CGComponent c : getComponentList()) {
                    c.setLineColor(color);
                }
                break;
            case SET_COMPONENT_BACKGROUND_COLOR:
                for (CGComponent c : getComponentList()) {
                    c.setComponentBackgroundColor(color);
                }
                break;
            case SET_BACKGROUND_COLOR:
                setBackground(color);
                break;
            default:
                throw new UnsupportedOperationException("Unknown Color scheme element!");
        }
        revalidate();
        repaint();
    }
}
