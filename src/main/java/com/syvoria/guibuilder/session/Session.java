/*
 * Persists an SContainer as XML in a single file using XStream with a DOM driver, mapping the
 * class to a root element named config. The constructor sets up XStream and a default container,
 * then either creates an empty file or reads the existing one into that container. write
 * serializes a copy of the container back to the file. All I/O errors are printed to standard
 * output and leave the container at its current values.
 */
package com.syvoria.guibuilder.session;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Session {

    private XStream xs;
    private String CFG = "config";
    private SContainer sContainer;

    /**
     * Constructor
     * @param path ini file path
     */
    public Session(String path) {
        try {
            xs = new XStream(new DomDriver());
            // The alias must be in place before any read or write, so that the XML root is
            // <config> rather than the fully qualified class name.
            xs.alias(CFG, SContainer.class);
            sContainer = new SContainer();
            if (!new File(path).exists()) {
                // create session file
                new File(path).createNewFile();
            } else {
                this.read(path);
            }
        } catch (IOException ex) {
            System.out.println("[XmlSession] IOException: " + ex);
        }
    }

    /**
     *
     * @param path ini file
     */
    private void read(String path) {
        if (new File(path).exists()) {
            // Lines are joined without newlines before parsing; an empty file yields an empty
            // string, is skipped, and so keeps the default of -1.
            String session = "";
            try (BufferedReader br = new BufferedReader(new InputStreamReader(
                    new DataInputStream(new FileInputStream(path))));) {
                String strLine;
                while ((strLine = br.readLine()) != null) {
                    session += strLine;
                }
                if (!session.isEmpty()) {
                    // Passing the existing container as root makes XStream fill that same object,
                    // so references obtained earlier from getSContainer see the loaded values.
                    xs.fromXML(session, this.getSContainer());
                }
            } catch (IOException ex) {
                System.out.println("[Session.read] Exception:" + ex);
            }
        }
    }

    /**
     *
     * @param path ini file
     */
    public void write(String path) {
        try {
            // set Session container contents to a temporary session container
            SContainer tmpCont = new SContainer(getSContainer());
            // write contents to file
            try (FileOutputStream fos = new FileOutputStream(path)) {
                // FileOutputStream truncates the file first, so afterwards the file holds only
                // this one serialized container.
                xs.toXML(tmpCont, fos);
            }
        } catch (IOException ex) {
            System.out.println("[Session.write] Exception:" + ex);
        }
    }

    /**
     * @return the sContainer
     */
    public SContainer getSContainer() {
        return sContainer;
    }

    /**
     * @param sContainer the sContainer to set
     */
    public void setSContainer(SContainer sContainer) {
        this.sContainer = sContainer;
    }
}
