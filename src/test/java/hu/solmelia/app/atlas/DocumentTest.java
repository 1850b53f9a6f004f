/*
 * Round-trips whole documents through save and load, both the plain and the zip pixel storage, and
 * checks the console's list and number tools. document() turns into one string everything a save
 * keeps: each cell's name, filename, shape, publish flag, crop size and pixels, each page's nodes,
 * and several save settings. Two documents match exactly when these strings are equal. The static
 * m and the helpers come from AtlasCase, and prepareSave runs on the event thread before anything
 * is read.
 */
package hu.solmelia.app.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hu.solmelia.app.atlas.nodes.NodeAt;
import hu.solmelia.app.atlas.nodes.Page;

import java.util.Arrays;

import javax.swing.JList;

import org.junit.Test;

/** Documents, and the console tools. */
public class DocumentTest extends AtlasCase {

	/** Everything a document keeps, as text. */
	static String document() throws Exception {
		StringBuilder b = new StringBuilder();
		// prepareSave runs first, so the string shows what a save would write and not unsynced
		// editor state.
		edt(() -> m.prepareSave());
		for (Cell c : cells()) {
			b.append(c.name + " " + c.filename + " " + shape(c) + (c.nopub ? " nopub" : "") + " crop "
					+ c.cropx + "x" + c.cropy + Arrays.toString(argb(c)) + "\n");
		}
		for (Page p : m.save.pages.getList()) {
			b.append(p.name).append(':');
			for (NodeAt n : p.ls.getList()) b.append(" ").append(n.type).append(n);
			b.append('\n');
		}
		Save s = m.save;
		return b.append("gap " + s.order.gap + " pub " + s.pub.name + " pivot " + s.pub.pivot
				+ " inter " + s.resi.inter + " zoom " + s.anizoom).toString();
	}

	@Test
	public void savedDocumentComesBackAfterNew() throws Exception {
		// The same scenario runs once for each pixel storage; the document must come back
		// identical either way.
		for (String body : new String[] { "plain", "zip" }) {
			run("new");
			drop(png("a.png", 2, 1, R, G), png("b.png", 1, 1, B), png("c.png", 1, 2, G, R));
			dialog("@cropd", click("Crop"));
			// Moving c above b gives the list a,c,b; "use 2" then marks the second entry, c, as
			// not published.
			select(2);
			run(". side up");
			select(0);
			run("pivotx 1");
			run("pivoty -2");
			run(". side use 2");
			run("paper COMP");
			run(". side all");
			run(". compo.nodes add");
			run(". compo.pages add");
			// the page list is the last list of the composer
			edt(() -> AtlasCase.<JList<?>>all(m.compo.getContentPanel(), JList.class).get(1).setSelectedIndex(1));
			run(". compo.pages hook");
			run("= save.order.gap 3");
			run("= save.pub.name published");
			run("= save.resi.inter 2");
			run("= save.anizoom 3");
			run("= save.filebody " + body);
			String saved = document();
			assertTrue(saved, saved.startsWith("a a.png 2x1 at 1,-2 crop 2x1"));
			assertTrue(saved, saved.contains("c c.png 1x2 at 0,0 nopub crop 1x2"));
			// Page p-1 holds the three cells as type 1 nodes in list order, then a type 2 link to
			// the empty page p-2.
			assertTrue(saved, saved.contains("p-1: 1a[0,0] 1c[0,0] 1b[0,0] 2p-2[0,0]\np-2:\n"));
			// plain through File > Save as and Open, zip through save NAME and a drop
			boolean plain = body.equals("plain");
			String out = plain ? dialog("@saved", choose(file("demo"))) : run("save demo");
			assertTrue(out, out.contains(plain ? file("demo.atlas") + " saved" : "demo saved"));

			run("new");
			if (plain) dialog("@loadd", choose(file("demo.atlas")));
			else drop(file("demo.atlas"));
			// After new and reopen, the document string must match the one taken before saving.
			assertEquals(body, saved, document());
			assertEquals(body, m.save.filebody);
			out = run("lsj");
			assertTrue(out, out.contains("{\"type\": 2, \"name\": \"p-2\",\"x\":0,\"y\":0}"));
		}
		// rar is no known pixel storage, so the save must report an error and leave no bad.atlas
		// behind.
		run("= save.filebody rar");
		String out = run("save bad");
		assertTrue(last.hadError);
		assertTrue(out, out.contains("Unknown pixel storage method: rar"));
		assertFalse(file("bad.atlas").exists());
	}

	/** A name saved empty comes back empty, not kept from the document open before. */
	@Test
	public void loadGivesTheDocumentsOwnValues() throws Exception {
		drop(png("red.png", 1, 1, R));
		run("save plainB");
		run("= save.pub.name fromA");
		run("load plainB");
		assertNull(m.save.pub.name);
	}

	@Test
	public void consoleToolsListCellsAndNumbers() throws Exception {
		drop(png("a.png", 2, 1, R, G));
		run("order");
		assertEquals("a [2x1]\n--------\na [2x1]\n", run("ls"));
		// lss prints each cell's sheet slot and pivot, then the sheet size, [4,3] here for one 2x1
		// cell.
		assertEquals("#0+0,0 [2x1]@1,1 a\n# 0 [4,3]\n", run("lss"));
		// p2 gives the next power of two: 31 gives 32.
		assertEquals("32\n", run("p2 31"));
		// 258 is 0x0102, so its four big-endian bytes are 00 00 01 02.
		assertEquals("i: 258\nii: 258\n00 00 01 02\n", run("io 258"));
	}
}
