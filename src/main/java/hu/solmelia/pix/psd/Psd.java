/*
 * Reads a PSD stream into a list of PixelLayer, one for each LayerInfo element of the metadata
 * tree. Each layer gets its name and canvas offset, plus its ARGB pixels when it has an area.
 * countLayers and getLayer then give the layers by index.
 */
package hu.solmelia.pix.psd;

import hu.solmelia.base.shell.Job;
import hu.solmelia.pix.DirectArrayAt;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The layers of a Photoshop (PSD) file, read with the TwelveMonkeys PSD reader: its image 0 is
 * the composite, images 1..n are the layers, whose names and offsets are in its native metadata.
 */
public class Psd {

	private static final String FORMAT = "com_twelvemonkeys_imageio_psd_image_1.0";

	/** Drop the layers painted in one colour. */
	public boolean dropmono;
	private List<PixelLayer> layers = new ArrayList<PixelLayer>();

	/**
	 * Reads every layer, in file order (bottom first). Input that is not a PSD is reported on the
	 * job and leaves no layers.
	 */
	public void read(InputStream in, Job job) throws IOException {
		// Cleared first, so a rejected or failed read never leaves the layers of an earlier file.
		layers.clear();
		ImageInputStream iis = ImageIO.createImageInputStream(in);
		ImageReader reader = ImageIO.getImageReadersByFormatName("psd").next();
		try {
			// canDecodeInput checks the stream's header. Returning here still runs the finally
			// block.
			if (!reader.getOriginatingProvider().canDecodeInput(iis)) {
				job.error("Not a PSD file");
				return;
			}
			reader.setInput(iis);
			Node root = reader.getImageMetadata(0).getAsTree(FORMAT);
			NodeList infos = ((Element) root).getElementsByTagName("LayerInfo");
			for (int i = 0; i < infos.getLength(); i++) {
				Element info = (Element) infos.item(i);
				PixelLayer p = new PixelLayer();
				p.name = info.getAttribute("name");
				p.x = getInt(info, "left");
				p.y = getInt(info, "top");
				// right minus left and bottom minus top give the size. A layer of zero or negative
				// size gets no body, and no image is read for it.
				int w = getInt(info, "right") - p.x;
				int h = getInt(info, "bottom") - p.y;
				if (w > 0 && h > 0) {
					// Image 0 is the composite, so LayerInfo i maps to image i + 1. The body takes
					// the decoded image's own size.
					BufferedImage img = reader.read(i + 1);
					p.body = new DirectArrayAt(img.getWidth(), img.getHeight());
					// getRGB fills the body's array row by row, with a row length equal to the
					// width, in default ARGB.
					img.getRGB(0, 0, img.getWidth(), img.getHeight(), p.body.getArray(), 0, img.getWidth());
				}
				layers.add(p);
			}
		} finally {
			// Runs on every exit, including exceptions, so the reader is disposed and the stream
			// closed.
			reader.dispose();
			iis.close();
		}
	}

	private static int getInt(Element e, String name) {
		// An attribute that is not a number throws NumberFormatException out of read.
		return Integer.parseInt(e.getAttribute(name));
	}

	public int countLayers() {
		return layers.size();
	}

	/**
	 * The layer's body is null when it has no pixels.
	 */
	public PixelLayer getLayer(int i) {
		return layers.get(i);
	}
}
