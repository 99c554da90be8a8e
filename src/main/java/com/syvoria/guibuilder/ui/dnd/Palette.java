/*
 * Singleton panel that shows one template instance of each builder component plus a hint label,
 * laid out left to right with wrapping. Each template is wrapped in a JLayer whose PaletteLayerUI
 * turns a drag on it into a new component placed on the shared Canvas. The first
 * getInstance(Canvas) call fixes the canvas, and the no-argument getInstance and the static
 * location getters rely on that call having happened. postPackInit must run after the window is
 * packed.
 */
package com.syvoria.guibuilder.ui.dnd;

import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.guibuilder.WrapLayout;
import com.syvoria.guibuilder.ui.components.Button;
import com.syvoria.guibuilder.ui.components.ComboBox;
import com.syvoria.guibuilder.ui.components.Frame;
import com.syvoria.guibuilder.ui.components.Image;
import com.syvoria.guibuilder.ui.components.MacroComponent;
import com.syvoria.guibuilder.ui.components.Slider;
import com.syvoria.guibuilder.ui.components.TextBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.plaf.LayerUI;

/**
 * Palette of components that can be dragged onto the canvas.
 */
public class Palette extends JPanel {

    /**
     * Created lazily by getInstance(Canvas) and null until then; the static location getters
     * dereference it without a check.
     */
    private static Palette instance = null;
    private final Canvas canvas;
    private Image image;
    private Frame frame;
    private TextBox textBox;
    private Slider slider;
    private Button button;
    private ComboBox comboBox;
    private MacroComponent macroComponent;

    /**
     * Only the first call's canvas is used; later calls return the existing palette and ignore the
     * argument.
     */
    public static Palette getInstance(Canvas c) {
        if (instance == null) instance = new Palette(c);
        return instance;
    }

    /**
     * Throws instead of creating, since a palette cannot be built without a canvas.
     */
    public static Palette getInstance() throws Exception {
        if (instance == null) throw new Exception();
        return instance;
    }

    private Palette(Canvas c) {
        // Left-aligned wrapping layout with 3 pixel gaps; the true argument makes the panel
        // double-buffered.
        super(new WrapLayout(FlowLayout.LEFT, 3, 3), true);

        canvas = c;
        initComponent(image = new Image());
        initComponent(frame = new Frame());
        initComponent(textBox = new TextBox());
        initComponent(button = new Button());
        initComponent(slider = new Slider());
        initComponent(comboBox = new ComboBox());
        initComponent(macroComponent = new MacroComponent());

        JLabel lblHint = new JLabel("<html><b>Hints:</b> Double-click/right click a component<br>"
                + " on the canvas (right) for more options.<br>"
                + "Hold down the &lt;Ctrl&gt; key while resizing<br>"
                + "to maintain aspect ratio.</html>");
        lblHint.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(lblHint);
    }

    /**
     * A Swing component has a single parent, so when the JLayer takes nc as its view, nc moves
     * into the layer; the palette then shows the layer, which intercepts mouse events for nc.
     */
    private void initComponent(CGComponent nc) {
        add(nc);
        LayerUI<JComponent> layerUI = new PaletteLayerUI(this, canvas, nc);
        JLayer<JComponent> layer = new JLayer<JComponent>(nc, layerUI);
        add(layer);
        validate();
    }

    /**
     * getLocationOnScreen only works while the component is showing on screen.
     */
    public static Point getImageLocation() {
        return instance.image.getLocationOnScreen();
    }

    public static Point getFrameLocation() {
        return instance.frame.getLocationOnScreen();
    }

    public static Point getSliderLocation() {
        return instance.slider.getLocationOnScreen();
    }

    public static Point getButtonLocation() {
        return instance.button.getLocationOnScreen();
    }

    public static Point getMacroComponentLocation() {
        return instance.macroComponent.getLocationOnScreen();
    }
    
    /**
     * last init that must be called after pack(), since size is accessed
     */
    public void postPackInit() {
        // Width and height maxima are taken independently, e.g. children of 100x20 and 60x80 give
        // 100x80; that size then becomes the preferred, minimum and current size.
        int maxX = 0;
        int maxY = 0;
        for (Component c : getComponents()) {
            final Dimension dim = c.getPreferredSize();
            maxX = (int) Math.max(maxX, dim.getWidth());
            maxY = (int) Math.max(maxY, dim.getHeight());
        }
        setPreferredSize(new Dimension(maxX, maxY));
        setMinimumSize(new Dimension(maxX, maxY));
        setSize(new Dimension(maxX, maxY));
    }
}
