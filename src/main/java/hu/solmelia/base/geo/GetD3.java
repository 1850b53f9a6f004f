/*
 * Adds read access to a z coordinate on top of GetD2.
 */
package hu.solmelia.base.geo;

public interface GetD3 extends GetD2
{
	double getZ();

}
