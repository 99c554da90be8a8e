/*
 * Button that shows its icon tinted with a color setting. On click it lets the user pick a new
 * color, stores it in that setting, retints itself and passes the color to the canvas along with
 * its SetColorType.
 */
package com.syvoria.guibuilder.ui.toolbar;

import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.Settings;
import com.syvoria.guibuilder.ui.dnd.Canvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;

public class ColorToolbarButton extends JButton {
    String iconResourceURI;

    
    public ColorToolbarButton(final Settings.ColorSetting colorSetting, String iconResourceURI, final Canvas.SetColorType setColorType, final Canvas c, String toolTipText) {
        this.iconResourceURI = iconResourceURI;
        setColoredImage(colorSetting.c);
        setToolTipText(toolTipText);
        setPreferredSize(new Dimension(24, 24));

        addActionListener(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    JColorChooser cc = new JColorChooser(colorSetting.c);
                    // The chooser is shown inside a confirm dialog, so cancelling or closing the
                    // dialog leaves both the setting and the canvas untouched.
                    int scd = JOptionPane.showConfirmDialog(null, cc, "Choose color", JOptionPane.OK_CANCEL_OPTION);
                    if (scd == JOptionPane.OK_OPTION) {
                        final Color c1 = cc.getColor();
                        colorSetting.c = c1;
                        setColoredImage(c1);  
                        c.setColor(c1, setColorType);
                    }
                }
            }
        );
    }

    public final void setColoredImage(Color c) {
        // The icon is reloaded from the resource each time, so tints do not compound over repeated
        // color changes.
        ImageIcon ii = new ImageIcon(Toolbar.class.getResource(iconResourceURI));
        BufferedImage bi = CGUtils.imageIconToBufferedImage(ii);
        colorizeImage(bi, c);
        ii.setImage(bi);
        setIcon(ii);        
    }
    
    private void colorizeImage(BufferedImage bi, Color c) {
        for (int y = 0; y < bi.getHeight(); y++)
        for (int x = 0; x < bi.getWidth(); x++) {
            final Color bic = new Color(bi.getRGB(x, y), true);
            final float[] cc = bic.getRGBComponents(null);
            final float[] ncc = c.getRGBComponents(null);           
            // Each channel, alpha included, is multiplied by the new color's channel, so white
            // pixels take the chosen color, black stays black and transparent stays transparent;
            // e.g. gray 0.5 tinted with red (1,0,0) gives (0.5,0,0).
            final Color color = new Color(cc[0] * ncc[0], cc[1] * ncc[1], cc[2] * ncc[2], cc[3] * ncc[3]);
            bi.setRGB(x, y, color.getRGB());
        }
    }
}
