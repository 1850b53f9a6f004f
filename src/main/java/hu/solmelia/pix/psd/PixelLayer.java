/*
 * A plain record of one layer, created and filled only by Psd.read in this package.
 */
package hu.solmelia.pix.psd;

import hu.solmelia.pix.DirectArrayAt;

/**
 * One layer of a Psd: its pixels, its offset on the canvas and its name.
 */
public class PixelLayer {

	/** null for a layer without pixels. */
	public DirectArrayAt body;
	/** Top left corner of the layer on the canvas. */
	public int x;
	public int y;
	public String name;

	PixelLayer() {
	}
}
