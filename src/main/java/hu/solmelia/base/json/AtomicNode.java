package hu.solmelia.base.json;

class AtomicNode extends Node {

	Object value;
	
	AtomicNode(Object value) {
		this.value = value;
	}

	/**
	 * Null prints null, numbers and booleans print as they are, and strings are quoted and escaped;
	 * values of other types append nothing.
	 */
	void appendTo(StringBuilder to) {
		
		if (value==null) {
			to.append("null");
			return;
		}
		
		if (value==Node.boolTrueNode) {
			to.append("true");
			return;
		}

		if (value==Node.boolFalseNode) {
			to.append("false");
			return;
		}

		if (value instanceof Number) {
			// no escape...
			to.append(value);
			return;
		}
		
		if (value instanceof Boolean) {
			
			to.append(value);
			return;
		}

		if (value instanceof String) {
			
			to.append('"');
			appendEscaped((String)value, to);
			to.append('"');
			return;
		}
		
	}
}
