/*
 * Shows and edits the shared grid settings with two integer fields, for the major and minor grid
 * steps, and a snap-to-grid check box. The check box writes its state straight into the
 * GridSettings object held by the Settings singleton. Each integer field is bound through
 * IntegerTextFieldDocumentListener to its step holder with bounds 2 and 100, and the canvas is
 * passed as its callback. applySettings pushes a given Settings back into the widgets.
 */
package com.syvoria.guibuilder.ui.toolbar;

import com.syvoria.customergui.Settings;
import com.syvoria.guibuilder.ui.Callback;
import com.syvoria.guibuilder.ui.IntegerTextFieldDocumentListener;
import com.syvoria.guibuilder.ui.dnd.Canvas;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

class GridToolbar extends BaseToolbar
{

    private final JCheckBox snapToGrid;
    private final JLabel lblGridYMajorStep = new JLabel(new ImageIcon(Toolbar.class.getResource("/resources/images/16/major_grid_16x16.png")));
    private final JLabel lblGridYMinorStep = new JLabel(new ImageIcon(Toolbar.class.getResource("/resources/images/16/minor_grid_16x16.png")));
    private final JTextField tfGridYMajorStep;
    private final JTextField tfGridYMinorStep;

    public GridToolbar(Canvas canvas)
    {
        // gs is the GridSettings instance present at construction; the anonymous listener below
        // keeps writing to this object, not to any Settings later passed to applySettings.
        final Settings.GridSettings gs = Settings.getInstance().gridSettings;
        tfGridYMajorStep = new JTextField("" + gs.gridMajorStep.i);
        tfGridYMinorStep = new JTextField("" + gs.gridMinorStep.i);
        snapToGrid = new JCheckBox("", gs.snapToGrid);

        tfGridYMajorStep.setColumns(3);
        tfGridYMinorStep.setColumns(3);

        lblGridYMajorStep.setToolTipText("Number of minor grid markers between major grid markers. (2 .. 100)");
        tfGridYMajorStep.setToolTipText("Number of minor grid markers between major grid markers. (2 .. 100)");
        lblGridYMinorStep.setToolTipText("Number of pixels between minor grid markers. (2 .. 100)");
        tfGridYMinorStep.setToolTipText("Number of pixels between minor grid markers. (2 .. 100)");
        snapToGrid.setToolTipText("Snap to grid.");

        pnl.add(lblGridYMajorStep);
        pnl.add(tfGridYMajorStep);
        pnl.add(lblGridYMinorStep);
        pnl.add(tfGridYMinorStep);
        pnl.add(snapToGrid);

        snapToGrid.addItemListener(new ItemListener()
        {

            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // Only SELECTED turns snapping on; DESELECTED clears the flag.
                gs.snapToGrid = e.getStateChange() == ItemEvent.SELECTED;
            }
        });

        // The canvas must also be a Callback, or this cast throws ClassCastException during
        // construction; both field listeners share this one-element list.
        List<Callback> rll = Arrays.asList((Callback) canvas);
        // The created listener objects are not stored, so any wiring to the field happens inside
        // their constructors.
        new IntegerTextFieldDocumentListener(tfGridYMajorStep, rll, gs.gridMajorStep, 2, 100);
        new IntegerTextFieldDocumentListener(tfGridYMinorStep, rll, gs.gridMinorStep, 2, 100);
    }

    @Override
    void applySettings(Settings s)
    {
        // setText replaces the document content and so fires the document events of the bound
        // field.
        tfGridYMajorStep.setText("" + s.gridSettings.gridMajorStep.i);
        tfGridYMinorStep.setText("" + s.gridSettings.gridMinorStep.i);
        // setSelected fires the item listener only when the state changes, and that listener then
        // updates the captured gs.
        snapToGrid.setSelected(s.gridSettings.snapToGrid);
    }
}
