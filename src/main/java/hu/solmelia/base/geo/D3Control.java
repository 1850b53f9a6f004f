/*
 * Combines read and write access to three coordinates with D2Control in one type.
 */
package hu.solmelia.base.geo;

public interface D3Control extends SetD3,GetD3,D2Control
{	}
