/*
 * Feeds each line of standard input to the shell as a command. run blocks until the input ends,
 * and must be called off the Swing thread, since invokeAndWait throws there.
 */
package hu.solmelia.base.shell;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.SwingUtilities;

/**
 * Runs the lines typed on standard input as commands, on the Swing thread, until the input ends
 * or a command quits.
 */
public class JobRunner {

	Commander shell;

	public JobRunner(Commander shell) {
		this.shell = shell;
	}

	public void run() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			// Copied into an effectively final local so the lambda can capture it. Because
			// invokeAndWait waits, commands run one at a time in input order.
			String command = line;
			SwingUtilities.invokeAndWait(() -> shell.enter(command));
		}
	}
}
