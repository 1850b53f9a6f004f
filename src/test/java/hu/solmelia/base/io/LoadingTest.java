/*
 * Checks that writeInt stores an int as four big-endian bytes at an offset and that readInt reads
 * it back.
 */
package hu.solmelia.base.io;

import static org.junit.Assert.*;

import org.junit.Test;

public class LoadingTest {

	@Test
	public void writeIntReadIntBigEndian() {
		byte[] b = new byte[6];
		Loading.writeInt(-7, b, 1);
		// -7 is 0xFFFFFFF9, stored high byte first; the bytes at 0 and 5 stay untouched.
		assertArrayEquals(new byte[] {0, -1, -1, -1, -7, 0}, b);
		assertEquals(-7, Loading.readInt(b, 1));
		Loading.writeInt(0x01020384, b, 2);
		assertEquals(0x01020384, Loading.readInt(b, 2));
	}
}
