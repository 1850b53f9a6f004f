/*
 * Checks pixel array operations on small numbered images whose expected results are traced by
 * hand. numbered writes 1 to w·h row by row, so each value shows where a pixel came from.
 */
package hu.solmelia.pix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PixelsTest {

	/** A w x h image whose pixels are 1, 2, 3 ... row by row. */
	static DirectArrayAt numbered(int w, int h) {
		DirectArrayAt a = new DirectArrayAt(w, h);
		for (int i = 0; i < a.size(); i++)
			a.getArray()[i] = i + 1;
		return a;
	}

	@Test
	public void clipToAndPaintToLeaveOutWhatFallsOutside() {
		DirectArray dst = new DirectArray(3, 3);
		// clipTo copies the source window that starts at 2,-1: destination row 1 gets source row 0
		// from column 2, which is 3 and 4.
		numbered(4, 3).clipTo(dst, 2, -1);
		assertArrayEquals(new int[] { 0, 0, 0, 3, 4, 0, 7, 8, 0 }, dst.getArray());
		dst = new DirectArray(3, 3);
		// Here the window starts at -1,1, so destination column 0 and the last row have no source
		// and stay 0.
		numbered(4, 3).clipTo(dst, -1, 1);
		assertArrayEquals(new int[] { 0, 5, 6, 0, 9, 10, 0, 0, 0 }, dst.getArray());

		dst = new DirectArray(3, 3);
		DirectArray src = numbered(2, 2);
		// paintTo puts the source's top-left at the given point: from -1,2 only source pixel 1,0,
		// value 2, lands, at destination 0,2.
		src.paintTo(dst, -1, 2);
		// From 2,-1 only source pixel 0,1, value 3, lands, at destination 2,0.
		src.paintTo(dst, 2, -1);
		assertArrayEquals(new int[] { 0, 0, 3, 0, 0, 0, 2, 0, 0 }, dst.getArray());
	}

	@Test
	public void alphaClipKeepsThePivotOnItsImagePoint() {
		DirectArrayAt a = new DirectArrayAt(5, 4);
		a.getArray()[1 * 5 + 1] = 0x80ff0000;
		a.getArray()[2 * 5 + 3] = 0x10ff0000;
		a.dx = 2;
		a.dy = 2;
		DirectArrayAt b = a.clone();

		// The pixels are at 1,1 and 3,2, so the crop is 3x2 from 1,1 and the pivot moves from 2,2
		// to 1,1.
		a.alphaClip();
		assertEquals(3, a.width);
		assertEquals(2, a.height);
		assertEquals(1, a.dx);
		assertEquals(1, a.dy);
		assertArrayEquals(new int[] { 0x80ff0000, 0, 0, 0, 0, 0x10ff0000 }, a.getArray());

		// With threshold 0x10 the pixel of alpha 0x10 no longer counts, so only 1,1 remains.
		b.alphaClip(0x10);
		assertArrayEquals(new int[] { 0x80ff0000 }, b.getArray());
		assertEquals(1, b.width);
		assertEquals(1, b.dx);
		assertEquals(1, b.dy);
	}

	@Test
	public void rotateLeftTurnsCounterClockwise() {
		DirectArray a = numbered(3, 2);
		a.rotateLeft();
		assertEquals(2, a.width);
		assertEquals(3, a.height);
		// The right column, 3 and 6, becomes the top row.
		assertArrayEquals(new int[] { 3, 6, 2, 5, 1, 4 }, a.getArray());
	}

	@Test
	public void setAlignPutsThePivotOnEdgesOrMiddle() {
		DirectArrayAt a = new DirectArrayAt(10, 6);
		Align right = new Align();
		right.h = 2;
		right.v = 1;
		// An h or v of 2 puts the pivot at the far edge and 1 at the middle: 10, and 6/2 = 3.
		a.setAlign(right);
		assertEquals(10, a.dx);
		assertEquals(3, a.dy);
		Align bottom = new Align();
		bottom.h = 1;
		bottom.v = 2;
		a.setAlign(bottom);
		assertEquals(5, a.dx);
		assertEquals(6, a.dy);
		a.setAlign(new Align());
		assertEquals(0, a.dx);
		assertEquals(0, a.dy);
	}

	@Test
	public void cornersUnionGrowsToIncludeBoth() {
		Corners c = new Corners();
		assertTrue(c.zero());
		assertTrue(c.empty());
		c.set(0, 0, 2, 2);
		// Each bound takes the outer of the two: x0 -1, y0 0, x1 2, y1 5.
		c.union(-1, 1, 1, 5);
		assertArrayEquals(new int[] { -1, 0, 2, 5 }, new int[] { c.x0, c.y0, c.x1, c.y1 });
		assertFalse(c.zero());
		assertFalse(c.empty());
	}
}
