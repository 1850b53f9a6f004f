/*
 * Read-only access to a point's x and y coordinates.
 */
package hu.solmelia.base.geo;

public interface GetD2
{
	double getX();

	double getY();
}
