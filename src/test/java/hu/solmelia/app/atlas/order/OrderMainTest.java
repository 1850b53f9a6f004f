package hu.solmelia.app.atlas.order;

import static org.junit.Assert.*;

import hu.solmelia.base.shell.Args;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 19: the layout tester, driven by the commands typed on its console. */
public class OrderMainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String dir0 = System.getProperty("user.dir");
	Main m;
	StringBuilder out = new StringBuilder();

	@Before
	public void start() throws Exception {
		System.setProperty("user.dir", tmp.getRoot().getPath());
		m = new Main();
		m.frame.jobShell.out = line -> out.append(line).append('\n');
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
		System.setProperty("user.dir", dir0);
	}

	String run(String line) throws Exception {
		out.setLength(0);
		boolean[] err = { false };
		SwingUtilities.invokeAndWait(() -> err[0] = m.frame.jobShell.enter(line).hadError);
		assertFalse(line + ": " + out, err[0]);
		return out.toString();
	}

	static String pics(Main m) {
		StringBuilder b = new StringBuilder();
		for (Main.Pic p : m.all.values())
			b.append(p.id).append(':').append(p.x).append(',').append(p.y).append(' ')
					.append(p.width).append('x').append(p.height).append(';');
		return b.toString();
	}

	@Test
	public void savedLayoutComesBack() throws Exception {
		assertEquals("Atlas Order", m.frame.getTitle());
		assertTrue(run("rnd 5").contains("add 5"));
		run("= gap.x 3");
		run("= border.y 4");
		assertTrue(run("set").contains("area: "));
		String order = run("order 300 300");
		assertTrue(order, order.contains("problem: ") && order.contains("area: "));
		assertEquals(new Dimension(300, 300), m.size);
		String before = pics(m);
		assertEquals(5, m.all.values().size());
		assertTrue(before, before.matches("(\\d+:\\d+,\\d+ \\d+x\\d+;){5}"));
		String ls = run("ls");

		File f = new File(tmp.getRoot(), "layout.txt");
		run("save " + f.getPath());
		assertTrue(f.length() > 0);
		run("clear");
		assertEquals(0, m.all.values().size());
		m.size.setSize(1, 1);
		m.gap.setLocation(0, 0);
		m.border.setLocation(0, 0);
		run("load " + f.getPath());
		assertEquals(before, pics(m));
		assertEquals(new Point(3, 0), m.gap);
		assertEquals(new Point(0, 4), m.border);
		assertEquals(new Dimension(300, 300), m.size);
		assertEquals(ls, run("ls"));
	}

	@Test
	public void argumentsRunAsOneCommandAndOSwitchesOrderer() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				m.frame.jobShell.newJob(new Args(new String[] { "add", "10", "20", "3" })).run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(3, m.all.values().size());
		for (Main.Pic p : m.all.values())
			assertEquals(10 + "x" + 20, p.width + "x" + p.height);

		assertTrue(m.cells instanceof BackOrderer);
		assertTrue(run("o 1").contains(GreedOrderer.class.getName()));
		assertTrue(m.cells instanceof GreedOrderer);
		run("o 7");
		assertTrue(m.cells instanceof GreedOrderer);
		run("set");
		run("order 100 100");
		for (Main.Pic p : m.all.values())
			assertTrue(p.x + p.width <= 100);
	}
}
