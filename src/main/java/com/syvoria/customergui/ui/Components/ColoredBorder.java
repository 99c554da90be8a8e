/*
 * A LineBorder whose colour can be changed after construction; CGComponent.setLineColor relies on
 * it.
 */
package com.syvoria.customergui.ui.Components;

import java.awt.Color;

import javax.swing.border.LineBorder;

public class ColoredBorder extends LineBorder {

    public ColoredBorder(Color color, int thickness, boolean roundedCorners) {
        super(color, thickness, roundedCorners);
    }

    public void setColor(Color c) {
        // lineColor is LineBorder's protected field, which the border reads when it paints.
        lineColor = c;
    }
}
