/*
 * Displays a picture from raw bytes in a JLabel centered by a GridBagLayout panel, scaled to the
 * component's size. setImage keeps the original bytes and the decoded image and sets aspectRatio
 * from the icon's height over its width. setSize scales the icon again from that decoded image, so
 * setImage has to run before any resize. Saving writes an imageName built from the decoded image's
 * hash code, while fromDomElement restores only the bounds, so the bytes are supplied separately.
 */
package com.syvoria.customergui.ui.Components;

import com.syvoria.customergui.CGUtils;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class Image extends CGComponent {
    protected JLabel lbl;    
    /**
     * Bytes exactly as passed to setImage, returned by getImageBytes.
     */
    protected byte[] original;
    protected java.awt.Image originalImage;
    
    public Image() {
        super(new JPanel());
        nominalSize = new Dimension(20, 20);
        lbl = new JLabel(new ImageIcon());
        cmp.setOpaque(false);
        cmp.add(lbl);
        cmp.setLayout(new GridBagLayout());
    }

    @Override
    public Element fromDomElement(Element e) {
        // The base fromDomElement is not called; only these four attributes are read, and each of
        // them must be present.
        NamedNodeMap attr = e.getAttributes();
        int x = Integer.parseInt(attr.getNamedItem("xloc").getNodeValue());
        int y = Integer.parseInt(attr.getNamedItem("yloc").getNodeValue());
        int w = Integer.parseInt(attr.getNamedItem("width").getNodeValue());
        int h = Integer.parseInt(attr.getNamedItem("height").getNodeValue());
        setBounds(x, y, w, h);
        // setSize follows setBounds so the icon is rescaled to the loaded size.
        setSize(w, h);
        return e;
    }
    
    @Override 
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Scaling always starts from originalImage rather than the current icon, so repeated
        // resizes do not compound scaling loss.
        java.awt.Image newimg = CGUtils.resizeImage(originalImage, width, height);
        ((ImageIcon) lbl.getIcon()).setImage(newimg);
    }
    
    @Override
    public Dimension setSizeGet(int width, int height) {
        // Returns the requested size as given, after rescaling the icon.
        Dimension dim = new Dimension(width, height);
        setSize(width, height);
        return dim;
    }

    @Override
    public void toDOMElement(Element e) {
        super.toDOMElement(e);
        // Images are referenced by a name derived from the hash code of the image itself
        e.setAttribute("imageName", "image_" + getOriginalHashCode());
    }
    
    /**
     * Left empty, so this component adds no items to the popup menu.
     */
    @Override
    public void addMenuItemsTo(JPopupMenu pum) {
    }

    public byte[] getImageBytes() {
        return original;
    }
    
    protected final void setImageFromPath(String imgPath) throws IOException {
        try (InputStream in = new FileInputStream(new File(imgPath))) {
            setImageFromStream(in);
        }
    }
    
    protected void setImageFromStream(InputStream stream) throws IOException {
        ImageIcon imageIcon = setImage(IOUtils.toByteArray(stream));
        // The layer takes the image's natural pixel size.
        if (layer != null)
            layer.setSize(new Dimension(imageIcon.getIconWidth(), imageIcon.getIconHeight()));
    }
    
    public ImageIcon setImage(byte[] imageBytes) {
        original = imageBytes;
        ImageIcon imageIcon = new ImageIcon(original);
        originalImage = imageIcon.getImage();
        lbl.setIcon(imageIcon);
        // Height over width; for example, a 200x100 image gives 0.5.
        aspectRatio = (double) imageIcon.getIconHeight() / imageIcon.getIconWidth();
        return imageIcon;
    }
    
    public String getOriginalHashCode() {
        return Integer.toString(originalImage.hashCode());
    }
}
