/*
 * read hands the target to fill, which picks a way by the target's kind. An Able reads its own
 * list, an AbstractClassList or IdMap is rebuilt from unnamed entries, and any other object takes
 * named entries field by field. make is the shared step for each value: a nested list recurses
 * into fill, numbers are converted, and other values pass through.
 */
package hu.solmelia.base.brace;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Fills an object from a ReadList tree by field names: unknown names are skipped, fields with no
 * entry keep their values, numbers are converted to the field type. Field objects that exist are
 * filled in place (lists cleared first); missing ones and list elements are made with the public
 * no-arg constructor of their class.
 */
public class TolerantListReader {

	private TolerantListReader() {
	}

	public static void read(Object target, ReadList list) throws Exception {
		fill(target, null, list);
	}

	// type is the declared type of the place target sits in; an IdMap takes its element class from it.
	private static void fill(Object target, Type type, ReadList list) throws Exception {
		if (target instanceof Bracer.Able) {
			((Bracer.Able) target).braceRead(list);
		} else if (target instanceof AbstractClassList) {
			fillList((AbstractClassList<?>) target, list);
		} else if (target instanceof IdMap) {
			fillMap((IdMap<?>) target, type, list);
		} else {
			for (int i = 0; i < list.size(); i++) {
				String name = list.getName(i);
				// Unnamed entries have no field to go to, so they are passed over for plain
				// objects.
				if (name == null) continue;
				Field f;
				try {
					f = target.getClass().getField(name);
				} catch (NoSuchFieldException unknown) {
					continue;
				}
				if (Bracer.skipped(f)) continue;
				Object old = f.get(target);
				Object v = make(f.getType(), f.getGenericType(), old, list.get(i));
				// A field whose object was filled in place is not set again, so final fields
				// holding such objects work, since setting them would throw
				// IllegalAccessException.
				if (v != old) f.set(target, v);
			}
		}
	}

	private static <T> void fillList(AbstractClassList<T> l, ReadList list) throws Exception {
		l.clear();
		Class<T> c = l.getElementClass();
		for (int i = 0; i < list.size(); i++) l.add(c.cast(make(c, c, null, list.get(i))));
	}

	@SuppressWarnings("unchecked")
	private static <T extends GotId> void fillMap(IdMap<T> m, Type type, ReadList list)
			throws Exception {
		// The element class comes from the field's declared type, so IdMap<Cell> gives Cell. An
		// IdMap therefore has to be reached through a field declared with its element type.
		Class<?> c = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
		m.clear();
		// put keeps each element's loaded id instead of numbering again from 1.
		for (int i = 0; i < list.size(); i++) m.put((T) make(c, c, null, list.get(i)));
	}

	// A nested list fills old, or a new object when old is null; a value is converted to type.
	private static Object make(Class<?> type, Type generic, Object old, Object value)
			throws Exception {
		if (value instanceof ReadList) {
			// The class needs a public no-arg constructor; without one, getConstructor throws
			// NoSuchMethodException.
			Object o = old != null ? old : type.getConstructor().newInstance();
			fill(o, generic, (ReadList) value);
			return o;
		}
		if (!(value instanceof Number)) return value;
		Number n = (Number) value;
		// Example: an Integer 5 read into a double field becomes 5.0, and a Double 2.7 read into
		// an int field becomes 2, cut toward zero.
		if (type == int.class || type == Integer.class) return n.intValue();
		if (type == long.class || type == Long.class) return n.longValue();
		if (type == double.class || type == Double.class) return n.doubleValue();
		if (type == float.class || type == Float.class) return n.floatValue();
		// Any other field type gets the Number as it was read.
		return value;
	}
}
