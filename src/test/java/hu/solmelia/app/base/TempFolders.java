/*
 * Makes the temporary folder the JVM's user.home and user.dir for each test, and puts the old
 * values back afterwards. before replaces the properties once the folder exists. after first
 * disposes every window the test opened, on the Swing thread, then restores the properties, and
 * only then lets TemporaryFolder delete the folder. start and initAfter run a program in a child
 * JVM with the same home, so files it leaves in the folder can be checked here.
 */
package hu.solmelia.app.base;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;

/**
 * A temporary folder that is the user's home and working folder while the tests run, so no real
 * init or start file is read; the windows opened meanwhile are closed afterwards.
 */
public class TempFolders extends TemporaryFolder {

	/**
	 * The user.home and user.dir values found before the test, restored in after.
	 */
	String home0, dir0;

	@Override
	protected void before() throws Throwable {
		super.before();
		home0 = System.getProperty("user.home");
		dir0 = System.getProperty("user.dir");
		System.setProperty("user.home", getRoot().getPath());
		System.setProperty("user.dir", getRoot().getPath());
	}

	/**
	 * Runs main's program as its users start it: a child java on this class path and display,
	 * with this folder as home and working folder, input typed on its standard input. Returns what
	 * it printed.
	 */
	public String start(Class<?> main, String input, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + getRoot(), main.getName()));
		cmd.addAll(Arrays.asList(args));
		File out = new File(getRoot(), "child.out");
		// Output goes to a file rather than a pipe, so the child cannot stall on a full pipe while
		// this thread waits for it.
		Process p = new ProcessBuilder(cmd).directory(getRoot()).redirectErrorStream(true)
				.redirectOutput(out).start();
		p.getOutputStream().write(input.getBytes());
		// Closing stdin gives the child end of input after the last typed line.
		p.getOutputStream().close();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		// The output is read before any destroy, so a hung child's output still appears in the
		// failure message.
		String printed = new String(Files.readAllBytes(out.toPath()));
		if (!ended) {
			p.destroyForcibly();
			throw new AssertionError(main.getName() + " did not end:\n" + printed);
		}
		return printed;
	}

	/**
	 * Runs main's program with a start file of these lines, the last of them quitting; returns the
	 * init file it wrote. The start file is removed, so the next start only replays the init file.
	 */
	public List<String> initAfter(Class<?> main, String lines) throws Exception {
		// Named after the main class, the start file sits in the temporary root, which is the
		// child's working folder.
		File start = new File(getRoot(), main.getName() + ".start");
		Files.write(start.toPath(), lines.getBytes());
		String out = start(main, "");
		start.delete();
		File init = new File(getRoot(), ".solmelia/" + main.getName() + ".init");
		if (!init.exists()) throw new AssertionError("no init file from " + main.getName() + ":\n" + out);
		return Files.readAllLines(init.toPath());
	}

	@Override
	protected void after() {
		try {
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) w.dispose();
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("user.home", home0);
		System.setProperty("user.dir", dir0);
		super.after();
	}
}
