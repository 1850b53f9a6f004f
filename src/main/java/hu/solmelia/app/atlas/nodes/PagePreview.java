/*
 * Draws a thumbnail of the page picked in the list. The page is painted at full size into an
 * off-screen image, shifted so its border's top-left corner is the origin. The image is then
 * scaled evenly to fit the component and centred. A red cross marks a page with an empty border.
 */
package hu.solmelia.app.atlas.nodes;

import hu.solmelia.pix.Corners;
import hu.solmelia.pix.DirectArray;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class PagePreview extends JComponent {
	PageComposer on;
	Dimension size = new Dimension(200, 100);
	
	PagePreview(PageComposer p) {
		on = p;
	}
	
	@Override
	public Dimension getPreferredSize() {
		return size;
	}
	
	@Override
	public void paint(Graphics g) {
		// The preferred size follows the real size, which the fit below also uses.
		size.width = getWidth();
		size.height = getHeight();
		
		paintScaled(g);
	}

	private void paintScaled(Graphics g) {
		if (on.page == null) return;
		
		Page parent = on.page;
		Corners border = parent.getBorder();
		if (border.empty()) {
			g.setColor(Color.red);
			g.drawLine(0, 0, size.width, size.height);
			g.drawLine(0, size.height, size.width, 0);
			return;
		}
		Dimension pageSize = parent.getSize();
		final BufferedImage buffer = new BufferedImage(pageSize.width, pageSize.height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2 = (Graphics2D) buffer.getGraphics();
		
		g2.translate(-border.x0, -border.y0);
		parent.paint(g2);
		g2.dispose();

		double
		kx = size.width;
		kx /= pageSize.width;
		double
		ky = size.height;
		ky /= pageSize.height;
		
		// The smaller ratio keeps the page inside the area: a 400x100 page in 200x100 gives k 0.5,
		// so the image is 200x50, drawn 25 pixels down.
		double k = kx < ky ? kx : ky;
		
		int wpx = (int) Math.round(k * pageSize.width);
		int hpx = (int) Math.round(k * pageSize.height);
		
		int offx = (size.width - wpx) / 2;
		int offy =  (size.height - hpx) / 2;
		
		BufferedImage img = DirectArray.getScaled(wpx, hpx, buffer);
		g.drawImage(img, offx, offy, null);
	}
}
