/*
 * Drives the layout tester's command shell and checks what it does to the pics. Two tests build a
 * Main in this JVM and type commands through run, which executes each one on the Swing thread and
 * fails the test on any error; they then compare pics snapshots, fields and ls output. The third
 * test starts the program as a separate java process through TempFolders.start and reads the
 * positions it prints. The TempFolders rule keeps the home and working folder in a temporary
 * directory for all three.
 */
package hu.solmelia.app.atlas.order;

import static org.junit.Assert.*;

import hu.solmelia.app.base.TempFolders;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/** The layout tester, driven by the commands typed on its console. */
public class OrderMainTest {

	@Rule
	public TempFolders tmp = new TempFolders();
	Main m;
	/**
	 * Collects everything the shell prints while one command runs; run clears it first, so it
	 * holds only that command's output.
	 */
	StringBuilder out = new StringBuilder();

	String run(String line) throws Exception {
		out.setLength(0);
		boolean[] err = { false };
		// The one-element array carries the error flag out of the lambda, and invokeAndWait makes
		// sure the flag is set before it is read.
		SwingUtilities.invokeAndWait(() -> err[0] = m.frame.jobShell.enter(line).hadError);
		assertFalse(line + ": " + out, err[0]);
		return out.toString();
	}

	/**
	 * Writes one "id:x,y wxh;" entry per pic in the map's iteration order, so two snapshots are
	 * equal only if ids, positions, sizes and order all match.
	 */
	static String pics(Main m) {
		StringBuilder b = new StringBuilder();
		for (Main.Pic p : m.all.values())
			b.append(p.id).append(':').append(p.x).append(',').append(p.y).append(' ')
					.append(p.width).append('x').append(p.height).append(';');
		return b.toString();
	}

	@Test
	public void savedLayoutComesBack() throws Exception {
		m = new Main();
		m.frame.jobShell.out = line -> out.append(line).append('\n');
		assertTrue(run("rnd 5").contains("add 5"));
		run("= gap.x 3");
		run("= border.y 4");
		assertTrue(run("set").contains("area: "));
		run("order 300 300");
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
		// Size, gap and border are set to other values, so only the load can bring back the saved
		// ones.
		m.size.setSize(1, 1);
		m.gap.setLocation(0, 0);
		m.border.setLocation(0, 0);
		run("load " + f.getPath());
		assertEquals(before, pics(m));
		// Only gap.x was set, so gap's y stays 0; border likewise keeps only its y of 4.
		assertEquals(new Point(3, 0), m.gap);
		assertEquals(new Point(0, 4), m.border);
		assertEquals(new Dimension(300, 300), m.size);
		assertEquals(ls, run("ls"));
	}

	/** Layouts without a problem: a narrow pic added before a wider one, a tall pic left of the last line. */
	@Test
	public void fewPicsAreLaidOutInsideTheSize() throws Exception {
		m = new Main();
		m.frame.jobShell.out = line -> out.append(line).append('\n');
		run("add 10 5");
		run("add 20 5");
		run("set");
		assertTrue(out.toString(), run("order 20 100").contains("problem: null"));
		run("clear");
		for (String pic : "10 30,30 10,10 10".split(",")) run("add " + pic);
		run("o 1");
		run("set");
		assertTrue(out.toString(), run("order 40 100").contains("problem: null"));

		// autosize lays the pics out within the borders and keeps the component's size
		run("= autosize true");
		run("= border.x 5");
		String[] painted = { null };
		int[] right = { 0 };
		SwingUtilities.invokeAndWait(() -> {
			// The component gets the same 40x100 as the image, so with autosize the layout size
			// must follow it, and border.x 5 leaves 35 as the rightmost edge a pic may reach.
			m.setSize(40, 100);
			m.paint(new BufferedImage(40, 100, BufferedImage.TYPE_INT_ARGB).getGraphics());
			painted[0] = m.size.width + "x" + m.size.height + " " + pics(m);
			for (Main.Pic p : m.all.values()) right[0] = Math.max(right[0], p.x + p.width);
		});
		assertTrue(painted[0], painted[0].startsWith("40x100 ") && right[0] <= 35);
	}

	/** As its users start it: the arguments run as one command, then the typed lines until q. */
	@Test
	public void argumentsThenTypedLinesPlaceThePics() throws Exception {
		String out = tmp.start(Main.class, "add 30 6\nadd 6 30\nadd 12 12\no 1\n= border.y 5\nset\n"
				+ "order 40 100\nls\nq\n", "add", "10", "20", "3");
		// ls prints each pic's position as "x = … y = …"; the matches are joined in print order,
		// six of them for the pics added by the arguments and the typed lines.
		Matcher xy = Pattern.compile("x = (\\d+)\\s+y = (\\d+)").matcher(out);
		StringBuilder at = new StringBuilder();
		while (xy.find()) at.append(xy.group(1)).append(',').append(xy.group(2)).append(' ');
		assertEquals(out, "6,5 16,5 26,5 0,47 0,5 0,35 ", at.toString());
	}
}
