/*
 * Two unrelated static helpers. One finds the running process's executable name by asking the
 * Windows tasklist command about the current process ID. The other binds the Escape key on a
 * dialog to a window-closing event. Neither keeps any state beyond the shared keystroke and
 * action-map key constants.
 */
package com.syvoria;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import java.awt.event.KeyEvent;

public class SysUtils {       
    /**
    * Input mapping to be triggered when the <kbd>escape</kbd> key is pressed.
    */
   private static final KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

   /**
    * The key of the action in mapping to be triggered when the <kbd>escape</kbd> key is pressed.
    */
   public static final String dispatchWindowClosingActionMapKey = "com.spodding.tackline.dispatch:WINDOW_CLOSING";
    
    public static String getExecutableName() {      
        try {
            // The runtime name usually has the form pid@host, so the part before '@' is taken as
            // the process ID.
            String PID = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];

            // With /FO LIST, tasklist prints one "Field: value" pair per line, and the loop below
            // scans those lines.
            Process p = Runtime.getRuntime().exec("tasklist /FI \"PID eq " + PID +"\" /FO LIST");            
         
            String s = null;

            try (BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                while ((s = input.readLine()) != null) {
                    if(s.contains("Image Name:")) {
                        // Returns the text after the "Image Name:" label on the first matching
                        // line; if no line matches or the command fails, the method logs the
                        // problem and returns null.
                        return s.replace("Image Name:","").trim();
                    }
                }
    }

        } catch(Exception ex) { Utils.addToLog("[getExecutableName] " + ex, Level.SEVERE); } 
        Utils.addToLog("[getExecutableName] Unable to get exe name!", Level.SEVERE);
        return null;
    }  
    
    /**
    * Install an <kbd>escape</kbd> key listener which will close the supplied dialog when the key is pressed.
    * 
    * @param dialog the dialog to listen to.
    */
   public static void installEscapeCloseOperation(final JDialog dialog) {
      Action dispatchClosing = new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent event) {      
            // Sending WINDOW_CLOSING instead of hiding the dialog lets the dialog's close
            // operation and window listeners run as if its close button were pressed.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));   
         }
      };

      JRootPane root = dialog.getRootPane();
      // WHEN_IN_FOCUSED_WINDOW makes the key work whichever child component has focus; the input
      // map names the action key and the action map binds that key to the action.
      root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeStroke, dispatchWindowClosingActionMapKey);
      root.getActionMap().put(dispatchWindowClosingActionMapKey, dispatchClosing);
   }
}
