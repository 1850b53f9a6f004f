/*
 * Checks the generic document frame's file commands and its init file. Commands are typed through
 * run, which finds the frame's console and returns only the text the command added to it. The
 * first test saves, loads and switches files inside one application. The second lets a child
 * process write the init file on quitting, then starts a second application here that replays it;
 * this works because TempFolders makes the temporary root the home folder of both.
 */
package hu.solmelia.app.base;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** The generic document frame, started in a temporary home and working folder. */
public class BaseApplicationTest {

	@Rule
	public TempFolders tmp = new TempFolders();
	File dir;

	@Before
	public void folders() {
		dir = tmp.getRoot();
	}

	static BaseApplication start() throws Exception {
		BaseApplication app = new BaseApplication();
		app.construct();
		return app;
	}

	/** What the console gained while the line ran on the Swing thread. */
	static String run(BaseApplication app, String line) throws Exception {
		JTextArea console = find(app.frame.getContentPane());
		String[] text = { null };
		SwingUtilities.invokeAndWait(() -> {
			// The mark is taken in the same Swing task as enter, so the substring is what the
			// console gained while that command ran.
			int mark = console.getText().length();
			app.shell.enter(line);
			text[0] = console.getText().substring(mark);
		});
		return text[0];
	}

	/**
	 * Searches depth-first through nested containers and returns the first text area it meets, or
	 * null when there is none.
	 */
	static JTextArea find(Container root) {
		for (Component c : root.getComponents()) {
			if (c instanceof JTextArea) return (JTextArea) c;
			if (c instanceof Container) {
				JTextArea t = find((Container) c);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void savesLoadsAndRefusesAnotherVersion() throws Exception {
		BaseApplication app = start();

		assertTrue(run(app, "save").contains("auto.txt saved"));
		File auto = new File(app.getPath(), "auto.txt");
		List<String> lines = Files.readAllLines(auto.toPath());
		assertTrue(lines.get(0), lines.get(0).startsWith("// saved by"));
		assertEquals("ver 1", lines.get(1));

		// A file that starts with its own comment line, instead of the saved-by header, still
		// loads.
		Files.write(new File(dir, "plan.txt").toPath(), "# mine\nver 1\n".getBytes());
		assertTrue(run(app, "load plan").contains("plan loaded"));
		assertEquals("plan", app.doc.file);

		// A ver 2 file is refused with a message, and the document keeps its previous file name.
		Files.write(new File(dir, "v2.txt").toPath(), "// saved by a later one\nver 2\n".getBytes());
		String out = run(app, "load v2");
		assertTrue(out, out.contains("*** Version missmatch"));
		assertFalse(out, out.contains("v2 loaded"));
		assertEquals("plan", app.doc.file);

		out = run(app, "load none");
		assertTrue(out, out.startsWith("*** File not found"));

		File sub = tmp.newFolder("docs");
		new File(sub, "notes.txt").createNewFile();
		run(app, "path " + sub.getPath());
		// A name that is absent from the new path leaves the document on plan; notes exists there
		// and is taken, named without its .txt.
		run(app, "file missing");
		assertEquals("plan", app.doc.file);
		run(app, "file notes");
		assertEquals("notes", app.doc.file);

		run(app, "new");
		assertEquals("auto", app.doc.file);
		assertFalse(app.doc.hasfile);
	}

	/** q writes the init file, as Remind is on, and the next start replays it. */
	@Test
	public void quitWritesTheInitFileThatTheNextStartReplays() throws Exception {
		File sub = tmp.newFolder("work");
		// The start file sets the path, saves and loads plan, moves the frame and quits; the init
		// file then holds the resulting path, file and frame bounds as commands.
		List<String> init = tmp.initAfter(BaseApplication.class, "path " + sub + "\nsave plan\n"
				+ "load plan\n. frame bounds 30 40 500 300\nq\n");
		assertTrue(init.toString(), init.containsAll(Arrays.asList("path " + sub, "file plan",
				". frame bounds 30 40 500 300")));

		BaseApplication next = start();
		assertEquals(sub.getPath(), next.getPath());
		assertEquals("plan", next.doc.file);
		assertTrue(next.doc.hasfile);
		assertTrue(find(next.frame.getContentPane()).getText().contains("auto loaded plan"));
		Rectangle[] r = { null };
		SwingUtilities.invokeAndWait(() -> r[0] = next.frame.getBounds());
		assertEquals(new Rectangle(30, 40, 500, 300), r[0]);
	}
}
