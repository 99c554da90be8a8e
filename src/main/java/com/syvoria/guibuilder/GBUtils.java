package com.syvoria.guibuilder;

import java.awt.Robot;
import java.awt.event.KeyEvent;

public class GBUtils {

    private static final String SHIFTED = "~!@#$%^&*()_+{}|:\"<>?";

    /**
     * Types the text key by key. Upper-case letters and the shifted symbols of a US keyboard are
     * typed with Shift held; '\n' is typed as Enter.
     */
    public static void robotTypeString(Robot r, String s) {
        for (char ch : s.toCharArray()) {
            int keyCode;
            boolean shift = Character.isUpperCase(ch) || SHIFTED.indexOf(ch) >= 0;
            if (ch == '\n') {
                keyCode = KeyEvent.VK_ENTER;
            } else {
                keyCode = KeyEvent.getExtendedKeyCodeForChar(shift && !Character.isLetter(ch) ? unshift(ch) : ch);
            }
            if (keyCode == KeyEvent.VK_UNDEFINED) {
                continue;
            }
            if (shift) {
                r.keyPress(KeyEvent.VK_SHIFT);
            }
            r.keyPress(keyCode);
            r.keyRelease(keyCode);
            if (shift) {
                r.keyRelease(KeyEvent.VK_SHIFT);
            }
        }
    }

    /** The unshifted key of a shifted symbol on a US keyboard. */
    private static char unshift(char ch) {
        return "`1234567890-=[]\\;',./".charAt(SHIFTED.indexOf(ch));
    }
}
