package com.syvoria.customergui;

import static com.syvoria.customergui.GuiRobot.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syvoria.customergui.panel.PnlMain;
import com.syvoria.customergui.ui.Components.Button;
import com.syvoria.customergui.ui.Components.MacroComponent;
import java.awt.Color;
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
 * properties stub.boards / stub.uncalibrated, which it re-reads on every device scan.
 */
@TestMethodOrder(OrderAnnotation.class)
class BoardJobsTest {

    static Path wd;
    static PnlMain p;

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
        System.setProperty("stub.boards", "0");
        System.setProperty("stub.trace", "1");
        wd = Files.createTempDirectory("board");
        openSample(wd);
    }

    static void waitFor(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 600 && !c.getAsBoolean(); i++) Thread.sleep(50);
        if (!c.getAsBoolean()) { // DEBUG
            System.out.println("LABELS " + labels());
            for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof javax.swing.JDialog && w.isShowing()) { javax.swing.JOptionPane op = find(((javax.swing.JDialog) w).getContentPane(), javax.swing.JOptionPane.class, x -> true); System.out.println("DIALOG " + (op == null ? w : op.getMessage())); }
            for (var e : Thread.getAllStackTraces().entrySet()) { System.out.println(e.getKey()); for (var st : e.getValue()) System.out.println("   " + st); }
        }
        assertTrue(c.getAsBoolean());
    }

    static JLabel button(String caption) {
        Button b = find(p.pnlConfiguration.jPanelMain, Button.class, x -> caption.equals(x.getButton().getText()));
        return b == null ? null : b.getButton();
    }

    static void press(String caption) {
        JLabel l = button(caption);
        later(() -> {
            for (MouseListener m : l.getMouseListeners())
                m.mouseReleased(new MouseEvent(l, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
        });
    }

    static boolean usable() {
        return button("BURN").isEnabled() && button("TEST").isEnabled();
    }

    static String labels() {
        return Arrays.toString(Arrays.stream(p.pnlBurnStatusBorder.getComponents()).map(c -> ((JLabel) c).getText()).toArray());
    }

    /** Runs a job and waits until every board shows the given status text and the buttons are back. */
    static void run(String caption, String status, Color color) throws Exception {
        press(caption);
        waitFor(() -> !usable());
        waitFor(BoardJobsTest::usable);
        for (BurnRoute r : DpInterfaceManager.burnRoutes) {
            assertTrue(r.getStatusButton().getText().contains(status), r.getStatusButton().getText());
            assertEquals(color, r.getStatusButton().getBackground());
        }
    }

    static List<String> lastBurnedData() throws Exception {
        File[] f = wd.resolve("BurnedConfigurations").toFile().listFiles();
        Arrays.sort(f);
        assertTrue(f[f.length - 1].getName().endsWith("_burned_data.csv"));
        return Files.readAllLines(f[f.length - 1].toPath());
    }

    @Test
    @Order(1)
    void noBoardRefusesAndButtonsStayUsable() throws Exception {
        waitFor(() -> p.noDevicesFlag);
        press("BURN");
        assertEquals("No target devices found. Check connection and try again.", answer("OK"));
        waitFor(BoardJobsTest::usable);
    }

    @Test
    @Order(2)
    void boardsAppearTestBurnAlreadyBurnedPatch() throws Exception {
        System.setProperty("stub.boards", "2");
        waitFor(() -> labels().contains("Device 1<br>") && labels().contains("Device 2<br>") && !p.noDevicesFlag);

        run("TEST", "DOWNLOAD TO RAM SUCCESSFUL!", Color.green);
        assertEquals(List.of("Gain, 10, dB", "Gain x2, 20, dB", "Mode, 0x0001, "), lastBurnedData());
        InterfaceBoard ib = DpInterfaceManager.burnRoutes.get(0).getInterfaceBoard();
        ib.ConnectHID(0);   // the values written to RAM read back unchanged
        assertEquals(p.pnlConfiguration.getNewConfigurationValues(ib), p.pnlConfiguration.getDpConfigurationValues(ib).getLeft());
        ib.closeHid();

        run("BURN", "BURNING SUCCESSFUL!", Color.green);
        run("BURN", "ALREADY BURNED!", Color.blue);
        MacroComponent m = find(p.pnlConfiguration.jPanelMain, MacroComponent.class, x -> "CFG_GAIN".equals(x.getDpParameter()));
        JTextField tf = find(m, JTextField.class, c -> true);
        later(() -> { m.setSelectedValue("20"); tf.postActionEvent(); });
        waitFor(() -> "40".equals(PnlMain.getCSVRow("CFG_GAIN_X2").getColValue()));
        run("BURN", "BURNING SUCCESSFUL!", Color.green);      // patch path
        assertEquals("Gain, 20, dB", lastBurnedData().get(0));
        run("BURN", "ALREADY BURNED!", Color.blue);          // the patch reached the chip
    }

    @Test
    @Order(3)
    void uncalibratedBoardEndsRedAndBoardsDisappear() throws Exception {
        System.setProperty("stub.uncalibrated", "1");
        Thread.sleep(1000);
        press("TEST");
        assertTrue(answer("OK").contains(".dp Interface Gen2 1 not calibrated."));
        waitFor(BoardJobsTest::usable);
        JLabel s1 = DpInterfaceManager.burnRoutes.get(0).getStatusButton();
        assertTrue(s1.getText().contains("DOWNLOAD TO RAM FAILED!") && s1.getBackground() == Color.red, s1.getText() + s1.getBackground());
        assertTrue(s1.getToolTipText().contains("not calibrated"));

        System.setProperty("stub.boards", "1");
        waitFor(() -> labels().contains("Device 1<br>") && !labels().contains("Device 2"));
        System.setProperty("stub.boards", "0");
        waitFor(() -> p.pnlBurnStatusBorder.getComponentCount() == 0 && p.noDevicesFlag);
    }

    /** Child JVM for the exit job: a board left open is switched off when the window closes. */
    public static void main(String[] a) throws Exception {
        openSample(Path.of(a[0]));
        waitFor(() -> labels().contains("Device 1<br>") && !p.noDevicesFlag);
        DpInterfaceManager.burnRoutes.get(0).getInterfaceBoard().ConnectHID(0);
        System.out.println("CLOSING");
        later(() -> p.dispatchEvent(new WindowEvent(p, WindowEvent.WINDOW_CLOSING)));
        answer("Yes");   // "unsaved modification" question, if any
        Thread.sleep(20000);
        System.exit(3);
    }

    @Test
    @Order(4)
    void exitSwitchesOpenBoardsOff() throws Exception {
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), BoardJobsTest.class.getName(),
                Files.createTempDirectory("board-exit").toString()).redirectErrorStream(true);
        pb.environment().put("STUB_BOARDS", "1");
        pb.environment().put("STUB_TRACE", "1");
        pb.environment().put("TEMP", pb.command().get(4));   // its own copy of the HID library
        Process c = pb.start();
        String out = new String(c.getInputStream().readAllBytes());
        Files.writeString(Path.of("/tmp/exit-child.txt"), out);
        assertTrue(c.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, c.exitValue(), out);
        assertTrue(out.substring(out.indexOf("CLOSING")).contains("stub-board-1 <- CMD1A0000"), out);
    }
}
