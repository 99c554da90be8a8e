package com.syvoria.guibuilder;

import java.awt.FlowLayout;

public class WrapLayout extends FlowLayout {
    public WrapLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }
}
