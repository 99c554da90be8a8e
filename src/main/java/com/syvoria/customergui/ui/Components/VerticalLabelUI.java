package com.syvoria.customergui.ui.Components;

import javax.swing.plaf.basic.BasicLabelUI;

public class VerticalLabelUI extends BasicLabelUI {
    public VerticalLabelUI(boolean clockwise) {
    }
}
