/*
 * Maps objects to screen points, screen points back into a D3, and lengths to pixel heights.
 */
package hu.solmelia.base.geo;

import java.awt.Point;

public interface Projector
{
	void project(Object object,Point to);

	void invert(int x,int y,D3 to);

	int getHeight(double len);
}
