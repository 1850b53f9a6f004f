/*
 * A single-method sink for output lines, so a lambda can serve as the printer.
 */
package hu.solmelia.base.shell;

/**
 * Where a shell writes its lines: the console of a frame, or standard output.
 */
public interface LinePrinter {

	void println(String line);
}
