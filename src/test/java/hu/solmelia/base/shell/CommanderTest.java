/*
 * Checks how Commander dispatches typed lines to a target object. "name args" runs nameCommand, ".
 * field name args" runs it on a field's object, "@name" runs it later on the Swing thread, and "=
 * path value" sets a converted field along a dotted path. Each enter returns a job whose hadError
 * tells whether it failed, and errors go to out as lines starting with "***" instead of being
 * thrown. Successful commands print nothing, which several tests check through out.
 */
package hu.solmelia.base.shell;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CommanderTest {

	public static class Inner {
		public int k;
		public List<String> got = new ArrayList<String>();

		public void addCommand(Job j) {
			// rest keeps the remaining words with their spacing, so "a  b" arrives with two
			// spaces.
			got.add(j.args.rest());
		}
	}

	/** Declared as Object, so "= any.extra" must resolve on the runtime class. */
	public static class Sub {
		public int extra;
	}

	public static class Target {
		public int n;
		public float f;
		public double d;
		public boolean b;
		public String s;
		public Inner in = new Inner();
		public Object any = new Sub();
		List<String> got = new ArrayList<String>();
		/**
		 * Stays null until laterCommand runs, then records whether it ran on the event dispatch
		 * thread.
		 */
		Boolean laterOnSwing;

		public void addCommand(Job j) {
			got.add(j.args.shift() + "|" + j.args.shift());
		}

		public void failCommand(Job j) {
			throw new IllegalStateException("boom");
		}

		public void laterCommand(Job j) {
			laterOnSwing = SwingUtilities.isEventDispatchThread();
		}
	}

	Target t = new Target();
	Commander c = new Commander(t);
	StringBuilder out = new StringBuilder();
	{
		// Instance initializer, so every test's commander prints into out.
		c.out = line -> out.append(line).append('\n');
	}

	@Test
	public void commandFormsReachTheirMethods() throws Exception {
		c.enter("add 1 2");
		c.newJob(new Args(new String[] { "add", "x", "y" })).run();
		assertEquals("[1|2, x|y]", t.got.toString());
		assertFalse(c.enter(". in add a  b").hadError);
		assertEquals("[a  b]", t.in.got.toString());

		Boolean[] before = { null };
		SwingUtilities.invokeAndWait(() -> {
			// Entered on the Swing thread itself, so work queued for later cannot run before this
			// task ends, and before must still be null.
			c.enter("@later");
			before[0] = t.laterOnSwing;
		});
		// An empty task queued behind the deferred one; once it finishes, the later command has
		// run.
		SwingUtilities.invokeAndWait(() -> {});
		assertNull("@ runs later, not at once", before[0]);
		assertEquals(Boolean.TRUE, t.laterOnSwing);
		assertEquals("", out.toString());
	}

	@Test
	public void setsConvertedFieldsAlongDottedPaths() {
		for (String line : new String[] { "= n 3", "= f 2.5", "= d 0.25", "= b true",
				"= s hello  world", "= in.k 7", "= any.extra 5" })
			assertFalse(line, c.enter(line).hadError);
		assertEquals(3, t.n);
		assertEquals(2.5f, t.f, 0);
		assertEquals(0.25, t.d, 0);
		assertTrue(t.b);
		// The value is the rest of the line, with both spaces kept.
		assertEquals("hello  world", t.s);
		assertEquals(7, t.in.k);
		assertEquals(5, ((Sub) t.any).extra);
		assertEquals("", out.toString());
	}

	@Test
	public void errorsAreReportedNotThrown() throws Exception {
		String[] bad = { "nosuch 1", "@nosuch", "fail", "= nofield 1", "= in.nofield 1",
				"= any.k 1", "= n abc", ". nofield add", ". in nosuch" };
		for (String line : bad) {
			out.setLength(0);
			assertTrue(line, c.enter(line).hadError);
			assertTrue(line + " -> " + out, out.toString().startsWith("***"));
		}
		// None of the bad lines may change a field, "= n abc" included.
		assertEquals(0, t.n);
		// Only the last bad line's output remains, and it names the missing command.
		assertTrue(out.toString(), out.toString().contains("nosuch"));
	}

	@Test
	public void fieldCommandsReplayThroughEnter() throws Exception {
		t.n = -4;
		t.f = 1.5f;
		t.d = 0.1;
		t.b = true;
		t.s = "two words";
		t.in.k = 9;
		StringBuilder b = new StringBuilder();
		c.appendFieldCommands(b);
		// The prefixed form writes the inner object's fields as dotted paths, such as "= in.k 9".
		c.appendFieldCommands("in", t.in, b);
		assertTrue(b.toString(), b.toString().contains("= in.k 9\n"));

		Target u = new Target();
		Commander cu = new Commander(u);
		// Each written line is a command that sets the same field on a fresh target.
		for (String line : b.toString().split("\n"))
			assertFalse(line, cu.enter(line).hadError);
		assertEquals(-4, u.n);
		assertEquals(1.5f, u.f, 0);
		assertEquals(0.1, u.d, 0);
		assertTrue(u.b);
		assertEquals("two words", u.s);
		assertEquals(9, u.in.k);
	}

	/** As BaseDialog reads and writes its checks, sliders and combos. */
	@Test
	public void dialogFieldAccess() throws Exception {
		t.in.k = 4;
		assertEquals(4, c.getFieldValue("in.k"));
		// For a path that ends in a value, the target is that value, here the Integer 4.
		assertEquals(4, c.getDottedTarget("in.k"));
		assertSame(t.in, c.getDottedTarget("in"));
		assertTrue(c.canSetBoolFieldValue("b", true));
		assertTrue(c.canSetIntFieldValue("in.k", 6));
		assertTrue(t.b);
		assertEquals(6, t.in.k);
		assertEquals("", out.toString());

		assertNull(c.getFieldValue("in.nope"));
		assertFalse(c.canSetIntFieldValue("nope", 1));
		assertFalse(c.canSetBoolFieldValue("in.nope", true));
		// Each of the three failed lookups printed exactly one line.
		assertEquals(3, out.toString().split("\n").length);
		try {
			c.getDottedTarget("nope");
			fail();
		} catch (Exception expected) {
		}
	}
}
