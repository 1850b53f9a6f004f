package hu.solmelia.app.atlas;

/**
 * Declares a public class that has no fields or methods yet.
 */
public class Toolbar {
	
	
}
