/*
 * Checks how cells are laid out on sheets and what publishing writes. The Reorder and order
 * commands store each cell's sheetX, sheetY and sheetIndex; publish, pas and the PNG exports then
 * read them to write sheet images and JSON. assertOnSheet ties the two together: the JSON frame
 * must equal the cell's stored rectangle, and the sheet image must hold the cell's pixels there.
 * Settings are changed with "= save.…" lines, and each one stays set for the rest of the test.
 */
package hu.solmelia.app.atlas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hu.solmelia.base.io.Loading;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Order, publish, export PNGs. */
public class OrderPublishTest extends AtlasCase {

	static File solid(String name, int w, int h, int argb) throws Exception {
		int[] px = new int[w * h];
		Arrays.fill(px, argb);
		return png(name, w, h, px);
	}

	static JSONObject json(File f) throws Exception {
		return new JSONObject(Loading.loadString(f));
	}

	static File folder(String name) {
		File f = file(name);
		f.mkdirs();
		return f;
	}

	/** The sheet image holds each cell's pixels at the frame the JSON gives it. */
	static void assertOnSheet(BufferedImage sheet, Cell c, JSONObject f) {
		assertEquals(c.name, frame(c), new Rectangle(f.getInt("x"), f.getInt("y"), f.getInt("w"), f.getInt("h")));
		assertArrayEquals(c.name, argb(c), argb(sheet, c.sheetX, c.sheetY, c.getWidth(), c.getHeight()));
	}

	static Rectangle frame(Cell c) {
		return new Rectangle(c.sheetX, c.sheetY, c.getWidth(), c.getHeight());
	}

	/** Each method's own sheet size and cell places; the last two in power of 2 sizes, not cropped. */
	@Test
	public void reorderPlacesCellsWithEachMethod() throws Exception {
		// Each line is the sheet size and fill, then every cell's place; the six cells cover 924
		// pixels, so 32x71 = 2272 gives 40.669% and 42x40 = 1680 gives 55%.
		String[] expected = { "32x71 Fill: 40.669014% 1,1 1,8 8,8 1,39 22,39 1,60",
				"42x40 Fill: 55.0% 1,32 1,1 17,1 8,22 8,1 30,1",
				"42x33 Fill: 66.66667% 8,23 1,1 17,1 20,14 8,1 30,1",
				"42x33 Fill: 66.66667% 8,23 1,1 17,1 20,14 8,1 30,1",
				"64x64 Fill: 22.558594% 1,1 32,1 39,1 1,32 22,32 31,32",
				"64x64 Fill: 22.558594% 8,22 1,1 17,1 41,1 8,1 30,1" };
		for (String cell : "30 6 a,6 30 b,12 12 c,20 8 d,8 20 e,10 10 f".split(",")) run("add " + cell);
		for (int i = 0; i < expected.length; i++) {
			// i % 4 cycles Handy, Greed, Back and Auto; the last two rounds rerun Handy and Greed.
			run("= save.order.method " + i % 4);
			// From round 4 on, the sheet is padded to powers of two and not cropped, hence 64x64
			// at 22.56% fill.
			if (i == 4) for (String o : "power2 true,ypad2 true,crop false".split(",")) run("= save.order." + o);
			String out = out(() -> find(m.frame.getContentPane(), AbstractButton.class, "Reorder").doClick());
			// Only the text after "Size: " is kept, which is the size and the fill.
			StringBuilder b = new StringBuilder(out.substring(out.indexOf("Size: ") + 6).trim());
			for (Cell c : cells()) b.append(' ').append(c.sheetX).append(',').append(c.sheetY);
			assertEquals("Handy Greed Back Auto".split(" ")[i % 4], expected[i], b.toString());
		}

		// reverse handy places the last cell first; the document keeps the list's order
		run("= save.order.method 0");
		run("= save.order.re true");
		run("order");
		// Reverse places the last cell, f, first, at 1,1.
		assertEquals("1,1", cell("f").sheetX + "," + cell("f").sheetY);
		String[] ls = run("ls").split("--------\n");
		assertEquals(ls[1], ls[0]);
	}

	@Test
	public void greedAndBackPlaceASingleCell() throws Exception {
		run("add 10 10 one");
		for (int method = 1; method <= 2; method++) {
			run("= save.order.method " + method);
			String out = run("order");
			// One 10x10 cell gives a 13x13 sheet with either method.
			assertTrue(out, out.contains("Size: 13x13 "));
		}
	}

	@Test
	public void fixedSizeOrdersOnMoreSheetsOnlyWithMulti() throws Exception {
		drop(solid("a.png", 10, 10, R), solid("b.png", 10, 10, G), solid("c.png", 10, 10, B));
		run("= save.order.auto false");
		run("= save.order.maxx 32");
		run("= save.order.maxy 16");
		String out = dialog("@sheetd", click("Order"));
		// Three 10x10 cells do not fit one 32x16 sheet, so order fails while multi is off.
		assertTrue(out, out.contains("*** Cannot order"));

		run("= save.order.multi true");
		out = run("order");
		assertTrue(out, out.contains("Size: 23x12 "));
		// With multi, a and b share sheet 0, 23x12, and c goes to sheet 1.
		assertEquals("0,0,1", cell("a").sheetIndex + "," + cell("b").sheetIndex + "," + cell("c").sheetIndex);
		File pub = folder("multi");
		run("= save.pub.path " + pub);
		run("= save.pub.name many");
		dialog("@pubd", click("Publish"));
		BufferedImage second = ImageIO.read(new File(pub, "many-1.png"));
		assertEquals("12x12", second.getWidth() + "x" + second.getHeight());
		// The second sheet file is named with a -1 suffix, and c's blue pixels begin at 1,1.
		assertEquals(B, second.getRGB(1, 1));

		out = run("pas " + new File(pub, "packed"));
		// The packer export handles only one sheet, so a multi-sheet order is an error.
		assertTrue(out, out.contains("*** java.lang.Exception: Cannot export multi sheet"));
	}

	@Test
	public void pasWritesPackerJsonAndSheetOfPublishedCells() throws Exception {
		drop(png("walk_2.png", 2, 1, R, G), png("mid.png", 1, 1, B), png("walk_1.png", 1, 2, G, R));
		// "use 2" unpublishes mid, so only the two walk cells reach the JSON.
		run(". side use 2");
		// simpleani groups names that differ only in a trailing _digits into one animation, here
		// walk, ordered walk_1 then walk_2.
		run("= save.pub.simpleani true");
		run("order");
		File pub = folder("pas");
		String out = run("pas " + new File(pub, "demo"));
		assertFalse(out, out.contains("***"));
		JSONObject js = json(new File(pub, "demo.json"));
		JSONObject frames = js.getJSONObject("frames");
		assertEquals(new HashSet<>(Arrays.asList("walk_1", "walk_2")), frames.keySet());
		JSONObject meta = js.getJSONObject("meta");
		assertEquals("demo.png", meta.getString("image"));
		BufferedImage sheet = ImageIO.read(new File(pub, "demo.png"));
		assertEquals("{\"w\":" + sheet.getWidth() + ",\"h\":" + sheet.getHeight() + "}", meta.get("size").toString());
		for (String name : frames.keySet()) {
			JSONObject f = frames.getJSONObject(name);
			assertOnSheet(sheet, cell(name), f.getJSONObject("frame"));
			assertEquals(0, f.getJSONObject("spriteSourceSize").getInt("x"));
		}
		assertEquals("[\"walk_1\",\"walk_2\"]", js.getJSONObject("animations").getJSONArray("walk").toString());

		// a name of a separator and digits only makes an animation without a name
		run("add 1 1 _3");
		// The name _3 leaves nothing before the separator, so its animation key is the empty
		// string.
		run("order");
		out = run("pas " + new File(pub, "demo"));
		assertFalse(out, out.contains("***"));
		assertEquals("[\"_3\"]", json(new File(pub, "demo.json")).getJSONObject("animations").getJSONArray("").toString());
	}

	@Test
	public void publishDialogWritesArrayJsAndComposer() throws Exception {
		dialog("@pubd", answer(JOptionPane.YES_OPTION), w -> assertSame(m.pubd, w));

		drop(png("a.png", 1, 1, R), png("b.png", 2, 1, G, B));
		run("paper COMP");
		run(". side all");
		run(". compo.nodes add");
		run("order");
		File pub = folder("dialog");
		run("= save.pub.path " + pub);
		run("= save.pub.name arr");
		// Type 1 writes frames as an array with a name in each entry, and xy adds xyauto.json with
		// each page's nodes.
		run("= save.pub.type 1");
		run("= save.pub.xy true");
		String out = dialog("@pubd", click("Publish"));
		assertTrue(out, out.contains("Saved (Array JS)"));
		JSONObject js = json(new File(pub, "arr.json"));
		BufferedImage sheet = ImageIO.read(new File(pub, js.getJSONObject("meta").getString("image")));
		JSONArray frames = js.getJSONArray("frames");
		assertEquals(2, frames.length());
		for (int i = 0; i < frames.length(); i++) {
			JSONObject f = frames.getJSONObject(i);
			assertOnSheet(sheet, cell(f.getString("name")), f.getJSONObject("frame"));
		}
		JSONArray page = json(new File(pub, "xyauto.json")).getJSONObject("parents").getJSONArray("p-1");
		assertEquals("a 1,b 1", page.getJSONObject(0).getString("name") + " " + page.getJSONObject(0).getInt("type")
				+ "," + page.getJSONObject(1).getString("name") + " " + page.getJSONObject(1).getInt("type"));

		run("= save.pub.type 0");
		// Type 0 with compani turns each composer page into an animation of its nodes, so p-1
		// lists a then b.
		run("= save.pub.compani true");
		dialog("@pubd", click("Publish"));
		assertEquals("[\"a\",\"b\"]", json(new File(pub, "arr.json")).getJSONObject("animations")
				.getJSONArray("p-1").toString());
	}

	/** List > Export all PNG's and Export selected PNG's write into the folder chosen. */
	@Test
	public void exportWritesOnePngPerCellIntoTheChosenFolder() throws Exception {
		drop(png("hero.png", 2, 1, R, B), png("walk_01.png", 1, 1, G));
		File all = folder("all"), selected = folder("selected");
		// Each cell is written under its filename into the chosen folder.
		String out = dialog("saveallpngsd", choose(all));
		assertTrue(out, out.contains("Saved 2 files to " + all));
		assertArrayEquals(new int[] { R, B }, argb(ImageIO.read(new File(all, "hero.png")), 0, 0, 2, 1));
		assertArrayEquals(new int[] { G }, argb(ImageIO.read(new File(all, "walk_01.png")), 0, 0, 1, 1));
		select(1);
		dialog("saveselpngsd", choose(selected));
		// Only the selected walk_01 is written.
		assertEquals("[walk_01.png]", Arrays.toString(selected.list()));
	}
}
