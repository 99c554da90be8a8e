/*
 * Drives java.awt.Robot to type a string as key presses into whichever window has the keyboard
 * focus.
 */
package com.syvoria.guibuilder;

import java.awt.Robot;
import java.awt.event.KeyEvent;

public class GBUtils {

    /**
     * Types the text key by key. Upper-case letters are typed with Shift held; '\n' is typed as
     * Enter.
     */
    public static void robotTypeString(Robot r, String s) {
        for (char ch : s.toCharArray()) {
            int keyCode;
            boolean shift = Character.isUpperCase(ch);
            if (ch == '\n') {
                keyCode = KeyEvent.VK_ENTER;
            } else {
                keyCode = KeyEvent.getExtendedKeyCodeForChar(ch);
            }
            if (keyCode == KeyEvent.VK_UNDEFINED) {
                // A character with no key code is skipped silently, so the typed text can be
                // shorter than s.
                continue;
            }
            if (shift) {
                r.keyPress(KeyEvent.VK_SHIFT);
            }
            r.keyPress(keyCode);
            r.keyRelease(keyCode);
            if (shift) {
                // Shift is released after every key, so each upper-case letter gets its own press
                // and release of Shift.
                r.keyRelease(KeyEvent.VK_SHIFT);
            }
        }
    }
}
