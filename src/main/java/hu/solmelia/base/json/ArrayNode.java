/*
 * JSON array node: children kept in add order, written comma-separated.
 */
package hu.solmelia.base.json;

import java.util.LinkedList;
import java.util.List;

class ArrayNode extends AddNode {

	List<Node> all = new LinkedList<Node>();

	void add(Node node) {
		all.add(node);
	}
	
	void appendTo(StringBuilder to) {
		// Set after each element, so commas fall only between elements; an empty list writes [].
		boolean more = false;
		to.append('[');
		for (Node node : all) {
			if (more) to.append(',');
			node.appendTo(to);
			more = true;
		}
		to.append(']');
	}
	
}
