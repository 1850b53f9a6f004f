/*
 * next stays one above the highest id seen, so ids from add never collide with ids loaded through
 * put.
 */
package hu.solmelia.base.brace;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Elements keyed by their id, kept in insertion order. Ids are given from 1 up. Bracer writes it
 * as the list of its elements; TolerantListReader reads it back keeping the ids.
 */
public class IdMap<T extends GotId> {

	private final Map<Integer, T> map = new LinkedHashMap<Integer, T>();
	private int next = 1;

	public Collection<T> values() {
		return map.values();
	}

	/**
	 * Gives the element the next free id.
	 */
	public void add(T e) {
		// Any id e already had is overwritten.
		e.id = next++;
		map.put(e.id, e);
	}

	public void clear() {
		map.clear();
		next = 1;
	}

	/**
	 * Adds with the id the element already has (loading); later ids go above it.
	 */
	void put(T e) {
		map.put(e.id, e);
		// Example: loading ids 3 and 7 leaves next at 8, so the next add gets 8.
		if (e.id >= next) next = e.id + 1;
	}
}
