/*
 * Adds a pivot kept in step with the pixels: setAlign places it from an Align, alphaClip moves it
 * with the crop, and clone copies it along with a separate pixel array.
 */
package hu.solmelia.pix;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * A DirectArray with a hot spot (pivot) at dx, dy, measured from its top left corner.
 */
public class DirectArrayAt extends DirectArray {

	public int dx;
	public int dy;

	public DirectArrayAt() {
		this(0, 0);
	}

	public DirectArrayAt(int w, int h) {
		super(w, h);
	}

	/**
	 * Uses argb as the backing array, which must hold w * h pixels.
	 */
	public DirectArrayAt(int w, int h, int[] argb) {
		super(w, h, argb);
	}

	/**
	 * Shares the size and the pixel array of a, with the pivot at 0, 0.
	 */
	public DirectArrayAt(DirectArray a) {
		// Writes through either object show in the other, since both use a.argb.
		this(a.width, a.height, a.argb);
	}

	/**
	 * A copy with its own pixel array and the same pivot.
	 */
	@Override
	public DirectArrayAt clone() {
		DirectArrayAt c = new DirectArrayAt(width, height, argb.clone());
		c.dx = dx;
		c.dy = dy;
		return c;
	}

	/**
	 * Puts the pivot on the left, center or right and the top, middle or bottom of the image.
	 */
	public void setAlign(Align a) {
		// Integer halves: a width of 5 gives 2 for center and 5 for right, the column just past
		// the last pixel.
		dx = a.h * width / 2;
		dy = a.v * height / 2;
	}

	public void alphaClip() {
		alphaClip(0);
	}

	/**
	 * Crops to the box of the pixels whose alpha is over tolerance. The pivot moves with the crop,
	 * so it stays on the same image point. Nothing changes when no pixel is over tolerance.
	 */
	public void alphaClip(int tolerance) {
		// Starts with an inverted box. x1 stays -1 when no pixel passes, which the check below
		// relies on.
		int x0 = width;
		int y0 = height;
		int x1 = -1;
		int y1 = -1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// >>> 24 gives the alpha as 0..255 with no sign.
				if ((argb[y * width + x] >>> 24) > tolerance) {
					if (x < x0) x0 = x;
					if (x > x1) x1 = x;
					if (y < y0) y0 = y;
					if (y > y1) y1 = y;
				}
			}
		}
		if (x1 < 0)
			return;
		// Example: opaque pixels only at 1,1 and 2,1 of a 4x3 image give a 2x1 part taken from
		// 1,1, and a pivot at 2,2 becomes 1,1.
		DirectArray part = new DirectArray(x1 - x0 + 1, y1 - y0 + 1);
		clipTo(part, x0, y0);
		width = part.width;
		height = part.height;
		argb = part.argb;
		dx -= x0;
		dy -= y0;
	}

	/**
	 * Draws the image with its top left corner at x, y, every pixel enlarged to zoom x zoom.
	 */
	public void paint(Graphics g, int x, int y, int zoom) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		// The interpolation hint stays set on g after the call. Nearest neighbour keeps each
		// zoomed pixel a sharp square.
		g.drawImage(createBufferedImage(), x, y, width * zoom, height * zoom, null);
	}
}
