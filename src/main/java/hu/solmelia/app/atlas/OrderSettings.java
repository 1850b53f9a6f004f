/*
 * Ordering options for a document's sheets, edited through OrderDialog; gap and border start at 1,
 * with auto sizing and crop on.
 */
package hu.solmelia.app.atlas;

public class OrderSettings {

	static String[] METHODS = new String[]{"Handy","Greed","Back","Auto"};
				
	enum Method { HANDY, GREED, BACK, AUTO }
	public int method;
	public boolean re;
	public int gap = 1;
	public int border = 1;
	public boolean power2;
	public boolean ypad2;
	public boolean multi;
	public boolean auto = true;
	public boolean crop = true;
	public int maxx;
	public int maxy;

	
}
