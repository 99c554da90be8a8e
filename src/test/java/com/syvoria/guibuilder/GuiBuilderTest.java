/*
 * Exercises the GUI builder as a user would, in two parts. Start-up and exit run in child JVMs
 * through main and child, since rejecting the disclaimer or closing the tool ends the process. The
 * rest is one session in this JVM, opened by startAndAccept and continued by numbered tests that
 * share wd, csv, frame and canvas. Each test builds on the state the earlier ones left, so their
 * order matters. Helpers post Swing work through edt or later, find controls by tooltip or
 * caption, and wait for windows by polling every 50 ms.
 */
package com.syvoria.guibuilder;

import static com.syvoria.customergui.GuiRobot.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.panel.PnlMain;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.customergui.ui.Components.DpParameterComponent;
import com.syvoria.guibuilder.ui.AutoComboBox;
import com.syvoria.guibuilder.ui.FontPanel;
import com.syvoria.guibuilder.ui.IntegerTextFieldDocumentListener;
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
import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.*;

/**
 * The GUI builder's jobs through its real frames (Xvfb). Components are dragged with mouse events
 * dispatched to them, which the palette's and canvas's layer UIs handle as they handle the user's.
 * Reject and closing the tool end the process, so start and exit run in child JVMs.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GuiBuilderTest {

    /** Child JVM: workdir, disclaimer button; closes the tool once shown. With a project file: the customer GUI opens it. */
    public static void main(String[] a) throws Exception {
        // Three arguments switch to customer GUI mode: a[0] is the working folder, a[2] the
        // project file, and a[1] is not read.
        if (a.length > 2) {
            com.syvoria.customergui.Main.main(new String[]{a[0]});
            PnlMain p = (PnlMain) waitWindow(w -> w == com.syvoria.customergui.Main.pnlMain, 20000);
            while (p.pnlConfiguration == null) sleep(50);
            sleep(1500);
            later(() -> find(p, AbstractButton.class, b -> "Open project file".equals(b.getToolTipText())).doClick());
            choose(new File(a[2]));
            System.out.println("TECH " + close(dialogWith(JOptionPane.class), "Accept"));
            StringBuilder sb = new StringBuilder("CGUI " + p.getTitle());
            // find serves as a walk over all CGComponents: append returns the builder, never null,
            // so the predicate is always false and every component is visited and appended in
            // depth-first order.
            edt(() -> find(p, CGComponent.class, c -> sb.append(' ').append(c.getClass().getSimpleName()).append(
                    c instanceof DpParameterComponent ? "=" + ((DpParameterComponent) c).getDpParameter() : "") == null));
            System.out.println(sb);
            System.exit(0);
        }
        // A daemon watcher answers the windows while Main.main runs on this thread, and it does
        // not hold the JVM open by itself.
        Thread t = new Thread(() -> {
            Window w = waitWindow(x -> x instanceof DisclaimerDialog || x instanceof MainJFrame, 20000);
            if (w instanceof DisclaimerDialog) {
                System.out.println("DISCLAIMER");
                // a[1] is the disclaimer button's caption and is only used when the disclaimer
                // appears, so a run passing "-" expects none.
                answerDisclaimer(w, a[1]);
                w = waitWindow(x -> x instanceof MainJFrame, 10000);
            }
            if (w != null) {
                System.out.println("TOOL");
                Window f = w;   // the user closes it: Main writes SESSION, EXIT_ON_CLOSE ends the process
                edt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
            }
        });
        t.setDaemon(true);
        t.start();
        Main.main(new String[]{a[0]});
    }

    /**
     * Returns the child's merged output; a child that does not end within 60 seconds fails the
     * test.
     */
    static String child(Path wd, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), GuiBuilderTest.class.getName(), wd.toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).directory(wd.toFile()).redirectErrorStream(true).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "did not end");
        return new String(p.getInputStream().readAllBytes());
    }

    @Test
    @Order(0)
    void disclaimerRejectEndsAndDoNotShowAgainIsKeptInSession() throws Exception {
        Path wd = Files.createTempDirectory("gb-start");
        // One folder is reused across the three runs so that the third can see what the second
        // stored in SESSION.
        String out = child(wd, "Reject");
        assertTrue(out.contains("DISCLAIMER") && !out.contains("TOOL"), out);
        out = child(wd, "Accept and do not show again");
        assertTrue(out.contains("DISCLAIMER") && out.contains("TOOL"), out);
        assertTrue(Files.readString(wd.resolve("SESSION")).contains("<disclaimerAccepted>1</disclaimerAccepted>"));
        out = child(wd, "-");
        assertTrue(!out.contains("DISCLAIMER") && out.contains("TOOL"), out);
    }

    // ------------------------------------------------------------------ one user session, in order

    static Path wd, csv;
    /**
     * Set once by startAndAccept and used by every ordered test and helper.
     */
    static MainJFrame frame;
    static Canvas canvas;
    /**
     * Recorded at class load, before any test runs, so only a nullSESSION created by these tests
     * is deleted afterwards.
     */
    static final boolean straySessionBefore = new File("nullSESSION").exists();

    @BeforeAll
    static void startAndAccept() throws Exception {
        wd = Files.createTempDirectory("gb");
        csv = Path.of(GuiBuilderTest.class.getResource("/sample/sample.csv").toURI());
        // Main.main runs on its own thread while the test thread polls for the disclaimer.
        new Thread(() -> Main.main(new String[]{wd.toString()})).start();
        Window d = waitWindow(w -> w instanceof DisclaimerDialog, 20000);
        assertTrue(text(d).contains("Important Safety Instructions and Legal Notes"));
        JTextPane link = find(d, JTextPane.class, t -> true);
        URL lic = DisclaimerDialog.class.getResource("/resources/licence_agreement.html");
        assertTrue(link.getText().contains(lic.toString()));
        // Activating the licence link must show an option pane naming the licence agreement, which
        // is answered with OK.
        later(() -> link.fireHyperlinkUpdate(new HyperlinkEvent(link, HyperlinkEvent.EventType.ACTIVATED, lic)));
        assertTrue(close(dialogWith(JOptionPane.class), "OK").contains("Licence agreement"));
        assertFalse(find(d, AbstractButton.class, b -> "Accept".equals(b.getText())).isEnabled());  // box not ticked
        // Ticking the box inside answerDisclaimer is what enables Accept, which the check above
        // shows disabled.
        answerDisclaimer(d, "Accept");
        frame = (MainJFrame) waitWindow(w -> w instanceof MainJFrame, 20000);
        canvas = frame.canvas;
    }

    /** The preview window, a PnlMain, writes the customer GUI's SESSION as "nullSESSION" in the current folder. */
    @AfterAll
    static void dropStraySession() {
        if (!straySessionBefore) new File("nullSESSION").delete();
    }

    @Test
    @Order(1)
    void openCsvFile() throws Exception {
        AbstractButton save = tip(AbstractButton.class, "Save this project file...");
        // Each bad file must be refused with its message and leave nothing loaded: a header only,
        // a non-hex address, and a renamed required parameter.
        assertTrue(openCsv(write("few.csv", "Group;Type;Name\n"), null).contains("corrupted in row: 1"));
        assertTrue(openCsv(write("row.csv", Files.readString(csv).replace(";CFG_GAIN;0x0013;", ";CFG_GAIN;0xZZ;")), null)
                .contains("Address '0xZZ'"));
        assertTrue(openCsv(write("req.csv", Files.readString(csv).replace(";APP_CHIP_ID;", ";APP_CHIP_IX;")), null)
                .contains("APP_CHIP_ID is missing"));
        assertFalse(frame.csvLoaded || save.isEnabled());
        // null means no error pane appeared before the parse thread ended.
        assertNull(openCsv(csv, null));
        assertTrue(frame.csvLoaded && save.isEnabled());
    }

    @Test
    @Order(2)
    void placeSelectMoveResizeAndBindEachPaletteItem() throws Exception {
        List<CGComponent> items = palette();
        assertEquals(7, items.size());
        for (int n = 0; n < 7; n++) {
            // Drop points sit 3 pixels past the grid: item 4, for example, drops at (223, 113) and
            // must snap to (220, 110).
            CGComponent c = drop(items.get(n), 23 + 200 * (n % 3), 13 + 100 * (n / 3));
            assertEquals(items.get(n).getClass(), c.getClass());
            // Bounds are read from the layer that wraps the component, not from the component
            // itself.
            Rectangle r = c.layer.getBounds();
            assertEquals(new Point(20 + 200 * (n % 3), 10 + 100 * (n / 3)), r.getLocation());   // grid snap
            // The drag of (14, 7) must move both coordinates by exactly 10, the nearest 10-pixel
            // grid line.
            drag(c, r.width / 2, r.height / 2, 14, 7);                                          // select and move
            assertEquals(new Point(r.x + 10, r.y + 10), c.layer.getLocation());
            r = c.layer.getBounds();
            // The grown right and bottom edges must land on 10-pixel grid lines.
            drag(c, r.width - 2, r.height - 2, 27, 16);                                        // resize at SE corner
            Rectangle g = c.layer.getBounds();
            assertTrue(g.width > r.width && g.height > r.height && (g.x + g.width) % 10 == 0 && (g.y + g.height) % 10 == 0, "" + g);
        }
        bind(Slider.class, "CFG_GAIN");
        bind(MacroComponent.class, "CFG_GAIN_X2");
        bind(ComboBox.class, "CFG_MODE");
        // The limits and combo items come from the CSV rows of the bound parameters, so these
        // values follow sample.csv.
        assertEquals(100.0, the(Slider.class).getLimitHigh());
        assertEquals(200.0, the(MacroComponent.class).getLimitHigh());
        assertEquals("0x0004", find(the(ComboBox.class), JComboBox.class, x -> true).getItemAt(2));

        button("GO", "Test configuration");
        assertEquals("Test configuration", the(Button.class).getFunction());
        assertEquals("GO", the(Button.class).getButton().getText());

        // In the Frame dialog the first text field is the title and the text area the body; the
        // ${...} reference must show as typed.
        options(the(Frame.class));
        JTextArea ta = dialogWith(JTextArea.class);
        edt(() -> {
            find(ta.getRootPane(), JTextField.class, x -> true).setText("Gain");
            ta.setText("Gain is ${CFG_GAIN}.value");
            click(ta.getRootPane(), "OK");
        });
        assertTrue(text(the(Frame.class)).contains("Gain is ${CFG_GAIN}.value"));

        options(the(Image.class));
        choose(png(40, 20));
        // Choosing a 40 by 20 picture sets the layer to the picture's size.
        assertEquals(new Dimension(40, 20), the(Image.class).layer.getSize());
    }

    @Test
    @Order(3)
    void toolbarsTakeEffect() throws Exception {
        Settings s = Settings.getInstance();
        JTextField minor = tip(JTextField.class, "Number of pixels between minor grid markers. (2 .. 100)");
        // The minor grid step is set to 20 and committed with Enter, so the 14-pixel drag must end
        // on a multiple of 20.
        edt(() -> { minor.setText("20"); minor.postActionEvent(); });
        Slider sl = the(Slider.class);
        drag(sl, 60, 10, 14, 0);
        assertEquals(0, sl.layer.getX() % 20);
        edt(() -> tip(AbstractButton.class, "Snap to grid.").doClick());
        Point p = sl.layer.getLocation();
        // With snap off, the drag moves by exactly (-7, 3).
        drag(sl, 60, 10, -7, 3);
        assertEquals(new Point(p.x - 7, p.y + 3), sl.layer.getLocation());
        // Snap goes back on and the step back to 10, since later tests drop components expecting
        // the 10-pixel grid.
        edt(() -> { tip(AbstractButton.class, "Snap to grid.").doClick(); minor.setText("10"); minor.postActionEvent(); });

        // The bold toggle is the toggle button whose HTML caption contains a bold B.
        edt(() -> find(frame, JToggleButton.class, b -> b.getText().contains("<b>B</b>")).doClick());
        // updateFont is checked too, so the new global font reaches components already on the
        // canvas.
        assertTrue(s.globalFont.isBold() && sl.updateFont().isBold());

        edt(() -> {
            JTextField t = tip(JTextField.class, "Customer GUI title."), v = tip(JTextField.class, "Customer GUI version number.");
            t.setText("Gain tool");
            t.postActionEvent();
            v.setText("v2");
            v.postActionEvent();
        });
        // The preview window is a PnlMain, and its title joins the two fields with " - ".
        PnlMain preview = (PnlMain) waitWindow(w -> w instanceof PnlMain, 1000);
        assertEquals("Gain tool - v2", preview.getTitle());
        later(() -> tip(AbstractButton.class, "Choose Customer GUI titlebar icon.").doClick());
        choose(png(32, 32));
        // A 32 by 32 choice must come back as a 16-pixel-wide preview icon.
        assertEquals(16, preview.getIconImages().get(0).getWidth(null));

        later(() -> tip(AbstractButton.class, "Show Technical Disclaimer editor.").doClick());
        Window ed = waitWindow(w -> w instanceof TechnicalDisclaimerEditor, 5000);
        edt(() -> {
            find(ed, JTextPane.class, x -> true).setText("Handle with care");
            click(ed, "Close");
        });
        // Closing the editor stores the pane's text in Settings.
        assertEquals("Handle with care", s.technicalDisclaimerHtml.get());

        color("Choose line color", Color.RED);
        color("Choose background color", Color.YELLOW);
        // "Color scheme" sets the component background, which is checked below on the slider.
        color("Color scheme", Color.CYAN);
        assertEquals(Color.YELLOW, canvas.getBackground());
        assertEquals(Color.CYAN, sl.getBackground());
        // The line color appears as the LineBorder of one of the slider's inner components.
        assertEquals(Color.RED, ((LineBorder) find(sl, JComponent.class, c -> c.getBorder() instanceof LineBorder).getBorder()).getLineColor());
    }

    @Test
    @Order(4)
    void windowSizeControl() throws Exception {
        PnlMain preview = (PnlMain) waitWindow(w -> w instanceof PnlMain, 1000);
        // Of the size control's fields, w is the first text field and h the first other one.
        JTextField w = find(frame.wsc, JTextField.class, t -> true), h = find(frame.wsc, JTextField.class, t -> t != w);
        assertEquals(preview.getWidth() + "", w.getText());
        // Enter in each field resizes the preview window.
        edt(() -> { w.setText("720"); w.postActionEvent(); h.setText("640"); h.postActionEvent(); });
        assertEquals(new Dimension(720, 640), preview.getSize());
        // In the other direction, resizing the preview must update the field and Settings once its
        // resize events are handled, which the sleep and the empty event-thread task wait for.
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
        Point p = the(TextBox.class).layer.getLocation();
        drag(the(TextBox.class), 30, 10, 20, 0);
        // Ctrl+Z undoes the move and Ctrl+Y redoes it, and Ctrl+Shift+Z below must also count as
        // redo.
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(p, the(TextBox.class).layer.getLocation());
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(new Point(p.x + 20, p.y), the(TextBox.class).layer.getLocation());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        assertEquals(new Point(p.x + 20, p.y), the(TextBox.class).layer.getLocation());
        // A zero-offset drag only selects the text box, so Delete removes it.
        drag(the(TextBox.class), 30, 10, 0, 0);
        key(KeyEvent.VK_DELETE, 0);
        assertEquals(n - 1, canvas.getComponentList().size());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(n, canvas.getComponentList().size());
    }

    @Test
    @Order(6)
    void saveAndOpenProject() throws Exception {
        // An unbound slider makes saving refuse; it is then deleted so the next refusal is about
        // the missing BURN button.
        CGComponent unbound = drop(palette().stream().filter(Slider.class::isInstance).findFirst().get(), 503, 303);
        assertTrue(save(null).contains("No parameter selected for some component(s)!"));
        drag(unbound, 60, 10, 0, 0);
        key(KeyEvent.VK_DELETE, 0);
        assertTrue(save(null).contains("\"BURN\" button not added!"));
        // Turning the existing button into the Burn function satisfies that check.
        button("GO", "Burn configuration");
        Path prj = wd.resolve("gain.dpcgprj");
        assertNull(save(prj));
        // Reads the saved file back with the same key string that SampleProject encrypts with.
        String xml = new String(CGUtils.openDpcgprjConfigurationFile(new FileInputStream(prj.toFile()),
                "ENCRYPTION_KEY_PLACEHOLDER").srcConfigXml);
        // Each attribute reflects a setting made in an earlier test: windowWidth 760 from
        // windowSizeControl, and -BOLD- from the bold toggle.
        for (String a : new String[]{"gridMinorStep=\"10\"", "-BOLD-", "customerGUITitle=\"Gain tool\"", "versionNumber=\"v2\"",
                "TechnicalDisclaimerHtml=\"Handle with care\"", "lineColor=\"255,255,0,0\"", "backgroundColor=\"255,255,255,0\"",
                "componentBackgroundColor=\"255,0,255,255\"", "buttonColor=\"255,240,240,240\"", "windowWidth=\"760\"",
                "dpParameter=\"CFG_MODE\"", "function=\"Burn configuration\""}) {
            assertTrue(xml.contains(a), a + " in " + xml);
        }

        List<CGComponent> saved = canvas.getComponentList();
        List<String> layout = layout();
        later(() -> tip(AbstractButton.class, "Open a project file...").doClick());
        choose(prj.toFile());
        // Opening replaces every component with new instances, while the sorted layout strings
        // must stay equal.
        assertTrue(Collections.disjoint(saved, canvas.getComponentList()));
        assertEquals(layout, layout());

        // The customer GUI, in a child JVM with its own folder, must open the same file and show
        // the saved disclaimer, title and bindings.
        String out = child(Files.createTempDirectory("cg"), "-", prj.toString());
        assertTrue(out.contains("TECH Handle with care"), out);
        assertTrue(out.contains("CGUI Gain tool - v2") && out.contains("Slider=CFG_GAIN") && out.contains("MacroComponent=CFG_GAIN_X2")
                && out.contains("ComboBox=CFG_MODE") && out.contains("Button") && out.contains("Image"), out);
    }

    @Test
    @Order(7)
    void secondCsvAsksResetOrReuse() throws Exception {
        int n = canvas.getComponentList().size();
        // Reuse keeps the components but clears the slider's binding; Reset then empties the
        // canvas.
        assertNull(openCsv(csv, "Reuse"));
        assertEquals(n, canvas.getComponentList().size());
        assertNull(the(Slider.class).getDpParameter());
        assertNull(openCsv(csv, "Reset"));
        assertEquals(0, canvas.getComponentList().size());
    }

    // ------------------------------------------------------------------ plain input the jobs must take

    @Test
    @Order(8)
    void frameOptionsOkWithoutTypingKeepsTheTitle() throws Exception {
        CGComponent f = drop(palette().stream().filter(c -> c.getClass() == Frame.class).findFirst().get(), 103, 303);
        // The second pass presses OK without typing, which must keep the title set in the first
        // pass.
        for (String title : new String[]{"Gain", null}) {
            options(f);
            JTextArea ta = dialogWith(JTextArea.class);
            edt(() -> {
                if (title != null) find(ta.getRootPane(), JTextField.class, x -> true).setText(title);
                click(ta.getRootPane(), "OK");
            });
            // Waits for the dialog to close before the next options call opens another.
            gone(ta);
        }
        assertEquals("Gain", ((TitledBorder) find(f, JLabel.class, x -> true).getBorder()).getTitle());
    }

    @Test
    @Order(9)
    void parameterDialogWithoutCsvRowChecksItsFields() throws Exception {
        // Only CFG_MODE keeps its builder binding row, so a new slider has no parameter to pick.
        assertNull(openCsv(write("mode.csv", Files.readString(csv).replaceAll(";CustGUI_CFG_(?!MODE)", ";Unbound_CFG_")), "Reset"));
        options(drop(palette().stream().filter(Slider.class::isInstance).findFirst().get(), 203, 103));
        AutoComboBox cb = dialogWith(AutoComboBox.class);
        // No CSV row is left for a slider, so the parameter list is empty.
        assertEquals(0, cb.getItemCount());
        List<JTextField> f = new ArrayList<>();
        // Text fields are collected from the combo box's parent in layout order, and indexes 1 and
        // 2 are taken as the low and high limits.
        for (Component c : cb.getParent().getComponents()) if (c instanceof JTextField) f.add((JTextField) c);
        JTextField low = f.get(1), high = f.get(2);
        AbstractButton ok = find(cb.getRootPane(), AbstractButton.class, b -> "OK".equals(b.getText()));
        // Run with edt, not later: a refused OK leaves the modal dialog open, and the next check
        // needs it still showing.
        edt(ok::doClick);                                                   // empty fields: refused
        assertTrue(low.isShowing() && !ok.isEnabled());
        // A low limit above the high limit must be reported in the high field's tooltip and keep
        // OK disabled.
        edt(() -> { low.setText("10"); high.setText("5"); high.postActionEvent(); });
        assertEquals("Low limit cannot be higher than high limit!", high.getToolTipText());
        assertFalse(ok.isEnabled());
        edt(() -> click(cb.getRootPane(), "Cancel"));
        gone(cb);
    }

    @Test
    @Order(10)
    void canvasMouseWithTheMiddleButtonAndOnASmallImage() throws Exception {
        CGComponent im = drop(palette().stream().filter(Image.class::isInstance).findFirst().get(), 303, 203);
        Point p = im.layer.getLocation(), s = new Point(10, 10);
        SwingUtilities.convertPointToScreen(s, im.layer);
        // A middle-button press, drag and release must leave the image where it is.
        mouse(im, MouseEvent.MOUSE_PRESSED, s, 1, MouseEvent.BUTTON2);     // no left press on it before
        s.translate(30, 0);
        mouse(im, MouseEvent.MOUSE_DRAGGED, s, 0, MouseEvent.BUTTON2);
        mouse(im, MouseEvent.MOUSE_RELEASED, s, 1, MouseEvent.BUTTON2);
        assertEquals(p, im.layer.getLocation());
        options(im);
        // A 12 by 12 picture shrinks the layer, so one point can be close to three borders at
        // once.
        choose(png(12, 12));
        Point q = new Point(6, 10);                                          // near the west, east and south borders
        SwingUtilities.convertPointToScreen(q, im.layer);
        mouse(im, MouseEvent.MOUSE_MOVED, q, 0);
        // The resize cursor is shown by the canvas, not by the image.
        assertEquals(Cursor.SW_RESIZE_CURSOR, canvas.getCursor().getType());
    }

    @Test
    @Order(11)
    void fontSizeFieldAppliesTheCommittedSize() {
        JTextField size = find(frame, JTextField.class, t -> t.getParent() instanceof FontPanel);
        String old = size.getText();
        // A non-number is refused and the field goes back to its previous text.
        edt(() -> { size.setText("x"); size.postActionEvent(); });
        assertEquals(old, size.getText());
        edt(() -> { size.setText("250"); size.postActionEvent(); });
        // 250 is above the accepted range and is applied as 100.
        assertEquals(100, Settings.getInstance().globalFont.getSize());
        edt(() -> {                                                          // focus moves away without Enter
            size.setText("14");
            // No real focus change happens: only listeners of the program's integer-field type are
            // called, as the toolkit would call them on focus loss.
            for (FocusListener l : size.getFocusListeners()) {
                if (l instanceof IntegerTextFieldDocumentListener) l.focusLost(new FocusEvent(size, FocusEvent.FOCUS_LOST));
            }
        });
        assertEquals(14, Settings.getInstance().globalFont.getSize());
    }

    @Test
    @Order(12)
    void csvWhoseFormulaCannotBeComputedIsRefused() throws Exception {
        String s = Files.readString(csv).replace(";CFG_GAIN;0x0013;10;", ";CFG_GAIN;0x0013;;")   // no default, no value
                .replace(";CFG_GAIN_X2;0x0014;20;20;", ";CFG_GAIN_X2;0x0014;;;");              // derived from it
        // Reset is answered first because a CSV is already loaded, and the refusal must leave
        // csvLoaded false.
        assertTrue(openCsv(write("nogain.csv", s), "Reset").contains("could not be calculated"));
        assertFalse(frame.csvLoaded);
    }

    @Test
    @Order(13)
    void projectFileWithoutConfigurationIsRefused() throws Exception {
        later(() -> tip(AbstractButton.class, "Open a project file...").doClick());
        // A zero-byte file holds no configuration, so opening must be refused with an OK pane.
        choose(Files.createFile(wd.resolve("empty.dpcgprj")).toFile());
        assertTrue(close(dialogWith(JOptionPane.class), "OK").endsWith("missing in the configuration file."));
        assertFalse(frame.csvLoaded);
    }

    // ------------------------------------------------------------------ user steps

    /** Open-CSV button, file chooser, optional Reset/Reuse answer; returns the error shown, or null. */
    static String openCsv(Path f, String answer) throws Exception {
        // Posted with later because the click opens a modal file chooser, which choose then
        // answers.
        later(() -> tip(AbstractButton.class, "Open a .csv file...").doClick());
        choose(f.toFile());
        // With a CSV already loaded, the program first asks whether to reset the GUI, and answer
        // picks Reset or Reuse.
        if (answer != null) assertTrue(close(dialogWith(JOptionPane.class), answer).contains("reset the GUI"));
        // Up to 200 rounds of about 100 ms each. An error pane in any window ends the wait with
        // its text; the end of the thread named parseParameterFile ends it with null.
        for (int i = 0; i < 200; i++) {
            Window e = waitWindow(w -> find(w, JOptionPane.class, x -> true) != null, 100);
            if (e != null) return close(find(e, JOptionPane.class, x -> true), "OK");
            if (Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "parseParameterFile".equals(t.getName()))) {
                edt(() -> { });   // what the parse left for the event thread
                return null;
            }
        }
        throw new AssertionError("CSV parse did not end");
    }

    /** Save button; answers the file chooser with f if given, else returns the refusal shown. */
    static String save(Path f) throws Exception {
        later(() -> tip(AbstractButton.class, "Save this project file...").doClick());
        // Without a file, the Save click must be refused with an OK pane, whose message is
        // returned.
        if (f == null) return close(dialogWith(JOptionPane.class), "OK");
        choose(f.toFile());
        assertTrue(Files.size(f) > 0);
        return null;
    }

    static List<CGComponent> palette() throws Exception {
        List<CGComponent> l = new ArrayList<>();
        for (Component c : Palette.getInstance().getComponents()) {
            // Palette items are wrapped in JLayers, and their views are the CGComponents the tests
            // drag.
            if (c instanceof JLayer) l.add((CGComponent) ((JLayer<?>) c).getView());
        }
        return l;
    }

    /** Drags a palette item to the canvas point (x, y) and drops it; returns the new component. */
    static CGComponent drop(CGComponent item, int x, int y) {
        // Snapshots the list before the drop; the single extra element afterwards is the new
        // component.
        List<CGComponent> before = canvas.getComponentList();
        Point on = new Point(x, y), from = new Point(5, 5);
        SwingUtilities.convertPointToScreen(on, canvas);
        SwingUtilities.convertPointToScreen(from, item);
        // All three events go to the palette item, with the canvas point given in screen
        // coordinates, as a real drag keeps sending events to where it began.
        mouse(item, MouseEvent.MOUSE_PRESSED, from, 1);
        mouse(item, MouseEvent.MOUSE_DRAGGED, on, 0);
        mouse(item, MouseEvent.MOUSE_RELEASED, on, 1);
        List<CGComponent> added = canvas.getComponentList();
        added.removeAll(before);
        assertEquals(1, added.size());
        return added.get(0);
    }

    /** Moves to and presses at the layer point (x, y), which selects, drags by (dx, dy) and releases. */
    static void drag(CGComponent c, int x, int y, int dx, int dy) {
        Point s = new Point(x, y);
        SwingUtilities.convertPointToScreen(s, c.layer);
        // The move before the press lets the layer UI see where the pointer is, for example near a
        // corner for a resize.
        mouse(c, MouseEvent.MOUSE_MOVED, s, 0);
        mouse(c, MouseEvent.MOUSE_PRESSED, s, 1);
        s.translate(dx, dy);
        // With no offset the drag event is left out, so the press and release act as a click that
        // only selects.
        if (dx != 0 || dy != 0) mouse(c, MouseEvent.MOUSE_DRAGGED, s, 0);
        mouse(c, MouseEvent.MOUSE_RELEASED, s, 1);
    }

    /** Double-click: opens the component's (modal) properties dialog. */
    static void options(CGComponent c) {
        Point s = new Point(c.layer.getWidth() / 2 + 3, c.layer.getHeight() / 2);
        SwingUtilities.convertPointToScreen(s, c.layer);
        // later is used because the dialog is modal and would block edt until closed; a release
        // with click count 2 is what counts as the double-click.
        later(() -> mouse(c, MouseEvent.MOUSE_RELEASED, s, 2));
    }

    /** The properties dialog of the component of that class: picks the parameter, OK. */
    static void bind(Class<? extends CGComponent> cls, String parameter) throws Exception {
        options(the(cls));
        AutoComboBox cb = dialogWith(AutoComboBox.class);
        edt(() -> cb.setSelectedItem(parameter));
        AbstractButton ok = find(cb.getRootPane(), AbstractButton.class, b -> "OK".equals(b.getText()));
        // The dialog's texts form the assertion message, so a refused binding shows why.
        assertTrue(ok.isEnabled(), text(cb.getRootPane()));
        edt(ok::doClick);
    }

    /** The Button's dialog: caption and function, OK. */
    static void button(String caption, String function) throws Exception {
        options(the(Button.class));
        // The Button dialog is found by its function combo box, and its first text field is the
        // caption.
        JComboBox<?> f = dialogWith(JComboBox.class);
        edt(() -> {
            find(f.getRootPane(), JTextField.class, x -> true).setText(caption);
            f.setSelectedItem(function);
            click(f.getRootPane(), "OK");
        });
    }

    static void color(String tooltip, Color c) throws Exception {
        later(() -> tip(AbstractButton.class, tooltip).doClick());
        JColorChooser cc = dialogWith(JColorChooser.class);
        edt(() -> cc.setColor(c));
        // The chooser sits in an option pane, answered with OK_OPTION as its OK button would
        // answer it.
        close(find(cc.getRootPane(), JOptionPane.class, x -> true), JOptionPane.OK_OPTION);
    }

    /** Runs what the key stroke is bound to in the main frame, as pressing it does. */
    static void key(int code, int modifiers) {
        edt(() -> {
            JRootPane rp = frame.getRootPane();
            // Looks up the action through the WHEN_IN_FOCUSED_WINDOW map, so no component needs
            // focus; the action receives an event from the root pane.
            rp.getActionMap().get(rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(code, modifiers)))
                    .actionPerformed(new ActionEvent(rp, ActionEvent.ACTION_PERFORMED, null));
        });
    }

    static void mouse(Component src, int id, Point screen, int clicks) {
        mouse(src, id, screen, clicks, MouseEvent.BUTTON1);
    }

    static void mouse(Component src, int id, Point screen, int clicks, int button) {
        edt(() -> {
            Point p = new Point(screen);
            // The event gets both the point relative to src and the screen point, so handlers that
            // use either one agree.
            SwingUtilities.convertPointFromScreen(p, src);
            // Press and release carry the button number, drags carry only its mask, and moves
            // carry neither.
            boolean pressOrRelease = id != MouseEvent.MOUSE_MOVED && id != MouseEvent.MOUSE_DRAGGED;
            src.dispatchEvent(new MouseEvent(src, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_MOVED ? 0
                    : InputEvent.getMaskForButton(button), p.x, p.y, screen.x, screen.y, clicks, false, pressOrRelease ? button : 0));
        });
    }

    static <T extends CGComponent> T the(Class<T> cls) {
        // Matches the exact class only, so subclasses are skipped, and returns the first in canvas
        // order or null.
        return canvas.getComponentList().stream().filter(c -> c.getClass() == cls).map(cls::cast).findFirst().orElse(null);
    }

    static List<String> layout() {
        List<String> l = new ArrayList<>();
        for (CGComponent c : canvas.getComponentList()) {
            l.add(c.getClass().getSimpleName() + c.layer.getBounds()
                    + (c instanceof DpParameterComponent ? ((DpParameterComponent) c).getDpParameter() : ""));
        }
        // Sorted so the comparison ignores component order, for example after reopening a project.
        Collections.sort(l);
        return l;
    }

    static Path write(String name, String content) throws Exception {
        return Files.writeString(wd.resolve(name), content);
    }

    static File png(int w, int h) throws Exception {
        // The file is named by width only, so a later call with the same width overwrites it.
        File f = wd.resolve("img" + w + ".png").toFile();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", f);
        return f;
    }

    // ------------------------------------------------------------------ finding and answering windows

    static void answerDisclaimer(Window d, String button) {
        // The checkbox must be ticked first, because Accept stays disabled until then.
        edt(() -> find(d, JCheckBox.class, c -> true).doClick());
        edt(() -> click(d, button));
    }

    static <T extends JComponent> T tip(Class<T> cls, String tooltip) {
        return find(frame, cls, b -> tooltip.equals(b.getToolTipText()));
    }

    static void click(Container root, String text) {
        find(root, AbstractButton.class, b -> text.equals(b.getText())).doClick();
    }

    static void edt(Runnable r) {
        try {
            // invokeAndWait throws when called from the event thread, so such calls run inline;
            // checked exceptions are rethrown unchecked.
            if (EventQueue.isDispatchThread()) r.run();
            else SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static Window waitWindow(Predicate<Window> p, long ms) {
        // Polls every 50 ms until the deadline and returns null on timeout; only showing windows
        // can match.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && p.test(w)) return w;
            }
        }
        return null;
    }

    /** Answers an option pane, which closes its dialog; returns its message text. */
    static String close(JOptionPane p, Object value) {
        // The message is read before answering; a component message is turned into the texts of
        // its labels and text components.
        String msg = p.getMessage() instanceof Component ? text((Component) p.getMessage()) : "" + p.getMessage();
        // Setting the value is what closes the pane's dialog; gone then waits for it to disappear.
        edt(() -> p.setValue(value));
        gone(p);
        return msg;
    }

    static void choose(File f) throws InterruptedException {
        JFileChooser fc = dialogWith(JFileChooser.class);
        // Unlike the fixed sleep in GuiRobot.choose, this waits until the chooser is gone.
        edt(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
        gone(fc);
    }

    /** Waits until c is hidden and the event that showed it has returned. */
    static void gone(Component c) {
        // Waits at most about 5 seconds and returns even if c is still showing.
        for (int i = 0; i < 100 && c.isShowing(); i++) sleep(50);
        edt(() -> { });
    }

    /** Texts of all labels and text components under root. */
    static String text(Component root) {
        // Each label or text component adds its text plus a newline, depth-first; a pane holding
        // label A then field B gives "A\nB\n".
        String s = root instanceof JLabel ? ((JLabel) root).getText() + "\n"
                : root instanceof JTextComponent ? ((JTextComponent) root).getText() + "\n" : "";
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) s += text(c);
        }
        return s;
    }
}
