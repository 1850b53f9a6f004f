/*
 * names and values are parallel lists that add keeps the same length, so index i gives both the
 * name and the value of one entry. Only this package can build or extend a list; code outside
 * reads it by position with get and getLocal.
 */
package hu.solmelia.base.brace;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of a brace tree: values in order, each with an optional name. Values are Integer,
 * Long, Double, Float, Boolean, String, byte[], null or a nested ReadList. Fields of an object are
 * named entries; list elements and the positional values of a Bracer.Able are unnamed.
 */
public class ReadList {

	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();
	private final Object local;

	ReadList(Object local) {
		this.local = local;
	}

	/**
	 * The object handed to the whole tree by its maker, e.g. the progress report of a save or load.
	 */
	public Object getLocal() {
		return local;
	}

	/**
	 * Value at a position, names ignored.
	 */
	public Object get(int index) {
		return values.get(index);
	}

	void add(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	int size() {
		return values.size();
	}

	/**
	 * Null for an unnamed entry.
	 */
	String getName(int index) {
		return names.get(index);
	}
}
