package hu.solmelia.app.base;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;

/**
 * A temporary folder that is the user's home and working folder while the tests run, so no real
 * init or start file is read; the windows opened meanwhile are closed afterwards.
 */
public class TempFolders extends TemporaryFolder {

	String home0, dir0;

	@Override
	protected void before() throws Throwable {
		super.before();
		home0 = System.getProperty("user.home");
		dir0 = System.getProperty("user.dir");
		System.setProperty("user.home", getRoot().getPath());
		System.setProperty("user.dir", getRoot().getPath());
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
