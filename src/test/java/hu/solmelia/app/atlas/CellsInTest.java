/*
 * Drives every path that turns outside files into cells: dropped PNGs and PSDs, the add command,
 * the three JSON packer layouts, prefab files, and the import errors for a sheet that is missing.
 * Every JSON case cuts its frames from the same 4x2 sheet S, so an expected pixel list such as
 * S[4], S[5] names the sheet position directly: S[y * 4 + x]. assertCell checks a cell's shape
 * string "WxH at dx,dy" together with its pixels in row order.
 */
package hu.solmelia.app.atlas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hu.solmelia.base.io.Loading;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** Cells from dropped files, add, packer JSON, prefab and PSD imports. */
public class CellsInTest extends AtlasCase {

	/** A 4x2 sheet, every pixel different: S[y * 4 + x]. */
	static final int[] S = { 0xff000010, 0xff000020, 0xff000030, 0xff000040, 0xff000050,
			0xff000060, 0xff000070, 0xff000080 };

	static File text(String name, String content) throws Exception {
		File f = file(name);
		// Single quotes are swapped for double quotes, so JSON can be written inside Java strings
		// without escapes.
		Loading.saveString(f, content.replace('\'', '"'));
		return f;
	}

	static void assertCell(String name, int w, int h, int dx, int dy, int... argb) {
		assertEquals(name, w + "x" + h + " at " + dx + "," + dy, shape(cell(name)));
		assertArrayEquals(name, argb, argb(cell(name)));
	}

	@Test
	public void droppedPngsAndAddMakeCells() throws Exception {
		drop(png("hero.png", 2, 1, R, B), png("walk_01.png", 1, 1, G));
		run("add 4 3 box box.png");
		assertEquals("hero,walk_01,box", names());
		assertEquals("hero.png", cell("hero").filename);
		assertCell("hero", 2, 1, 0, 0, R, B);
		assertCell("walk_01", 1, 1, 0, 0, G);
		// A cell made by add has 4 * 3 = 12 pixels, all zero.
		assertCell("box", 4, 3, 0, 0, new int[12]);
		assertEquals("box.png", cell("box").filename);
	}

	/**
	 * layers.psd: 6x5, "red" 3x2 at 2,1, "empty" without pixels, "blue" 2x2 at 0,3; dropped, then
	 * through File > Import PSD layers.
	 */
	@Test
	public void psdGivesOneCellPerLayer() throws Exception {
		File psd = new File(getClass().getResource("/hu/solmelia/pix/psd/layers.psd").toURI());
		for (boolean dropped : new boolean[] { true, false }) {
			run("new");
			if (dropped) drop(psd);
			else dialog("@loadpsd", choose(psd));
			assertEquals("red,blue", names());
			// Each layer's offset in the PSD becomes its pivot with the sign flipped: red at 2,1
			// gives -2,-1, and blue at 0,3 gives 0,-3; the layer with no pixels makes no cell.
			assertCell("red", 3, 2, -2, -1, R, R, R, R, 0, R);
			// 0x800000ff is blue at half alpha.
			assertCell("blue", 2, 2, 0, -3, B, 0x800000ff, 0, B);
			assertEquals("layers-red", cell("red").filename);
		}
	}

	@Test
	public void importCutsFramesOfThePackerJson() throws Exception {
		png("sheet.png", 4, 2, S);
		File json = text("frames.json", "{'frames': {"
				+ "'b 1.png': {'frame': {'x': 2, 'y': 0, 'w': 2, 'h': 2}},"
				+ "'a': {'frame': {'x': 0, 'y': 1, 'w': 2, 'h': 1}, 'trimmed': true,"
				+ " 'spriteSourceSize': {'x': 3, 'y': 4, 'w': 2, 'h': 1}, 'sourceSize': {'w': 6, 'h': 6}},"
				+ "'r': {'frame': {'x': 0, 'y': 0, 'w': 1, 'h': 2}, 'rotated': true}},"
				+ "'meta': {'image': 'sheet.png'}}");
		String out = dialog("@loadjsond", choose(json));
		assertTrue(out, out.contains("image loaded: sheet.png"));
		// The key "b 1.png" becomes the cell name b_1_png, with space and dot turned into
		// underscores.
		assertEquals("a,b_1_png,r", names());
		// Frame a sits at 0,1 and is 2x1, which is S[4], S[5]; its spriteSourceSize offset of 3,4
		// becomes pivot -3,-4.
		assertCell("a", 2, 1, -3, -4, S[4], S[5]);
		assertCell("b_1_png", 2, 2, 0, 0, S[2], S[3], S[6], S[7]);
		// stored turned clockwise on the sheet, turned back upright
		assertCell("r", 1, 2, 0, 0, S[1], S[0]);
		// The filename is the cell name plus ".png", not the packer key.
		assertEquals("b_1_png.png", cell("b_1_png").filename);
	}

	@Test
	public void importReadsFrameArrayImagesAndBitmapsLayouts() throws Exception {
		png("sheet.png", 4, 2, S);
		load(text("array.json", "{'frames': ["
				+ "{'filename': 'dir/walk_01.png', 'frame': {'x': 1, 'y': 0, 'w': 2, 'h': 1}, 'trimmed': true,"
				+ " 'spriteSourceSize': {'x': 1, 'y': 2, 'w': 2, 'h': 1}, 'sourceSize': {'w': 4, 'h': 4}},"
				+ "{'filename': 'rot.png', 'frame': {'x': 0, 'y': 0, 'w': 2, 'h': 1}, 'rotated': true}],"
				+ "'meta': {'image': 'sheet.png'}}"));
		// The compact layout indexes the "images" list; its frame yields a 2x1 cell at sheet 2,1
		// with pivot 1,0, as asserted below.
		load(text("multi.json", "{'images': ['sheet'], 'frames': [[2, 1, 2, 1, 0, 1, 0]]}"));
		load(text("bitmaps.json", "{'bitmaps': {'img': {'width': 4, 'height': 2,"
				+ " 'data': {'default': {'path': 'far/away/sheet.png'}}}},"
				+ "'textures': {'img': {'cellA': [1, 1, 2, 1]}}}"));
		// Frames from all three files pile up in one document, in file order.
		assertEquals("walk_01,rot,c-0,cellA", names());
		assertCell("walk_01", 2, 1, -1, -2, S[1], S[2]);
		// The name drops the folder and extension, but filename keeps the packer's full
		// "dir/walk_01.png".
		assertEquals("dir/walk_01.png", cell("walk_01").filename);
		// Frame rot is 2x1 but is stored as a 1x2 column at 0,0, S[0] over S[4]; upright, these
		// become a row of S[0], S[4].
		assertCell("rot", 2, 1, 0, 0, S[0], S[4]);
		assertCell("c-0", 2, 1, 1, 0, S[6], S[7]);
		assertEquals("2,1", cell("c-0").sheetX + "," + cell("c-0").sheetY);
		// The bitmaps path points at far/away/sheet.png, yet the cell gets the pixels of the
		// sheet.png written beside the JSON.
		assertCell("cellA", 2, 1, 0, 0, S[5], S[6]);
	}

	@Test
	public void importReportsAMissingSheetImage() throws Exception {
		for (String js : Arrays.asList("{'frames': {}, 'meta': {'image': 'none.png'}}",
				"{'frames': [], 'meta': {'image': 'none.png'}}",
				"{'images': ['none'], 'frames': []}",
				"{'bitmaps': {'i': {'width': 1, 'height': 1, 'data': {'default': {'path': 'none.png'}}}}}")) {
			String out = load(text("missing.json", js));
			assertTrue(js + " gave " + out, out.contains("*** file not found: "));
		}
		// None of the four failed imports leaves a cell behind.
		assertEquals("", names());
	}

	String load(File json) throws Exception {
		return out(() -> {
			// The importer is fed directly, without the dialog; its path is set to the JSON file
			// before load.
			m.importer.setPathAsFile(json);
			m.importer.load(json, m.shell.newEmptyJob());
		});
	}

	@Test
	public void prefabImportCutsSpritesOfItsTexture() throws Exception {
		png("heroes_t.png", 4, 2, S);
		File prefab = text("heroes.prefab", "--- !u!1 &100\nGameObject:\n  m_Name: heroes\n"
				+ "--- !u!114 &200\nMonoBehaviour:\n  mSprites:\n"
				+ "  - name: a\n    x: 0\n    y: 0\n    width: 2\n    height: 1\n"
				+ "  - name: b\n    x: 2\n    y: 0\n    width: 2\n    height: 2\n");
		dialog("@loadprefd", choose(prefab));
		assertEquals("a,b", names());
		assertCell("a", 2, 1, 0, 0, S[0], S[1]);
		assertCell("b", 2, 2, 0, 0, S[2], S[3], S[6], S[7]);
		// The document takes its name from the GameObject's m_Name.
		assertEquals("heroes", m.save.getName());

		file("heroes_t.png").delete();
		// With heroes_t.png deleted, the same import must fail and report that file's full path.
		String out = dialog("@loadprefd", choose(prefab));
		assertTrue(out, out.contains("*** " + file("heroes_t.png") + " not found"));
	}
}
