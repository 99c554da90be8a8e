/*
 * Frame for editing the technical disclaimer held in a string setting, typed directly or loaded
 * from an HTML file. The editor starts with the setting's value, and binding makes the frame the
 * setting's listener, whose setText replaces the editor content. Edits reach the setting only when
 * Close is pressed; Preview shows a cleaned copy without storing anything.
 */
package com.syvoria.guibuilder.ui;

import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.panel.PnlMain;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.apache.commons.io.FileUtils;

public class TechnicalDisclaimerEditor extends JFrame implements Settings.StringSettingListener {
    JPanel panel;
    JTextPane editor;
    JScrollPane sp;
    JLabel note;
    JPanel btnPane;
    JButton btnBrowse;
    JButton btnPreview;
    JButton btnClose;
    private final Settings.StringSetting disclaimerText;

    public TechnicalDisclaimerEditor(Settings.StringSetting disclaimerText) {
        super();
        setTitle("Technical disclaimer editor");
        editor = new JTextPane();
        this.disclaimerText = disclaimerText;
        disclaimerText.bind(this);
        editor.setText(disclaimerText.get());
        setLayout(new GridBagLayout());
        add(sp = new JScrollPane(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(note = new JLabel(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(btnPane = new JPanel(), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        sp.setViewportView(editor);
        btnPane.add(btnBrowse = new JButton("Browse..."));
        btnPane.add(btnPreview = new JButton("Preview"));
        btnPane.add(btnClose = new JButton("Close"));
        btnBrowse.addActionListener(new BtnBrowseListener());
        btnPreview.addActionListener(new BtnPreviewListener());
        btnClose.addActionListener(new BtnCloseListener());
        // The scroll pane's preferred size is set before pack, so pack sizes the frame around a
        // 400 by 300 editing area.
        sp.setPreferredSize(new Dimension(400, 300));
        note.setText("Note: Leave edit box empty if no Technical Disclaimer is required.");
        pack();
        revalidate();
        repaint();
        CGUtils.makeFrameCentered(this);
    }

    /**
     * This is the listener callback from the bound setting; it replaces the whole editor text, so
     * unsaved edits are lost.
     */
    @Override
    public void setText(String s) {
        editor.setText(s);
    }

    private class BtnBrowseListener implements ActionListener {
        /**
         * Folder of the last opened file, null until a file is chosen, and passed to the next
         * chooser call.
         */
        private String dirPath;

        @Override
        public void actionPerformed(ActionEvent e) {
            File htmlFile = CGUtils.fileChooser(dirPath, CGUtils.FILE_CHOOSER_OPEN, "html", "html file");
            if (htmlFile != null)
                try {
                    dirPath = htmlFile.getParent();
                    // readFileToString without a charset decodes with the platform default
                    // encoding. On a read error the editor keeps its text, but the folder has
                    // already been remembered.
                    editor.setText(FileUtils.readFileToString(htmlFile));
                } catch (IOException ex) {
                    CGUtils.showAndLogError("Error reading file: " + htmlFile.getAbsolutePath());
                }
        }
    }

    private class BtnPreviewListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Only the preview uses the cleaned HTML; Close stores the raw editor text.
            String text = CGUtils.cleanHtml(editor.getText());
            PnlMain.TechnicalDisclaimerDialog(TechnicalDisclaimerEditor.this, text);
        }
    }

    private class BtnCloseListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            disclaimerText.set(editor.getText());
            dispose();
        }
    }
}
