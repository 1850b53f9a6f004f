/*
 * Intersection routines: range tests with bounds in either order, line against line, line against
 * a horizontal line, and line against circle. A line is a point plus an angle measured from +y
 * toward +x, so tan(a) is dx/dy. Each routine writes its result into points the caller supplies
 * and returns false when there is no crossing.
 */
package hu.solmelia.base.geo;

public class Cross {

	/**
	 * Inclusive range test that accepts its bounds in either order; e.g. inside(5, 10, 0) is true.
	 */
	public static boolean inside(double v, double min, double max) {
		if (min < max) {
			if (v < min) {
				return false;
			}
			if (v > max) {
				return false;
			}
		} else {
			if (v > min) {
				return false;
			}
			if (v < max) {
				return false;
			}
		}
		return true;
	}

	public static boolean inside(D2 p, D2 p0, D2 p1) {
		// True when p lies in the axis-aligned box spanned by p0 and p1, edges included.
		return inside(p.x, p0.x, p1.x) && inside(p.y, p0.y, p1.y);
	}

	public static boolean lineToLine(D2 p, double x0, double y0, double a0, double x1, double y1, double a1) {
		return lineToLine(p, x0, y0, a0, x1, y1, a1, 0.001d);
	}

	public static boolean lineToLine(D2 p, double x0, double y0, double a0, double x1, double y1, double a1, double prec) {

		if (Double.isNaN(a0) || Double.isNaN(a1)) {
			System.out.println("NaN lines (" + x0 + "," + y0 + ")" + a0 + " X (" + x1 + "," + y1 + ")" + a1);
			return false;
		}
		double ctg0 = Math.tan(a0);
		double ctg1 = Math.tan(a1);
		// Equal dx/dy within prec means the lines are parallel and have no single crossing.
		if (Math.abs(ctg0 - ctg1) < prec) {
			return false;
		}
		double tga0 = Double.MAX_VALUE;
		double abs0 = tga0;
		boolean h0 = false;
		boolean v0 = false;
		// v means the line runs along the y axis (dx/dy near zero) and h that it runs along the x
		// axis (dy/dx near zero); handling these cases first avoids dividing by a near-zero slope.
		if (Math.abs(ctg0) < prec) {
			v0 = true;
		} else {
			tga0 = 1d / ctg0;
			abs0 = Math.abs(tga0);
			h0 = abs0 < prec;
		}
		double tga1 = Double.MAX_VALUE;
		double abs1 = tga1;
		boolean h1 = false;
		boolean v1 = false;
		if (Math.abs(ctg1) < prec) {
			v1 = true;
		} else {
			tga1 = 1d / ctg1;
			abs1 = Math.abs(tga1);
			h1 = abs1 < prec;
		}
		if (h0) {
			if (v1) {
				p.x = x1;
			} else {
				p.x = (y0 - y1 + tga1 * x1) / tga1;
			}
			p.y = y0;
			return true;
		}
		if (h1) {
			if (v0) {
				p.x = x0;
			} else {
				p.x = (y1 - y0 + tga0 * x0) / tga0;
			}
			p.y = y1;
			return true;
		}

		if (v0) {
			p.x = x0;
			p.y = tga1 * x0 + y1 - tga1 * x1;
			return true;
		}
		if (v1) {
			p.x = x1;
			p.y = tga0 * x1 + y0 - tga0 * x0;
			return true;
		}

		// Each line uses the form whose coefficient is at least 1 in size, y from x for steep lines
		// and x from y otherwise.
		if (abs0 >= 1 && abs1 >= 1) {
			// Example: lines through (0,0) at PI/4 and through (2,0) at -PI/4 both have slopes of
			// size 1, so x = (0 + 2 - 0 + 0) / (1 + 1) = 1 and y = 1.
			p.x = (y1 - tga1 * x1 - y0 + tga0 * x0) / (tga0 - tga1);
			p.y = tga0 * p.x + y0 - tga0 * x0;
		} else if (abs0 < 1 && abs1 < 1) {
			p.y = (x1 - ctg1 * y1 - x0 + ctg0 * y0) / (ctg0 - ctg1);
			p.x = ctg0 * p.y + x0 - ctg0 * y0;
		} else if (abs0 < 1 && abs1 >= 1) {
			double a0_ = x0 - ctg0 * y0;
			double b1_ = y1 - tga1 * x1;
			p.x = (ctg0 * b1_ + a0_) / (1 - ctg0 * tga1);
			p.y = tga1 * p.x + y1 - tga1 * x1;
		} else if (abs0 >= 1 && abs1 < 1) {
			double b0_ = y0 - tga0 * x0;
			double a1_ = x1 - ctg1 * y1;
			p.y = (tga0 * a1_ + b0_) / (1 - tga0 * ctg1);
			p.x = ctg1 * p.y + x1 - ctg1 * y1;
		} else {
			throw new RuntimeException("invalid lines (" + x0 + "," + y0 + ")" + a0 + " X (" + x1 + "," + y1 + ")" + a1);
		}
		return true;
	}

	public static boolean lineToLineY(D2 p, double x0, double y0, double a0, double y1) {
		// Returns false when line0 runs along the x axis within 0.0001 rad, since it then cannot
		// meet y = y1; otherwise x follows from x = x0 + (y1 - y0) * dx/dy.
		if (!Angle.horizontal(a0, 0.0001)) {
			return false;
		}
		double ctg0 = Math.tan(a0);
		p.y = y1;
		p.x = ctg0 * y1 + x0 - ctg0 * y0;
		return true;
	}

	public static boolean lineToCircle(D2 p1, D2 p2, double x0, double y0, double a, double cx, double cy, double radius) {
		double r2 = radius * radius;
		// tan(PI/2 - a) is dy/dx. When its size is below 1, the crossing is solved for x from y =
		// m x + by; otherwise it is solved for y from x = m y + bx, so the slope used never
		// exceeds 1 in size.
		double a_delta = Angle.PI2 - a;
		double tga = Math.tan(a_delta);
		if (Math.abs(tga) < 1) {
			double by = y0 - tga * x0;
			double d = by - cy;
			// ax2+bx+c=0 for the circle intersects y = mx+d
			double _a = (1d + tga * tga);
			double _b = 2d * (tga * d - cx);
			double _c = cx * cx - r2 + d * d;
			double _d = _b * _b - 4d * _a * _c;
			if (_d < 0d || _a == 0) {
				return false;
			}
			_d = Math.sqrt(_d);
			double tx = (-_b + _d) / (_a + _a);
			double tx_ = (-_b - _d) / (_a + _a);
			double ty = tga * tx + by;
			double ty_ = tga * tx_ + by;
			// Octants 4..7 head toward -x, where the larger root tx is met first, so p1 is the
			// crossing reached first when going along a. E.g. a line from (0,0) at PI/2 meets a
			// circle at (5,0) with radius 2 at roots 7 and 3; way is 2, so p1 = (3,0) and p2 =
			// (7,0).
			int dir = Angle.way(a);
			if ((dir & 4) != 0) {
				p1.set(tx, ty);
				p2.set(tx_, ty_);
			} else {
				p2.set(tx, ty);
				p1.set(tx_, ty_);
			}
			return true;
		} else {
			tga = Math.tan(a);
			double bx = x0 - tga * y0;
			double d = bx - cx;
			// ax2+bx+c=0 for the circle intersects x = my+d
			double _a = (1 + tga * tga);
			double _b = 2 * (tga * d - cy);
			double _c = cy * cy - r2 + d * d;
			double _d = _b * _b - 4 * _a * _c;
			if (_d < 0d || _a == 0) {
				return false;
			}
			_d = Math.sqrt(_d);
			double ty = (-_b + _d) / (_a + _a);
			double ty_ = (-_b - _d) / (_a + _a);
			double tx = tga * ty + bx;
			double tx_ = tga * ty_ + bx;
			// Adding 2 makes octants 3..5, which head toward -y, set bit 4, so the larger y root
			// goes to p1 and p1 is again the crossing met first along a.
			int dir = Angle.way(a) + 2;
			if ((dir & 4) != 0) {
				p1.set(tx, ty);
				p2.set(tx_, ty_);
			} else {
				p2.set(tx, ty);
				p1.set(tx_, ty_);
			}
			return true;
		}

	}

}
