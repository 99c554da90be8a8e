/*
 * Builder version of the customer GUI image. It starts with a bundled picture and lets the user
 * replace it with a file from disk. The new image is scaled to fit the canvas and moved so that it
 * stays on the canvas. A popup item restores the image from the stored original bytes.
 */
package com.syvoria.guibuilder.ui.components;

import com.syvoria.customergui.CGUtils;
import com.syvoria.customergui.ui.Components.CGComponent;
import com.syvoria.guibuilder.ui.MainJFrame;
import com.syvoria.guibuilder.ui.dnd.Canvas;
import com.syvoria.guibuilder.ui.dnd.CanvasLayerUI;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.LayerUI;

public class Image extends com.syvoria.customergui.ui.Components.Image implements IGBComponent {

	/**
	 * Points to the first Image ever built, so later instances do not replace it.
	 */
	protected static Image paletteInstance;

	public Image() {
		
		try{
			InputStream stream = Image.class.getResourceAsStream("/resources/images/mountains.png");
			// A read failure is reported and the component is kept without the default image.
			super.setImageFromStream(stream);
		}catch(IOException ex){
			CGUtils.showAndLogError(ex.getMessage());
		}
		
		if(paletteInstance == null)
			paletteInstance = this;
	}

	@Override
	public void showComponentOptions(Point locationOnScreen) {

		JFileChooser jfc = new JFileChooser();

		// Adds one filter for each suffix that ImageIO can read.
		String[] suffixes = ImageIO.getReaderFileSuffixes();

		for (String suffix : suffixes) {
			FileFilter filter = new FileNameExtensionFilter(suffix + " files", suffix);
			jfc.addChoosableFileFilter(filter);
		}

		int ret = jfc.showDialog(null, "Open file");
		if (ret == JFileChooser.APPROVE_OPTION) {

			try {

				setImageFromPath(jfc.getSelectedFile().getAbsolutePath());
				
				Dimension cs = MainJFrame.getInstance().canvas.getSize();
				Dimension is = layer.getSize();
				
				// Fits the layer's current size into the canvas size.
				Dimension newDim = CGUtils.fitImageIntoDim(cs, is);
				
				originalImage = CGUtils.resizeImage(originalImage, newDim.width, newDim.height);
				// Overwrites original with the resized image, so Reset scale afterwards returns to
				// this fitted size, not to the file's full size.
				original = CGUtils.imageToByteArray(originalImage);
				
				Point loc = layer.getLocation();
				// Clamps the location so that the image stays inside the canvas. With a canvas 800
				// wide, an image 300 wide and x at 600, x becomes 500. An image wider than the
				// canvas goes to x 0.
				loc.x = Math.max(0, Math.min(loc.x, cs.width - newDim.width));
				loc.y = Math.max(0, Math.min(loc.y, cs.height - newDim.height));
				layer.setLocation(loc);
				
				layer.setSize(newDim);
				
				setSize(newDim);
								
				revalidate();
				repaint();
				
			} catch (IOException ex) {
				CGUtils.showAndLogError(ex.getMessage());
			}

		}
	}

	@Override
	public void addMenuItemsTo(JPopupMenu pum) {

		JMenuItem anItem = new JMenuItem("Reset scale");
		pum.add(anItem);

		anItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ImageIcon icon = setImage(original);
				// The layer can be null, in which case only the image is reset.
				if(layer != null)
					layer.setSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
			}
		});
	}

	@Override
	public LayerUI<CGComponent> getCanvasLayerUI(Canvas canvas) {
		return new CanvasLayerUI(canvas, this);
	}
	
}
