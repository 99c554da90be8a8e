/*
 * Layout manager that keeps FlowLayout's placement but replaces its size calculation. Preferred
 * and minimum sizes both come from layoutSize, which replays the row wrapping against the width of
 * the container or, before it has one, of the nearest sized ancestor. Placing the components is
 * still done by FlowLayout.
 */
package com.syvoria.guibuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * FlowLayout that wraps components onto new rows and reports a size whose height covers all rows
 * for the container's current width (FlowLayout itself always reports a single row).
 */
public class WrapLayout extends FlowLayout {

    public WrapLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    /**
     * The minimum width is one horizontal gap less than the current rows need, so the parent can
     * make the container narrower and the rows wrap again.
     */
    @Override
    public Dimension minimumLayoutSize(Container target) {
        Dimension minimum = layoutSize(target, false);
        minimum.width -= (getHgap() + 1);
        return minimum;
    }

    private Dimension layoutSize(Container target, boolean preferred) {
        // Holding the AWT tree lock keeps the component list from changing while it is walked.
        synchronized (target.getTreeLock()) {
            // Before the container has a width (first pack), the parent's width or no limit is used.
            Container container = target;
            while (container.getSize().width == 0 && container.getParent() != null) {
                container = container.getParent();
            }
            int targetWidth = container.getSize().width;
            if (targetWidth == 0) {
                // With no sized ancestor no row ever reaches the limit, so all components are
                // measured on one row.
                targetWidth = Integer.MAX_VALUE;
            }

            int hgap = getHgap();
            int vgap = getVgap();
            Insets insets = target.getInsets();
            int maxWidth = targetWidth - (insets.left + insets.right + hgap * 2);

            Dimension dim = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component m = target.getComponent(i);
                if (!m.isVisible()) {
                    continue;
                }
                Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
                // Example: width 300, no insets, gaps of 5, three 100 x 20 components; maxWidth is
                // 290, the second component makes a row of 205, the third would reach 305 and
                // starts a new row, and the result is 215 x 55.
                if (rowWidth + d.width > maxWidth) {
                    addRow(dim, rowWidth, rowHeight);
                    rowWidth = 0;
                    rowHeight = 0;
                }
                if (rowWidth != 0) {
                    rowWidth += hgap;
                }
                rowWidth += d.width;
                rowHeight = Math.max(rowHeight, d.height);
            }
            // The loop never closes the last row, so it is added here; with no visible components
            // this adds an empty row of height 0.
            addRow(dim, rowWidth, rowHeight);

            dim.width += insets.left + insets.right + hgap * 2;
            dim.height += insets.top + insets.bottom + vgap * 2;
            return dim;
        }
    }

    private void addRow(Dimension dim, int rowWidth, int rowHeight) {
        dim.width = Math.max(dim.width, rowWidth);
        // The vertical gap goes only between rows, never above the first one.
        if (dim.height > 0) {
            dim.height += getVgap();
        }
        dim.height += rowHeight;
    }
}
