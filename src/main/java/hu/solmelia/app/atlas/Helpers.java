/*
 * Holds on/off flags for helper overlays; hide and show switch only page, box, dx, dy and pivot,
 * leaving the other four flags alone.
 */
package hu.solmelia.app.atlas;

public class Helpers {

	public boolean page;
	public boolean box;
	public boolean pivot;
	public boolean behind;
	public boolean dx;
	public boolean dy;
	public boolean rombus;
	public boolean dif;
	public boolean ani12;
	
	void hide() {
		page = false;
		box = false;
		dx = false;
		dy = false;
		pivot = false;
	}
	
	void show() {
		page = true;
		box = true;
		dx = true;
		dy = true;
		pivot = true;
	}

}
