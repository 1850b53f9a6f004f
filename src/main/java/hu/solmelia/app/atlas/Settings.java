/*
 * Holds public, mutable limits for gap, border and page size, with default values.
 */
package hu.solmelia.app.atlas;

public class Settings {

	
	public int gapMax = 10;
	public int borderMax = 10;
	public int pageMax = 4096;
	
	
	
}
