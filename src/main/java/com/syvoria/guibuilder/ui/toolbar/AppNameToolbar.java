/*
 * Toolbar for the customer GUI's title, version number, titlebar icon and technical disclaimer,
 * all held in the Settings singleton. The two text fields start from the stored values and are
 * paired with their settings through StringTextFieldDocumentListener. The icon button lets the
 * user pick an image, shrinks it to fit 16 pixels and stores it back as PNG bytes. The disclaimer
 * button opens an editor on the disclaimer setting, and applySettings refreshes the three widgets
 * from a given Settings object.
 */
package com.syvoria.guibuilder.ui.toolbar;

import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.Settings;
import com.syvoria.guibuilder.ui.StringTextFieldDocumentListener;
import com.syvoria.guibuilder.ui.TechnicalDisclaimerEditor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

class AppNameToolbar extends BaseToolbar {
    private final JTextField tfCustomerGUITitle;
    private final JTextField tfVersion;
    private final JButton btnChooseIcon;
    /**
     * Initialized before the constructor body runs; the icon is loaded from the classpath relative
     * to Toolbar.
     */
    private final JButton btnShowTechnicalDisclaimerEditor =
	new JButton(new ImageIcon(Toolbar.class.getResource("/resources/images/16/technical_disclaimer_text_16x16.png")));
    
    //*************************************************************************
    //*                             CONSTRUCTORS
    //*************************************************************************
    public AppNameToolbar() {   
        btnShowTechnicalDisclaimerEditor.setToolTipText("Show Technical Disclaimer editor.");
        btnShowTechnicalDisclaimerEditor.setPreferredSize(new Dimension(24, 24));
        
        // The button face shows the icon currently stored in the settings and is replaced after
        // each successful pick.
        btnChooseIcon = new JButton(Settings.getInstance().customerGUIIcon.getImageIcon());
        btnChooseIcon.setToolTipText("Choose Customer GUI titlebar icon.");
        btnChooseIcon.setPreferredSize(new Dimension(24, 24));
        
        tfCustomerGUITitle = new JTextField(Settings.getInstance().customerGUITitle.get());
        tfCustomerGUITitle.setColumns(20); 
        tfCustomerGUITitle.setToolTipText("Customer GUI title.");
        
        tfVersion = new JTextField(Settings.getInstance().versionNumber.get());
        tfVersion.setColumns(10); 
        tfVersion.setToolTipText("Customer GUI version number.");
        
        pnl.add(btnShowTechnicalDisclaimerEditor);
        pnl.add(btnChooseIcon);
        pnl.add(tfCustomerGUITitle);
        pnl.add(tfVersion);

        // Each listener is created with the field and the setting it pairs with; no reference to
        // it is kept here.
        new StringTextFieldDocumentListener(tfCustomerGUITitle, Settings.getInstance().customerGUITitle);
        new StringTextFieldDocumentListener(tfVersion, Settings.getInstance().versionNumber);
        btnShowTechnicalDisclaimerEditor.addActionListener(new btnShowTechnicalDisclaimerEditorListener());
        btnChooseIcon.addActionListener(new btnChooseIconListener());
    }
    
    
    //*************************************************************************
    //*                             EVENT HANDLERS
    //*************************************************************************
    private class btnChooseIconListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            JFileChooser jfc = new JFileChooser();
            // One filter per suffix ImageIO can decode, e.g. a "png files" entry; the chooser's
            // default all-files filter stays available too.
            for (String suffix : ImageIO.getReaderFileSuffixes()) {
                FileFilter filter = new FileNameExtensionFilter(suffix + " files", suffix);
                jfc.addChoosableFileFilter(filter);
            }
            int ret = jfc.showDialog(null, "Choose icon");
            if (ret == JFileChooser.APPROVE_OPTION) {
                try {
                    BufferedImage biSrc = ImageIO.read(jfc.getSelectedFile());
                    // ImageIO.read returns null when no installed reader understands the file, so
                    // this case is reported rather than thrown.
                    if (biSrc == null) {
                        CGUtils.showAndLogError("Unsupported image file!");
                        return;
                    }
                    int w = biSrc.getWidth();
                    int h = biSrc.getHeight();
                    BufferedImage bi;
                    // The longer side becomes 16 and the other is scaled in proportion with
                    // integer division, e.g. 64x32 gives 16x8, 30x45 gives 10x16 and a square
                    // image gives 16x16.
                    if (w > h) {
                        bi = CGUtils.resizeImage(biSrc, 16, 16 * h / w);
                    } else {
                        bi = CGUtils.resizeImage(biSrc, 16 * w / h, 16);
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encoding as PNG keeps the stored bytes in one format, whatever format the
                    // source file had.
                    ImageIO.write(bi,"png", baos );
                    Settings.getInstance().customerGUIIcon.setBytes(baos.toByteArray());
                    // The icon is read back from the setting, so the button shows exactly what was
                    // stored.
                    btnChooseIcon.setIcon(Settings.getInstance().customerGUIIcon.getImageIcon());
                } catch (IOException ex) {
                    CGUtils.showAndLogError(ex.getLocalizedMessage());
                }
            }
        }
    }
    
    /**
     * Static because it uses only the Settings singleton; each click creates and shows a new
     * editor.
     */
    private static class btnShowTechnicalDisclaimerEditorListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            new TechnicalDisclaimerEditor(Settings.getInstance().technicalDisclaimerHtml).setVisible(true);
        }
    };
    
    
    //*************************************************************************
    //*                             OVERRIDDEN METHODS
    //*************************************************************************
    @Override
    void applySettings(Settings s) {
        // Reads from the passed Settings object rather than from the singleton.
        tfCustomerGUITitle.setText(s.customerGUITitle.get());
        tfVersion.setText(s.versionNumber.get());
        btnChooseIcon.setIcon(s.customerGUIIcon.getImageIcon());
    }
}
