/*
 * Lazily builds a single toolbar that holds five sub-toolbars (file, grid, font, app name, color)
 * in a wrapping, left-aligned layout, all wired to the same canvas. The constructor equalises
 * their heights so wrapped rows line up. applySettings forwards a Settings object to each
 * sub-toolbar in insertion order. The no-argument getInstance returns null until the two-argument
 * variant has created the instance.
 */
package com.syvoria.guibuilder.ui.toolbar;

import com.syvoria.customergui.Settings;
import com.syvoria.guibuilder.GBUtils;
import com.syvoria.guibuilder.Main;
import com.syvoria.guibuilder.WrapLayout;
import com.syvoria.guibuilder.ui.dnd.Canvas;
import com.syvoria.guibuilder.ui.dnd.Palette;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class Toolbar extends JPanel
{

    private final ArrayList<BaseToolbar> tbl = new ArrayList<BaseToolbar>();
    private static Toolbar instance;

    public static Toolbar getInstance()
    {
        return instance;
    }

    /**
     * Only the first call builds the toolbar; later calls return the existing instance and ignore
     * their arguments.
     */
    public static Toolbar getInstance(Canvas canvas, Palette palette)
    {
        if (instance == null) {
            instance = new Toolbar(canvas, palette);
        }
        return instance;
    }

    private Toolbar(Canvas canvas, Palette palette)
    {
        super(new WrapLayout(FlowLayout.LEFT, 3, 3), true);

        tbl.add(new FileToolbar(canvas, palette));
        tbl.add(new GridToolbar(canvas));
        tbl.add(new FontToolbar(canvas));
        tbl.add(new AppNameToolbar());
        tbl.add(new ColorToolbar(canvas));

        // Two passes are needed because the tallest preferred height is known only after every
        // sub-toolbar has been measured; heights 28, 32 and 30 give 32 for all.
        int maxHeight = 0;
        for (BaseToolbar bt : tbl) {
            add(bt);
            maxHeight = Math.max(maxHeight, bt.getPreferredSize().height);
        }
        for (BaseToolbar bt : tbl) {
            // Each width keeps its own preferred value; only the height is forced.
            bt.setPreferredSize(new Dimension(bt.getPreferredSize().width, maxHeight));
            bt.doLayout();
        }
    }

    public void applySettings(Settings s)
    {
        for (BaseToolbar bt : tbl) {
            bt.applySettings(s);
        }
    }

    /**
     * Replays a scripted sequence on a background thread with a Robot: four drags starting at
     * palette locations, then typing a file name followed by a newline.
     */
    void test()
    {
        new Thread()
        {

            @Override
            public void run()
            {
                try {
                    Robot r = new Robot();
                    // The Robot waits for idle after each generated event, which cannot be done on
                    // the event dispatch thread, hence the separate thread.
                    r.setAutoWaitForIdle(true);
                    Point p;
                    p = Palette.getFrameLocation();
                    // Each drag presses 10 px inside the reported location, moves, and releases;
                    // here it goes from (x+10, y+10) to (x+300, y), which is 290 px right and 10
                    // px up.
                    r.mouseMove(p.x + 10, p.y + 10);
                    r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                    r.mouseMove(p.x + 300, p.y);
                    r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                    p = Palette.getButtonLocation();
                    r.mouseMove(p.x + 10, p.y + 10);
                    r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                    r.mouseMove(p.x + 200, p.y);
                    r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                    p = Palette.getImageLocation();
                    r.mouseMove(p.x + 10, p.y + 10);
                    r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                    r.mouseMove(p.x + 300, p.y);
                    r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                    p = Palette.getSliderLocation();
                    r.mouseMove(p.x + 10, p.y + 10);
                    r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                    r.mouseMove(p.x + 300, p.y);
                    r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);

                    GBUtils.robotTypeString(r, "test.txt\n");
                } catch (AWTException ex) {
                    // Failure to create the Robot is logged under Main's logger name, and nothing
                    // is replayed.
                    Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();
    }
}
