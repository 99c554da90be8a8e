/*
 * Tests the customer GUI end to end by launching Main in separate JVMs against a temporary working
 * folder. It then reads back what the program leaves: exit code, output, XDP_GUI.log, the
 * encrypted configuration.db and SESSION. The child side is this class's main, which drives the
 * real window and prints one STATE line, and state pulls that line out. This lets consecutive runs
 * on one folder compare what the first run stored with what the next one reads.
 */
package com.syvoria.customergui;

import static org.junit.jupiter.api.Assertions.*;

import com.syvoria.Utils;
import com.syvoria.customergui.panel.PnlMain;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the customer GUI as a user does: its own JVM, the working folder as first argument. */
class MainRunTest {

    /** Starts Main (or this class's main, which drives Main) in a child JVM; returns exit code and output. */
    static String[] run(Class<?> main, Path wd, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), main.getName(), wd.toString()));
        cmd.addAll(List.of(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("TEMP", wd.toString());   // its own copy of the HID library
        Process p = pb.start();
        // Output is read to end of stream before waitFor, so the 60-second limit starts once the
        // child has closed its output.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // Index 0 is the exit code as text, index 1 the merged stdout and stderr.
        return new String[]{"" + p.exitValue(), out};
    }

    static String log(Path wd) throws Exception {
        return Files.readString(wd.resolve("XDP_GUI.log"));
    }

    @Test
    void commandLineRefusals(@TempDir Path wd) throws Exception {
        // Arguments without the leading dashes are refused with exit code 1; the log is reread
        // after each run, so the second check sees the second run's message.
        assertEquals("1", run(Main.class, wd, "--testname=t", "vendorid=0x058B")[0]);
        assertTrue(log(wd).contains("Wrong argument syntax"));
        assertEquals("1", run(Main.class, wd, "--password=wrong", "--testname=t")[0]);
        assertTrue(log(wd).contains("Unauthorized access!"));
    }

    /** Child side: start Main, optionally pick a project from the list, print the state, close the window. */
    public static void main(String[] a) throws Exception {
        Main.main(new String[]{a[0]});
        PnlMain p = Main.pnlMain;
        while (!p.isShowing()) Thread.sleep(50);
        Thread.sleep(1500);
        if (a.length > 1 && a[1].startsWith("reject:")) {      // Open button, then Reject the disclaimer
            GuiRobot.later(p.btnDpcgprjOpen::doClick);
            // substring(7) drops the seven characters of "reject:" to leave the project file name
            // inside the working folder.
            GuiRobot.choose(new File(a[0], a[1].substring(7)));
            System.out.println("REJECTING " + GuiRobot.dialogWith(JOptionPane.class).getMessage());
            GuiRobot.answer("Reject");
        } else if (a.length > 1) {
            // The first combo box under the panel is the project list; selecting an item by file
            // name loads that project.
            JComboBox<?> cb = GuiRobot.find(p, JComboBox.class, c -> true);
            SwingUtilities.invokeAndWait(() -> cb.setSelectedItem(a[1]));
            Thread.sleep(1500);
        }
        System.out.println("STATE " + p.getBounds() + "|" + new File(a[0], "configuration.db").exists()
                + "|" + p.pnlConfiguration.lastConfigurationDir + "|");
        SwingUtilities.invokeLater(() -> p.dispatchEvent(new WindowEvent(p, WindowEvent.WINDOW_CLOSING)));
        // Up to 40 tries, about 2 seconds, for a confirmation on close; its message is printed so
        // the parent can see it was asked.
        if (GuiRobot.dialogWith(JOptionPane.class, 40) != null) System.out.println("ASKED " + GuiRobot.answer("Yes"));
        // The program itself must end the process; if it is still alive after 20 seconds, exit
        // code 3 makes state fail the parent's assertion.
        Thread.sleep(20000);
        System.exit(3);
    }

    static String state(String[] r) {
        assertEquals("0", r[0], r[1]);
        // For example, an output line "STATE java.awt.Rectangle[...]|true|/last/dir|" is returned
        // whole, and its first |-separated field is the window bounds.
        return r[1].substring(r[1].indexOf("STATE ")).split("\n")[0];
    }

    @Test
    void startExitAndRestart(@TempDir Path wd) throws Exception {
        // Plain text sits where an encrypted file is expected, so the first run finds it
        // unreadable and its STATE shows the file absent.
        Files.writeString(wd.resolve("configuration.db"), "not encrypted");
        Files.copy(Path.of(MainRunTest.class.getResource("/sample/sample.dpcgprj").toURI()), wd.resolve("sample.dpcgprj"));
        String s1 = state(run(MainRunTest.class, wd, "sample.dpcgprj"));
        assertTrue(s1.contains("|false|null|"), s1);           // corrupt configuration.db deleted
        // The log records the working folder taken from the first argument.
        assertTrue(log(wd).contains("_workingDir: " + wd));
        String cfg = Utils.decryptFile(wd.resolve("configuration.db").toFile());
        // The configuration.db written on exit is decrypted with the program's helper and must
        // hold the window size keys.
        assertTrue(cfg.contains("_width=") && cfg.contains("_heigh="), cfg);
        String session = Files.readString(wd.resolve("SESSION"));
        assertTrue(session.contains("<colapsedGroups"), session);
        // Injects a value into SESSION so the second run's STATE shows it was read, and the later
        // check shows it was written back on exit.
        Files.writeString(wd.resolve("SESSION"), session.replace("<sMain>", "<sMain><lastConfigurationDir>/last/dir</lastConfigurationDir>"));

        String s2 = state(run(MainRunTest.class, wd));
        // Bounds stored on the first exit must come back on the second start.
        assertEquals(s1.split("\\|")[0], s2.split("\\|")[0]);  // window geometry read back
        assertTrue(s2.endsWith("|true|/last/dir|"), s2);
        assertTrue(Files.readString(wd.resolve("SESSION")).contains("/last/dir"));

        String[] r = run(MainRunTest.class, wd, "reject:sample.dpcgprj");
        assertEquals("0", r[0]);
        // Rejecting the disclaimer ends the child with exit code 0 before the STATE line is
        // printed.
        assertTrue(r[1].contains("REJECTING <html>") && r[1].contains("GUI closed") && !r[1].contains("STATE"), r[1]);
    }
}
