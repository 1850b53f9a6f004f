/*
 * Wraps the list being built, so an Able can only append unnamed values and reach the tree's
 * local.
 */
package hu.solmelia.base.brace;

/**
 * Positional writer handed to Bracer.Able.braceWrite; the values end up, unnamed and in order, in
 * the ReadList the reader gets back.
 */
public class WriteList {

	final ReadList list;

	WriteList(ReadList list) {
		this.list = list;
	}

	public Object getLocal() {
		return list.getLocal();
	}

	/**
	 * Integer, Long, Double, Float, Boolean, String, byte[] or null.
	 */
	public void add(Object value) {
		list.add(null, value);
	}
}
