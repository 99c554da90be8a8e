/*
 * Toolbar with buttons to open a CSV parameter file, open a project file and save a project file.
 * Opening either kind of file loads a CSV configuration through openCSVConfigurationFile, which
 * clears and then sets MainJFrame's csvLoaded flag; while the flag is false, palette input is
 * blocked, and saving stays disabled until a load succeeds. Opening a project clears the canvas,
 * loads the embedded CSV synchronously and then rebuilds the components. Saving first checks that
 * the canvas content is complete. dirPath carries the last used folder between choosers.
 */
package com.syvoria.guibuilder.ui.toolbar;

import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.DpcgprjConfiguration;
import com.syvoria.customergui.Settings;
import com.syvoria.customergui.csv.CSVHandler;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.customergui.ui.Components.DpParameterComponent;
import com.syvoria.guibuilder.Main;
import com.syvoria.guibuilder.ui.MainJFrame;
import com.syvoria.guibuilder.ui.components.Button;
import com.syvoria.guibuilder.ui.components.MacroComponent;
import com.syvoria.guibuilder.ui.dnd.Canvas;
import com.syvoria.guibuilder.ui.dnd.Palette;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class FileToolbar extends BaseToolbar {
	Canvas canvas;
        Palette palette;
	/**
	 * Folder of the last opened or saved file, used as the chooser's starting folder; it is null
	 * until the first choice.
	 */
	private String dirPath;
        private final JButton btnOpenCSVFile;
        private final JButton btnOpenDpcgprjFile;
        private final JButton btnSaveDpcgprjFile;

	public FileToolbar(final Canvas c, Palette p) {
		this.canvas = c;
                this.palette = p;
                this.btnOpenCSVFile = new JButton(new ImageIcon(Toolbar.class.getResource("/resources/images/16/csv_open_16x16.png")));
                this.btnOpenDpcgprjFile = new JButton(new ImageIcon(Toolbar.class.getResource("/resources/images/16/dpcgprj_open_16x16.png")));
                this.btnSaveDpcgprjFile = new JButton(new ImageIcon(Toolbar.class.getResource("/resources/images/16/dpcgprj_save_16x16.png")));   
		btnOpenCSVFile.setToolTipText("Open a .csv file...");
		btnOpenDpcgprjFile.setToolTipText("Open a project file...");
                btnSaveDpcgprjFile.setToolTipText("Save this project file...");
                btnOpenCSVFile.setPreferredSize(new Dimension(24, 24));
                btnOpenDpcgprjFile.setPreferredSize(new Dimension(24, 24));
                btnSaveDpcgprjFile.setPreferredSize(new Dimension(24, 24));
                // Enabled by openCSVConfigurationFile once a CSV configuration has loaded.
                btnSaveDpcgprjFile.setEnabled(false);
                
                btnOpenCSVFile.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                            openCSVFile();
                    }
                });
                
                btnOpenDpcgprjFile.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Main.encKey is handed to both project reading and saving, so the
                            // same key is used in both directions.
                            openProjectFile(Main.encKey);
                        }
                });
                
		btnSaveDpcgprjFile.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                                saveProjectFile(Main.encKey);
                        }
                });
                
                pnl.add(btnOpenCSVFile);
                pnl.add(btnOpenDpcgprjFile);
                pnl.add(btnSaveDpcgprjFile);
	}

	
	private void openProjectFile(String encKey) {
            File DpcgprjFile = CGUtils.fileChooser(dirPath, CGUtils.FILE_CHOOSER_OPEN, "dpcgprj", ".dp Customer GUI project file");
            if (DpcgprjFile != null) {
                try {
                    dirPath = DpcgprjFile.getParent();
                    // The canvas is emptied as soon as a file is chosen, before the file is read.
                    canvas.removeAll();
                    FileInputStream fileInputStream = new FileInputStream(DpcgprjFile.getPath());
                    // Package prefix passed to parseConfigXml, here the package holding
                    // MacroComponent followed by a dot.
                    String classPrefix = MacroComponent.class.getPackage().getName() + ".";
                    
                    // Read project file
                    DpcgprjConfiguration conf = CGUtils.openDpcgprjConfigurationFile(fileInputStream, encKey);

                    // Open CSV File
                    
                    openCSVConfigurationFile(new ByteArrayInputStream(conf.instrConfigCsv), "", true);
                    
                    // Place all the Components
                    if (MainJFrame.getInstance().csvLoaded) {
                        // The embedded CSV was loaded with blocking true, so parsing has finished
                        // before csvLoaded is tested; if it failed, no components are placed.
                        // Otherwise the parsed configuration is attached to the project before its
                        // components are built.
                        conf.CSVConfiguration = CSVHandler.CSVConfiguration;
                        
                        CGUtils.parseConfigXml(conf, canvas, classPrefix);
                        
                        // Undo history restarts, so the loaded project is its first state.
                        canvas.undoer.reset();
                    }
                } catch (FileNotFoundException ex) {
                    CGUtils.showAndLogError(ex.getMessage());
                }
            }
	}

	private void openCSVFile() {
            File CSVFile = CGUtils.fileChooser(dirPath, CGUtils.FILE_CHOOSER_OPEN, "csv", "CSV parameter configuration file");
            if(CSVFile != null){
                try {
                    dirPath = CSVFile.getParent();
                    // The reset-or-reuse question is asked only when a configuration is already
                    // loaded; otherwise the canvas is left as it is.
                    if (MainJFrame.getInstance().csvLoaded) {
                        int sod = JOptionPane.showOptionDialog(null, 
                                "Do you want to reset the GUI or take the existing one as a template?", 
                                "Reset or reuse", 
                                JOptionPane.YES_NO_OPTION, 
                                JOptionPane.QUESTION_MESSAGE, 
                                null, 
                                new String[]{"Reset", "Reuse"}, 
                                "Reuse");
                        // showOptionDialog returns the index of the chosen option, 0 for Reset and
                        // 1 for Reuse; closing the dialog returns -1, which also takes the reuse
                        // branch.
                        if (sod == 0) {
                            canvas.removeAll();
                            canvas.undoer.reset();
                        } else {
                            // Reused components lose their parameter because it came from the
                            // previous CSV; saveProjectFile refuses to save until every one is
                            // assigned again.
                            for (CGComponent cgc : canvas.getComponentList()) {
                                if (cgc instanceof DpParameterComponent) {
                                    ((DpParameterComponent)cgc).setDpParameter(null);
                                }
                            }
                        }
                    }
                   
                   // Non-blocking, so parsing runs on a new thread while the event thread stays
                   // free.
                   openCSVConfigurationFile(new FileInputStream(new File(CSVFile.getPath())), "", false);
                
               } catch (FileNotFoundException ex) {
                    CGUtils.showAndLogError("Error parsing CSV file! " + ex.getMessage());
               }               
            }
	}
        
        private void openCSVConfigurationFile(final InputStream instr, final String key, boolean blocking) {
            // The thread object doubles as a plain Runnable when blocking is true.
            final Thread t = new Thread("parseParameterFile") {
                @Override
                public void run() {
                    // Cleared first so palette input stays blocked while parsing; if parsing
                    // throws, the flag stays false.
                    MainJFrame.getInstance().csvLoaded = false;
                    try {
                        
                        CSVHandler.openCSVConfigurationFileInternal(instr, key);    
                        
                        MainJFrame.getInstance().csvLoaded = true;
                        // Swing is changed on the event thread only.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the event thread even when blocking, so the button is
                                // enabled and the palette overlay is repainted away only after the
                                // current event finishes.
                                btnSaveDpcgprjFile.setEnabled(true);
                                palette.revalidate();
                                palette.repaint();
                            }
                        });
                    } catch (CSVHandler.CheckRequiredFieldsException | CSVHandler.CSVParsingException | CSVHandler.ParameterSyntaxException | CSVHandler.CSVVerificationException ex) {
                        // On a parsing or verification failure, csvLoaded stays false and the save
                        // button keeps its previous state.
                        CGUtils.showAndLogError(ex.getMessage());
                    }
                }
            };
            // run executes on the calling thread and returns after parsing, while start returns at
            // once.
            if (blocking) {
                t.run();
            } else {
                t.start();
            }
        }
	
	private void saveProjectFile(String encKey) {
            // Checks run in order: the method stops at the first parameter component that has no
            // parameter, and afterwards at least one Button whose function is "Burn configuration"
            // must exist.
            boolean burnButtonPresent = false;
            for (CGComponent c : canvas.getComponentList()) {
                if (c instanceof Button && ((Button)c).getFunction().equals("Burn configuration")) {
                    burnButtonPresent = true;
                }
                if (c instanceof DpParameterComponent && ((DpParameterComponent)c).getDpParameter() == null) {
		CGUtils.showAndLogError("No parameter selected for some component(s)!");
                    return;
                }
            }
            if (!burnButtonPresent) {
		CGUtils.showAndLogError("\"BURN\" button not added!");
                return;
            }

            // The chooser appears only after both checks pass.
            File f = CGUtils.fileChooser(dirPath, CGUtils.FILE_CHOOSER_SAVE, "dpcgprj", ".dp Customer GUI project file");
            if (f != null) {
                dirPath = f.getParent();
                CGUtils.saveProjectFile(canvas, f, encKey);
            }
	}
        
        
        //*********************************************************************
        //*                          OVERRIDDEN METHODS
        //*********************************************************************
        @Override
        void applySettings(Settings s) {
        }
}
