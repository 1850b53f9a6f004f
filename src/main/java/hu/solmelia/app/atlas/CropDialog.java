/*
 * Trims and aligns cell images. Crop alpha-clips either the selected cells or all cells. Equalize
 * repaints every cell onto a canvas of one shared size so that the pivots line up. Both commands
 * refresh the side view and the dialog afterward and report through the job.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.base.shell.Job;
import hu.solmelia.pix.DirectArrayAt;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

public class CropDialog extends MainDialog {
	/**
	 * Set from the Crop selection check box; when true, cropCommand works on the side view's
	 * selection instead of every cell.
	 */
	public boolean selection;

	CropDialog(Main main) {
		super(main, "Alpha Crop");
		construct();
	}
	
	@Override
	protected void addOkButtons(JPanel buttons) {
		buttons.add(createButton("Ok", "ok"));
	}

	@Override
	protected void addLines(JPanel lines) {
		lines.add(createCheck("selection", "Crop selection"));
		addInput(lines, "save.cropa", "Alpha tolerancy", 255);
	}

	@Override
	protected void addFinal(JPanel root) {
		JPanel buttons = new JPanel();
		buttons.add(createButton("Crop", "crop"));
		buttons.add(createButton("Equalize", "equal"));
		root.add(buttons, BorderLayout.NORTH);
	}
	
	public void normCommand(Job job) {
		main().side.prepareSave();
		List<Cell> cells = save.cells.getList();
		int n = cells.size();
		int maxx = 0;
		int maxy = 0;
		for (int i = 0; i < n; ++i) {
			Cell c = save.cells.get(i);
			DirectArrayAt b = c.pixels.body;
			int xs = b.width;
			int ys = b.height;
			if ( xs>maxx )
				maxx = xs;
			if ( ys>maxy )
				maxy = ys;
		}
	}
	
	public void equalCommand(Job job) {
		main().side.prepareSave();
		List<Cell> cells = save.cells.getList();
		// Bounds are taken relative to each cell's pivot, where a cell spans from -dx to -dx plus
		// its width; the extreme int start values let the first cell set them.
		int minx = Integer.MAX_VALUE;
		int maxx = Integer.MIN_VALUE;
		int miny = Integer.MAX_VALUE;
		int maxy = Integer.MIN_VALUE;
		int n = cells.size();
		for (int i = 0; i < n; ++i) {
			Cell c = save.cells.get(i);
			int x0 = -c.pixels.body.dx;
			if ( x0 < minx )
				minx = x0;
			int x1 = x0 + c.getWidth();
			if ( x1 > maxx )
				maxx = x1;
			int y0 = -c.pixels.body.dy;
			if ( y0 < miny )
				miny = y0;
			int y1 = y0 + c.getHeight();
			if ( y1 > maxy )
				maxy = y1;
		}

		int allxs = maxx - minx;
		int allys = maxy - miny;
		for (int i = 0; i < n; ++i) {
			Cell c = save.cells.get(i);
			DirectArrayAt src = c.pixels.body;
			DirectArrayAt dst = new DirectArrayAt(allxs, allys);
			// Shifting by -(dx + minx) puts every pivot at the same spot: with cell A (dx 10,
			// width 20) and cell B (dx 5, width 30), minx is -10 and the width is 35, so A lands
			// at x 0 and B at x 5.
			src.paintTo(dst, -(src.dx + minx), -(src.dy + miny));
			c.pixels.body = dst;
		}
		main().side.repaint();
		update();
		job.println("Size equalized to [" + allxs + "," + allys + "]");
	}

	public void cropCommand(Job job) {
		List<Cell> cells;
		if ( selection )
			cells = main().side.getSelectedList(); 
		else {
			main().side.prepareSave();
			cells = main().save.cells.getList();
		}
		for ( Cell c : cells) {
			// The size before the first clip is kept in cropx and cropy, and later crops leave it
			// unchanged.
			if ( c.notCropped() ) {
				c.cropx = c.getWidth();
				c.cropy = c.getHeight();
			}
			c.pixels.body.alphaClip(save.cropa);
		}
		job.println("Cropped " + cells.size());
		if ( ! main().save.pub.pivot ) {
			main().save.pub.pivot = true;
			job.println("Publish pivot option turned on.");
		}
		main().side.repaint();
		update();
	}

	@Override
	protected void update() {
		super.update();
	}
	
	
}
