/*
 * Adds write access to a z coordinate on top of SetD2.
 */
package hu.solmelia.base.geo;

public interface SetD3 extends SetD2
{	
	void setZ(double z);
}
