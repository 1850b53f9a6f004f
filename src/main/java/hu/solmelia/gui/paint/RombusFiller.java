/*
 * Fills an area with a repeating 16-pixel tile, made on first use and kept per instance. The tile
 * is drawn through a TexturePaint anchored at 0,0, so the pattern lines up with the origin. The
 * caller's paint is restored afterwards.
 */
package hu.solmelia.gui.paint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Paints the background of transparent areas: light grey rhombi on white.
 */
public class RombusFiller {

	private static final int SIDE = 16;
	private BufferedImage tile;

	/**
	 * Covers 0..w x 0..h with the pattern.
	 */
	public void fill(Graphics g, int w, int h) {
		if (tile == null)
			tile = makeTile();
		// g must be a Graphics2D, otherwise the cast throws ClassCastException.
		Graphics2D g2 = (Graphics2D) g;
		Paint old = g2.getPaint();
		g2.setPaint(new TexturePaint(tile, new Rectangle(0, 0, SIDE, SIDE)));
		g2.fillRect(0, 0, w, h);
		g2.setPaint(old);
	}

	private static BufferedImage makeTile() {
		BufferedImage t = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_INT_RGB);
		Graphics g = t.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, SIDE, SIDE);
		g.setColor(new Color(0xdddddd));
		int m = SIDE / 2;
		// With SIDE 16 and m 8 the rhombus corners are the edge midpoints 8,0 16,8 8,16 0,8, so
		// the rhombi of neighbouring tiles meet at their tips.
		g.fillPolygon(new int[] { m, SIDE, m, 0 }, new int[] { 0, m, SIDE, m }, 4);
		g.dispose();
		return t;
	}
}
