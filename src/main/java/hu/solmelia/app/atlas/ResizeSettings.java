/*
 * Keeps the three choices of the Resize dialog, and setHints turns them into Graphics2D rendering
 * hints. INTER gives the labels and INTER_HINTS the matching hint values, and inter indexes both.
 */
package hu.solmelia.app.atlas;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Rendering settings of the Resize dialog, saved with the document.
 */
public class ResizeSettings {

	/** Labels of the interpolation methods, in the order of inter. */
	static final String[] INTER = { "Nearest neighbour", "Bilinear", "Bicubic" };

	/** Index into INTER. */
	public int inter;
	/**
	 * Picks between KEY_ANTIALIASING on and off in setHints.
	 */
	public boolean anti;
	/** Dithering. */
	public boolean diet;

	/**
	 * Same order as INTER, so inter picks both a label and a hint. An inter outside 0..2 makes
	 * setHints throw ArrayIndexOutOfBoundsException.
	 */
	private static final Object[] INTER_HINTS = {
		RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR,
		RenderingHints.VALUE_INTERPOLATION_BILINEAR,
		RenderingHints.VALUE_INTERPOLATION_BICUBIC
	};

	void setHints(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, INTER_HINTS[inter]);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			anti ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_DITHERING,
			diet ? RenderingHints.VALUE_DITHER_ENABLE : RenderingHints.VALUE_DITHER_DISABLE);
	}
}
