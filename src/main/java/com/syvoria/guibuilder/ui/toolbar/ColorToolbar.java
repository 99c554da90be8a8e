/*
 * Toolbar with three color buttons, for line, background and component background color. Each
 * button is bound to its Settings color, an icon and the Canvas color type it applies.
 */
package com.syvoria.guibuilder.ui.toolbar;

import com.syvoria.customergui.Settings;
import com.syvoria.guibuilder.ui.dnd.Canvas;

class ColorToolbar extends BaseToolbar {
    private final ColorToolbarButton lnc;
    private final ColorToolbarButton bgc;
    private final ColorToolbarButton cbc;

    public ColorToolbar(Canvas c) {
        Settings s = Settings.getInstance();
        pnl.add(lnc = new ColorToolbarButton(
            s.lineColor, "/resources/images/16/line_color_16x16.png", 
            Canvas.SetColorType.SET_LINE_COLOR, c, "Choose line color"));
        pnl.add(bgc = new ColorToolbarButton(
            s.backgroundColor, "/resources/images/16/background_color_16x16.png", 
            Canvas.SetColorType.SET_BACKGROUND_COLOR, c, "Choose background color"));         
        pnl.add(cbc = new ColorToolbarButton(
            s.componentBackgroundColor, "/resources/images/16/component_background_color_16x16.png",
            Canvas.SetColorType.SET_COMPONENT_BACKGROUND_COLOR, c, "Color scheme"));
    }
    
    @Override
    /**
     * Applies the Settings to the ColorToolbar.
     */
    void applySettings(Settings s) {
        // Only the tinted icons are refreshed; each button keeps editing the ColorSetting object
        // it was constructed with.
        lnc.setColoredImage(s.lineColor.c);
        bgc.setColoredImage(s.backgroundColor.c);   
        cbc.setColoredImage(s.componentBackgroundColor.c);  
    }
}
