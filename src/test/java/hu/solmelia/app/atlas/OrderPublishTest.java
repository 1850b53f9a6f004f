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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Jobs 6, 7 and 9: order, publish, export PNGs. */
public class OrderPublishTest extends AtlasCase {

	static final int R = 0xffff0000, G = 0xff00ff00, B = 0xff0000ff;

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

	@Test
	public void reorderPlacesCellsWithEachMethod() throws Exception {
		for (String cell : new String[] { "10 10 a", "20 10 b", "10 20 c", "6 6 d" }) run("add " + cell);
		Pattern size = Pattern.compile("Size: (\\d+)x(\\d+) Fill: (\\S+)%");
		for (boolean power2 : new boolean[] { false, true }) {
			run("= save.order.power2 " + power2);
			run("= save.order.ypad2 " + power2);
			run("= save.order.crop " + !power2);
			for (int method = 0; method < 4; method++) {
				run("= save.order.method " + method);
				String out = out(() -> find(m.frame.getContentPane(), AbstractButton.class, "Reorder").doClick());
				String at = "method " + method + " power2 " + power2 + ": " + out;
				Matcher o = size.matcher(out);
				assertTrue(at, o.find());
				int w = Integer.parseInt(o.group(1)), h = Integer.parseInt(o.group(2));
				Sheet s = m.save.getSheet(0);
				assertEquals(at, w + "x" + h, s.ordered.width + "x" + s.ordered.height);
				float fill = 10 * 10 + 20 * 10 + 10 * 20 + 6 * 6;
				fill /= (float) (w * h);
				assertEquals(at, String.valueOf(fill * 100), o.group(3));
				assertTrue(at, !power2 || Integer.bitCount(w) + Integer.bitCount(h) == 2);
				for (Cell c : cells()) {
					assertEquals(at, 0, c.sheetIndex);
					assertTrue(at + c.sheetString(), new Rectangle(1, 1, w - 2, h - 2).contains(frame(c)));
					for (Cell d : cells()) {
						assertTrue(at + c.sheetString() + d.sheetString(), c == d || !frame(c).intersects(frame(d)));
					}
				}
			}
		}
	}

	@Test
	public void fixedSizeOrdersOnMoreSheetsOnlyWithMulti() throws Exception {
		drop(solid("a.png", 10, 10, R), solid("b.png", 10, 10, G), solid("c.png", 10, 10, B));
		run("= save.order.auto false");
		run("= save.order.maxx 32");
		run("= save.order.maxy 16");
		String out = dialog("@sheetd", click("Order"));
		assertTrue(out, out.contains("*** Cannot order"));

		run("= save.order.multi true");
		out = run("order");
		assertTrue(out, out.contains("Size: 23x12 "));
		assertEquals("0,0,1", cell("a").sheetIndex + "," + cell("b").sheetIndex + "," + cell("c").sheetIndex);
		File pub = folder("multi");
		run("= save.pub.path " + pub);
		run("= save.pub.name many");
		dialog("@pubd", click("Publish"));
		BufferedImage second = ImageIO.read(new File(pub, "many-1.png"));
		assertEquals("12x12", second.getWidth() + "x" + second.getHeight());
		assertEquals(B, second.getRGB(1, 1));

		out = run("pas " + new File(pub, "packed"));
		assertTrue(out, out.contains("*** java.lang.Exception: Cannot export multi sheet"));
	}

	@Test
	public void pasWritesPackerJsonAndSheetOfPublishedCells() throws Exception {
		drop(png("walk_2.png", 2, 1, R, G), png("mid.png", 1, 1, B), png("walk_1.png", 1, 2, G, R));
		run(". side use 2");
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
		run("= save.pub.compani true");
		dialog("@pubd", click("Publish"));
		assertEquals("[\"a\",\"b\"]", json(new File(pub, "arr.json")).getJSONObject("animations")
				.getJSONArray("p-1").toString());
	}

	@Test
	public void exportWritesOnePngPerCell() throws Exception {
		drop(png("hero.png", 2, 1, R, B), png("walk_01.png", 1, 1, G));
		File to = folder("export");
		assertTrue(out(() -> m.saveCellPngs(to, m.shell.newEmptyJob())).contains("Saved 2 files to " + to));
		assertArrayEquals(new int[] { R, B }, argb(ImageIO.read(new File(to, "hero.png")), 0, 0, 2, 1));
		assertArrayEquals(new int[] { G }, argb(ImageIO.read(new File(to, "walk_01.png")), 0, 0, 1, 1));
	}
}
