/*
 * Builds the builder's main window as a lazily created singleton, together with a second window, a
 * PnlMain subclass that hosts the drag-and-drop Canvas as the design surface. The main window
 * stacks a toolbar, a palette and a window-size controller in one GridBagLayout column. The two
 * windows are placed side by side around the screen's centre. The design window's title and icon
 * follow the shared Settings. Undo, redo and delete shortcuts are registered on both root panes,
 * and a background thread repaints the main window every half second.
 */
package com.syvoria.guibuilder.ui;

import com.syvoria.Utils;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.panel.PnlMain;
import com.syvoria.guibuilder.Main;
import com.syvoria.guibuilder.ui.dnd.Canvas;
import com.syvoria.guibuilder.ui.dnd.Palette;
import com.syvoria.guibuilder.ui.toolbar.Toolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class MainJFrame extends JFrame {

    private static MainJFrame instance = null;

    /**
     * The frame is created on the first call, and every later call returns that same frame.
     */
    public static MainJFrame getInstance() {
        if (instance == null) {
            instance = new MainJFrame();
        }
        return instance;
    }

    private final Toolbar toolbar;

    private final Palette palette;

    public final WindowSizeController wsc;

    private final MockPnlMain canvasFrame;

    public final Canvas canvas;

    /**
     * Marked volatile so a write from one thread is seen by others. The constructor starts it at
     * false.
     */
    public volatile boolean csvLoaded;

    /**
     * Sets the flag on the component and then on every descendant, depth first.
     */
    static void recursiveSetEnabled(final Component component, final boolean enabled) {
        component.setEnabled(enabled);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                recursiveSetEnabled(child, enabled);
            }
        }
    }

    /**
     * Design window that reacts to setting changes: title changes rebuild the window title and
     * icon changes set the window icon.
     */
    private class MockPnlMain extends PnlMain implements Settings.StringSettingListener, Settings.ImageSettingListener {

        private MockPnlMain(final boolean isModal) {

            super(isModal);

        }

        @Override
        public void setText(final String text) {

            // The passed text is ignored. The title is always rebuilt from both settings, so a
            // change to either one yields "title - version".
            setTitle(Settings.getInstance().customerGUITitle.get() + " - " + Settings.getInstance().versionNumber.get());

        }

        @Override
        public void setIcon(final Image icon) {

            setIconImage(icon);

        }

    }

    /**
     * Both root panes are assigned in setUpKeyMappings, which must run before any addKeyMapping
     * call.
     */
    private JRootPane canvasRootPane;

    private JRootPane mainRootPane;

    private MainJFrame() {

        // Dynamic layout makes containers lay out again continuously while a window is being
        // resized.
        Toolkit.getDefaultToolkit().setDynamicLayout(true);

        // Flicker-Killer
        System.setProperty("sun.awt.noerasebackground", "true");

        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setMinimumSize(new Dimension(300, 300));

        canvasFrame = new MockPnlMain(false);

        setIconImage(new ImageIcon(MainJFrame.class.getResource("/resources/images/dpCustomerGUIBuilder.png")).getImage());
        setTitle("XDP\u2122 GUI Builder " + Main._versionNumber);

        Settings.getInstance().customerGUIIcon.bind(canvasFrame);
        Settings.getInstance().customerGUITitle.bind(canvasFrame);
        Settings.getInstance().versionNumber.bind(canvasFrame);

        // Setze Title/Icon im Canvas-Fenster
        canvasFrame.setTitle(Settings.getInstance().customerGUITitle.get() + " - " + Settings.getInstance().versionNumber.get());
        canvasFrame.setIcon(Settings.getInstance().customerGUIIcon.get());

        // Disables everything already in the PnlMain content, then re-enables only the content
        // pane itself. The canvas is added later, so it keeps its own enabled state.
        recursiveSetEnabled(canvasFrame.getContentPane(), false);
        canvasFrame.getContentPane().setEnabled(true);

        csvLoaded = false;

        canvas = new Canvas();

        // The palette and toolbar are fetched only after the canvas exists, because both are built
        // around it.
        palette = Palette.getInstance(canvas);

        toolbar = Toolbar.getInstance(canvas, palette);

        canvasFrame.add(canvas);

        canvasFrame.setVisible(true);

        // Registered as a component listener on the design window, so it is notified when that
        // window is resized.
        wsc = new WindowSizeController(canvasFrame);
        wsc.setToolTipText(
                        "Resolution of compiled GUI, based on the current selected visual theme of the operating system."
                                        + "Size might be different on other visual themes.");
        canvasFrame.addComponentListener(wsc);

        final Container cp = getContentPane();
        cp.setLayout(new GridBagLayout());
        cp.add(toolbar, new GridBagConstraints(0, 0, 1, 1, 0.1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                        new Insets(8, 8, 8, 8), 0, 0));
        // Only the palette row has weighty 1, so extra height goes to the palette while the
        // toolbar and size controller keep their preferred heights.
        cp.add(palette, new GridBagConstraints(0, 1, 1, 1, 0.1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                        new Insets(8, 8, 8, 8), 0, 0));
        cp.add(wsc, new GridBagConstraints(0, 2, 1, 1, 0.1, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                        new Insets(8, 8, 8, 8), 0, 0));

        setUpKeyMappings();

        pack();
        revalidate();
        repaint();

        final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Both windows share this vertical position. The main window's right edge sits at the
        // screen's centre and the design window starts there: on a 1920-pixel-wide screen with a
        // 500-pixel frame, x is 460 and 960.
        final int y = dim.height / 2 - getSize().height / 2;
        setLocation(dim.width / 2 - getSize().width, y);
        canvasFrame.setLocation(dim.width / 2, y);
        // The design window keeps its preferred width but takes the main window's preferred
        // height, and pack then applies that size.
        canvasFrame.setPreferredSize(
                        new Dimension(canvasFrame.getPreferredSize().width, getPreferredSize().height));
        canvasFrame.pack();

        // Calls repaint every 500 ms. The loop has no exit condition, so it runs until the process
        // ends.
        new Thread("refresh_thread") {

            @Override
            public void run() {

                for (;;) {

                    repaint();

                    Utils.SafeSleep(500);

                }

            }

        }.start();

    }

    /**
     * WHEN_IN_FOCUSED_WINDOW makes the keystroke fire while any component in either window has
     * focus. The same key name in both action maps points to the same Action object.
     */
    private void addKeyMapping(final KeyStroke keyStroke, final Action action, final String key) {

        mainRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, key);

        canvasRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, key);

        // mount action on both frames
        mainRootPane.getActionMap().put(key, action);
        canvasRootPane.getActionMap().put(key, action);

    }

    private void setUpKeyMappings() {

        mainRootPane = getRootPane();
        canvasRootPane = canvasFrame.getRootPane();

        // Ctrl+Y and Ctrl+Shift+Z both trigger redoAction under separate key names, and Delete
        // without modifiers removes the selection.
        final KeyStroke ctrlZ = KeyStroke.getKeyStroke('Z', KeyEvent.CTRL_DOWN_MASK);
        final KeyStroke ctrlY = KeyStroke.getKeyStroke('Y', KeyEvent.CTRL_DOWN_MASK);
        final KeyStroke ctrlShiftZ = KeyStroke.getKeyStroke('Z', KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
        final KeyStroke deleteKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

        final Action undoAction = new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                canvas.undoer.undo();
            }
        };

        final Action redoAction = new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                canvas.undoer.redo();
            }
        };

        final Action deleteAction = new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                canvas.deleteSelected();
            }
        };

        addKeyMapping(ctrlZ, undoAction, "undoKey");
        addKeyMapping(ctrlY, redoAction, "redoKey1");
        addKeyMapping(ctrlShiftZ, redoAction, "redoKey2");
        addKeyMapping(deleteKeyStroke, deleteAction, "deleteKey");

    }

}
