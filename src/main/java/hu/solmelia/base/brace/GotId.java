/*
 * Base for the elements of an IdMap; IdMap.add sets id, and toString prints it.
 */
package hu.solmelia.base.brace;

/**
 * Element of an IdMap: the map gives it its id when it is added.
 */
public class GotId {

	public int id;

	@Override
	public String toString() {
		return Integer.toString(id);
	}
}
