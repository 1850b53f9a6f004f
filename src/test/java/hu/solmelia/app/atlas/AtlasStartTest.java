/*
 * Builds the application's Main through start(), then checks the window it opens, the start file
 * it replays, the init file that quitting writes, and the Hide all and Show all buttons of the
 * helpers dialog. Each test gets a fresh temporary root from the TempFolders rule, which folders()
 * stores in dir before the test body runs. console() reads the text of the first JTextArea in the
 * frame, and run() sends one line to the shell and fails the test if the shell reports an error.
 * Main objects are not shared between tests; each calls start() itself.
 */
package hu.solmelia.app.atlas;

import static hu.solmelia.app.atlas.AtlasCase.find;
import static org.junit.Assert.*;

import hu.solmelia.app.base.TempFolders;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** Start, helper lines, and the init file that quit writes. */
public class AtlasStartTest {

	@Rule
	public TempFolders tmp = new TempFolders();
	File dir;

	@Before
	public void folders() {
		dir = tmp.getRoot();
	}

	static Main start() throws Exception {
		Main m = new Main();
		m.construct();
		return m;
	}

	static String console(Main m) {
		return find(m.frame.getContentPane(), JTextArea.class).getText();
	}

	static void run(Main m, String line) throws Exception {
		boolean[] err = { false };
		// invokeAndWait runs the shell on the event thread and blocks until it is done; the
		// one-element array carries hadError out of the lambda, which can only capture effectively
		// final locals.
		SwingUtilities.invokeAndWait(() -> err[0] = m.shell.enter(line).hadError);
		assertFalse(line, err[0]);
	}

	@Test
	public void startOpensTheWindowThenRunsTheStartFile() throws Exception {
		// The file is named after Main's class with a ".start" suffix and sits in the temporary
		// root, where the following start() is expected to find it.
		Files.write(new File(dir, "hu.solmelia.app.atlas.Main.start").toPath(),
				"# start\n// p2 3\n\np2 31\nnosuch\np2 5\n".getBytes());
		Main m = start();
		assertTrue(m.frame.isVisible());
		assertTrue(SwingUtilities.isDescendingFrom(m.paper, m.frame));
		assertTrue(SwingUtilities.isDescendingFrom(m.side.mainPanel, m.frame));
		assertNotNull(find(m.frame.getContentPane(), AbstractButton.class, "Reorder"));

		String text = console(m);
		// The start file skips the "# start" and "// p2 3" lines and the blank line, so the first
		// output after "Up" is 32, from p2 31.
		int up = text.indexOf("\nUp\n");
		assertTrue(text, up > 0 && text.indexOf("\n32\n") > up);
		assertTrue(text, text.contains("cant start file"));
		// "nosuch" fails with "cant start file", so the later "p2 5", which would print 8, must
		// never run.
		assertFalse("a failing line stops the start file", text.contains("\n8\n"));
	}

	/** q writes the init file, as Remind is on, and the next start replays it. */
	@Test
	public void quitWritesTheInitFileThatTheNextStartReplays() throws Exception {
		File sub = tmp.newFolder("sheets");
		// The lines given end with q, so the returned list is the init file that quitting wrote
		// with Remind on: path, file demo and the changed settings, plus helpers.page false, which
		// was never set.
		List<String> init = tmp.initAfter(Main.class, "path " + sub + "\n= settings.gapMax 7\n"
				+ "= helpers.box true\nsave demo\nload demo\nq\n");
		assertTrue(init.toString(), init.containsAll(Arrays.asList("path " + sub, "file demo",
				"= settings.gapMax 7", "= helpers.box true", "= helpers.page false")));

		// A second Main started afterwards must replay that init file: it restores gapMax, the box
		// helper, the path, and auto-loads demo.
		Main next = start();
		assertEquals(7, next.settings.gapMax);
		assertTrue(next.helpers.box);
		assertEquals(sub.getPath(), next.getPath());
		assertTrue(console(next), console(next).contains("auto loaded demo"));
	}

	@Test
	public void hideAllAndShowAllSwitchWhatPaperDraws() throws Exception {
		Main m = start();
		run(m, "new");
		run(m, "= helpers.rombus true");
		SwingUtilities.invokeAndWait(() -> m.shell.enter("@helpersd"));
		// The empty task waits for events queued by "@helpersd" to run, so the dialog is showing
		// before it is checked.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(m.helpersd.isVisible());
		AbstractButton box = find(m.helpersd.getContentPane(), AbstractButton.class, "Cell box");
		// This is the helpers object of the document that paper draws, so the asserts below read
		// what is painted, not only the dialog's checkboxes.
		Helpers drawn = m.paper.main.save.helpers;

		SwingUtilities.invokeAndWait(() -> find(m.helpersd.getContentPane(),
				AbstractButton.class, "Hide all").doClick());
		assertFalse(drawn.page || drawn.box || drawn.pivot || drawn.dx || drawn.dy);
		// rombus was switched on before Hide all and stays on; Hide all and Show all only touch
		// page, box, pivot, dx and dy.
		assertTrue(drawn.rombus);
		assertFalse(box.isSelected());

		SwingUtilities.invokeAndWait(() -> find(m.helpersd.getContentPane(),
				AbstractButton.class, "Show all").doClick());
		assertTrue(drawn.page && drawn.box && drawn.pivot && drawn.dx && drawn.dy);
		assertTrue(box.isSelected());
	}
}
