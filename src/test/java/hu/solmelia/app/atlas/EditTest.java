/*
 * Covers editing through console commands, dialogs and mouse events: alpha crop and equalize,
 * resizing with undo, pivot and align commands, pivot dragging, list moves, duplicates, renames
 * and publish flags, and what each paper view paints. Cells live in the document list, which
 * names() prints with a leading '-' for unpublished cells. pivots() prints each cell's dx,dy in
 * list order. Selection set by select() decides which cells most commands touch.
 */
package hu.solmelia.app.atlas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import hu.solmelia.base.io.Loading;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.Test;

/** Alpha crop, resize, pivot, list editing, views. */
public class EditTest extends AtlasCase {

	/**
	 * Alpha 0x40, which is 64: kept by the first crop and cut once cropa is set to 64.
	 */
	static final int FAINT = 0x40ffffff;

	static String pivots() {
		return cells().stream().map(c -> c.pixels.body.dx + "," + c.pixels.body.dy).collect(Collectors.joining(" "));
	}

	@Test
	public void alphaCropKeepsPivotsAndRecordsFirstSize() throws Exception {
		drop(png("ring.png", 4, 3, 0, 0, 0, 0, 0, R, G, FAINT, 0, 0, 0, 0),
				png("dot.png", 3, 3, 0, 0, 0, 0, 0, 0, 0, 0, B));
		run(". side all");
		run("pivot center middle");
		String out = dialog("@cropd", click("Crop"));
		assertTrue(out, out.contains("Cropped 2\nPublish pivot option turned on."));
		// The 4x3 ring gets pivot 2,1 from "center middle"; cropping to the three pixels at 1..3
		// of row 1 moves the origin by 1,1, so the pivot becomes 1,0.
		assertEquals("3x1 at 1,0", shape(cell("ring")));
		// With the threshold at 64, the FAINT pixel counts as empty, leaving only R and G.
		run("= save.cropa 64");
		dialog("@cropd", click("Crop"));
		assertEquals("2x1 at 1,0", shape(cell("ring")));
		assertArrayEquals(new int[] { R, G }, argb(cell("ring")));
		// dot's only pixel is at 2,2 and its centre pivot is 1,1, so its 1x1 crop has pivot -1,-1.
		assertEquals("1x1 at -1,-1", shape(cell("dot")));
		// cropx and cropy keep the size before the first crop, 4x3, through the second crop as
		// well.
		assertEquals("4x3", cell("ring").cropx + "x" + cell("ring").cropy);

		run("order");
		run("pas " + file("cropped"));
		JSONObject ring = new JSONObject(Loading.loadString(file("cropped.json"))).getJSONObject("frames")
				.getJSONObject("ring");
		// The packer export reports the pre-crop 4x3 as sourceSize.
		assertEquals("{\"w\":4,\"h\":3} -1", ring.get("sourceSize") + " " + ring.getJSONObject("spriteSourceSize").get("x"));

		// ring spans -1..1 x 0..1 around its pivot, dot 1..2 x 1..2
		out = dialog("@cropd", click("Equalize"));
		assertTrue(out, out.contains("Size equalized to [3,2]"));
		// the pivots are baked into the shared frame, which starts at 0,0
		assertEquals("3x2 at 0,0", shape(cell("ring")));
		assertEquals("3x2 at 0,0", shape(cell("dot")));
		assertArrayEquals(new int[] { R, G, 0, 0, 0, 0 }, argb(cell("ring")));
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, B }, argb(cell("dot")));
	}

	@Test
	public void resizeScalesSelectedCellsAndUndoes() throws Exception {
		// An 8x4 all-red cell with pivot 4,2; only big is selected, so other must never change.
		int[] red = new int[32];
		Arrays.fill(red, R);
		drop(png("big.png", 8, 4, red), png("other.png", 1, 1, G));
		select(0);
		run("pivotx 4");
		run("pivoty 2");
		ResizeDialog d = m.sized;
		String[] resized = { null };
		dialog("@sized", w -> { d.scalex = 4; d.scaley = 1; }, click("Resize"),
				w -> resized[0] = shape(cell("big")), click("Undo"));
		// Scaling 8x4 to 4x1 scales the pivot as well: 4 * 4 / 8 = 2 and 2 * 1 / 4, which comes
		// out 0.
		assertEquals("4x1 at 2,0", resized[0]);
		// Undo restores both the size and the pivot, and the pixels too.
		assertEquals("8x4 at 4,2", shape(cell("big")));
		assertArrayEquals(red, argb(cell("big")));

		dialog("@sized", w -> { d.multi = true; d.scalex = 2; d.scaley = 1; }, click("Resize"));
		assertEquals("2x1 at 1,0", shape(cell("big")));
		assertArrayEquals(new int[] { R, R }, argb(cell("big")));
		dialog("@sized", w -> { d.multi = false; d.byperc = true; d.perc = 200; }, click("Resize"));
		// 200 percent of the 2x1 result gives 4x2 and doubles pivot 1,0 to 2,0.
		assertEquals("4x2 at 2,0", shape(cell("big")));
		assertEquals("1x1 at 0,0", shape(cell("other")));

		// a missing width or height is refused, in percent mode too when multipass needs it
		String out = dialog("@sized", w -> { d.byperc = false; d.scaley = 0; }, click("Resize"),
				w -> { d.multi = true; d.byperc = true; d.scalex = 0; }, click("Resize"));
		// The refusals print no error mark, and the cell keeps its size.
		assertFalse(out, out.contains("***"));
		assertEquals("4x2 at 2,0", shape(cell("big")));
	}

	@Test
	public void pivotCommandsMoveSelectedPivots() throws Exception {
		run("add 4 2 a");
		run("add 2 6 b");
		run(". side all");
		assertTrue(run("pivot center middle").contains("pivot modified in 2"));
		// center middle halves each size: 4x2 gives 2,1 and 2x6 gives 1,3; right bottom then uses
		// the full sizes.
		assertEquals("2,1 1,3", pivots());
		run("align right bottom");
		assertEquals("4,2 2,6", pivots());
		run("pivot top left");
		assertEquals("0,0 0,0", pivots());
		run("pivotx 5");
		run("pivoty -6");
		assertEquals("5,-6 5,-6", pivots());

		// dragging on the pivot page moves the pivots of the selected cells
		select(1);
		run("paper HOT");
		edt(() -> {
			m.paper.mousePressed(new MouseEvent(m.paper, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
			m.paper.mouseDragged(new MouseEvent(m.paper, MouseEvent.MOUSE_DRAGGED, 0, 0, 13, 15, 1, false));
		});
		// The drag from 10,10 to 13,15 adds 3,5 to the selected b only: 5,-6 becomes 8,-1.
		assertEquals("5,-6 8,-1", pivots());

		// a mistyped alignment is reported; the words read apply
		run(". side all");
		assertTrue(run("align right centre").contains("*** Unknown alignment: centre"));
		// right puts each x at its cell's width, 4 and 2.
		assertEquals("4,0 2,0", pivots());
	}

	@Test
	public void listEditingCommands() throws Exception {
		for (String n : "a b c d e".split(" ")) run("add 1 1 " + n);
		// Every second cell is marked unpublished, which names() shows with '-'.
		assertTrue(run(". side use 2").contains("Divided by 2"));
		assertEquals("a,-b,c,-d,e", names());
		select(2);
		// Up moves the selected c above -b; two dn moves take it down past -b and -d.
		run(". side up");
		assertEquals("a,c,-b,-d,e", names());
		run(". side dn");
		run(". side dn");
		assertEquals("a,-b,-d,c,e", names());
		select(4);
		run(". side dn");
		// The last cell cannot move down, so dn leaves the list unchanged.
		assertEquals("a,-b,-d,c,e", names());

		select(0, 3);
		run(". side dup");
		// Copies are appended at the end of the list.
		assertEquals("a,-b,-d,c,e,a-6,c-7", names());
		// A copy holds its own pixel array, so editing it leaves the source cell alone.
		assertNotSame(cell("a").pixels.body.getArray(), cell("a-6").pixels.body.getArray());
		select(5, 6);
		run(". side del");
		select(1, 2);
		// %d numbers the selected cells from 1 in list order.
		dialog(". side ren", type("img-%d"));
		assertEquals("a,-img-1,-img-2,c,e", names());
		select(0);
		dialog(". side hide", click("Do not publish"), answer(JOptionPane.OK_OPTION));
		assertEquals("-a,-img-1,-img-2,c,e", names());
		run("clear");
		// The empty task waits for events that clear queued, so the list is empty before it is
		// read.
		edt(() -> {});
		assertEquals("", names());
	}

	@Test
	public void viewsShowTheCellsAndTheComposer() throws Exception {
		drop(png("v.png", 2, 1, R, G));
		run("order");
		select(0);
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
		Step paint = () -> {
			m.paper.setSize(40, 30);
			m.paper.paint(img.getGraphics());
		};
		edt(paint);
		// The sheet view paints each cell at its sheetX, sheetY, as placed by order.
		assertArrayEquals(new int[] { R, G }, argb(img, cell("v").sheetX, cell("v").sheetY, 2, 1));
		// the single cell view draws the selected cell at the centre, zoomed 2x
		run("paper ANI");
		edt(paint);
		assertArrayEquals(new int[] { R, R, G, G }, argb(img, 20, 15, 4, 1));

		run("paper HOT");
		find(m.frame.getContentPane(), JLabel.class, "Pivot");
		run("paper COMP");
		assertTrue(SwingUtilities.isDescendingFrom(m.compo.getContentPanel(), m.frame));
		assertFalse(SwingUtilities.isDescendingFrom(m.paper, m.frame));
		String out = run("paper ani");
		// View names are matched by case, so "ani" fails and the composer stays shown.
		assertTrue(out, last.hadError && out.startsWith("*** "));
		assertTrue(SwingUtilities.isDescendingFrom(m.compo.getContentPanel(), m.frame));
	}
}
