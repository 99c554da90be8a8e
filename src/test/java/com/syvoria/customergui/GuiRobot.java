/*
 * Drives Swing from a test thread by polling. find walks a container tree, and dialogWith scans
 * every showing JDialog for a component of a given type. answer, choose and later post the user's
 * action onto the event thread, so a modal dialog it opens cannot block the caller. Answering then
 * waits a fixed sleep for the dialog to close rather than watching for it, and idle flushes the
 * event queue after such a sleep.
 */
package com.syvoria.customergui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** Finds components and answers the program's modal dialogs the way a user would. */
public final class GuiRobot {

    /**
     * Searches depth-first in child order, testing a child before its own children. The root
     * itself is never tested, and null means no match.
     */
    public static <T> T find(Container root, Class<T> type, Predicate<T> p) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && p.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, type, p);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits (tries 50 ms apart) for a showing dialog holding a component of the given type; null after the last try. */
    static <T> T dialogWith(Class<T> type, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    T t = find(((JDialog) w).getContentPane(), type, c -> true);
                    if (t != null) return t;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static <T> T dialogWith(Class<T> type) throws InterruptedException {
        // 300 tries at 50 ms apart is about 15 seconds.
        T t = dialogWith(type, 300);
        if (t == null) throw new AssertionError("no dialog with " + type.getSimpleName());
        return t;
    }

    /** Answers the next option pane with the named button and returns its message. */
    static String answer(String button) throws Exception {
        JOptionPane pane = dialogWith(JOptionPane.class);
        AbstractButton b = find(pane, AbstractButton.class, x -> button.equals(x.getText()));
        // The click is posted and not waited for, because it may close a modal dialog or open the
        // next one; the 300 ms sleep is what lets it take effect.
        EventQueue.invokeLater(b::doClick);
        Thread.sleep(300);
        return String.valueOf(pane.getMessage());
    }

    /** Answers every option pane that shows up within a second with the named button. */
    static void answerAll(String button) throws Exception {
        while (dialogWith(JOptionPane.class, 20) != null) answer(button);
    }

    static void choose(File f) throws Exception {
        JFileChooser fc = dialogWith(JFileChooser.class);
        EventQueue.invokeLater(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
        Thread.sleep(300);
    }

    /** Runs a user action on the event thread without waiting (it may open a modal dialog). */
    public static void later(Runnable r) {
        EventQueue.invokeLater(r);
    }

    static void idle() throws Exception {
        Thread.sleep(300);
        // Returns only after every event queued before this empty task has run.
        EventQueue.invokeAndWait(() -> { });
    }
}
