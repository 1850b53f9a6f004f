package hu.solmelia.pix.psd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;

import org.junit.Test;

public class PsdTest {

	static final int R = 0xffff0000;
	static final int B = 0xff0000ff;

	/**
	 * layers.psd: a 6x5 RGB canvas with raw layers "red" (3x2 at 2,1, one transparent pixel),
	 * "empty" (no pixels) and "blue" (2x2 at 0,3, one half transparent and one transparent pixel).
	 */
	@Test
	public void readsNamedLayersAtTheirOffsets() throws Exception {
		Psd psd = new Psd();
		// The job is only used to report input that is not a PSD.
		try (InputStream in = getClass().getResourceAsStream("layers.psd")) {
			psd.read(in, null);
		}
		assertEquals(3, psd.countLayers());

		PixelLayer red = psd.getLayer(0);
		assertEquals("red", red.name);
		assertEquals(2, red.x);
		assertEquals(1, red.y);
		assertEquals(3, red.body.width);
		assertArrayEquals(new int[] { R, R, R, R, 0, R }, red.body.getArray());

		assertEquals("empty", psd.getLayer(1).name);
		assertNull(psd.getLayer(1).body);

		PixelLayer blue = psd.getLayer(2);
		assertEquals("blue", blue.name);
		assertEquals(0, blue.x);
		assertEquals(3, blue.y);
		assertEquals(2, blue.body.width);
		assertArrayEquals(new int[] { B, 0x800000ff, 0, B }, blue.body.getArray());
	}
}
