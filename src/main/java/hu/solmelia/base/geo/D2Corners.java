/*
 * Four corner points of a quadrilateral, created once and then changed in place by integer
 * placement, translation, scaling and rotation; straighten turns the shape into its axis-aligned
 * bounding box.
 */
package hu.solmelia.base.geo;

public class D2Corners {

	D2[] corners = new D2[4];

	public D2Corners() {
		newEmpty();
	}

	public void setAs(D2Corners as) {
		int n = corners.length;
		for (int i = 0; i < n; i++) {
			// Copies coordinates rather than points, so later changes to as do not show up here.
			this.corners[i].set(as.corners[i]);
		}
	}

	public int[] ixs() {
		int[] xs = new int[4];
		int i = 0;
		for (D2 c : corners) {
			xs[i++] = c.ix();
		}
		return xs;
	}

	public int[] iys() {
		int[] ys = new int[4];
		int i = 0;
		for (D2 c : corners) {
			ys[i++] = c.iy();
		}
		return ys;
	}

	/**
	 * indul 0 index, bal felső, aztán az óramutató szerint 0 1 2 3:
	 * (x0,y0), (x1,y0), (x1,y1), (x0,y1)
	 */
	public void setCorners(int x0, int y0, int x1, int y1) {
		this.corners[0].setInt(x0, y0);
		this.corners[1].setInt(x1, y0);
		this.corners[2].setInt(x1, y1);
		this.corners[3].setInt(x0, y1);
	}

	public int ix(int index) {
		return corners[index].ix();
	}

	public int iy(int index) {
		return corners[index].iy();
	}

	void newEmpty() {
		int n = 4;
		for (int i = 0; i < n; i++) {
			corners[i] = new D2();
		}
	}

	public void translate(int px, int py) {
		for (D2 d : corners) {
			d.translate(px, py);
		}
	}

	public void scale(double sx, double sy) {
		// A zero factor cancels the whole call; otherwise scaling is about the origin, not about
		// the shape's center.
		if (sx == 0 || sy == 0) {
			return;
		}
		for (D2 c : corners) {
			c.x *= sx;
			c.y *= sy;
		}
	}

	public void rotate(int px, int py, double rad) {
		D2 pivot = new D2(px, py);
		for (D2 d : corners) {
			// Turns from +x toward +y about the pivot, while rotate(rad) below turns the other way
			// about the origin.
			d.rotate(pivot, rad);
		}
	}

	public void rotate(double rad) {
		for (D2 d : corners) {
			d.rotate(rad);
		}
	}

	public void straighten() {
		double x0 = minx();
		double y0 = miny();
		double x1 = maxx();
		double y1 = maxy();
		// Example: the diamond (0,-1), (1,0), (0,1), (-1,0) becomes (-1,-1), (1,-1), (1,1),
		// (-1,1), in the setCorners order.
		corners[0].x = x0;
		corners[0].y = y0;
		corners[1].x = x1;
		corners[1].y = y0;
		corners[2].x = x1;
		corners[2].y = y1;
		corners[3].x = x0;
		corners[3].y = y1;
	}

	double maxy() {
		// Starts from the most negative double so that any corner replaces it.
		double d = -Double.MAX_VALUE;
		for (D2 c : corners) {
			if (c.y > d) {
				d = c.y;
			}
		}
		return d;
	}

	double maxx() {
		double d = -Double.MAX_VALUE;
		for (D2 c : corners) {
			if (c.x > d) {
				d = c.x;
			}
		}
		return d;
	}

	double miny() {
		double d = Double.MAX_VALUE;
		for (D2 c : corners) {
			if (c.y < d) {
				d = c.y;
			}
		}
		return d;
	}

	double minx() {
		double d = Double.MAX_VALUE;
		for (D2 c : corners) {
			if (c.x < d) {
				d = c.x;
			}
		}
		return d;
	}
}
