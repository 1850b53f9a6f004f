/*
 * Round-trips an object tree through the brace serializers. sample fills a Doc with every kind of
 * field it has: primitives, an escaped string, Point and Dimension, a typed item list whose Body
 * writes and reads itself through Bracer.Able, and an IdMap of pics. assertSample checks all of
 * these on the copy. The tests go through ReadList trees and bytes, through nice text and parse,
 * and through TolerantListReader with a hand-built list.
 */
package hu.solmelia.base.brace;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JPanel;

import org.junit.Test;

public class BracerTest {

	/**
	 * Writes its three values positionally and reads them back by index 0 to 2, so the write order
	 * and the read order must agree; it also keeps the local object handed to each side.
	 */
	public static class Body implements Bracer.Able {
		int w;
		String s;
		byte[] data;
		Object wroteLocal, readLocal;

		@Override
		public void braceWrite(WriteList to) throws Exception {
			wroteLocal = to.getLocal();
			to.add(w);
			to.add(s);
			to.add(data);
		}

		@Override
		public void braceRead(ReadList list) throws Exception {
			readLocal = list.getLocal();
			w = (Integer) list.get(0);
			s = (String) list.get(1);
			data = (byte[]) list.get(2);
		}
	}

	public static class Item {
		public String name;
		public Body body = new Body();
	}

	public static class Pic extends GotId {
		public int x;
	}

	public static class Doc {
		public int a = 1;
		public long big;
		public double d;
		public float f;
		public boolean on;
		public String text = "keep";
		public Point at = new Point();
		public Dimension size = new Dimension();
		public AbstractClassList<Item> items = new AbstractClassList<Item>() {
			@Override
			public Class<Item> getElementClass() {
				return Item.class;
			}
		};
		/**
		 * Gives each added pic the next id, 1 and 2 in sample.
		 */
		public IdMap<Pic> all = new IdMap();
		/**
		 * Must not reach the saved lists, and neither must static st or transient tr; the first
		 * test checks all three.
		 */
		public JPanel window;
		public static int st = 5;
		public transient int tr = 6;
	}

	static Doc sample() {
		Doc doc = new Doc();
		doc.a = -3;
		doc.big = 1L << 40;
		doc.d = 2.5;
		doc.f = 1.25f;
		doc.on = true;
		// Holds a quote, a backslash, a newline and a non-ASCII letter, to test escaping in both
		// formats.
		doc.text = "q\"uo\\te\n\u00e9";
		doc.at = new Point(3, 4);
		doc.size = new Dimension(5, 6);
		Item item = new Item();
		item.name = "cell";
		item.body.w = 7;
		item.body.s = "zip";
		item.body.data = new byte[] {0, -1, 127, -128};
		doc.items.add(item);
		// The second item keeps a null name, which must come back null.
		doc.items.add(new Item());
		for (int i = 0; i < 2; i++) {
			Pic p = new Pic();
			p.x = 10 + i;
			doc.all.add(p);
		}
		doc.window = new JPanel();
		return doc;
	}

	static void assertSample(Doc c) {
		assertEquals(-3, c.a);
		assertEquals(1L << 40, c.big);
		assertEquals(2.5, c.d, 0);
		assertEquals(1.25f, c.f, 0);
		assertTrue(c.on);
		assertEquals("q\"uo\\te\n\u00e9", c.text);
		assertEquals(new Point(3, 4), c.at);
		assertEquals(new Dimension(5, 6), c.size);
		assertEquals(2, c.items.size());
		Item item = c.items.get(0);
		assertEquals("cell", item.name);
		assertEquals(7, item.body.w);
		assertEquals("zip", item.body.s);
		assertArrayEquals(new byte[] {0, -1, 127, -128}, item.body.data);
		assertNull(c.items.get(1).name);
		int id = 1;
		for (Pic p : c.all.values()) {
			assertEquals(id, p.id);
			// Ids start at 1 and pic i has x 10+i, so x is always id+9.
			assertEquals(9 + id++, p.x);
		}
		assertEquals(3, id);
	}

	@Test
	public void binaryRoundTripKeepsTreeAndHandsLocalOn() throws Exception {
		Doc doc = sample();
		ReadList list = Bracer.getListOf(doc, "saving");
		assertEquals("saving", doc.items.get(0).body.wroteLocal);
		String nice = Bracer.niceList(list);
		// The ReadList is compared through its nice text, before and after the bytes, rather than
		// field by field.
		assertFalse(nice.contains("window") || nice.contains("st =") || nice.contains("tr ="));

		BinaryList bili = new BinaryList("loading");
		ReadList back = bili.getList(bili.getBytes(list));
		assertEquals(nice, Bracer.niceList(back));
		Doc copy = new Doc();
		TolerantListReader.read(copy, back);
		assertSample(copy);
		assertEquals("loading", copy.items.get(0).body.readLocal);
	}

	@Test
	public void niceTextRoundTrip() throws Exception {
		String nice = Bracer.toNiceString(sample());
		Doc copy = new Doc();
		// The copy already holds a pic and an item; parse must replace them so that the sample's
		// counts and ids come out exactly.
		copy.all.add(new Pic());
		copy.items.add(new Item());
		Bracer.parse(nice, copy);
		assertSample(copy);
		assertEquals(nice, Bracer.toNiceString(copy));
		Pic next = new Pic();
		copy.all.add(next);
		// After parsing ids 1 and 2 the map hands out 3, so loaded ids advance its counter.
		assertEquals(3, next.id);
	}

	@Test
	public void readerSkipsUnknownKeepsMissingFillsInPlace() throws Exception {
		Doc doc = new Doc();
		AbstractClassList<Item> items = doc.items;
		items.add(new Item());
		items.add(new Item());
		ReadList item = new ReadList(null);
		item.add("name", "x");
		ReadList list = new ReadList(null);
		list.add(null, item);
		ReadList top = new ReadList(null);
		top.add("nosuch", 5);
		// An integer given for a double field is converted, 3 to 3.0; the unknown nosuch is
		// skipped without an error.
		top.add("d", 3);
		top.add("items", list);
		TolerantListReader.read(doc, top);
		assertEquals(3.0, doc.d, 0);
		assertEquals(1, doc.a);
		assertEquals("keep", doc.text);
		// The existing list instance is filled in place and shrunk from two items to the one
		// given.
		assertSame(items, doc.items);
		assertEquals(1, items.size());
		assertEquals("x", items.get(0).name);
	}
}
