/*
 * Drives the customer GUI end to end against simulated boards: start launches one window, and the
 * ordered tests change the stub's board count and faults through system properties, click BURN or
 * TEST, and check every route's status label, the saved burned data and registers read back from a
 * board. All tests share the static window p, the folder wd and DpInterfaceManager.burnRoutes, so
 * each begins with the boards and settings the previous one left; globals a test changes are
 * restored in finally blocks. Waiting polls with waitFor or uses GuiRobot's idle, and the exit
 * check runs main in a child JVM.
 */
package com.syvoria.customergui;

import static com.syvoria.customergui.GuiRobot.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syvoria.csv.CSVRequireds;
import com.syvoria.csv.CSVRow;
import com.syvoria.customergui.panel.PnlMain;
import com.syvoria.customergui.ui.Components.Button;
import com.syvoria.customergui.ui.Components.MacroComponent;
import com.syvoria.customergui.ui.Components.Slider;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Burn and Test jobs of the customer GUI on the stand-in interface board (stubs/), through Main,
 * the sample project and its BURN/TEST buttons. The stand-in's boards are set with the system
 * properties stub.boards / stub.uncalibrated / stub.late / stub.badcrc / stub.mute, which it
 * re-reads on every device scan.
 */
@TestMethodOrder(OrderAnnotation.class)
class BoardJobsTest {

    /**
     * Working folder given to Main; each job's burned-data file lands in its BurnedConfigurations
     * subfolder.
     */
    static Path wd;
    static PnlMain p;

    /**
     * Copies the sample project into dir, starts the program with dir as working folder, opens the
     * project by picking it in the first combo box and then requires a BURN button in the opened
     * configuration.
     */
    static void openSample(Path dir) throws Exception {
        Files.copy(Path.of(BoardJobsTest.class.getResource("/sample/sample.dpcgprj").toURI()), dir.resolve("sample.dpcgprj"));
        Main.main(new String[]{dir.toString()});
        p = Main.pnlMain;
        waitFor(p::isShowing);
        JComboBox<?> cb = find(p.getContentPane(), JComboBox.class, c -> true);
        later(() -> cb.setSelectedItem("sample.dpcgprj"));
        idle();   // the project is opened on the event thread
        assertNotNull(button("BURN"));
    }

    @BeforeAll
    static void start() throws Exception {
        // Set before Main starts, so the first device scan already finds no board, as the first
        // ordered test expects.
        System.setProperty("stub.boards", "0");
        wd = Files.createTempDirectory("board");
        openSample(wd);
    }

    static void waitFor(BooleanSupplier c) throws InterruptedException {
        // Polls at most 600 times 50 ms, about 30 seconds, then asserts once more so that a
        // condition still false fails the test.
        for (int i = 0; i < 600 && !c.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(c.getAsBoolean());
    }

    static JLabel button(String caption) {
        // Project buttons are Button components around a JLabel; the match is on the label's text,
        // and null comes back when no such button exists.
        Button b = find(p.pnlConfiguration.jPanelMain, Button.class, x -> caption.equals(x.getButton().getText()));
        return b == null ? null : b.getButton();
    }

    /** A click on the project's button (a JLabel with a mouse listener). */
    static Runnable click(String caption) {
        JLabel l = button(caption);
        // The listeners are read when the Runnable runs, which callers do on the event thread;
        // only mouseReleased is sent, at point 1,1 with button 1.
        return () -> {
            for (MouseListener m : l.getMouseListeners())
                m.mouseReleased(new MouseEvent(l, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        };
    }

    /** Waits until the program has a route for each of n boards and knows whether there is any. */
    static void boards(int n) throws Exception {
        // Both the route count and noDevicesFlag must agree with n, so a count of zero is accepted
        // only once the program has flagged that no device is there.
        waitFor(() -> DpInterfaceManager.burnRoutes.size() == n && p.noDevicesFlag == (n == 0));
        idle();   // the status labels are set on the event thread
    }

    static boolean usable() {
        // The buttons are disabled while a job runs, so both enabled again means the job is over.
        return button("BURN").isEnabled() && button("TEST").isEnabled();
    }

    static String labels() {
        return Arrays.toString(Arrays.stream(p.pnlBurnStatusBorder.getComponents()).map(c -> ((JLabel) c).getText()).toArray());
    }

    /** Runs a job and waits until every board shows the given status text and the buttons are back. */
    static void run(String caption, String status, Color color) throws Exception {
        // invokeAndWait returns only after the click's handler has run, so the buttons are already
        // disabled when they are checked.
        EventQueue.invokeAndWait(click(caption));   // disables the buttons and starts the routes
        assertFalse(usable());
        waitFor(BoardJobsTest::usable);
        idle();
        // Every route, not only the first, must show the status text and exactly the given colour.
        for (BurnRoute r : DpInterfaceManager.burnRoutes) {
            assertTrue(r.getStatusButton().getText().contains(status), r.getStatusButton().getText());
            assertEquals(color, r.getStatusButton().getBackground());
        }
    }

    static List<String> lastBurnedData() throws Exception {
        File[] f = wd.resolve("BurnedConfigurations").toFile().listFiles();
        // The newest file is taken as the one whose name sorts last; a name not ending in
        // _burned_data.csv fails the test.
        Arrays.sort(f);
        assertTrue(f[f.length - 1].getName().endsWith("_burned_data.csv"));
        return Files.readAllLines(f[f.length - 1].toPath());
    }

    @Test
    @Order(1)
    void noBoardRefusesAndButtonsStayUsable() throws Exception {
        boards(0);
        later(click("BURN"));
        // answer presses OK and returns the dialog's message; with no board the job does not
        // start, and the buttons must come back enabled.
        assertEquals("No target devices found. Check connection and try again.", answer("OK"));
        waitFor(BoardJobsTest::usable);
    }

    @Test
    @Order(2)
    void boardsAppearTestBurnAlreadyBurnedPatch() throws Exception {
        System.setProperty("stub.boards", "2");
        boards(2);
        assertTrue(labels().contains("Device 1<br>") && labels().contains("Device 2<br>"), labels());

        // TEST writes to RAM and still saves a burned-data file, whose lines give name, value and
        // unit for each parameter.
        run("TEST", "DOWNLOAD TO RAM SUCCESSFUL!", Color.green);
        assertEquals(List.of("Gain, 10, dB", "Level, 40, mV", "Mode, 0x0001, "), lastBurnedData());
        InterfaceBoard ib = DpInterfaceManager.burnRoutes.get(0).getInterfaceBoard();
        // Board 0's HID is opened by the test itself to compare the computed values with those
        // read from the chip, and closed again before the next job.
        ib.ConnectHID(0);   // the values written to RAM read back unchanged
        assertEquals(p.pnlConfiguration.getNewConfigurationValues(ib), p.pnlConfiguration.getDpConfigurationValues(ib).getLeft());
        // the last control command was APP_WARM_START, sent only when the chip's CRC equals the program's
        assertEquals(List.of("0x0010"), ib.AparamRamRead(CSVRequireds.app_control_reg, "0001", "0000").getLeft());
        ib.closeHid();

        // The first BURN programs the chip; the second finds the same data on it and reports
        // ALREADY BURNED in blue.
        run("BURN", "BURNING SUCCESSFUL!", Color.green);
        run("BURN", "ALREADY BURNED!", Color.blue);
        MacroComponent m = find(p.pnlConfiguration.jPanelMain, MacroComponent.class, x -> "CFG_GAIN".equals(x.getDpParameter()));
        JTextField tf = find(m, JTextField.class, c -> true);
        Slider s = find(p.pnlConfiguration.jPanelMain, Slider.class, x -> true);
        // 20 is typed and confirmed as Enter would; the derived CFG_GAIN_X2 then becomes 2 × 20 =
        // 40, and the wait also needs the table to be idle.
        later(() -> { m.setSelectedValue("20"); tf.postActionEvent(); });
        waitFor(() -> "40".equals(PnlMain.getCSVRow("CFG_GAIN_X2").getColValue()) && !p.pnlConfiguration.dpTable.isDpTableBusy());
        // The slider sets CFG_LEVEL to 120, so the burned data afterwards shows both new values.
        later(() -> s.setSelectedValue("120"));
        waitFor(() -> "120".equals(PnlMain.getCSVRow("CFG_LEVEL").getColValue()) && !p.pnlConfiguration.dpTable.isDpTableBusy());
        idle();   // the recalculation (CRC, hashtag) has ended
        run("BURN", "BURNING SUCCESSFUL!", Color.green);      // patch path
        assertEquals(List.of("Gain, 20, dB", "Level, 120, mV", "Mode, 0x0001, "), lastBurnedData());
        run("BURN", "ALREADY BURNED!", Color.blue);          // the patch reached the chip
    }

    @Test
    @Order(3)
    void uncalibratedBoardEndsRedAndBoardsDisappear() throws Exception {
        // Setting the fault, then a second's pause, gives the stub a scan to pick it up before
        // TEST is clicked.
        System.setProperty("stub.uncalibrated", "1");
        Thread.sleep(1000);
        later(click("TEST"));
        String msg = answer("OK");
        // The job's dialog names the uncalibrated interface, and board 1's status ends red with
        // the reason in its tooltip.
        assertTrue(msg.contains(".dp Interface Gen2 not calibrated."), msg);
        waitFor(BoardJobsTest::usable);
        JLabel s1 = DpInterfaceManager.burnRoutes.get(0).getStatusButton();
        assertTrue(s1.getText().contains("DOWNLOAD TO RAM FAILED!") && s1.getBackground() == Color.red, s1.getText() + s1.getBackground());
        assertTrue(s1.getToolTipText().contains("not calibrated"));

        // Going to one board and then none removes the surplus status labels; with none the status
        // panel is empty.
        System.setProperty("stub.boards", "1");
        boards(1);
        assertTrue(labels().contains("Device 1<br>") && !labels().contains("Device 2"), labels());
        System.setProperty("stub.boards", "0");
        boards(0);
        assertEquals(0, p.pnlBurnStatusBorder.getComponentCount());
    }

    /** Child JVM for the exit job: a board left open is switched off when the window closes. */
    public static void main(String[] a) throws Exception {
        // Runs in the child JVM that exitSwitchesOpenBoardsOff starts, with a[0] as its folder and
        // its board count given by STUB_BOARDS; ConnectHID leaves board 1 open, and CLOSING marks
        // in the output where the close begins.
        try {
            openSample(Path.of(a[0]));
            boards(1);
            DpInterfaceManager.burnRoutes.get(0).getInterfaceBoard().ConnectHID(0);
            System.out.println("CLOSING");
            later(() -> p.dispatchEvent(new WindowEvent(p, WindowEvent.WINDOW_CLOSING)));
            answer("Yes");   // "unsaved modification" question, if any
            // The close is expected to end the JVM during this pause; a run it did not end reaches
            // finally and exits with code 3.
            Thread.sleep(20000);
        } finally {
            System.exit(3);
        }
    }

    @Test
    @Order(4)
    void exitSwitchesOpenBoardsOff() throws Exception {
        Path dir = Files.createTempDirectory("board-exit");
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), BoardJobsTest.class.getName(), dir.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile());
        // The child's board count and stub trace come from its environment, and the trace is what
        // the final assertion searches.
        pb.environment().put("STUB_BOARDS", "1");
        pb.environment().put("STUB_TRACE", "1");
        pb.environment().put("TEMP", dir.toString());   // its own copy of the HID library
        Process c = pb.start();
        // Up to 90 seconds; destroyForcibly then stops a child still running and does nothing to
        // one that has ended.
        boolean ended = c.waitFor(90, TimeUnit.SECONDS);
        c.destroyForcibly();
        String out = Files.readString(dir.resolve("out.txt"));
        // Exit code 0 means closing the window ended the JVM before main's finally could exit with
        // 3.
        assertTrue(ended && c.exitValue() == 0, out);
        // Only output after CLOSING counts, so the command must have reached board 1 during the
        // close.
        assertTrue(out.substring(out.indexOf("CLOSING")).contains("stub-board-1 <- CMD1A0000"), out);
    }

    /** Runs a job that fails on the one board; returns the message of its status dialog. */
    static String failing(String caption) throws Exception {
        // The click goes through later because the job ends in a dialog, which answer closes with
        // OK.
        later(click(caption));
        String msg = answer("OK");
        waitFor(BoardJobsTest::usable);
        idle();
        JLabel s = DpInterfaceManager.burnRoutes.get(0).getStatusButton();
        // Any failure must leave board 1's status red with a text holding FAILED!.
        assertTrue(s.getText().contains("FAILED!") && s.getBackground() == Color.red, s.getText());
        return msg;
    }

    @Test
    @Order(5)
    void testJudgesTheBoardsReplies() throws Exception {
        System.setProperty("stub.uncalibrated", "");
        System.setProperty("stub.late", "1");   // each reply only at the second read
        System.setProperty("stub.boards", "1");
        boards(1);
        // Replies that arrive only at the second read must still let TEST succeed.
        run("TEST", "DOWNLOAD TO RAM SUCCESSFUL!", Color.green);
        System.setProperty("stub.late", "");
        System.setProperty("stub.badcrc", "1");
        Thread.sleep(1000);
        // A CRC fault makes TEST fail with a message naming the CRC.
        String msg = failing("TEST");
        assertTrue(msg.contains("CRC"), msg);
        System.setProperty("stub.badcrc", "");
        System.setProperty("stub.mute", "06");   // register writes unanswered
        Thread.sleep(1000);
        // Unanswered register writes end the job with a timeout message.
        msg = failing("TEST");
        assertTrue(msg.contains("timeout"), msg);
        System.setProperty("stub.mute", "");
        Thread.sleep(1000);
    }

    @Test
    @Order(6)
    void burnKeepsTheUserIdOfABurnedChip() throws Exception {
        // The CSV's user id becomes 0x0005 while the chip holds 0000, so BURN fails with a
        // mismatch; finally puts 0x0000 back whether or not the check passed.
        later(() -> p.pnlConfiguration.dpTable.setValue("CFG_USER_ID_A", "0x0005", false));
        idle();
        try {
            String msg = failing("BURN");
            assertTrue(msg.contains("CFG_USER_ID_A value mismatch (CSV: 0005; CHIP: 0000)"), msg);
        } finally {
            later(() -> p.pnlConfiguration.dpTable.setValue("CFG_USER_ID_A", "0x0000", false));
            idle();
        }
        CSVRequireds.app_status_stopped = "0x2";   // the stand-in's stopped status, 0x0002
        try {
            run("BURN", "ALREADY BURNED!", Color.blue);   // nothing was patched
        } finally {
            CSVRequireds.app_status_stopped = "0x0002";
        }
    }

    @Test
    @Order(7)
    void firmwareVersionMismatchStopsTheJob() throws Exception {
        CSVRequireds.app_firmware_version_reg = "0x0000";   // the stand-in's word there is 0x0101
        Globals._firmware_version_format = "##.##";
        try {
            // The expected 0x0102 shows as V01.02 under the ##.## format and the device's word as
            // V01.01, so the versions differ and TEST fails.
            CSVRequireds.app_firmware_version_val = "0x0102";
            String msg = failing("TEST");   // on every try: the expected version stays as configured
            assertTrue(msg.contains("device V01.01 does not match") && msg.contains("version V01.02 of the opened"), msg);
            CSVRequireds.app_firmware_version_val = "0x01AB";   // does not fit the format
            // A value that does not fit the format also ends the job failed.
            failing("TEST");
        } finally {
            CSVRequireds.app_firmware_version_reg = CSVRequireds.app_firmware_version_val = Globals._firmware_version_format = "";
        }
    }

    @Test
    @Order(8)
    void exceptionEndsTheJobRedAndSwitchesTheBoardOff() throws Exception {
        CSVRow crc = PnlMain.getCSVRow("CFG_CRC");
        crc.setColAddress("0010");   // written without its 0x prefix
        try {
            // With the address lacking its prefix, TEST fails with an exception message.
            String msg = failing("TEST");
            assertTrue(msg.contains("Exception"), msg);
            later(() -> p.pnlConfiguration.dpTable.setValue("CFG_GAIN", "30", false));
            idle();
            // After the gain change BURN must also end red, and the board's HID must be closed
            // afterwards.
            run("BURN", "BURNING FAILED!", Color.red);   // the patch path
            assertFalse(DpInterfaceManager.burnRoutes.get(0).getInterfaceBoard().IsHIDOpen());
        } finally {
            crc.setColAddress("0x0010");
        }
    }
}
