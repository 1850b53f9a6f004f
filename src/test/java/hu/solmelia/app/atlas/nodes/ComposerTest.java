/*
 * Tests the page composer: building pages of cell nodes and page links, moving, scaling and
 * rotating a node with the mouse, commands and keys, locking, duplicating and deleting nodes, and
 * adding, linking, renaming and deleting pages. mouse() turns a page point into canvas coordinates
 * measured from the canvas centre. nodes() lists a page's nodes, with '>' after each page link.
 * Page selection is set by selectPage() in the page list, and most page commands act on that
 * selection, while c.edit is the page being edited.
 */
package hu.solmelia.app.atlas.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hu.solmelia.app.atlas.AtlasCase;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.json.JSONObject;
import org.junit.Test;

/** The page composer. */
public class ComposerTest extends AtlasCase {

	static String nodes(Page p) {
		StringBuilder b = new StringBuilder();
		for (NodeAt n : p.ls.getList()) b.append(n.name).append(n.type == NodeAt.PAGE_TYPE ? "> " : " ");
		return b.toString().trim();
	}

	/** A mouse event at page point x, y of the composer canvas. */
	static MouseEvent mouse(int id, int x, int y) {
		NodeCanvas v = m.compo.view;
		// Page point 0,0 lies at the middle of the canvas, so x and y are offsets from there.
		return new MouseEvent(v, id, 0, 0, v.size.width / 2 + x, v.size.height / 2 + y, 1, false);
	}

	static void key(int code, int modifiers) throws Exception {
		edt(() -> m.compo.keyPressed(new KeyEvent(m.compo.view, KeyEvent.KEY_PRESSED, 0, modifiers, code,
				KeyEvent.CHAR_UNDEFINED)));
	}

	static void selectPage(int row) throws Exception {
		edt(() -> find(m.compo.pages.mainPanel, JList.class).setSelectedIndex(row));
	}

	@Test
	public void composerBuildsPagesOfCellsAndLinks() throws Exception {
		drop(png("a.png", 2, 1, 0xffff0000, 0xff00ff00), png("b.png", 1, 1, 0xff0000ff));
		run("paper COMP");
		PageComposer c = m.compo;
		run(". side all");
		run(". compo.nodes add");
		Page p1 = c.edit;
		assertEquals("a b", nodes(p1));

		// click and drag node a, the 2x1 one right of the page centre
		edt(() -> c.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, 1, 0)));
		// A click at page point 1,0 falls inside node a, which is 2x1 and sits right of the
		// centre.
		NodeAt a = c.nodes.getSelected();
		assertEquals("a", a.name);
		edt(() -> c.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 1, 0)));
		// Dragging from 1,0 to 6,4 moves a by 5,4, from 0,0 to 5,4.
		edt(() -> c.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 6, 4)));
		assertEquals("5,4", a.x + "," + a.y);

		run(". compo sc 2");
		run(". compo sx 1.5");
		// sc 2 sets both scales to 2; sx 1.5 then scales x alone, to 3.0.
		assertEquals("3.0,2.0", a.sx + "," + a.sy);
		run(". compo rot 350");
		run(". compo rot 20 +");
		// 350 plus 20 wraps past 360 to 10.
		assertEquals(10, a.rot);
		run(". compo rot 30 -");
		run(". compo xi");
		run(". compo yd");
		run(". compo scale 2");
		key(KeyEvent.VK_E, KeyEvent.SHIFT_DOWN_MASK);
		key(KeyEvent.VK_RIGHT, 0);
		key(KeyEvent.VK_D, 0);
		// The position goes from 5,4 to 6,4 with xi, to 6,3 with yd, and to 7,3 with the right
		// arrow key.
		assertEquals("7,3 rot 350 2.5,2.0", a.x + "," + a.y + " rot " + a.rot + " " + a.sx + "," + a.sy);

		run(". compo lock");
		edt(() -> c.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 7, 3)));
		edt(() -> c.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 20, 20)));
		// A locked node ignores the drag and stays at 7,3.
		assertEquals("7,3", a.x + "," + a.y);
		run(". compo reset");
		assertEquals("0,0 0.0", a.x + "," + a.y + " " + a.sx);

		run(". compo.nodes dup");
		run(". compo.nodes up");
		assertEquals("a a b", nodes(p1));
		// The entry at index 1 sits at 10,10.
		assertEquals("10,10", p1.ls.get(1).x + "," + p1.ls.get(1).y);
		run(". compo.nodes del");
		assertEquals("a b", nodes(p1));

		run(". compo.pages add");
		selectPage(1);
		// hook adds the page selected in the list, p-2, as a link in the page being edited, p-1.
		String out = run(". compo.pages hook");
		assertTrue(out, out.contains("Linking p-2"));
		assertEquals("a b p-2>", nodes(p1));

		// p-2 cannot link p-1, which already holds p-2
		run(". compo.pages edit");
		Page p2 = c.edit;
		selectPage(0);
		// p-1 already links p-2, so linking p-1 into p-2 would form a cycle; it is refused and p-2
		// stays empty.
		out = dialog(". compo.pages hook", answer(JOptionPane.OK_OPTION));
		assertTrue(out, out.contains("Loop detected"));
		assertEquals("", nodes(p2));

		selectPage(1);
		dialog(". compo ren", type("hero"));
		// Renaming the page changes the name its link shows in p-1.
		assertEquals("a b hero>", nodes(p1));
		JSONObject js = new JSONObject(run("lsj"));
		assertEquals(3, js.getJSONObject("parents").getJSONArray("p-1").length());
		assertTrue(run("pjs").contains("name = \"hero\""));

		// a click on an empty place selects no node, and the node commands say so
		edt(() -> c.mouseClicked(mouse(MouseEvent.MOUSE_CLICKED, 100, 100)));
		// With no node selected, every node command must report it instead of acting.
		for (String command : "sc,rot,reset,xi,xd,yi,yd".split(",")) {
			assertTrue(command, run(". compo " + command).contains("*** no selected node"));
		}
	}

	/** A deleted page takes its links along, and its name is not given again while in use. */
	@Test
	public void deletedPagesLeaveNoLinks() throws Exception {
		run("paper COMP");
		PageComposer c = m.compo;
		Page p1 = c.edit;
		run(". compo.pages add");
		run(". compo.pages add");
		selectPage(2);
		run(". compo.pages hook");
		selectPage(1);
		run(". compo.pages edit");
		run(". compo.pages del");
		// Deleting the page being edited sends editing back to p-1.
		assertSame(p1, c.edit);
		run(". compo.pages add");
		// p-2 was deleted, but the new page is p-4, not p-2 again.
		assertEquals("p-1 p-3 p-4", c.pages.model.get(0).name + " " + c.pages.model.get(1).name + " "
				+ c.pages.model.get(2).name);
		selectPage(1);
		run(". compo.pages del");
		// Deleting p-3 also removes the link p-1 held to it.
		assertEquals("", nodes(p1));

		// a link whose page is gone from the file is dropped on load
		selectPage(1);
		run(". compo.pages hook");
		// The link now names a page that does not exist, so loading must drop it.
		p1.ls.get(0).name = "gone";
		run("save links");
		run("load links");
		assertEquals("", nodes(m.save.pages.get(0)));
	}

	@Test
	public void composerEditsTheDocumentJustOpened() throws Exception {
		drop(png("a.png", 1, 1, 0xffff0000));
		run("paper COMP");
		run("save one");
		// The composer must edit the pages of the document just loaded; the node added after this
		// load must be in the saved file.
		run("load one");
		run(". side all");
		run(". compo.nodes add");
		run("save one");
		run("load one");
		assertEquals("a", nodes(m.save.pages.get(0)));
	}
}
