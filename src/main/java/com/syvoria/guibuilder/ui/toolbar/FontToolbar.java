/*
 * Wraps a FontPanel inside the base toolbar panel; the FontPanel starts from the global font in
 * Settings and reports changes to the canvas as its font listener. applySettings re-syncs both the
 * panel and the canvas to a given Settings.
 */
package com.syvoria.guibuilder.ui.toolbar;

import com.syvoria.customergui.Settings;
import com.syvoria.guibuilder.ui.FontPanel;
import com.syvoria.guibuilder.ui.dnd.Canvas;

class FontToolbar extends BaseToolbar
{

    private final Canvas canvas;
    private final FontPanel fp;

    public FontToolbar(Canvas canvas)
    {
        fp = new FontPanel(Settings.getInstance().globalFont, new FontPanel.FontListener[]{canvas});

        // fp takes the layout manager of the inherited pnl before it replaces pnl as the content
        // panel that gets added.
        fp.setLayout(pnl.getLayout());
        pnl = fp;
        add(pnl, null);
        fp.setBorder(null);

        this.canvas = canvas;

        setToolTipText("Global font settings.");

    }

    @Override
    void applySettings(Settings s)
    {
        fp.setSelectedFont(s.globalFont);
        canvas.applyFont(s.globalFont);
    }
}
