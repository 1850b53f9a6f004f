/*
 * Keeps a horizontal and a vertical alignment, each 0, 1 or 2, read from words by setCommand.
 * DirectArrayAt.setAlign turns them into a pivot.
 */
package hu.solmelia.pix;

import hu.solmelia.base.shell.Job;

/**
 * Where a pivot goes in an image: left, center or right, and top, middle or bottom.
 */
public class Align {

	/** 0 left, 1 center, 2 right. */
	int h;
	/** 0 top, 1 middle, 2 bottom. */
	int v;

	/**
	 * Reads the remaining words of the job, in any order, such as "center middle" or "top left".
	 * An axis not named stays left or top.
	 */
	public void setCommand(Job job) {
		for (String w = job.args.shift(); w != null; w = job.args.shift()) {
			// h and v are not cleared first, so an axis that no word names keeps its value from
			// before the call. An unknown word is reported and the remaining words are still read.
			switch (w) {
			case "left": h = 0; break;
			case "center": h = 1; break;
			case "right": h = 2; break;
			case "top": v = 0; break;
			case "middle": v = 1; break;
			case "bottom": v = 2; break;
			default: job.error("Unknown alignment: " + w + " (left center right top middle bottom)");
			}
		}
	}
}
