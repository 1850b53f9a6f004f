/*
 * One object member: writes the quoted name, a colon, then the value node.
 */
package hu.solmelia.base.json;

class NamedNode extends Node {

	/**
	 * Leaves name and value null; both must be set before appendTo.
	 */
	NamedNode() {
	}
	
	String name;
	Node value;
	
	NamedNode(String name, Node value) {
		this.name = name;
		this.value = value;
	}

	void appendTo(StringBuilder to) {
		to.append('"');
		to.append(name);
		to.append('"');
		to.append(':');
		value.appendTo(to);
	}

}
