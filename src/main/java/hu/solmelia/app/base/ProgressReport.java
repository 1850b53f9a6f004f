/*
 * Turns raw amounts into percent steps: start sets the total and shows 0, each report adds to done
 * and calls show only when the whole percent changes, and stop always shows 100.
 */
package hu.solmelia.app.base;

/**
 * Counts the work done of a known total. show gets each new whole percent; this class shows
 * nothing, a subclass shows it where it likes.
 */
public class ProgressReport {

	/** Reports nowhere, for work that has no progress to show. */
	public static ProgressReport adapter = new ProgressReport();

	long total;
	long done;
	int shown = -1;

	public void start(long total) {
		this.total = total;
		done = 0;
		shown = -1;
		report(0);
	}

	public void report(long amount) {
		done += amount;
		// A total of 0 or less always gives 0, and going past the total stays at 100. Example:
		// total 200 with done 3 gives 1.
		int percent = total <= 0 ? 0 : (int) Math.min(100, done * 100 / total);
		if (percent != shown) {
			shown = percent;
			show(percent);
		}
	}

	public void stop() {
		show(100);
	}

	protected void show(int percent) {
	}
}
