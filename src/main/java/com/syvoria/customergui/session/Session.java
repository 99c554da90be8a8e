/*
 * Loads and saves the session settings held in an SContainer as XML through XStream. The
 * constructor creates an empty file when the given path is missing; otherwise it fills the
 * container from Globals._CONFIG_FILE through read(). Callers then change settings through
 * getSContainer() and store them with writeWithoutAssistant(). I/O errors are printed and not
 * rethrown, so a failed load leaves the defaults of a new SContainer in place.
 */
package com.syvoria.customergui.session;

import com.syvoria.customergui.Globals;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stores the session settings as XML using XStream.
 */
public class Session {

    private XStream xs;
    private String CFG = "config";
    private SContainer sContainer;

    public Session(String _CONFIG_FILENAME) {
        try {
            xs = new XStream(new DomDriver());
            xs.alias(CFG, Session.class);
            // The container must exist before read(), because fromXML fills this instance rather
            // than returning a new one.
            sContainer = new SContainer();
            if (!(new File(_CONFIG_FILENAME).exists())) {
                File session_file = new File(_CONFIG_FILENAME);
                session_file.createNewFile();
            } else {
                read();
            }
        } catch (IOException ex) {
            System.out.println("[XmlSession] IOException: " + ex);
        }
    }

    private void read() {
        if (!(new File(Globals._CONFIG_FILE)).exists()) {
            return;
        }
        String session = "";

        try (BufferedReader br = new BufferedReader(new InputStreamReader(new DataInputStream(new FileInputStream(Globals._CONFIG_FILE))));) {
            String strLine;
            while ((strLine = br.readLine()) != null) {
                // Lines are joined without line breaks, so a newline inside a text value is lost.
                session += strLine;
            }
            // A newly created config file is empty, and skipping it avoids passing XStream an
            // empty document.
            if(!session.isEmpty())
                xs.fromXML(session, sContainer);
        } catch (IOException ex) {
            System.out.println("[Session.read] Exception:" + ex);
        }
    }

    public void writeWithoutAssistant() {
        try {
            // A fresh container is built from the two current sections and serialized; the live
            // container itself is not handed to XStream.
            SContainer tmpCont = new SContainer();
            tmpCont.setsConfiguration(this.sContainer.getsConfiguration());
            tmpCont.setsMain(this.sContainer.getsMain());
            try (FileOutputStream out = new FileOutputStream(Globals._CONFIG_FILE)) {
                xs.toXML(tmpCont, out);
            }
        } catch (IOException ex) {
            System.out.println("[Session.write] Exception:" + ex);
        }
    }

    public SContainer getSContainer() {
        return sContainer;
    }
}
