/*
 * Checks Args' shift methods and its static conversions.
 */
package hu.solmelia.base.shell;

import static org.junit.Assert.*;

import org.junit.Test;

public class ArgsTest {

	@Test
	public void shiftsFallBackToTheirDefaults() {
		Args a = new Args(new String[] { "7", "x", "2.5", "y", "w", "z" });
		assertEquals(7, a.shiftInt(1));
		// "x" is not an int, so the default 3 comes back; "x" is still consumed, leaving "2.5"
		// next.
		assertEquals(3, a.shiftInt(3));
		assertEquals(2.5, a.shiftDouble(1), 0);
		assertEquals(1.5, a.shiftDouble(1.5), 0);
		// Without a default, "w" gives 0; "z" remains, so the args are not yet empty.
		assertEquals(0, a.shiftInt());
		assertFalse(a.empty());
		assertEquals(4, a.shiftInt(4));
		assertEquals(9.0, a.shiftDouble(9), 0);
		// With nothing left, every shift returns its default, or null when none is given.
		assertEquals("d", a.shift("d"));
		assertNull(a.shift());
		assertTrue(a.empty());
	}

	@Test
	public void conversions() {
		assertEquals("walk_01", Args.getShortFilename("a/b/walk_01.png"));
		// Both kinds of slash are cut, along with the extension.
		assertEquals("walk_01", Args.getShortFilename("c:\\b\\walk_01.png"));
		assertEquals(-1, Args.getInt(null, -1));
		assertEquals(-1, Args.getInt("x1", -1));
		assertEquals(12, Args.getInt(" 12 ", -1));
		assertEquals(0, Args.getInt(new StringBuilder("q")));
		assertEquals(32, Calc.next2(32));
		// Returns the smallest power of two at or above the value; 0 gives 1.
		assertEquals(1, Calc.next2(0));
	}
}
