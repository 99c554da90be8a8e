/*
 * Reads and writes project archives: a zip, DES-encrypted when a key is given, holding config.xml,
 * config.csv, image_<number> entries and image_icon. Saving chains generateDomTree, writeXMLConfig
 * and getCSVString into writeZipEntry. Loading first fills a DpcgprjConfiguration in
 * openDpcgprjConfigurationFile, then parseConfigXml rebuilds the components by reflection into a
 * CustomerGUIContainer. Both directions share the Settings singleton. The remaining methods are
 * Swing and AWT helpers for dialogs, error reporting, font strings, images and window placement.
 */
package com.syvoria.customergui;

import com.syvoria.Utils;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.customergui.ui.Components.Image;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.NullCipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CGUtils {

    /**
     * Mode values for fileChooser; any other value opens no dialog and yields null.
     */
    public static final int FILE_CHOOSER_SAVE = 1;
    public static final int FILE_CHOOSER_OPEN = 2;
    /**
     * Copies only the current entry, because ZipInputStream signals end of stream at the entry's
     * end. It leaves the zip stream open so the caller's loop can move on to the next entry.
     */
    private static byte[] getDataFromZip(ZipInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            IOUtils.copy(in, out);
        } finally {
            IOUtils.closeQuietly(out);
        }
        return out.toByteArray();        
    }
    
    /**
     * A null or empty key selects NullCipher, which passes bytes through unchanged, so unencrypted
     * archives load too. If the DES cipher cannot be built, its error has already been shown and
     * an empty configuration is returned without reading instr. instr is not closed here.
     */
    public static DpcgprjConfiguration openDpcgprjConfigurationFile(FileInputStream instr, String encKey){
        Cipher ecipher = new NullCipher();
        if (encKey != null && !encKey.isEmpty())
            ecipher = getDESCipher(encKey, Cipher.DECRYPT_MODE);
        if (ecipher == null)
            return new DpcgprjConfiguration();

        ZipInputStream zis = new ZipInputStream(new CipherInputStream(instr, ecipher));
        
        DpcgprjConfiguration retval = new DpcgprjConfiguration();

        try{
            // Unknown entry names are skipped. An IOException part way through shows the error and
            // returns the entries read before it.
            for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
                String fileName = ze.getName();
                if (null != fileName)
                switch (fileName){
                    case "config.xml":
                        retval.srcConfigXml = getDataFromZip(zis);
                        break;
                    case "config.csv":
                        retval.instrConfigCsv = getDataFromZip(zis);
                        break;
                    case "image_icon":
                        Settings.getInstance().customerGUIIcon.set(zis);
                        break;
                    default:
                        // Only names like image_42 are kept, stored under the full entry name,
                        // which is the key an Image element's imageName attribute looks up in
                        // parseConfigXml.
                        if (fileName.matches("image_[0-9]+")){
                            retval.imageMap.put(fileName, getDataFromZip(zis));
                        }
                        break;
                }
            }               
        }catch(IOException ex){
            showAndLogError(ex.getMessage());
        }
        return retval;
    }
 
    /**
     * Returns null when the user cancels or declines to overwrite. The filter only narrows the
     * listing, so a missing extension is appended afterwards: with extension dpcgprj, proj becomes
     * proj.dpcgprj, while Proj.DPCGPRJ is kept because case is ignored.
     */
    public static File fileChooser(String dirPath, int fileChooserSaveOrOpen, String extension, String extensionDescription){
        File retFile = null;
        JFileChooser jfc = new JFileChooser(dirPath);
        jfc.setFileFilter(new FileNameExtensionFilter(extensionDescription, extension));
        int jfcret = -1;

        if (fileChooserSaveOrOpen == FILE_CHOOSER_SAVE) {
            jfcret = jfc.showSaveDialog(null);
            if (jfcret == JFileChooser.APPROVE_OPTION && jfc.getSelectedFile().exists())
            {
                // JOptionPane.YES_OPTION and JFileChooser.APPROVE_OPTION are both 0, so answering
                // Yes passes the check below and No yields null.
                jfcret = JOptionPane.showConfirmDialog(null, "The file already exists, overwrite?", "Overwrite file",JOptionPane.YES_NO_OPTION);
            }                
        }
        else if (fileChooserSaveOrOpen == FILE_CHOOSER_OPEN)    
            jfcret = jfc.showOpenDialog(null);

        if (jfcret == JFileChooser.APPROVE_OPTION)
        {
            retFile = jfc.getSelectedFile();
            if (!FilenameUtils.getExtension(retFile.getName()).equalsIgnoreCase(extension))
                retFile = new File(retFile.toString()+"."+extension);
        }
        return retFile;
    }
    
    /**
     * Does nothing when srcConfigXml is null. The root's direct child elements are handled in
     * document order. A Settings element is loaded into the singleton and applied to parent. Any
     * other tag is appended to componentClassPrefix to instantiate a class with a public
     * no-argument constructor. Components added before a failure stay in parent.
     */
    public static void parseConfigXml(DpcgprjConfiguration dpcgprj, CustomerGUIContainer parent, String componentClassPrefix){        
        try {
            if (dpcgprj.srcConfigXml != null){
                //Parse xml text into tree made up of CGComponents.
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // Reject DOCTYPE declarations so no external entities are resolved.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(dpcgprj.srcConfigXml)));

                doc.getDocumentElement().normalize();
                NodeList nl = doc.getChildNodes();
                if (nl.getLength() > 0){
                    // The document's first child is taken as the root, and only its direct
                    // children are visited.
                    nl = nl.item(0).getChildNodes();
                    for (int i=0; i < nl.getLength(); i++) {
                        Node e = nl.item(i);
                        if (e.getNodeType() == Node.ELEMENT_NODE) {
                            NamedNodeMap attr = e.getAttributes();
                            if (e.getNodeName().equals("Settings")) {
                                Settings s = Settings.getInstance();
                                s.fromDOMElement((Element)e);
                                parent.applySettings(s);
                            }else if (null != attr)
                            {
                                String nodeName = e.getNodeName();
                                CGComponent c = (CGComponent)Class.forName(componentClassPrefix+nodeName).newInstance();
                                // All components share this same map reference, which is null
                                // unless the caller set it.
                                c.setCSVConfiguration(dpcgprj.CSVConfiguration);
                                if (c instanceof Image){
                                    // Image elements need an imageName attribute; an unknown name
                                    // hands null bytes to setImage.
                                    String imageName = attr.getNamedItem("imageName").getNodeValue(); 
                                    byte[] imageBytes = dpcgprj.imageMap.get(imageName);
                                    ((Image)c).setImage(imageBytes);
                                }
                                parent.add(c, e);
                            }
                        }
                    }
                    parent.revalidate();
                    parent.repaint();
                }

            }
        } catch (ParserConfigurationException | SAXException | IOException | ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            showAndLogError(ex.getMessage());            
        }        
    }
    
    /**
     * The log entry is written before the modal dialog, which blocks the calling thread until the
     * user dismisses it.
     */
    public static void showAndLogError(String message){
        message = "ERROR: "+message;
        Utils.addToLog(message, Level.SEVERE);
        JOptionPane.showMessageDialog(null, message);
    }
    
    public static Document newXMLDocument() throws ParserConfigurationException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.newDocument();
    }
    
    /**
     * Gives the name-style-size form that Font.decode reads. For example, Arial bold 12 gives
     * Arial-BOLD-12 and bold italic gives Arial-BOLDITALIC-12. PLAIN appears only when no style
     * bit is set.
     */
    public static String fontEncode(Font f){
        String fontString = f.getFamily() + "-";
        int style = f.getStyle();
        if (0 != (style & Font.BOLD))
            fontString+="BOLD";
        if (0 != (style & Font.ITALIC))
            fontString+="ITALIC";
        if (style == Font.PLAIN)
            fontString+="PLAIN";
        fontString+="-"+f.getSize();
        return fontString;
    }

    /**
     * DESKeySpec uses the first eight UTF-8 bytes of the key and rejects fewer, so a shorter key
     * fails with InvalidKeyException. Any failure is shown and null is returned, which both
     * callers treat as a reason to stop.
     */
    private static Cipher getDESCipher(String encKey, int crypt_mode){
        try {
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey key = skf.generateSecret(new DESKeySpec(encKey.getBytes("UTF8")));
            Cipher ecipher = Cipher.getInstance("DES");
            ecipher.init(crypt_mode, key);
            return ecipher;
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | InvalidKeySpecException | UnsupportedEncodingException ex) {
            showAndLogError(ex.getMessage());
        }
        return null;
    }
    
    /**
     * A null file or a failed cipher writes nothing. The entry names written here match those
     * openDpcgprjConfigurationFile reads back. Closing the stream in try-with-resources finishes
     * the zip and lets the cipher emit its final block; without the close, an encrypted file would
     * be cut short.
     */
    public static void saveProjectFile(CustomerGUIContainer container, File f, String encKey) {
        if (null != f){
            Cipher ecipher = new NullCipher();
            if (encKey != null && !encKey.isEmpty())
                ecipher = getDESCipher(encKey, Cipher.ENCRYPT_MODE);
            if (ecipher == null)
                return;
            
            try (ZipOutputStream projectZip = new ZipOutputStream(new BufferedOutputStream(new CipherOutputStream(new FileOutputStream(f), ecipher)))) {
                writeZipEntry(projectZip, "config.xml", writeXMLConfig(generateDomTree(container)));
                // The empty key leaves the CSV unencrypted inside the archive, which is itself
                // encrypted when encKey is set. getBytes uses the default charset.
                writeZipEntry(projectZip, "config.csv", getCSVString(container, "").getBytes());
                
                for (CGComponent c : container.getComponentList())
                    if (c instanceof Image){
                        Image i = (Image)c;
                        writeZipEntry(projectZip, "image_" + i.getOriginalHashCode(), i.getImageBytes());
                    }

                writeZipEntry(projectZip, "image_icon", Settings.getInstance().customerGUIIcon.getBytes());

                projectZip.flush();
                
            } catch (IOException ex) {
                showAndLogError(ex.getMessage());
            }
        }        
    }
    
    /**
     * Puts Settings first under a customer_gui_config root, then one element per component in
     * getComponentList order, each named by its simple class name, which is the layout
     * parseConfigXml expects. Returns null if no document builder can be created.
     */
    public static Document generateDomTree(CustomerGUIContainer container){
        
        Document xmlDoc;
        try{
            xmlDoc = CGUtils.newXMLDocument();
            
            // Create Root Element
            Element root = xmlDoc.createElement("customer_gui_config");
            xmlDoc.appendChild(root);
            
            // Create Settings element
            Element sette = xmlDoc.createElement("Settings");
            root.appendChild(Settings.getInstance().toDOMElement(sette));
            
            // Create one element per component
            for (CGComponent c : container.getComponentList()){
                Element e = xmlDoc.createElement(c.getClass().getSimpleName());
                c.toDOMElement(e);
                root.appendChild(e);
            }            
        }catch (ParserConfigurationException ex){
            Logger.getLogger(CGUtils.class.getName()).log(Level.SEVERE, null, ex);
            xmlDoc = null;
        }        
        return xmlDoc;
    }
    
    /**
     * Produces indented UTF-8 XML with a declaration. indent-amount is an Apache-namespace key
     * honoured by the JDK's built-in transformer. Returns null after logging a failure.
     */
    public static byte[] writeXMLConfig(Document xmlDoc) {
        //Write xml
        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(xmlDoc), new StreamResult(writer));
            return writer.getBuffer().toString().getBytes(StandardCharsets.UTF_8);
        } catch (TransformerException ex) {
            Logger.getLogger(CGUtils.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
        
    }
    private static void writeZipEntry(ZipOutputStream zos, String entryName, byte[] data) throws IOException{
        ZipEntry ze = new ZipEntry(entryName);
        ze.setSize(data.length);
        zos.putNextEntry(ze);
        zos.write(data);
        zos.closeEntry();
    }
    
    /**
     * Has the container save its configuration, without bound instructions, to a timestamped file
     * in the working directory. It then reads the file back with the default charset and deletes
     * it. An IOException shows the error and returns an empty string.
     */
    public static String getCSVString(CustomerGUIContainer container, String encKey){
        String retval = "";
        
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy_mm_dd_HH_mm_ss");
            Date now = Calendar.getInstance().getTime();
            String timestamp = dateFormat.format(now.getTime());
            File tmpFile = new File("tempcsv_" + timestamp + ".tmp");
            container.saveConfigurationFile(tmpFile.getAbsolutePath(), false, encKey);            
            retval = new String( Files.readAllBytes( tmpFile.toPath() ) );
            tmpFile.delete();
            
        } catch (IOException ex) {
            CGUtils.showAndLogError("getCSVString : " + ex.getMessage());
        }
        
        return retval;
    }
    
    /**
     * The icon must report a positive width and height, since BufferedImage rejects zero or
     * negative sizes.
     */
    public static BufferedImage imageIconToBufferedImage(ImageIcon ii){
        BufferedImage bi = new BufferedImage(ii.getIconWidth(), ii.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.createGraphics();
        ii.paintIcon(null, g, 0, 0);
        g.dispose();
        return bi;
    }
    
    /**
     * The image must be fully loaded, because with a null observer getWidth gives -1 while it is
     * still loading. If PNG encoding fails, the error is shown and the bytes written so far,
     * possibly none, are returned.
     */
    public static byte[] imageToByteArray(java.awt.Image i){
        BufferedImage bi = new BufferedImage(i.getWidth(null), i.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.createGraphics();
        g.drawImage(i, 0, 0, null);
        g.dispose();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ImageIO.write(bi, "png", baos);
        } catch (IOException ex) {
            CGUtils.showAndLogError(ex.getLocalizedMessage());
        }
        return baos.toByteArray();
    }
    
    /**
     * Stretches the image to exactly width by height; fitImageIntoDim supplies a size that keeps
     * the aspect ratio.
     */
    public static BufferedImage resizeImage(java.awt.Image image, int width, int height) {
      BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
      Graphics2D g2d = bi.createGraphics();
      g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY)); 
      g2d.drawImage(image, 0, 0, width, height, null);
      g2d.dispose();

      return bi;
   }    
    
    /**
     * Keeps the image size when it fits inside cs, so small images are never enlarged; otherwise
     * returns the largest fit with the same aspect ratio. Example: cs 200x100 and image 400x100
     * give ratio 4, cswa 50 and csha 400. The width overflows and 50 < 100, so the result is
     * 200x50. An image of 100x300 gives csha 33 < 200, so 33x100.
     */
    public static Dimension fitImageIntoDim(Dimension cs, Dimension is){
        
        // change width and height to fit the label aspec ratio
        double aspectRatio = (double)is.width / (double)is.height;
        int cswa = (int)((double)cs.width / aspectRatio);
        int csha = (int)((double)cs.height * aspectRatio);

        // display larger sides first
        Dimension newDim = new Dimension(is);            
        if (is.width > cs.width){
            if (cswa < cs.height){
                newDim = new Dimension(cs.width, cswa);
            }else{
                newDim = new Dimension(csha, cs.height);
            }                
        }else if (is.height > cs.height){
            if (csha < cs.width){
                newDim = new Dimension(csha, cs.height);
            }else{
                newDim = new Dimension(cs.width, cswa);
            }   
        }       
        return newDim;
    }    
    
    /**
     * Uses the window's current size, so call it after pack or setSize; a 0x0 window would have
     * its corner at the screen centre.
     */
    public static void makeFrameCentered(Window target){      
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        target.setLocation(dim.width/2-target.getSize().width/2, dim.height/2-target.getSize().height/2);
    }
    
    /**
     * Removes every CR and LF, paired or alone; other whitespace stays.
     */
    public static String cleanHtml(String text){
        text = text.replace("\r\n", "");
        text = text.replace("\r", "");
        return text.replace("\n", "");
    }
}
