/*
 * Circle as a center point with a radius, built from a center or through three points. It offers
 * point-in tests, crossings with a vertical or an angled line, and arc, pie and outline polylines
 * made by repeatedly turning one point about the center with D2.rotate.
 */
package hu.solmelia.base.geo;

import java.awt.Graphics;

public class Circle extends D2 {

	private static final long serialVersionUID = 1L;
	double r;
	/**
	 * Squared radius, kept equal to r * r by setRadius so that distance tests can skip the square
	 * root.
	 */
	double r2;

	public Circle(D2 as, double r) {
		this(as.x, as.y, r);
	}

	public Circle(double x, double y, double r) {
		this.x = x;
		this.y = y;
		setRadius(r);
	}

	public Circle(D2 A, D2 B, D2 C) {
		/** center of Circle */
		double u = ((A.x - B.x) * (A.x + B.x) + (A.y - B.y) * (A.y + B.y)) / 2.0;
		double v = ((B.x - C.x) * (B.x + C.x) + (B.y - C.y) * (B.y + C.y)) / 2.0;
		// Circumcenter found from two perpendicular bisectors; den is zero when the three points
		// are collinear.
		double den = (A.x - B.x) * (B.y - C.y) - (B.x - C.x) * (A.y - B.y);
		this.x = (u * (B.y - C.y) - v * (A.y - B.y)) / den;
		this.y = (v * (A.x - B.x) - u * (B.x - C.x)) / den;
		/** radius of Circle */
		r = dist(A.x, A.y);
		r2 = dist2(A.x, A.y);
	}

	/**
	 * Crosses the vertical line at x; e.g. with center (0,0), r 5 and x = 3, d = 16 and s = 4,
	 * giving (3,4) and (3,-4). On a miss it returns false and leaves both outputs unchanged.
	 */
	public boolean f(double x, D2 _posD2, D2 _negD2) {
		double b = x - this.x;
		double d = r2 - b * b;
		if (d < 0) {
			return false;
		}
		double s = Math.sqrt(d);
		double y = this.y + s;
		double y_ = this.y - s;
		_posD2.set(x, y);
		_negD2.set(x, y_);
		return true;
	}

	public double getRadius() {
		return r;
	}

	public double getRadius2() {
		return r2;
	}

	public boolean contains(double x, double y) {
		// The test is strict, so points on the boundary count as outside.
		return dist2(x, y) < r2;
	}

	public boolean contains(GetD2 as) {
		return dist2(as.getX(), as.getY()) < r2;
	}

	public void setRadius(double r) {
		this.r = r;
		this.r2 = r * r;
	}

	public static D3[] getSection(D2 c, D2 from, D2 to, int res, double z) {
		return getSection(c, from, to, res, z, false);
	}

	public static D3[] getSection(D2 c, D2 from, D2 to, int res, double z, boolean pie) {
		return new Circle(c, c.dist(from)).getSection(from, to, res, z, pie);
	}

	public static D3[] getPie(D2 center, double r, double alfa0, double alfa, int res, double z) {
		D3[] face = new D3[res + 1];
		Circle c = new Circle(center, r);
		// The start point sits at angle alfa0 measured from +y, so x takes the sine.
		D2 rp = new D2(c.x + c.r * Math.sin(alfa0), c.y + c.r * Math.cos(alfa0));
		double da = alfa / res;
		double cosa = Math.cos(da);
		// rotate turns from +x toward +y, so the step is negated to turn from +y toward +x.
		double sina = -Math.sin(da);
		int i = 0;
		for (; i < res; i++) {
			face[i] = new D3(rp.x, rp.y, z);
			rp.rotate(c, cosa, sina);
		}
		face[i] = new D3(c.x, c.y, z);
		return face;
	}

	public D3[] getSection(D2 from, D2 to, int res, double z) {
		return getSection(from, to, res, z, false);
	}

	public D3[] getSection(D2 from, D2 to, int res, double z, boolean pie) {
		// from is the first point and to the last; the arc turns by the signed angle at the center
		// from from to to, which lies in (-PI, PI]. E.g. res 3 over a quarter turn steps PI/4.
		D3[] face = new D3[pie ? res + 1 : res];
		double alfa = angleBetween(from, to) / (res - 1);
		double cosa = Math.cos(alfa);
		double sina = Math.sin(alfa);
		D2 rp = new D2(from);
		int i = 0;
		for (; i < res - 1; i++) {
			face[i] = new D3(rp.x, rp.y, z);
			rp.rotate(this, cosa, sina);
		}
		// The end point is copied from to rather than reached by rotation, so it carries no
		// rounding drift.
		face[i++] = new D3(to.x, to.y, z);
		if (pie) {
			face[i] = new D3(x, y, z);
		}
		return face;
	}

	public D3[] getEdges() {
		return getEdges(40);
	}

	public D3[] getEdges(int res) {
		return getEdges(res, 0d);
	}

	public D3[] getEdges(int res, double z) {
		D3[] face = new D3[res];
		D2 rp = new D2(x, y + r);
		// A step of 2PI / (res - 1) makes the last of the res points land back on the first,
		// closing an outline that starts at the top point (x, y + r).
		double alfa = 2 * Math.PI / (res - 1);
		double cosa = Math.cos(alfa);
		double sina = Math.sin(alfa);
		for (int i = 0; i < res; i++) {
			face[i] = new D3(rp.x, rp.y, z);
			rp.rotate(this, cosa, sina);
		}
		return face;
	}

	public boolean cross(D2 p0, D2 p1, Line line) {
		// p0 and p1 receive the crossings with the line given by its point and angle.
		return Cross.lineToCircle(p0, p1, line.getX(), line.getY(), line.angle(), x, y, r);
	}

	public void paint(Graphics g) {
		// drawOval takes a bounding box, so its corner is the center minus r and its size is the
		// diameter, both truncated to int.
		int d = (int) (r + r);
		g.drawOval((int) (x - r), (int) (y - r), d, d);
	}

	@Override
	public String toString() {
		return super.toString() + r;
	}

}
