/*
 * Swing component that draws the page being composed. Each paint records its size, optionally
 * fills a background pattern and center marks, and outlines itself while focused. It then moves
 * the origin to the center plus the composer's offset and applies integer zoom before painting the
 * edited page.
 */
package hu.solmelia.app.atlas.nodes;

import hu.solmelia.app.atlas.Helpers;
import hu.solmelia.app.atlas.Paper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

/**
 * Egy hatter tarolora ezzel rajzoljuk a lapot.
 */
class NodeCanvas extends JComponent implements FocusListener {

    private final PageComposer on;
    Dimension size=new Dimension(512,300);
    boolean focus;

    public NodeCanvas(PageComposer composer) {
	on=composer;
    }

    public Dimension getPreferredSize() {
	return size;
    }

    /**
     * Inverts paint's mapping using the size stored by the last paint: width 512, offset 0 and
     * zoom 2 turn x=356 into (356-256)/2=50.
     */
    int getX(int x) {
	int cx = x-size.width/2-on.getOriX();
	int zoom = on.getZoom();
	if(zoom > 1) {
	    cx = cx / zoom;
	}
	return cx;
    }

    int getY(int y) {
	int cy = y-size.height/2-on.getOriY();
	int zoom = on.getZoom();
	if(zoom > 1) {
	    cy = cy / zoom;
	}
	return cy;
    }

    public void paint(Graphics g) {
	// The composer's flag makes listener and focus registration happen only on the first paint.
	if(on.firstTime.compareAndSet(true,false)) {
	    addMouseListener(on);
	    addMouseMotionListener(on);
	    addKeyListener(on);
	    setFocusable(true);
	    addFocusListener(this);
	}
	Helpers h = on.main().helpers;
	int xs=getWidth();
	int ys=getHeight();
	size.width=xs;
	size.height=ys;

	/**
	 * Az aktualis peldany szerkezetevel feltulteti a canvast.
	 */
	int cx = (xs/2)+on.getOriX();
	int cy = (ys/2)+on.getOriY();
	if(h.rombus) {
	    on.filler.fill(g,xs,ys);
	}
	if(h.dx) {
	    Paper.drawCenter(g,xs,ys,cx,cy,h);
	}
	if(focus) {
	    g.setColor(Color.BLUE);
	    g.drawRect(0,0,xs-1,ys-1);
	}
	Graphics2D g2=(Graphics2D)g;
	g2.translate(cx,cy);
	int zoom = on.getZoom();
	if(zoom > 1) {
	    g2.scale(zoom,zoom);
	}
	on.edit.paint(g2);
    }

    public void focusGained(FocusEvent e) {
	focus=true;
	repaint();
    }

    public void focusLost(FocusEvent e) {
	focus=false;
	repaint();
    }
}
