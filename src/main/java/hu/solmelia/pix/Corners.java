/*
 * Four public ints, with tests for the all-zero state and for having no area, a setter, and a
 * union that only widens the box.
 */
package hu.solmelia.pix;

/**
 * An integer box from x0, y0 to x1, y1.
 */
public class Corners {

	public int x0;
	public int y0;
	public int x1;
	public int y1;

	/**
	 * True while all four are 0, as when new.
	 */
	public boolean zero() {
		return x0 == 0 && y0 == 0 && x1 == 0 && y1 == 0;
	}

	/**
	 * True when the box has no area.
	 */
	public boolean empty() {
		// Example: 2,2 to 2,5 is empty, since its width is zero.
		return x1 <= x0 || y1 <= y0;
	}

	public void set(int x0, int y0, int x1, int y1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}

	/**
	 * Grows the box to include the given one.
	 */
	public void union(int x0, int y0, int x1, int y1) {
		// The current corners always take part, so a new all-zero box united with 5,5 to 8,8
		// becomes 0,0 to 8,8.
		if (x0 < this.x0) this.x0 = x0;
		if (y0 < this.y0) this.y0 = y0;
		if (x1 > this.x1) this.x1 = x1;
		if (y1 > this.y1) this.y1 = y1;
	}
}
