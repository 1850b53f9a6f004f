/*
 * Mutable 2D point and vector holding distances, angles, rotation, circumcenter, line crossing and
 * projection, all of which change x and y in place. Angles run from +y toward +x (polar puts the
 * sine in x), matching Angle and Cross. getZ returns 0 and setZ does nothing, so the point can
 * stand where a 3D control is expected.
 */
package hu.solmelia.base.geo;

import java.io.Serializable;

public class D2 implements D3Control, Serializable {

	private static final long serialVersionUID = 1L;

	public double x;
	public double y;

	public D2() {
		x = y = 0;
	}

	public D2(GetD2 as) {
		set(as);
	}

	public D2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public int ix() {
		return (int) x;
	}

	public int iy() {
		return (int) y;
	}

	public void all(double a) {
		this.x = a;
		this.y = a;
	}

	public D2 setInt(int x, int y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public D2 set(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public void set(GetD2 as) {
		x = as.getX();
		y = as.getY();
	}

	public void polar(double length, double angle) {
		// Example: length 2 at angle PI/2 gives (2, 0), and angle() returns PI/2 for it.
		x = Math.sin(angle) * length;
		y = Math.cos(angle) * length;
	}

	public double length() {
		return Math.sqrt(x * x + y * y);
	}

	public double dist2(double x, double y) {
		double x_ = x - this.x;
		double y_ = y - this.y;
		return x_ * x_ + y_ * y_;
	}

	public double dist(double x, double y) {
		double x_ = x - this.x;
		double y_ = y - this.y;
		return Math.sqrt(x_ * x_ + y_ * y_);
	}

	public double dist(GetD2 as) {
		double x_ = as.getX() - x;
		double y_ = as.getY() - y;
		return Math.sqrt(x_ * x_ + y_ * y_);
	}

	public double dist2(GetD2 as) {
		double x_ = as.getX() - x;
		double y_ = as.getY() - y;
		return x_ * x_ + y_ * y_;
	}

	public boolean closer2(GetD2 as, int dist2) {
		// Coordinates are truncated to int before subtracting, and the comparison is strict.
		int x_ = (int) as.getX() - (int) x;
		int y_ = (int) as.getY() - (int) y;
		return x_ * x_ + y_ * y_ < dist2;
	}

	public static boolean closer2(GetD2 a, GetD2 b, int dist2) {
		int x_ = (int) b.getX() - (int) a.getX();
		int y_ = (int) b.getY() - (int) a.getY();
		return x_ * x_ + y_ * y_ < dist2;
	}

	public static final double dist(GetD2 a, GetD2 b) {
		double x = a.getX() - b.getX();
		double y = a.getY() - b.getY();
		return Math.sqrt(x * x + y * y);
	}

	public static final double length(double x, double y) {
		return Math.sqrt(x * x + y * y);
	}

	public static final double length2(double x, double y) {
		return x * x + y * y;
	}

	public double absAngle() {
		// Shifts the atan2 output from (-PI, PI] into [0, 2PI).
		double a = Math.atan2(x, y);
		if (a < 0)
			a += Angle.TWO_PI;
		return a;
	}

	public double angle() {
		return Math.atan2(x, y);
	}

	public double angleTo(double x, double y) {
		return Math.atan2(x - this.x, y - this.y);
	}

	public double angleTo(GetD2 as) {
		return Math.atan2(as.getX() - x, as.getY() - y);
	}

	public int wayTo(GetD2 as) {
		double x = as.getX() - this.x;
		double y = as.getY() - this.y;
		return Angle.way(Math.atan2(x, y));
	}

	double angleBetween(D2 B, D2 C) {
		double u = B.x - x;
		double v = B.y - y;
		double s = C.x - x;
		double t = C.y - y;
		// Signed angle at this point from B to C, found as atan2(cross, dot) and lying in (-PI,
		// PI]. It is positive from +x toward +y, the sense of rotate(as, cos, sin), so turning B
		// by it about this point leads toward C. E.g. from the origin, B (1,0) and C (0,1) give
		// PI/2.
		return Math.atan2(u * t - v * s, u * s + v * t);
	}

	/**
	 * Sets this point to the center of the circle through A, B and C.
	 */
	public void toCenter(D2 A, D2 B, D2 C) {
		double u = ((A.x - B.x) * (A.x + B.x) + (A.y - B.y) * (A.y + B.y)) / 2.0;
		double v = ((B.x - C.x) * (B.x + C.x) + (B.y - C.y) * (B.y + C.y)) / 2.0;
		// den is zero when the three points are collinear.
		double den = (A.x - B.x) * (B.y - C.y) - (B.x - C.x) * (A.y - B.y);
		x = (u * (B.y - C.y) - v * (A.y - B.y)) / den;
		y = (v * (A.x - B.x) - u * (B.x - C.x)) / den;
	}

	/**
	 * Expects 2 lines (a0a1 and b0b1) and sets this point to their crossing point.
	 */
	void crossOf(D2 a0, D2 a1, D2 b0, D2 b1) {
		double d0 = a0.x * a1.y - a0.y * a1.x;
		double d1 = b0.x * b1.y - b0.y * b1.x;
		// d is zero for parallel lines. Example: (0,0)-(2,2) and (0,2)-(2,0) give d0 = 0, d1 = -4
		// and d = -8, so x = -8 / -8 = 1 and y = 1.
		double d = (a1.y - a0.y) * (b0.x - b1.x) - (a0.x - a1.x) * (b1.y - b0.y);
		x = (d0 * (b0.x - b1.x) - d1 * (a0.x - a1.x)) / d;
		y = (d1 * (a1.y - a0.y) - d0 * (b1.y - b0.y)) / d;
	}

	/**
	 * Sets this point to the projection of p onto the line through a and b.
	 */
	public void project(D2 p, D2 a, D2 b) {
		double dy = a.y - b.y;
		double dx = a.x - b.x;
		double d0 = b.x * dy - b.y * dx;
		double d1 = p.x * dx + p.y * dy;
		// d is the squared length from a to b and is zero when a equals b. Example: projecting p
		// (1,1) onto a (0,0), b (2,0) gives d0 = 0, d1 = -2 and d = 4, so the result is (1, 0).
		double d = dy * dy + dx * dx;
		x = (d0 * dy + d1 * dx) / d;
		y = (d1 * dy - d0 * dx) / d;
	}

	public void rotate(D2 as, double cos, double sin) {
		double x = this.x - as.x;
		double y = this.y - as.y;
		// Turns about as from +x toward +y, the same sense as angleBetween.
		this.x = as.x + cos * x - sin * y;
		this.y = as.y + sin * x + cos * y;
	}

	public void rotate(D2 as, double a) {
		rotate(as, Math.cos(a), Math.sin(a));
	}

	public void rotate(double a) {
		double cos = Math.cos(a);
		double sin = Math.sin(a);
		// Turns about the origin the other way, adding a to angle(); e.g. (0,1) turned by PI/2
		// becomes (1,0).
		double nx = x * cos + y * sin;
		double ny = y * cos - x * sin;
		x = nx;
		y = ny;
	}

	public void halfWay(GetD2 to) {
		x += (to.getX() - x) / 2d;
		y += (to.getY() - y) / 2d;
	}

	public static void set(GetD2 as, D2Control _to) {
		_to.setX(as.getX());
		_to.setY(as.getY());
	}

	/**
	 * Moves _to along the line from this point until it is dist away; a _to on this point divides
	 * by zero.
	 */
	public void away(D2Control _to, double dist) {
		double d = dist(_to);
		_to.setX(x + (_to.getX() - x) * dist / d);
		_to.setY(y + (_to.getY() - y) * dist / d);
	}

	public void mul(double m) {
		x *= m;
		y *= m;
	}

	public void translate(double px, double py) {
		this.x += px;
		this.y += py;
	}

	@Override
	public String toString() {
		return "[" + x + "," + y + "]";
	}

	public String toIntString() {
		return "[" + (int) x + "," + (int) y + "]";
	}

	public static String toIntString(GetD2 as) {
		return "[" + (int) as.getX() + "," + (int) as.getY() + "]";
	}

	@Override
	public void setX(double x) {
		this.x = x;

	}

	@Override
	public void setY(double y) {

		this.y = y;
	}

	@Override
	public void setZ(double z) {
		// z not used
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public double getZ() {
		return 0;
	}

}
