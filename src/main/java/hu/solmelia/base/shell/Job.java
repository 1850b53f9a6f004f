/*
 * Holds the parsed arguments of one command and the shell that runs it. run hands the job to that
 * shell. The print and error methods write through the shell's out printer, with errors prefixed
 * by "***". None of the error methods sets hadError.
 */
package hu.solmelia.base.shell;

/**
 * One command being run: its arguments, where it prints, and whether it failed.
 */
public class Job {

	public Args args;
	/** Set when the job failed, so a batch stops after it. */
	public boolean hadError;
	Commander shell;

	Job(Commander shell, Args args) {
		this.shell = shell;
		this.args = args;
	}

	public void println(Object o) {
		shell.out.println(String.valueOf(o));
	}

	public void error(String message) {
		err(shell.out, message);
	}

	public void error(Throwable t) {
		err(shell.out, t);
	}

	public void error(Object about, String message) {
		err(shell.out, about + " " + message);
	}

	public static void err(LinePrinter out, String message) {
		out.println("*** " + message);
	}

	/**
	 * Prints the full stack trace on standard error, but only the throwable's toString line on the
	 * shell's printer.
	 */
	public static void err(LinePrinter out, Throwable t) {
		t.printStackTrace();
		out.println("*** " + t);
	}

	/**
	 * Runs the command named by the first word on the shell's target.
	 */
	public void run() throws Exception {
		shell.run(this);
	}
}
