/*
 * Sets an item's x and y position and reports its width and height.
 */
package hu.solmelia.app.atlas.order;

public interface SizeAt
{
	public void setX ( int x );
	public void setY ( int y );
	
	public int getWidth();
	public int getHeight();
}
