/*
 * Trust levels for the lines of a batch file; very is the only one.
 */
package hu.solmelia.base.shell;

/**
 * How far the lines of a batch file are trusted.
 */
public enum Trust {
	very
}
