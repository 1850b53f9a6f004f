package hu.solmelia.base.io;

import static org.junit.Assert.*;

import org.junit.Test;

public class LoadingTest {

	static final int[] PIXELS = {0, -1, 0x01020304, Integer.MIN_VALUE, 0x80ff00ff, 0, 0, 0};

	@Test
	public void intArrayPlainAndZipRoundTrip() throws Exception {
		byte[] plain = Loading.getBytes(PIXELS);
		assertEquals(PIXELS.length * 4, plain.length);
		assertEquals(1, plain[8]);
		assertEquals(4, plain[11]);
		assertArrayEquals(PIXELS, Loading.getInts(plain));
		assertArrayEquals(PIXELS, Loading.unzipIntArray(Loading.zipIntArray(PIXELS)));
		assertArrayEquals(new int[0], Loading.unzipIntArray(Loading.zipIntArray(new int[0])));
	}

	@Test
	public void writeIntReadIntBigEndian() {
		byte[] b = new byte[6];
		Loading.writeInt(-7, b, 1);
		assertArrayEquals(new byte[] {0, -1, -1, -1, -7, 0}, b);
		assertEquals(-7, Loading.readInt(b, 1));
		Loading.writeInt(0x01020384, b, 2);
		assertEquals(0x01020384, Loading.readInt(b, 2));
	}
}
