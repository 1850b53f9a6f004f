/*
 * Turns a Java value into a Node tree by reflection: arrays become ArrayNodes, numbers, booleans
 * and strings go to Node.newNode, and other objects become MapNodes of their public fields.
 * getNode and the two builders recurse into each other, sharing the building set to cut cycles.
 */
package hu.solmelia.base.json;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

class NodeBuilder {

	/** The objects whose fields are being built; one met again is a cycle, written as null. */
	private final Set<Object> building = Collections.newSetFromMap(new IdentityHashMap<>());

	Node getNode(Object value) {
		
		if (value==null) return Node.nullNode;

		Class<?> type = value.getClass();
		
		if (type.isArray()) {
			ArrayNode an = new ArrayNode();
			buildArray(an, value);
			return an;
		}
		
		if (type.isPrimitive() ||
				value instanceof Number ||
				value instanceof Boolean ||
				type.equals(String.class)) {
			return Node.newNode(value);
		}
		
		// The object is removed once built, so one reached twice without a cycle is written in
		// full both times.
		if (!building.add(value)) return Node.nullNode;
		MapNode mn = new MapNode();
		buildFields(mn, value);
		building.remove(value);
		return mn;
	}
	
	private void buildArray(ArrayNode an, Object array) {
		int n = Array.getLength(array);
		for (int i=0; i<n; i++) {
			// Array.get boxes primitive elements, so int[]{1,2} yields two nodes built from
			// Integer values.
			an.add(getNode(Array.get(array, i)));
		}
	}

	private void buildFields(MapNode mn, Object object) {
		Field [] all = object.getClass().getFields();
		int n = all.length;
		for (int i=0; i<n; i++) {
			Field f = all[i];
			int kind = f.getModifiers();
			if (Modifier.isStatic(kind) ||
					Modifier.isFinal(kind) ||
					Modifier.isPrivate(kind) ||
					Modifier.isTransient(kind)) continue;
			try {
				// Any exception while reading or building the value drops just this field.
				Object value = f.get(object);
				mn.add(new NamedNode(f.getName(), getNode(value)));
			} catch (Exception e) {
				// unreadable fields are skipped
			}
		}
	}
	
}
