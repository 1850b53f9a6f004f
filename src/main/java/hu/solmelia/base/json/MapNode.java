/*
 * JSON object node whose members, NamedNodes keyed by name, each write their own name and value.
 */
package hu.solmelia.base.json;

import java.util.HashMap;
import java.util.Map;

class MapNode extends Node {

	Map<String,NamedNode> names = new HashMap<String,NamedNode>();

	void add(String name, Object value) {
		add(new NamedNode(name, newNode(value)));
	}

	void add(Node node) {
		NamedNode named = (NamedNode)node;
		// A repeated name replaces the earlier member.
		names.put(named.name, named);
	}
	
	void appendTo(StringBuilder to) {
		boolean more = false;
		to.append('{');
		// Output follows HashMap order, not add order.
		for (NamedNode node : names.values()) {
			if (more) to.append(',');
			node.appendTo(to);
			more = true;
		}
		to.append('}');
	}

}
