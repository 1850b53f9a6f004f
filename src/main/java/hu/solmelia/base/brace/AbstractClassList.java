/*
 * Wraps an ArrayList with moves by index and removals, and gives out the element class so a reader
 * can build new elements.
 */
package hu.solmelia.base.brace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Typed list that knows its element class, so TolerantListReader can make the elements when it
 * reads the list back. Subclassed anonymously where the field is declared.
 */
public abstract class AbstractClassList<T> {

	private final List<T> list = new ArrayList<T>();

	public abstract Class<T> getElementClass();

	/**
	 * The live backing list.
	 */
	public List<T> getList() {
		return list;
	}

	public T get(int index) {
		return list.get(index);
	}

	public int size() {
		return list.size();
	}

	public void add(T e) {
		list.add(e);
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Moves element index one place toward the end.
	 */
	public void dn(int index) {
		// index must be below size() - 1, since the last element has no next place and the swap
		// would throw IndexOutOfBoundsException.
		Collections.swap(list, index, index + 1);
	}

	/**
	 * Moves element index one place toward the front.
	 */
	public void up(int index) {
		// index 0 throws, as there is no place before it.
		Collections.swap(list, index, index - 1);
	}

	public void removeAt(int index) {
		list.remove(index);
	}

	/**
	 * Does nothing on an empty list.
	 */
	public void removeLast() {
		if (!list.isEmpty()) list.remove(list.size() - 1);
	}
}
