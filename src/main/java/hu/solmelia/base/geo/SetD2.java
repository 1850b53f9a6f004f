/*
 * Write access to a point's x and y coordinates.
 */
package hu.solmelia.base.geo;

public interface SetD2
{
	void setX(double x);
	
	void setY(double y);
}
