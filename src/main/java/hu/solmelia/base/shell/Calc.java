/*
 * Holds an integer helper: next2 doubles p from 1 until it is at least n.
 */
package hu.solmelia.base.shell;

public class Calc {

	/**
	 * The smallest power of two not below n: 31 gives 32, 32 gives 32, and 0 or less gives 1.
	 */
	public static int next2(int n) {
		int p = 1;
		while (p < n)
			p <<= 1;
		return p;
	}
}
