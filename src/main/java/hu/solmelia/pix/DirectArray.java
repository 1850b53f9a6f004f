/*
 * Stores pixels so that pixel x, y sits at index y * width + x. Copying, comparing, rotating and
 * conversion to BufferedImage all work on that array. copy is the only clipping routine: clipTo
 * and paintTo differ only in which side the offset applies to.
 */
package hu.solmelia.pix;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A width x height ARGB image kept row by row in a plain int array.
 */
public class DirectArray {

	public int width;
	public int height;
	/**
	 * Holds width * height packed ints, with alpha in the top byte followed by R, G and B.
	 */
	int[] argb;

	public DirectArray(int w, int h) {
		setSize(w, h);
	}

	DirectArray(int w, int h, int[] argb) {
		width = w;
		height = h;
		this.argb = argb;
	}

	/**
	 * The backing array itself: writing into it changes the image.
	 */
	public int[] getArray() {
		return argb;
	}

	/**
	 * Always allocates a new, transparent array, even for the same size.
	 */
	public void setSize(int w, int h) {
		width = w;
		height = h;
		argb = new int[w * h];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The number of pixels.
	 */
	public int size() {
		return width * height;
	}

	public boolean nullSize() {
		return size() == 0;
	}

	/**
	 * True when every pixel has the same colour. Fully transparent pixels count as one colour
	 * whatever their RGB part is.
	 */
	public boolean mono() {
		int n = size();
		// Compares every pixel with the first; an image of 0 or 1 pixels returns true without
		// reading the array.
		for (int i = 1; i < n; i++) {
			if (visible(argb[i]) != visible(argb[0]))
				return false;
		}
		return true;
	}

	private static int visible(int p) {
		// Any pixel with alpha 0 maps to 0, so 0x00ff0000 and 0x00000000 compare equal.
		return (p >>> 24) == 0 ? 0 : p;
	}

	/**
	 * The number of pixels where any of the A, R, G, B channels differs from b by more than
	 * tolerance. Both images are taken as the same size.
	 */
	public int dif(DirectArray b, int tolerance) {
		// Only the first min(size) pixels are compared, so extra pixels of the larger image never
		// count.
		int n = Math.min(size(), b.size());
		int count = 0;
		for (int i = 0; i < n; i++) {
			int p = argb[i];
			int q = b.argb[i];
			for (int shift = 0; shift < 32; shift += 8) {
				// Shifts 0, 8, 16 and 24 pick B, G, R and A. Example: with tolerance 2, p
				// 0xff102030 and q 0xff102034 differ by 4 in B, so the pixel counts and the
				// remaining channels are skipped.
				int d = ((p >>> shift) & 0xff) - ((q >>> shift) & 0xff);
				if (d > tolerance || -d > tolerance) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	/**
	 * Copies the region of this image starting at x, y (as big as dst) into dst. The parts falling
	 * outside either image are left out.
	 */
	public void clipTo(DirectArray dst, int x, int y) {
		copy(this, x, y, dst, 0, 0, dst.width, dst.height);
	}

	/**
	 * Copies this whole image into dst at x, y, clipped to dst. Pixels are replaced, not blended.
	 */
	public void paintTo(DirectArray dst, int x, int y) {
		copy(this, 0, 0, dst, x, y, width, height);
	}

	/**
	 * Copies a w x h block from src at sx, sy to dst at dx, dy, clipped to both.
	 */
	static void copy(DirectArray src, int sx, int sy, DirectArray dst, int dx, int dy, int w, int h) {
		// A negative source or destination start moves both starts forward and shrinks the block
		// by the same amount. Example: paintTo at x -2 with width 5 gives sx 2, dx 0 and w 3.
		if (sx < 0) { dx -= sx; w += sx; sx = 0; }
		if (sy < 0) { dy -= sy; h += sy; sy = 0; }
		if (dx < 0) { sx -= dx; w += dx; dx = 0; }
		if (dy < 0) { sy -= dy; h += dy; dy = 0; }
		// The block is then cut to what fits in both images from the adjusted starts.
		w = Math.min(w, Math.min(src.width - sx, dst.width - dx));
		h = Math.min(h, Math.min(src.height - sy, dst.height - dy));
		// A block of no width returns here; one of no height just skips the loop.
		if (w <= 0)
			return;
		for (int j = 0; j < h; j++) {
			// One arraycopy per row, since the rows of the two images have different lengths.
			System.arraycopy(src.argb, (sy + j) * src.width + sx, dst.argb, (dy + j) * dst.width + dx, w);
		}
	}

	/**
	 * Turns a frame stored rotated 90 degrees clockwise back upright, by rotating it counter
	 * clockwise: width and height swap, and the top right pixel becomes the top left one.
	 */
	public void rotateLeft() {
		int[] turned = new int[argb.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixel x, y goes to row width-1-x, column y of the new image, whose rows are as
				// long as the old height. Example for 3x2: the top right pixel 2,0 lands at index
				// 0, the new top left.
				turned[(width - 1 - x) * height + y] = argb[y * width + x];
			}
		}
		int w = width;
		width = height;
		height = w;
		argb = turned;
	}

	/**
	 * A TYPE_INT_ARGB copy of the pixels. An image without pixels gives a transparent 1x1 image.
	 */
	public BufferedImage createBufferedImage() {
		// At least 1x1, because BufferedImage rejects a zero size. Pixels are copied only when
		// there are some.
		BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
		if (!nullSize())
			img.setRGB(0, 0, width, height, argb, 0, width);
		return img;
	}

	public BufferedImage getScaled(int w, int h) {
		return getScaled(w, h, createBufferedImage());
	}

	/**
	 * src drawn smoothly into a new w x h image. A zero size gives a transparent 1x1 image.
	 */
	public static BufferedImage getScaled(int w, int h, BufferedImage src) {
		BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
		if (w > 0 && h > 0) {
			Graphics2D g = img.createGraphics();
			// Bilinear interpolation and quality rendering smooth the scaled result, unlike the
			// nearest-neighbour paint of DirectArrayAt.
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
		}
		return img;
	}
}
