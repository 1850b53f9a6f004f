/*
 * Holds a word list and a cursor, at. shift and its typed forms take words from the front and give
 * defaults when no word is left or a word is not a number, and rest takes everything left at once.
 * The static get helpers turn Objects into strings, booleans and numbers, falling back to defaults
 * instead of throwing.
 */
package hu.solmelia.base.shell;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The words of a command line, taken from the front one by one, and the conversions the commands
 * use on their values.
 */
public class Args {

	List<String> words;
	/** Where each word starts in line, so rest() gives the text exactly as typed. */
	int[] starts;
	String line;
	int at;

	public Args(String[] args) {
		// Built from an array there is no line, so rest joins the words with single spaces.
		words = new ArrayList<String>(Arrays.asList(args));
	}

	/**
	 * Splits a typed line at white space.
	 */
	Args(String line) {
		this.line = line;
		words = new ArrayList<String>();
		// One slot per character is more than enough, since each word is at least one character
		// long.
		starts = new int[line.length() + 1];
		int n = line.length();
		int i = 0;
		while (i < n) {
			while (i < n && Character.isWhitespace(line.charAt(i)))
				i++;
			if (i == n)
				break;
			int start = i;
			while (i < n && !Character.isWhitespace(line.charAt(i)))
				i++;
			// starts is indexed by word number: in "  add  a", word 0 starts at 2 and word 1 at 7.
			starts[words.size()] = start;
			words.add(line.substring(start, i));
		}
	}

	/**
	 * The next word, or null when none is left.
	 */
	public String shift() {
		// Once at is past the last word, every further call gives null.
		if (at >= words.size())
			return null;
		return words.get(at++);
	}

	public String shift(String def) {
		String s = shift();
		return s == null ? def : s;
	}

	/**
	 * 0 when no word is left or it is not a number.
	 */
	public int shiftInt() {
		// The word is taken even when it is not a number; shiftDouble does the same.
		return getInt(shift());
	}

	public int shiftInt(int def) {
		return getInt(shift(), def);
	}

	public double shiftDouble(double def) {
		String s = shift();
		if (s == null)
			return def;
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException nan) {
			return def;
		}
	}

	/**
	 * True when every word has been taken.
	 */
	public boolean empty() {
		return at >= words.size();
	}

	/**
	 * All that is left, as typed, or "" when nothing is. The words are taken.
	 */
	String rest() {
		if (empty())
			return "";
		String r;
		if (line != null)
			r = line.substring(starts[at]).trim();
		else
			r = String.join(" ", words.subList(at, words.size()));
		// Marks every word taken, so empty() is true afterwards.
		at = words.size();
		return r;
	}

	public static boolean empty(String s) {
		// Blank text counts too, so "  " is empty.
		return s == null || s.trim().isEmpty();
	}

	public static boolean notEmpty(String s) {
		return !empty(s);
	}

	/**
	 * The working directory of the program.
	 */
	public static String userPath() {
		return System.getProperty("user.dir");
	}

	/**
	 * The absolute form of a path, with '/' separators, as it is written into command files.
	 */
	public static String safePath(String path) throws IOException {
		// A relative path is resolved against the working directory, and getCanonicalPath also
		// resolves . and .. parts.
		return new File(path).getCanonicalPath().replace('\\', '/');
	}

	public static String getString(Object o) {
		return o == null ? null : o.toString();
	}

	/**
	 * def when o is null or its text is empty.
	 */
	public static String getString(Object o, String def) {
		String s = getString(o);
		return empty(s) ? def : s;
	}

	/**
	 * A Boolean as it is, a number when not 0, a text when "true"; anything else is false.
	 */
	public static boolean getBool(Object o) {
		if (o instanceof Boolean)
			return (Boolean) o;
		// Example: 0.5 gives true, while 0 and 0.0 give false.
		if (o instanceof Number)
			return ((Number) o).doubleValue() != 0;
		// "TRUE" and " true " also count, since the text is trimmed and case is ignored.
		return o != null && "true".equalsIgnoreCase(o.toString().trim());
	}

	public static int getInt(Object o) {
		return getInt(o, 0);
	}

	/**
	 * A number's whole part, or a text read as a whole number; def when o is null or no number.
	 */
	public static int getInt(Object o, int def) {
		// Fractions are cut toward zero: 2.9 gives 2 and -2.9 gives -2. The text "2.9" is not a
		// whole number and gives def.
		if (o instanceof Number)
			return ((Number) o).intValue();
		if (o == null)
			return def;
		try {
			return Integer.parseInt(o.toString().trim());
		} catch (NumberFormatException nan) {
			return def;
		}
	}

	public static double getDouble(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		// Null and unreadable text give 0, as no default can be passed.
		if (o == null)
			return 0;
		try {
			return Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException nan) {
			return 0;
		}
	}

	public static float getFloat(Object o) {
		return (float) getDouble(o);
	}

	/**
	 * Two hex digits a byte, separated by spaces: {0, 0, 1, 2} gives "00 00 01 02".
	 */
	public static String getHexDump(byte[] bytes) {
		StringBuilder b = new StringBuilder();
		for (byte x : bytes) {
			if (b.length() > 0)
				b.append(' ');
			// Masking gives 0..255, so the byte -1 prints as ff.
			b.append(String.format("%02x", x & 0xff));
		}
		return b.toString();
	}

	/**
	 * The file name without its folders and extension: "a/b/walk_01.png" gives "walk_01".
	 */
	public static String getShortFilename(String path) {
		// Both / and the backslash count as separators. When neither occurs, the lastIndexOf calls
		// give -1, so + 1 starts at 0.
		String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading dot, so ".hidden" stays ".hidden".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * One key and its string value, as a property list writes them.
	 */
	public static void appendXml(StringBuilder b, String key, String value) {
		b.append("<key>").append(key).append("</key>\n");
		b.append("<string>").append(value).append("</string>\n");
	}
}
