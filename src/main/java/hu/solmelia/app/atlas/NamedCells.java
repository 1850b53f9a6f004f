/*
 * Holds the cells that share one name, and sort orders them by Cell.index, so index 2 comes before
 * index 10 whatever order they were added in.
 */
package hu.solmelia.app.atlas;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The cells of one animation: the cells sharing a simple name.
 */
public class NamedCells {

	String name;
	List<Cell> cells = new ArrayList<Cell>();

	/**
	 * Puts the frames in the order of their trailing numbers (Cell.index, set by setNameIndex).
	 */
	void sort() {
		cells.sort(Comparator.comparingInt(c -> c.index));
	}
}
