/*
 * Fills the whole component with a rhombus pattern, then draws the current cell's image scaled to
 * fit and centered.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.gui.paint.RombusFiller;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class CellPreview extends JComponent {
	Dimension size = new Dimension(200, 100);
	RombusFiller filler;
	Cell cell;
	
	/**
	 * paint uses filler, so this must run before the first paint.
	 */
	void construct()
	{
		filler = new RombusFiller();
	}

	public Dimension getPreferredSize(){
		return size;
	}
	
	public void paint(Graphics g){
		int xs = this.getWidth();
		int ys = this.getHeight();
		// getPreferredSize then reports the last painted size.
		size.width = xs;
		size.height = ys;
		
		filler.fill(g, xs, ys);
		
		paintScaled(g);
	}
	
	void setCell(Cell c){
		cell = c;
	}

	private void paintScaled(Graphics g) {
		if (cell == null)
			return;
		
		double cxs = cell.getWidth();
		double qx = size.width;
		qx /= cxs;
		double cys = cell.getHeight();
		double qy = size.height;
		qy /= cys;
		// The smaller ratio keeps the aspect ratio: a 50x20 cell in 200x100 gives qx 4 and qy 5,
		// so 200x80.
		double q = qx < qy ? qx : qy;
		int xs = (int) Math.round(q * cxs);
		int ys = (int) Math.round(q * cys);

		BufferedImage img = cell.pixels.body.getScaled(xs, ys);

		// Centering 200x80 in 200x100 gives dx 0 and dy 10.
		int dx = (size.width - xs) / 2;
		int dy = (size.height - ys) / 2;
		g.drawImage(img, dx, dy, null);
	}
}
