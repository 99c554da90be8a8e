/*
 * Drives the customer program through its own window: opening projects by button and from the
 * list, editing with recalculation, save-as and reopen, refusal of damaged or incomplete projects,
 * the message area, closing with unsaved changes, and a few components built directly. start
 * launches Main once on a temporary folder holding a copy of the sample, and all tests share the
 * window p; as no test order is set, tests needing known values first open the sample from the
 * list, which brings back its own values. ready waits for parsing and recalculation, and
 * GuiRobot's later, answer, choose and dialogWith work the dialogs.
 */
package com.syvoria.customergui;

import static com.syvoria.customergui.GuiRobot.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syvoria.Utils;
import com.syvoria.customergui.panel.PnlConfiguration;
import com.syvoria.customergui.panel.PnlMain;
import com.syvoria.customergui.ui.Components.Frame;
import com.syvoria.customergui.ui.Components.MacroComponent;
import com.syvoria.customergui.ui.Components.Slider;
import com.syvoria.dpComponents.DpTextField;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/** The customer GUI's jobs, driven through Main.main and the main window's own buttons. */
@Timeout(120)
class CustomerGuiJobsTest {

    /**
     * Static, so one folder serves the whole class: it holds the sample copy, the files the tests
     * write and the working folder that start stores.
     */
    @TempDir
    static Path wd;
    static PnlMain p;
    static File sample;

    @BeforeAll
    static void start() throws Exception {
        sample = wd.resolve("sample.dpcgprj").toFile();
        Files.copy(Path.of(CustomerGuiJobsTest.class.getResource("/sample/sample.dpcgprj").toURI()), sample.toPath());
        // The folder argument becomes the working folder, which
        // startStoresTheWorkingFolderInThePreferences reads back.
        Main.main(new String[]{wd.toString()});
        p = Main.pnlMain;
        while (!p.isShowing()) Thread.sleep(50);
    }

    /** Waits until the parse thread and the recalculation (on the event thread) of the program have ended. */
    static void ready() throws Exception {
        // The first idle lets queued events start a parse, the loop then waits for the
        // parseParameterFile thread to end, and the last idle covers the recalculation that runs
        // on the event thread.
        idle();
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("parseParameterFile"))) Thread.sleep(50);
        idle();
    }

    static void openWithButton(File f) throws Exception {
        // later, not invokeAndWait: the file chooser is modal and would block until choose has
        // answered it.
        later(p.btnDpcgprjOpen::doClick);
        choose(f);
    }

    static void openFromList() throws Exception {
        JComboBox<?> cb = find(p.getContentPane(), JComboBox.class, c -> true);
        // The sample must be the list's first entry.
        assertEquals("sample.dpcgprj", cb.getItemAt(0));
        later(() -> cb.setSelectedItem("sample.dpcgprj"));
        ready();
    }

    static MacroComponent gain() {
        return find(p.pnlConfiguration.jPanelMain, MacroComponent.class, m -> "CFG_GAIN".equals(m.getDpParameter()));
    }

    /** Ticks "Custom value" of the CFG_GAIN MacroComponent, types a value and presses Enter. */
    static void type(String v) {
        JCheckBox custom = find(gain(), JCheckBox.class, c -> true);
        JTextField tf = find(gain(), JTextField.class, c -> true);
        // The box is clicked only when not yet ticked, so repeated calls never untick it;
        // postActionEvent confirms the text as Enter does.
        later(() -> { if (!custom.isSelected()) custom.doClick(); tf.setText(v); tf.postActionEvent(); });
    }

    static String value(String name) {
        return PnlMain.getCSVRow(name).getColValue();
    }

    @Test
    void openFromButtonShowsComponentsAndDisclaimer() throws Exception {
        // Opening with the button shows a disclaimer, which must have text and is accepted.
        openWithButton(sample);
        assertFalse(answer("Accept").isEmpty());
        ready();
        Set<String> kinds = Arrays.stream(p.pnlConfiguration.jPanelMain.getComponents())
                .map(c -> c.getClass().getSimpleName()).collect(Collectors.toSet());
        // Exactly these component kinds appear at the top level of the configuration panel.
        assertEquals(Set.of("Slider", "ComboBox", "MacroComponent", "Frame", "TextBox", "Image", "Button"), kinds);
        Settings s = Settings.getInstance();
        // Title, version and window size all come from the project's Settings.
        assertEquals(s.customerGUITitle.get() + " - " + s.versionNumber.get(), p.getTitle());
        assertEquals(new Dimension(s.windowWidth.i, s.windowHeight.i), p.getSize());
        assertTrue(gain().isShowing());
    }

    @Test
    void editSaveAsAndReopen() throws Exception {
        openFromList();
        type("abc");
        // A non-number is refused with exactly this text.
        assertEquals("ERROR: Not a valid numeric value (abc)!", answer("OK"));
        answerAll("OK");    // the field's focus loss reports it once more

        // Kept to show that the edits below make the program recompute CRC and hashtag.
        String crc = value("CFG_CRC"), tag = value("CFG_HASHTAG");
        later(() -> find(p.pnlConfiguration.jPanelMain, Slider.class, c -> true).setSelectedValue("120"));
        ready();
        type("42");
        ready();
        // CFG_GAIN_X2 is derived: 2 × 42 = 84.
        assertEquals("84", value("CFG_GAIN_X2"));
        assertNotEquals(crc, value("CFG_CRC"));
        assertNotEquals(tag, value("CFG_HASHTAG"));
        Frame f = find(p.pnlConfiguration.jPanelMain, Frame.class, c -> true);
        // The frame's first label shows the derived value with its unit.
        assertTrue(find(f, JLabel.class, c -> true).getText().contains("84 dB"));

        File saved = wd.resolve("edited.dpcgprj").toFile();
        // Save As goes through the button and a chooser, so the sample file itself stays
        // unchanged.
        later(p.btnDpcgprjSaveAs::doClick);
        choose(saved);
        ready();
        openFromList();
        // The list still opens the sample with its original 10, so the edits went only into
        // edited.dpcgprj.
        assertEquals("10", gain().getSelectedValue());
        openWithButton(saved);
        answer("Accept");
        ready();
        // The saved copy brings back the typed gain, the derived 84 and the slider's 120.
        assertEquals("42", gain().getSelectedValue());
        assertEquals("84", value("CFG_GAIN_X2"));
        assertEquals("120", value("CFG_LEVEL"));

        MacroComponent m = gain();
        m.setLimitHigh(200);
        m.setSelectedValue("150");
        PnlConfiguration.fixLimits(m);   // the formula Max (100) is tighter than the component's 200
        assertEquals("100", m.getSelectedValue());
    }

    @Test
    void startStoresTheWorkingFolderInThePreferences() {
        // Main's start stored the working folder under WorkingDir in the user preferences node of
        // Utils' package.
        assertEquals(wd.toString(), Preferences.userNodeForPackage(Utils.class).get("WorkingDir", null));
    }

    @Test
    void badFilesGiveErrorsAndProgramStaysUsable() throws Exception {
        File damaged = wd.resolve("damaged.dpcgprj").toFile();   // a project cut short
        // Keeps only the first 200 bytes; the project is read through javax.crypto, so the cut
        // file fails with BadPaddingException.
        Files.write(damaged.toPath(), Arrays.copyOf(Files.readAllBytes(sample.toPath()), 200));
        later(() -> find(p.getContentPane(), JComboBox.class, c -> true).setSelectedItem(damaged.getName()));
        assertTrue(answer("OK").startsWith("ERROR: javax.crypto.BadPaddingException"));
        // No second option pane may follow within the short wait.
        assertNull(dialogWith(JOptionPane.class, 20));   // one error only
        openWithButton(damaged);
        assertTrue(answer("OK").startsWith("ERROR: javax.crypto.BadPaddingException"));
        assertNull(dialogWith(JOptionPane.class, 20));
        // An empty file opens nothing and shows no dialog; the reason goes to the last entry of
        // messageStack.
        File empty = Files.createFile(wd.resolve("empty.dpcgprj")).toFile();   // no configuration in it
        openWithButton(empty);
        ready();
        assertNull(dialogWith(JOptionPane.class, 20));   // no disclaimer: nothing was opened
        assertTrue(p.messageStack.get(p.messageStack.size() - 1).getLongMessage().endsWith("missing in the configuration file."));

        Path badDir = Files.createDirectory(wd.resolve("bad"));   // the sample with APP_SEQUENCE emptied
        Files.writeString(badDir.resolve("sample.csv"), Files.readString(Path.of(CustomerGuiJobsTest.class
                .getResource("/sample/sample.csv").toURI())).replace("DP2A_FLOW2", ""));
        // SampleProject.main builds sample.dpcgprj in badDir from the changed CSV.
        SampleProject.main(new String[]{badDir.toString()});
        File bad = badDir.resolve("sample.dpcgprj").toFile();
        openWithButton(bad);
        assertNull(dialogWith(JOptionPane.class, 20));   // the message area shows it
        // The empty sequence is reported only as a message in the message area.
        assertEquals("Sequence value is empty", p.messageStack.get(p.messageStack.size() - 1).getShortMessage());

        // After all the refused files the sample still opens, and Save As is enabled again.
        openFromList();
        assertEquals("10", gain().getSelectedValue());
        assertTrue(p.btnDpcgprjSaveAs.isEnabled());
    }

    @Test
    void messageArea() throws Exception {
        // Levels 2, 1 and 0 give Error, Warning and Info; all three are added in one run on the
        // event thread.
        EventQueue.invokeAndWait(() -> {
            p.setMessage("Error one", "first detail", 2);
            p.setMessage("Warning two", "second detail", 1);   // hidden: the Warning filter starts off
            p.setMessage("Info three", "third detail", 0);
        });
        // The label shows the current message with its number in brackets.
        assertEquals("Error one [1]", p.lblMainError.getText());
        later(() -> p.lblMessageDetail.dispatchEvent(new MouseEvent(p.lblMessageDetail, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
        // later was needed above because clicking the detail label opens a modal dialog, found
        // here by its JTextPane.
        JTextPane detail = dialogWith(JTextPane.class);              // the modal detail dialog
        assertTrue(p.fldErrorDetail.getText().contains("first detail"));
        assertEquals("Message 1 of 3", p.lblMessageNumber.getText());
        EventQueue.invokeAndWait(() -> javax.swing.SwingUtilities.getWindowAncestor(detail).dispose());

        // With warnings shown, moving right reaches message 2.
        EventQueue.invokeAndWait(() -> { p.cbWarning.doClick(); p.btnRight2.doClick(); });
        assertEquals("Warning two [2]", p.lblMainError.getText());
        EventQueue.invokeAndWait(p.btnRight2::doClick);            // Info still filtered out
        assertEquals("Message 2 of 3", p.lblMessageNumber.getText());
        // Showing Info lets Next reach the last message, where Next is disabled.
        EventQueue.invokeAndWait(() -> { p.cbInfo.doClick(); p.btnNextMsg.doClick(); });
        assertEquals("Info three [3]", p.lblMainError.getText());
        assertFalse(p.btnNextMsg.isEnabled());
        EventQueue.invokeAndWait(p.btnPreviousMsg::doClick);
        assertEquals("Warning two [2]", p.lblMainError.getText());
        EventQueue.invokeAndWait(p.cbWarning::doClick);            // hiding warnings moves to the error
        assertEquals("Error one [1]", p.lblMainError.getText());

        // Dismiss removes only the message shown, Error one.
        EventQueue.invokeAndWait(p.btnDismiss::doClick);
        assertEquals(2, p.messageStack.size());
        // Dismiss all asks for confirmation in a modal dialog, answered Yes; the emptied stack
        // hides the whole message panel.
        later(p.btnDismissAll::doClick);
        answer("Yes");
        assertTrue(p.messageStack.isEmpty());
        assertFalse(p.pnlMainError.isVisible());
    }

    @Test
    void closingWithUnsavedModificationsAsksFirst() throws Exception {
        openFromList();
        // Typing a value leaves an unsaved modification, so closing asks first, and No keeps the
        // window on screen.
        type("60");
        ready();
        later(() -> p.dispatchEvent(new java.awt.event.WindowEvent(p, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        assertTrue(answer("No").contains("unsaved modification"));
        assertTrue(p.isShowing());
    }

    @Test
    void saveAsThatCannotWriteShowsTheError() throws Exception {
        openFromList();
        later(p.btnDpcgprjSaveAs::doClick);
        // A file in a folder that does not exist cannot be written, so Save As ends in an error
        // dialog.
        choose(wd.resolve("no such folder").resolve("p.dpcgprj").toFile());
        assertTrue(answer("OK").startsWith("ERROR: "));
    }

    /** Presses Enter in the next option pane, as a user does; false (after answering No) if that left it open. */
    static boolean enterCloses() throws Exception {
        JOptionPane pane = dialogWith(JOptionPane.class);
        // The pause gives the pane time to take focus before Enter is sent to its focus owner.
        Thread.sleep(300);
        EventQueue.invokeAndWait(() -> {
            Component c = SwingUtilities.getWindowAncestor(pane).getMostRecentFocusOwner();
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        // No pane within the short wait means Enter closed it; otherwise No is clicked so that no
        // dialog stays open for later tests.
        if (dialogWith(JOptionPane.class, 20) == null) return true;
        answer("No");
        return false;
    }

    @Test
    void enterAtTheCloseQuestionAnswersNo() throws Exception {
        openFromList();
        type("61");
        ready();
        later(() -> p.dispatchEvent(new java.awt.event.WindowEvent(p, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        // Enter must close the question while the window stays on screen, that is, answer No.
        assertTrue(enterCloses());
        assertTrue(p.isShowing());
    }

    @Test
    void sliderShowsTheValueSetAndIgnoresMovesWhileUnbound() throws Exception {
        openFromList();   // the project's settings give the component its font
        Slider s = new Slider();
        s.setCSVConfiguration(new LinkedHashMap<>());
        // A slider from 0 to 1 in steps of 0.1, bound to an empty CSV configuration.
        s.fromDomElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
                "<Slider xloc='0' yloc='0' width='300' height='50' manualFontSizeFactor='1.0' weightx='0.35' alias='A'"
                + " dpParameter='UNUSED' limitLow='0.0' limitHigh='1.0' increment='0.1'/>"))).getDocumentElement());
        EventQueue.invokeAndWait(() -> s.setSelectedValue("0.3"));
        // Compared with a tolerance, since 0.3 can come back with floating-point noise.
        assertEquals(0.3, Double.parseDouble(s.getSelectedValue()), 1e-9);
        EventQueue.invokeAndWait(() -> s.setSelectedValue("1"));
        // The top of the range comes back as the text 1.0.
        assertEquals("1.0", s.getSelectedValue());

        JSlider unbound = find(new Slider(), JSlider.class, c -> true);   // still on its placeholder model
        // The move on the placeholder model must not throw; the test asserts nothing beyond that.
        EventQueue.invokeAndWait(() -> unbound.setValue(3));
    }

    @Test
    void firmwareVersionNotFittingItsMaskRefusesTheProject() throws Exception {
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Every uncaught exception from any thread is collected, and the old handler returns in
        // finally, so the final check proves the refusal threw nothing.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            Path dir = Files.createDirectory(wd.resolve("firmware"));
            Files.writeString(dir.resolve("sample.csv"), Files.readString(Path.of(CustomerGuiJobsTest.class
                    .getResource("/sample/sample.csv").toURI())).replace(";Hidden;SIGNED_BY;",
                    ";Hidden;APP_FIRMWARE_VERSION_VAL;;0x01AB;;##.##;;;;;;;;;;\n;Hidden;SIGNED_BY;"));   // A is no digit for ##.##
            SampleProject.main(new String[]{dir.toString()});
            openWithButton(dir.resolve("sample.dpcgprj").toFile());
            assertNull(dialogWith(JOptionPane.class, 20));   // no disclaimer: nothing was opened
            ErrorMessage m = p.messageStack.get(p.messageStack.size() - 1);
            assertEquals("Configuration error", m.getShortMessage());
            assertTrue(m.getLongMessage().contains("Invalid character"), m.getLongMessage());
            // The refused project leaves no configuration loaded.
            assertNull(p.CSVConfiguration);
            assertEquals(List.of(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(h);
        }
        // The sample opens normally afterwards with its gain of 10.
        openFromList();
        assertEquals("10", gain().getSelectedValue());
    }

    /** Opens, with the button, a project made from the sample CSV with rows put in before its settings group. */
    static void openSampleWith(String name, String rows) throws Exception {
        Path dir = Files.createDirectory(wd.resolve(name));
        // The rows go in before every occurrence of the text Sample settings; in the sample CSV.
        Files.writeString(dir.resolve("sample.csv"), Files.readString(Path.of(CustomerGuiJobsTest.class
                .getResource("/sample/sample.csv").toURI())).replace("Sample settings;", rows + "Sample settings;"));
        SampleProject.main(new String[]{dir.toString()});
        openWithButton(dir.resolve("sample.dpcgprj").toFile());
        // Opening by button shows the disclaimer, accepted here before waiting for the parse.
        answer("Accept");
        ready();
    }

    @Test
    void questionRowBeforeOthersKeepsTheirCells() throws Exception {
        // A Question row ahead of the others must not shift their cells: after typing 42, the
        // table value for CFG_GAIN_X2 is still 2 × 42 = 84.
        openSampleWith("question", ";Question;Q_MODE;;0x0001;;;;;;;Which mode?;;;;;\n");
        type("42");
        ready();
        assertEquals("84", p.pnlConfiguration.dpTable.getTableValue("CFG_GAIN_X2"));   // the value a burn writes
    }

    @Test
    void nextConfigurationStartsWithoutTheOldErrors() throws Exception {
        openFromList();
        // 150 exceeds CFG_GAIN's Max, so the error disables Save As.
        later(() -> p.pnlConfiguration.dpTable.onValueChanged("CFG_GAIN", "150"));   // above its Max of 100
        ready();
        assertFalse(p.btnDpcgprjSaveAs.isEnabled());
        // CFG_GAIN two rows further down, and a derived row that cannot be calculated yet
        openSampleWith("uncomputable", ";Inputs;CFG_EMPTY;;;;;;;;;;;;;;\n;DerivedParameters;CFG_FROM_EMPTY;;;;0;;;;;;CFG_EMPTY*2;;;;\n");
        // Opening the next project empties the message stack.
        assertTrue(p.messageStack.isEmpty());
        type("60");
        ready();
        // A valid value enables Save As again, even with a derived row that cannot be computed.
        assertTrue(p.btnDpcgprjSaveAs.isEnabled());
    }

    @Test
    void hexCellsWithoutANumberOrPadding() {
        // Text that is no hex number stays as given, and a mask of only 0x adds no padding: 42
        // becomes 0x2A.
        assertEquals("zz", new DpTextField("zz", "CFG_X", "", false, false, 0, 3, false, "0x####").getValue());
        assertEquals("0x2A", new DpTextField("42", "CFG_X", "", false, false, 0, 3, false, "0x").getText());
    }
}
