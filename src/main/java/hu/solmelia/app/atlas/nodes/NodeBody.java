package hu.solmelia.app.atlas.nodes;

import hu.solmelia.app.atlas.Save;
import hu.solmelia.base.geo.D2Corners;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A converson elemek kozos felmenoje, ami a rajzolast
 * tudja es csak rajzolni.
 */
public class NodeBody {

    /**
     * Kiiras tomorites formatumra (anigame).
     */
    void appendAniJs(StringBuilder b, Save save) { }

    /**
     * Nyilvanositasnal nem szerepeltheto.
     */
    boolean nopub() { return false; }

    /**
     * By default nothing is drawn. Subclasses draw at the origin of the transform they are given.
     */
    void paint(Graphics2D g) {
    }

    /**
     * A null corner set draws nothing. Otherwise the first four corners are outlined.
     */
    void draw(Graphics g, D2Corners dc) {
	if(dc == null) {
	    return;
	}
	int[] xs=dc.ixs();
	int[] ys=dc.iys();
	g.drawPolygon(xs,ys,4);
    }

    /**
     * A plain body has no size.
     */
    int getWidth() {
	return 0;
    }

    int getHeight() {
	return 0;
    }
}
