/*
 * Joins the read and write coordinate interfaces, so a caller such as D2.away can read and move a
 * point through one parameter.
 */
package hu.solmelia.base.geo;

public interface D2Control extends SetD2, GetD2 {

}
