/*
 * Keeps one numbered pixel surface, either allocated blank at the ordered size or read from an
 * image file, and clips rectangles out of it into new parts or cells.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.pix.DirectArray;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class Sheet {
	
	
	Save save;
	int index;
	Dimension ordered = new Dimension();
	String filename;
	DirectArray body;			// the ordered position image surface
	
	
	public String toString() {
		return "# " + index + " [" + ordered.width+"," + ordered.height + "]";
	}

	
	/**
	 * Set ordered before calling, since it starts at zero width and height.
	 */
	void newOrder() {
		body = new DirectArray(ordered.width, ordered.height);
	}


	void clearOrder() {
		body = null;
	}

	
	/**
	 * Requires body to be present; the result matches r's size.
	 */
	DirectArray getLoadedPart (Rectangle r) {
		DirectArray part = new DirectArray(r.width, r.height);
		body.clipTo(part, r.x, r.y);
		return part;
	}
	
	
	Cell clipLoadedCell (Rectangle r) {
		Cell c = new Cell(r.width, r.height);
		body.clipTo(c.pixels.body, r.x, r.y);
		// Recording the source corner and sheet index lets each cell be traced back here.
		c.sheetX = r.x;
		c.sheetY = r.y;
		c.sheetIndex = index;
		return c;
	}
	
	
	public void loadImage (File f) throws Exception {
		BufferedImage img = ImageIO.read(f);
		if (img == null) {
			throw new Exception("Cannot load image file: " + f);
		}
		// This replaces any earlier body without changing ordered.
		body = new DirectArray(img.getWidth(), img.getHeight());
		// Rows are written as packed ARGB ints with a stride equal to the width.
		img.getRGB(0, 0, body.width, body.height, body.getArray(), 0, body.width);
		filename = f.getName();
	}
	
	
}
