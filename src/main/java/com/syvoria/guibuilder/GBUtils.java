package com.syvoria.guibuilder;

import java.awt.Robot;

public class GBUtils {
    public static void robotTypeString(Robot r, String s) {
    }
}
