/*
 * Checks a few plane and space helpers against hand-worked numbers, to within E.
 */
package hu.solmelia.base.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Crossings, angles and points of the plane and space helpers; angle 0 points along +y. */
public class GeoTest {

	static final double E = 1e-9;

	@Test
	public void crossingsAnglesAndDistances() {
		D2 p = new D2();
		// a line along +y through 3,1 meets y = 5 at 3,5; a line along +x never does
		assertTrue(Cross.lineToLineY(p, 3, 1, 0, 5));
		assertEquals("[3.0,5.0]", p.toString());
		assertFalse(Cross.lineToLineY(p, 3, 1, Angle.PI2, 5));
		// -270 degrees, brought into range, is the same direction as 90 degrees.
		assertEquals(Angle.PI2, Angle.piMaxed(-Angle.RAD_270), E);
		D2 to = new D2(4, 5);
		// From 1,1 to 4,5 is 5 long; moving to along that line until it is 10 away gives 1+2·3,
		// 1+2·4 = 7,9.
		new D2(1, 1).away(to, 10);
		assertEquals("[7.0,9.0]", to.toString());
	}

	@Test
	public void polarPointsArcsAndPies() {
		D3 p = new D3();
		p.polar(2, 0, Angle.PI6);
		assertEquals(2, p.length(), E);
		// A length of 2 with a y of 1 puts the point at half its length along y.
		assertEquals(1, p.y, E);
		// three points from 1,0 to 0,1 around the origin: the middle one at 45 degrees
		D3[] arc = new Circle(0, 0, 1).getSection(new D2(1, 0), new D2(0, 1), 3, 0);
		assertEquals(Math.sqrt(0.5), arc[1].x, E);
		// a pie from +y turns toward +x, and its centre lies at the pie's z
		D3[] pie = Circle.getPie(new D2(), 1, 0, Angle.PI2, 2, 7);
		// The middle point again lies at 45 degrees between +y and +x, giving x = sqrt(0.5).
		assertEquals(Math.sqrt(0.5), pie[1].x, E);
		assertEquals(7, pie[2].z, E);
	}
}
