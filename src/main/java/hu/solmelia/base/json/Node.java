/*
 * Turns objects into JSON-style text: toString gets a Node tree for the object from a shared
 * NodeBuilder, and the root node appends itself to one StringBuilder. Subclasses write their own
 * output in appendTo. The static helpers escape strings and write "name": value pairs for those
 * writers.
 */
package hu.solmelia.base.json;

import java.util.Formatter;

public abstract class Node {
	final static AtomicNode nullNode = new AtomicNode(null);
	final static AtomicNode boolTrueNode = new AtomicNode(Boolean.TRUE);
	final static AtomicNode boolFalseNode = new AtomicNode(Boolean.FALSE);
	
	static NodeBuilder main = new NodeBuilder();
	
	public static String toString(Object o) {
		Node n = main.getNode(o);
		StringBuilder b = new StringBuilder();
		n.appendTo(b);
		return b.toString();
	}
	
	/**
	 * Null, true and false always get the same shared node, while any other value gets a new
	 * AtomicNode.
	 */
	static AtomicNode newNode(Object value) {
		if (value == null) return nullNode;
		if (Boolean.FALSE.equals(value)) return boolFalseNode;
		if (Boolean.TRUE.equals(value)) return boolTrueNode;
		return new AtomicNode(value);
	}
	
	abstract void appendTo(StringBuilder b);
	
	// characters needing a backslash escape, and their escaped letter at the same index
	static String escape = "\"\\/\b\f\n\r\t";
	static String escaped = "\"\\/bfnrt";
	
	static void appendEscaped(CharSequence s, StringBuilder sb) {
		int n = s.length();
		for (int i=0; i<n; i++) {
			char ch = s.charAt(i);
			// The position found in escape picks the letter at the same position in escaped, so a
			// newline (position 5) becomes backslash n.
			int at = escape.indexOf(ch);
			if (at < 0) {
				if (ch>=0x20 && ch<0x7F) sb.append(ch);
				else {
					Formatter f = new Formatter(sb);
					f.format("\\u%04X", (int)ch);
					f.close();
				}
			}
			else sb.append('\\').append(escaped.charAt(at));
		}
	}
	
	/**
	 * Writes only the quoted key and the separator, leaving the value to the caller.
	 */
	public static void appendName(StringBuilder b, String name) {
		b.append('"').append(name).append("\": ");
	}

	public static void appendName(StringBuilder b, String name, double value) {
		appendName(b, name, value, false);
	}

	/**
	 * Pass last as true for an object's final member to leave out the trailing comma. For example,
	 * ("x", 1.5, false) gives "x": 1.5,
	 */
	public static void appendName(StringBuilder b, String name, double value, boolean last) {
        b.append('"').append(name).append("\": ").append(value);
        if (last) return;
        b.append(',');
	}
	
	public static void appendName(StringBuilder b, String name, int value) {
        appendName(b, name, value, false);
	}

	public static void appendName(StringBuilder b, String name, int value, boolean last) {
        b.append('"').append(name).append("\": ").append(value);
        if (last) return;
        b.append(',');
	}
	
	public static void appendName(StringBuilder b, String name, boolean value) {
        appendName(b, name, value, false);
	}

	public static void appendName(StringBuilder b, String name, boolean value, boolean last) {
        b.append('"').append(name).append("\": ").append(value);
        if (last) return;
        b.append(',');
	}
}
