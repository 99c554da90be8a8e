package com.syvoria.guibuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.panel.PnlMain;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.customergui.ui.Components.DpParameterComponent;
import com.syvoria.guibuilder.ui.AutoComboBox;
import com.syvoria.guibuilder.ui.MainJFrame;
import com.syvoria.guibuilder.ui.TechnicalDisclaimerEditor;
import com.syvoria.guibuilder.ui.components.Button;
import com.syvoria.guibuilder.ui.components.ComboBox;
import com.syvoria.guibuilder.ui.components.Frame;
import com.syvoria.guibuilder.ui.components.Image;
import com.syvoria.guibuilder.ui.components.MacroComponent;
import com.syvoria.guibuilder.ui.components.Slider;
import com.syvoria.guibuilder.ui.components.TextBox;
import com.syvoria.guibuilder.ui.dnd.Canvas;
import com.syvoria.guibuilder.ui.dnd.Palette;

/**
 * GUI builder jobs driven through the real frames of {@link Main}, under Xvfb. Start, Reject and
 * exit run in child JVMs (Reject and closing the tool end the process).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GuiBuilderTest {

    // ------------------------------------------------------------------ child JVM entry

    /** Child JVM: args = workdir, button to press on the disclaimer. Closes the tool once it shows. */
    public static void main(String[] a) throws Exception {
        Thread t = new Thread(() -> {
            Window w = waitWindow(x -> x instanceof DisclaimerDialog || x instanceof MainJFrame, 20000);
            if (w instanceof DisclaimerDialog) {
                System.out.println("DISCLAIMER");
                answerDisclaimer(w, a[1]);
                w = waitWindow(x -> x instanceof MainJFrame, 10000);
            }
            if (w != null) {
                System.out.println("TOOL");
                Window f = w;
                // the user closes the window: Main's listener writes SESSION, EXIT_ON_CLOSE ends
                edt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
            }
        });
        t.setDaemon(true);
        t.start();
        Main.main(new String[]{a[0]});
    }

    private static String child(Path wd, String button) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), GuiBuilderTest.class.getName(), wd.toString(), button)
                .redirectErrorStream(true).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "builder did not end");
        return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    @Order(0)
    void disclaimerRejectEndsAndDoNotShowAgainIsKeptInSession() throws Exception {
        Path wd = Files.createTempDirectory("gb-start");
        String out = child(wd, "Reject");
        assertTrue(out.contains("DISCLAIMER") && !out.contains("TOOL"), out);

        out = child(wd, "Accept and do not show again");
        assertTrue(out.contains("DISCLAIMER") && out.contains("TOOL"), out);
        assertTrue(Files.readString(wd.resolve("SESSION")).contains("<disclaimerAccepted>1</disclaimerAccepted>"));

        out = child(wd, "-");
        assertTrue(!out.contains("DISCLAIMER") && out.contains("TOOL"), out);
    }

    // ------------------------------------------------------------------ in-process: the user's session

    static Path wd;
    static MainJFrame frame;
    static Canvas canvas;
    static Path csv;

    /** Starts the builder as the user does; checks the disclaimer's text and licence link, then Accept. */
    @BeforeAll
    static void startAndAccept() throws Exception {
        wd = Files.createTempDirectory("gb");
        // the sample file plus the CustGUI_ rows through which the builder offers parameters
        String sample = Files.readString(Path.of("src/test/resources/sample/sample.csv"))
                .replace(";CFG_GAIN_X2;0x0014;;;0;;dB;;;", ";CFG_GAIN_X2;0x0014;;;0;;dB;0;200;");
        csv = write("gb.csv", sample + hidden("CustGUI_CFG_GAIN") + hidden("CustGUI_CFG_GAIN_X2") + hidden("CustGUI_CFG_MODE"));
        new Thread(() -> Main.main(new String[]{wd.toString()})).start();
        Window d = waitWindow(w -> w instanceof DisclaimerDialog, 20000);
        assertTrue(text(d).contains("Important Safety Instructions and Legal Notes"));
        JTextPane link = find(d, JTextPane.class, t -> true);
        URL lic = DisclaimerDialog.class.getResource("/resources/licence_agreement.html");
        assertTrue(link.getText().contains(lic.toString()));
        later(() -> link.fireHyperlinkUpdate(new HyperlinkEvent(link, HyperlinkEvent.EventType.ACTIVATED, lic)));
        assertTrue(close(pane(), "OK").contains("Licence agreement"));
        AbstractButton accept = find(d, AbstractButton.class, b -> "Accept".equals(b.getText()));
        assertFalse(accept.isEnabled());      // until the licence box is ticked
        answerDisclaimer(d, "Accept");
        frame = (MainJFrame) waitWindow(w -> w instanceof MainJFrame, 20000);
        assertNotNull(frame);
        canvas = frame.canvas;
        waitWindow(w -> w instanceof PnlMain, 5000);
    }

    static String hidden(String name) {
        return ";Hidden;" + name + ";;;;;;;;;;;;;;\n";
    }

    @Test
    @Order(1)
    void openCsvFile() throws Exception {
        AbstractButton save = button("Save this project file...");
        assertTrue(openCsv(write("few.csv", "Group;Type;Name\n"), null).contains("corrupted in row: 1"));
        assertTrue(openCsv(write("row.csv", Files.readString(csv).replace(";CFG_GAIN;0x0013;", ";CFG_GAIN;0xZZ;")), null)
                .contains("Address '0xZZ'"));
        assertTrue(openCsv(write("req.csv", Files.readString(csv).replace(";Hidden;APP_CHIP_ID;", ";Hidden;APP_CHIP_IX;")), null)
                .contains("APP_CHIP_ID is missing"));
        assertFalse(frame.csvLoaded || save.isEnabled());
        assertNull(openCsv(csv, null));
        assertTrue(frame.csvLoaded && save.isEnabled());
    }

    @Test
    @Order(2)
    void placeSelectMoveResizeAndBindEachPaletteItem() throws Exception {
        int n = 0;
        for (Component c : Palette.getInstance().getComponents()) {
            if (!(c instanceof JLayer)) {
                continue;
            }
            CGComponent item = (CGComponent) ((JLayer<?>) c).getView();
            CGComponent placed = drop(item, 23 + 200 * (n % 3), 13 + 100 * (n / 3));
            n++;
            assertEquals(item.getClass(), placed.getClass());
            assertEquals(new Point(20 + 200 * ((n - 1) % 3), 10 + 100 * ((n - 1) / 3)), placed.layer.getLocation());
            Rectangle r = placed.layer.getBounds();
            drag(placed, new Point(r.width / 2, r.height / 2), 14, 7);   // move, snapped to the 10 px grid
            assertEquals(new Point(r.x + 10, r.y + 10), placed.layer.getLocation());
            r = placed.layer.getBounds();
            drag(placed, new Point(r.width - 2, r.height - 2), 27, 16);  // resize from the SE corner
            Rectangle g = placed.layer.getBounds();
            assertTrue(g.width > r.width && g.height > r.height && (g.x + g.width) % 10 == 0 && (g.y + g.height) % 10 == 0,
                    g.toString());
        }
        assertEquals(7, n);
        bind(Slider.class, "CFG_GAIN");
        bind(MacroComponent.class, "CFG_GAIN_X2");
        bind(ComboBox.class, "CFG_MODE");
        Slider s = the(Slider.class);
        assertEquals("CFG_GAIN", s.getDpParameter());
        assertEquals(100.0, s.getLimitHigh());
        assertEquals(200.0, the(MacroComponent.class).getLimitHigh());
        assertEquals("0x0004", ((JComboBox<?>) find(the(ComboBox.class), JComboBox.class, x -> true)).getItemAt(2));

        options(the(Button.class));
        JDialog bd = (JDialog) waitWindow(w -> w instanceof JDialog && find(w, JComboBox.class, x -> true) != null, 5000);
        edt(() -> {
            find(bd, JTextField.class, x -> true).setText("GO");
            find(bd, JComboBox.class, x -> true).setSelectedItem("Test configuration");
            find(bd, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        assertEquals("Test configuration", the(Button.class).getFunction());
        assertEquals("GO", the(Button.class).getButton().getText());

        options(the(Frame.class));
        Window fd = waitWindow(w -> w instanceof JDialog && find(w, JTextArea.class, x -> true) != null, 5000);
        edt(() -> {
            find(fd, JTextField.class, x -> true).setText("Gain");
            find(fd, JTextArea.class, x -> true).setText("Gain is ${CFG_GAIN}.value");
            find(fd, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        assertTrue(text(the(Frame.class)).contains("Gain is ${CFG_GAIN}.value"));

        options(the(Image.class));
        choose(png(40, 20).toFile());
        edt(() -> { });
        assertEquals(new Dimension(40, 20), the(Image.class).layer.getSize());
    }

    @Test
    @Order(3)
    void toolbarsTakeEffect() throws Exception {
        Settings s = Settings.getInstance();
        JTextField minor = find(frame, JTextField.class, t -> t.getToolTipText() != null && t.getToolTipText().startsWith("Number of pixels"));
        edt(() -> { minor.setText("20"); minor.postActionEvent(); });
        assertEquals(20, s.gridSettings.gridMinorStep.i);
        Slider sl = the(Slider.class);
        Point before = sl.layer.getLocation();
        drag(sl, new Point(sl.layer.getWidth() / 2, sl.layer.getHeight() / 2), 14, 0);
        assertEquals(0, sl.layer.getX() % 20);
        edt(() -> button("Snap to grid.").doClick());
        assertFalse(s.gridSettings.snapToGrid);
        Point snapped = sl.layer.getLocation();
        drag(sl, new Point(sl.layer.getWidth() / 2, sl.layer.getHeight() / 2), -7, 3);
        assertEquals(new Point(snapped.x - 7, snapped.y + 3), sl.layer.getLocation());
        edt(() -> { button("Snap to grid.").doClick(); minor.setText("10"); minor.postActionEvent(); });

        edt(() -> find(frame, JToggleButton.class, b -> b.getText().contains("<b>B</b>")).doClick());
        assertTrue(s.globalFont.isBold() && sl.updateFont().isBold());

        JTextField title = find(frame, JTextField.class, t -> "Customer GUI title.".equals(t.getToolTipText()));
        JTextField version = find(frame, JTextField.class, t -> "Customer GUI version number.".equals(t.getToolTipText()));
        edt(() -> { title.setText("Gain tool"); title.postActionEvent(); version.setText("v2"); version.postActionEvent(); });
        PnlMain preview = (PnlMain) waitWindow(w -> w instanceof PnlMain, 1000);
        assertEquals("Gain tool - v2", preview.getTitle());

        later(() -> button("Choose Customer GUI titlebar icon.").doClick());
        choose(png(32, 32).toFile());
        edt(() -> { });
        assertEquals(16, preview.getIconImages().get(0).getWidth(null));

        later(() -> button("Show Technical Disclaimer editor.").doClick());
        Window ed = waitWindow(w -> w instanceof TechnicalDisclaimerEditor, 5000);
        edt(() -> {
            find(ed, JTextPane.class, x -> true).setText("Handle with care");
            find(ed, AbstractButton.class, b -> "Close".equals(b.getText())).doClick();
        });
        assertEquals("Handle with care", s.technicalDisclaimerHtml.get());

        color("Choose line color", Color.RED);
        color("Choose background color", Color.YELLOW);
        color("Color scheme", Color.CYAN);
        assertEquals(Color.YELLOW, canvas.getBackground());
        assertEquals(Color.CYAN, sl.getBackground());
        assertEquals(Color.RED, ((LineBorder) find(sl, JComponent.class, c -> c.getBorder() instanceof LineBorder).getBorder()).getLineColor());
    }

    @Test
    @Order(4)
    void windowSizeControl() throws Exception {
        PnlMain preview = (PnlMain) waitWindow(w -> w instanceof PnlMain, 1000);
        JTextField w = find(frame.wsc, JTextField.class, t -> true);
        JTextField h = find(frame.wsc, JTextField.class, t -> t != w);
        assertEquals(preview.getWidth() + "", w.getText());
        edt(() -> { w.setText("720"); w.postActionEvent(); h.setText("640"); h.postActionEvent(); });
        sleep(300);
        edt(() -> { });
        assertEquals(new Dimension(720, 640), preview.getSize());
        edt(() -> preview.setSize(760, 660));
        sleep(300);
        edt(() -> { });
        assertEquals("760", w.getText());
        assertEquals(660, Settings.getInstance().windowHeight.i);
    }

    @Test
    @Order(5)
    void undoRedoDelete() throws Exception {
        int n = canvas.getComponentList().size();
        TextBox t = the(TextBox.class);
        Point p = t.layer.getLocation();
        drag(t, new Point(5 + t.layer.getWidth() / 2, t.layer.getHeight() / 2), 20, 0);
        key(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK));
        assertEquals(p, the(TextBox.class).layer.getLocation());
        key(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK));
        assertEquals(new Point(p.x + 20, p.y), the(TextBox.class).layer.getLocation());
        key(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK));
        key(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
        assertEquals(new Point(p.x + 20, p.y), the(TextBox.class).layer.getLocation());
        TextBox t2 = the(TextBox.class);
        drag(t2, new Point(t2.layer.getWidth() / 2, t2.layer.getHeight() / 2), 0, 0);   // select
        key(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        assertEquals(n - 1, canvas.getComponentList().size());
        key(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK));
        assertEquals(n, canvas.getComponentList().size());
    }

    @Test
    @Order(6)
    void saveAndOpenProject() throws Exception {
        CGComponent extra = drop(paletteItem(Slider.class), 503, 303);
        String refusal = save(null);
        assertTrue(refusal.contains("No parameter selected for some component(s)!"), refusal);
        select(extra);
        key(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        assertTrue(save(null).contains("\"BURN\" button not added!"));
        options(the(Button.class));
        JDialog bd = (JDialog) waitWindow(w -> w instanceof JDialog && find(w, JComboBox.class, x -> true) != null, 5000);
        edt(() -> {
            find(bd, JComboBox.class, x -> true).setSelectedItem("Burn configuration");
            find(bd, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        Path prj = wd.resolve("gain.dpcgprj");
        assertNull(save(prj));
        List<String> layout = layout();

        String xml = new String(CGUtils.openDpcgprjConfigurationFile(new FileInputStream(prj.toFile()),
                "ENCRYPTION_KEY_PLACEHOLDER").srcConfigXml, StandardCharsets.UTF_8);
        for (String a : new String[]{"gridMinorStep=\"10\"", "-BOLD-", "customerGUITitle=\"Gain tool\"", "versionNumber=\"v2\"",
                "TechnicalDisclaimerHtml=\"Handle with care\"", "lineColor=\"255,255,0,0\"", "backgroundColor=\"255,255,255,0\"",
                "componentBackgroundColor=\"255,0,255,255\"", "buttonColor=\"255,240,240,240\"", "windowWidth=\"760\"",
                "dpParameter=\"CFG_MODE\"", "function=\"Burn configuration\""}) {
            assertTrue(xml.contains(a), a + " in " + xml);
        }

        edt(() -> { canvas.removeAll(); canvas.repaint(); });
        later(() -> button("Open a project file...").doClick());
        choose(prj.toFile());
        edt(() -> { });
        assertEquals(layout, layout());
    }

    @Test
    @Order(7)
    void secondCsvAsksResetOrReuse() throws Exception {
        int n = canvas.getComponentList().size();
        assertNull(openCsv(csv, "Reuse"));
        assertEquals(n, canvas.getComponentList().size());
        assertNull(the(Slider.class).getDpParameter());
        assertNull(openCsv(csv, "Reset"));
        assertEquals(0, canvas.getComponentList().size());
    }

    // ------------------------------------------------------------------ job steps

    static Path write(String name, String content) throws Exception {
        return Files.writeString(wd.resolve(name), content);
    }

    static Path png(int w, int h) throws Exception {
        Path p = wd.resolve("img" + w + "x" + h + ".png");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", p.toFile());
        return p;
    }

    static AbstractButton button(String tooltip) {
        return find(frame, AbstractButton.class, b -> tooltip.equals(b.getToolTipText()));
    }

    /** Open-CSV button, file chooser, optional Reset/Reuse answer; returns the error shown or null. */
    static String openCsv(Path f, String answer) throws Exception {
        later(() -> button("Open a .csv file...").doClick());
        choose(f.toFile());
        if (answer != null) {
            assertTrue(close(pane(), answer).contains("reset the GUI"));
        }
        edt(() -> { });
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Window e = waitWindow(w -> w instanceof JDialog && find(w, JOptionPane.class, x -> true) != null, 100);
            if (e != null) {
                return close(find(e, JOptionPane.class, x -> true), "OK");
            }
            if (Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "parseParameterFile".equals(t.getName()))) {
                return null;
            }
        }
        throw new AssertionError("CSV parse did not end");
    }

    /** Save button; answers the file chooser with f when given; returns the refusal shown or null. */
    static String save(Path f) throws Exception {
        later(() -> button("Save this project file...").doClick());
        if (f == null) {
            return close(pane(), "OK");
        }
        choose(f.toFile());
        edt(() -> { });
        assertTrue(Files.size(f) > 0);
        return null;
    }

    static CGComponent paletteItem(Class<?> cls) throws Exception {
        for (Component c : Palette.getInstance().getComponents()) {
            if (c instanceof JLayer && cls.isInstance(((JLayer<?>) c).getView())) {
                return (CGComponent) ((JLayer<?>) c).getView();
            }
        }
        return null;
    }

    /** Drags a palette item onto the canvas point (x, y) and drops it there; returns the new component. */
    static CGComponent drop(CGComponent item, int x, int y) {
        List<CGComponent> before = canvas.getComponentList();
        Point on = new Point(x, y);
        SwingUtilities.convertPointToScreen(on, canvas);
        Point from = new Point(5, 5);
        SwingUtilities.convertPointToScreen(from, item);
        mouse(item, MouseEvent.MOUSE_PRESSED, from, 1);
        mouse(item, MouseEvent.MOUSE_DRAGGED, on, 0);
        mouse(item, MouseEvent.MOUSE_RELEASED, on, 1);
        List<CGComponent> after = canvas.getComponentList();
        after.removeAll(before);
        assertEquals(1, after.size());
        return after.get(0);
    }

    /** Presses at the layer point p (selects), drags by (dx, dy), releases. */
    static void drag(CGComponent c, Point p, int dx, int dy) {
        Point s = new Point(p);
        SwingUtilities.convertPointToScreen(s, c.layer);
        mouse(c, MouseEvent.MOUSE_MOVED, s, 0);
        mouse(c, MouseEvent.MOUSE_PRESSED, s, 1);
        if (dx != 0 || dy != 0) {
            mouse(c, MouseEvent.MOUSE_DRAGGED, new Point(s.x + dx, s.y + dy), 0);
        }
        mouse(c, MouseEvent.MOUSE_RELEASED, new Point(s.x + dx, s.y + dy), 1);
    }

    static void select(CGComponent c) {
        drag(c, new Point(c.layer.getWidth() / 2 + 3, c.layer.getHeight() / 2), 0, 0);
    }

    /** Double-click on the component: opens its properties dialog (modal, so not waited for). */
    static void options(CGComponent c) {
        Point s = new Point(c.layer.getWidth() / 2 + 3, c.layer.getHeight() / 2);
        SwingUtilities.convertPointToScreen(s, c.layer);
        later(() -> mouse(c, MouseEvent.MOUSE_RELEASED, s, 2));
    }

    /** Properties dialog of the component of that class: picks the parameter and presses OK. */
    static void bind(Class<? extends CGComponent> cls, String parameter) {
        options(the(cls));
        Window d = waitWindow(w -> w instanceof JDialog && find(w, AutoComboBox.class, x -> true) != null, 5000);
        AutoComboBox cb = find(d, AutoComboBox.class, x -> true);
        edt(() -> cb.setSelectedItem(parameter));
        AbstractButton ok = find(d, AbstractButton.class, b -> "OK".equals(b.getText()));
        assertTrue(ok.isEnabled(), text(d));
        edt(ok::doClick);
    }

    static void color(String tooltip, Color c) {
        later(() -> button(tooltip).doClick());
        Window d = waitWindow(w -> w instanceof JDialog && find(w, JColorChooser.class, x -> true) != null, 5000);
        edt(() -> find(d, JColorChooser.class, x -> true).setColor(c));
        close(find(d, JOptionPane.class, x -> true), JOptionPane.OK_OPTION);
    }

    /** Runs the action bound to the key stroke in the main frame, as the key press does. */
    static void key(KeyStroke ks) {
        edt(() -> {
            JRootPane rp = frame.getRootPane();
            rp.getActionMap().get(rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(ks))
                    .actionPerformed(new ActionEvent(rp, ActionEvent.ACTION_PERFORMED, null));
        });
    }

    static <T extends CGComponent> T the(Class<T> cls) {
        for (CGComponent c : canvas.getComponentList()) {
            if (c.getClass() == cls) {
                return cls.cast(c);
            }
        }
        return null;
    }

    static List<String> layout() {
        List<String> l = new ArrayList<>();
        for (CGComponent c : canvas.getComponentList()) {
            l.add(c.getClass().getSimpleName() + c.layer.getBounds()
                    + (c instanceof DpParameterComponent ? ((DpParameterComponent) c).getDpParameter() : ""));
        }
        l.sort(null);
        return l;
    }

    static void mouse(Component src, int id, Point screen, int clicks) {
        edt(() -> {
            Point p = new Point(screen);
            SwingUtilities.convertPointFromScreen(p, src);
            int mods = id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
            src.dispatchEvent(new MouseEvent(src, id, System.currentTimeMillis(), mods, p.x, p.y, screen.x, screen.y,
                    clicks, false, id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? 0 : MouseEvent.BUTTON1));
        });
    }

    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    static JOptionPane pane() {
        Window d = waitWindow(w -> w instanceof JDialog && find(w, JOptionPane.class, x -> true) != null, 10000);
        assertNotNull(d, "no dialog");
        return find(d, JOptionPane.class, x -> true);
    }

    /** Answers an option pane (closes its dialog); returns its message text. */
    static String close(JOptionPane p, Object value) {
        String msg = p.getMessage() instanceof Component ? text((Component) p.getMessage()) : String.valueOf(p.getMessage());
        edt(() -> p.setValue(value));
        waitGone(p);
        edt(() -> { });
        return msg;
    }

    static void choose(File f) {
        Window d = waitWindow(w -> w instanceof JDialog && find(w, JFileChooser.class, x -> true) != null, 10000);
        assertNotNull(d, "no file chooser");
        JFileChooser fc = find(d, JFileChooser.class, x -> true);
        edt(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
        waitGone(fc);
        edt(() -> { });
    }

    static void waitGone(Component c) {
        for (int i = 0; i < 100 && c.isShowing(); i++) {
            sleep(50);
        }
    }

    // ------------------------------------------------------------------ helpers

    static void answerDisclaimer(Window d, String button) {
        edt(() -> find(d, JCheckBox.class, c -> true).doClick());
        edt(() -> find(d, AbstractButton.class, b -> button.equals(b.getText())).doClick());
    }

    static void edt(Runnable r) {
        try {
            if (EventQueue.isDispatchThread()) {
                r.run();
            } else {
                SwingUtilities.invokeAndWait(r);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Window waitWindow(Predicate<Window> p, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && p.test(w)) {
                    return w;
                }
            }
            sleep(50);
        }
        return null;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Component root, Class<T> cls, Predicate<T> p) {
        if (cls.isInstance(root) && p.test((T) root)) {
            return (T) root;
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                T t = find(c, cls, p);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** All label and text component texts under root. */
    static String text(Component root) {
        StringBuilder sb = new StringBuilder();
        if (root instanceof JLabel) {
            sb.append(((JLabel) root).getText()).append('\n');
        } else if (root instanceof JTextComponent) {
            sb.append(((JTextComponent) root).getText()).append('\n');
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                sb.append(text(c));
            }
        }
        return sb.toString();
    }
}
