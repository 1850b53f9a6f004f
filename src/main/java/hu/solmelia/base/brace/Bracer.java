/*
 * getListOf turns objects into ReadList trees recursively. A value of a ReadList type stays as it
 * is; anything else becomes a nested list, built by one of four ways depending on whether it is an
 * Able, an AbstractClassList, an IdMap or a plain object. niceList prints a tree as text, and the
 * private Parser reads that text back into a ReadList, which parse hands to TolerantListReader.
 * skipped is shared with TolerantListReader, so writing and reading pass over the same fields.
 */
package hu.solmelia.base.brace;

import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HexFormat;

/**
 * Turns an object into a ReadList tree by its public, non-static, non-transient fields (window
 * fields left out, null values kept), and a tree into readable text and back. Reading a tree into
 * an object is TolerantListReader's job.
 */
public class Bracer {

	/**
	 * An object that writes and reads its own positional list instead of its fields.
	 */
	public interface Able {
		void braceWrite(WriteList to) throws Exception;

		void braceRead(ReadList list) throws Exception;
	}

	private Bracer() {
	}

	public static ReadList getListOf(Object obj) throws Exception {
		return getListOf(obj, null);
	}

	/**
	 * An AbstractClassList or IdMap gives the list of its elements, an Able its own list, any other
	 * object its fields by name. local goes to every list of the tree.
	 */
	public static ReadList getListOf(Object obj, Object local) throws Exception {
		ReadList list = new ReadList(local);
		// An Able's own braceWrite decides the values, and its fields are not looked at.
		if (obj instanceof Able) {
			((Able) obj).braceWrite(new WriteList(list));
		} else if (obj instanceof AbstractClassList) {
			// Elements go in unnamed, so the reader takes them by position, not as fields.
			for (Object e : ((AbstractClassList<?>) obj).getList()) list.add(null, valueOf(e, local));
		} else if (obj instanceof IdMap) {
			// Only the values are listed; each element's public id field goes inside its own
			// nested list, which is how fillMap gets it back.
			for (Object e : ((IdMap<?>) obj).values()) list.add(null, valueOf(e, local));
		} else {
			// getFields gives only public fields, inherited ones included. A null value becomes a
			// null entry and is not left out.
			for (Field f : obj.getClass().getFields()) {
				if (skipped(f)) continue;
				list.add(f.getName(), valueOf(f.get(obj), local));
			}
		}
		return list;
	}

	static boolean skipped(Field f) {
		int m = f.getModifiers();
		// The check is on the declared type, so a Component field is skipped even while it holds
		// null.
		return Modifier.isStatic(m) || Modifier.isTransient(m)
				|| Component.class.isAssignableFrom(f.getType());
	}

	// Values are kept as they are; any other object becomes a nested list.
	private static Object valueOf(Object v, Object local) throws Exception {
		// These are exactly the value types ReadList and BinaryList carry.
		if (v == null || v instanceof Integer || v instanceof Long || v instanceof Double
				|| v instanceof Float || v instanceof Boolean || v instanceof String
				|| v instanceof byte[]) {
			return v;
		}
		return getListOf(v, local);
	}

	/**
	 * niceList of getListOf(obj).
	 */
	public static String toNiceString(Object obj) {
		try {
			return niceList(getListOf(obj));
		} catch (Exception e) {
			// Checked failures from reflection or from an Able are rethrown unchecked, so callers
			// need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One entry a line, "name = value" or just the value, nested lists in braces indented by a
	 * tab. 5 int, 5L long, 1.5 double, 1.5f float, true, null, "text" with \ escapes, <0aff> bytes.
	 */
	public static String niceList(ReadList list) {
		StringBuilder b = new StringBuilder();
		// The root has no indent, so its closing brace starts the last line and no newline follows
		// it.
		appendList(b, list, "");
		return b.toString();
	}

	private static void appendList(StringBuilder b, ReadList list, String indent) {
		b.append("{\n");
		String in = indent + "\t";
		for (int i = 0; i < list.size(); i++) {
			b.append(in);
			String name = list.getName(i);
			if (name != null) b.append(name).append(" = ");
			Object v = list.get(i);
			if (v instanceof ReadList) {
				appendList(b, (ReadList) v, in);
			} else if (v instanceof String) {
				appendQuoted(b, (String) v);
			} else if (v instanceof byte[]) {
				// Lowercase hex with no separators, which Parser.value reads back with parseHex.
				b.append('<').append(HexFormat.of().formatHex((byte[]) v)).append('>');
			} else if (v instanceof Long) {
				// The suffixes let literal tell Long from Integer and Float from Double when the
				// text is read back: 5L comes back as a Long and 5 as an Integer.
				b.append(v).append('L');
			} else if (v instanceof Float) {
				b.append(v).append('f');
			} else {
				// A Double prints with a dot or an exponent, such as 2.0, which literal needs to
				// tell it from the int 2.
				b.append(v);
			}
			b.append('\n');
		}
		b.append(indent).append('}');
	}

	// Anything outside printable ASCII is escaped, so the text survives any charset.
	private static void appendQuoted(StringBuilder b, String s) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c == '\n') {
				b.append("\\n");
			} else if (c == '\t') {
				b.append("\\t");
			} else if (c < 0x20 || c > 0x7e) {
				// Example: the char 0xe9 is written as a backslash, u and the four digits 00e9,
				// which string() turns back into one char.
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		b.append('"');
	}

	/**
	 * Reads niceList text into target by the rules of TolerantListReader.
	 */
	public static void parse(String text, Object target) throws Exception {
		// The text is parsed fully before target is touched, so a syntax error leaves target
		// unchanged.
		TolerantListReader.read(target, new Parser(text).list());
	}

	// Reader of the niceList text.
	private static class Parser {
		final String s;
		int at;

		Parser(String s) {
			this.s = s;
		}

		/**
		 * Skips white space first, so at points at the next real character. Running off the end is
		 * an error, which also ends an unclosed list.
		 */
		char peek() throws Exception {
			while (at < s.length() && Character.isWhitespace(s.charAt(at))) at++;
			if (at >= s.length()) throw new Exception("Brace text ends early");
			return s.charAt(at);
		}

		ReadList list() throws Exception {
			if (peek() != '{') throw new Exception("Brace text: { expected at " + at);
			at++;
			ReadList list = new ReadList(null);
			while (peek() != '}') {
				// A word that starts like an identifier is a field name when = follows it;
				// otherwise it is a bare literal, such as true or null.
				if (Character.isJavaIdentifierStart(peek())) {
					String w = word();
					if (peek() == '=') {
						at++;
						list.add(w, value());
					} else {
						list.add(null, literal(w));
					}
				} else {
					list.add(null, value());
				}
			}
			// Steps past the closing brace so the caller goes on after it.
			at++;
			return list;
		}

		Object value() throws Exception {
			char c = peek();
			if (c == '{') return list();
			if (c == '"') return string();
			if (c == '<') {
				int end = s.indexOf('>', at);
				byte[] b = HexFormat.of().parseHex(s, at + 1, end);
				at = end + 1;
				return b;
			}
			return literal(word());
		}

		String word() throws Exception {
			int start = at;
			// Stops at white space or at any of the braces, =, < or a quote, so name=5 splits into
			// name, = and 5.
			while (at < s.length() && !Character.isWhitespace(s.charAt(at))
					&& "{}=<\"".indexOf(s.charAt(at)) < 0) {
				at++;
			}
			return s.substring(start, at);
		}

		Object literal(String w) throws Exception {
			if (w.equals("null")) return null;
			if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
			// The L rule comes before the f and dot rules. So 5L gives Long 5, 1.5f gives Float
			// 1.5, 1.5 gives a Double and 5 an Integer. A word that is none of these throws
			// NumberFormatException from Integer.valueOf.
			if (w.endsWith("L")) return Long.valueOf(w.substring(0, w.length() - 1));
			if (w.endsWith("f")) return Float.valueOf(w);
			if (w.contains(".") || w.contains("E")) return Double.valueOf(w);
			return Integer.valueOf(w);
		}

		String string() throws Exception {
			StringBuilder b = new StringBuilder();
			at++;
			while (true) {
				char c = s.charAt(at++);
				if (c == '"') return b.toString();
				if (c == '\\') {
					c = s.charAt(at++);
					if (c == 'n') {
						c = '\n';
					} else if (c == 't') {
						c = '\t';
					} else if (c == 'u') {
						// Four hex digits make one char, the reverse of appendQuoted. Any other
						// escaped char, such as a quote or a backslash, stands for itself.
						c = (char) Integer.parseInt(s.substring(at, at + 4), 16);
						at += 4;
					}
				}
				b.append(c);
			}
		}
	}
}
