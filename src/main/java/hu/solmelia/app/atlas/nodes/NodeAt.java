package hu.solmelia.app.atlas.nodes;

import hu.solmelia.app.atlas.Cell;
import hu.solmelia.app.atlas.Save;
import hu.solmelia.base.geo.D2Corners;
import hu.solmelia.base.shell.Args;
import hu.solmelia.pix.Corners;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.util.Formatter;

/**
 * Egy oldalnodehoz tartozo peldany
 * NodeAt
 * Jelolheti ez a peldany a Cell peldanyt (CELL_TYPE)
 * vagy a PAGE_TYPE esetben egy Page peldanyt.
 */
public class NodeAt {
    static final double RADIAN = (2*Math.PI)/360d;
    /**
     * The cast truncates toward zero and the sign is kept, so the result lies in -359..359. For
     * example, -0.5 rad gives -28.
     */
    public static int deg(double radian) {
	int d = (int)((radian*180.0)/Math.PI);
	return d % 360;
    }

    public static double rad(int angle) {
	return RADIAN*angle;
    }

    /**
     * Peldanytipusok.
     */
    public static final int CELL_TYPE=1;
    public static final int PAGE_TYPE=2;

    /**
     * Peldany tipusaanak ertekei.
     */
    public int type;

    /**
     * Papir oldalra valo pozicio.
     */
    public int x,y;

    /**
     * Oldalon jelolt Cell neve.
     */
    public String name;

    /**
     * Kozzetett oldalon a nev, ha kulonbozik a tervezesivel.
     */
    public String pub;

    /**
     * Nagyitasi lepteket kormanyzo faktorok.
     */
    public double sx,sy;

    /**
     * Fokban megadott elforditas erteke.
     */
    public int rot;

    /**
     * Ertek jelentese hogy ezt az egyseget
     * most nem szabad mozgatni.
     */
    public boolean locked;

    /**
     * Szamolt korua.
     */
    NodeBody body;
    D2Corners rotd2s;
    D2Corners maxd2s;

    /**
     * Ha listaelemkent adtuk vissza vgy valami, akkor
     * ez az ertek mondja hogy melyik sor is volt.
     */
    int listIndex;

    /**
     * Uj peldany duplankent.
     */
    public NodeAt dup() {
	// The body is shared with the original. rotd2s, maxd2s and listIndex are not copied, so the
	// copy's inside() returns false until it is measured.
	NodeAt d=new NodeAt();
	d.type=type;
	d.x=x;
	d.y=y;
	d.name=name;
	d.pub=pub;
	d.sx=sx;
	d.sy=sy;
	d.rot=rot;
	d.locked=locked;
	d.body=body;
	return d;
    }

    @Override
    public String toString() {
	StringBuilder b = new StringBuilder();
	if(locked) {
	    b.append(" |-|  ");
	}
	if(Args.empty(pub)) {
	    b.append(name);
	}
	else {
	    b.append(pub).append('(').append(name).append(')');
	}
	b.append('[').append(x).append(',').append(y).append(']');
	Formatter f = new Formatter();
	if(scaled()) {
	    f.format("%.2f",sx);
	    String s = f.toString();
	    b.append(" s(").append(s);
	    f=new Formatter();
	    f.format("%.2f",sy);
	    s = f.toString();
	    b.append(',').append(s).append(')');
	}
	if(rot != 0) {
	    b.append(" rot: ").append(rot);
	}
	return b.toString();
    }

    /**
     * Publikus uresitest adunk.
     */
    public NodeAt() {
    }

    /**
     * Csak hatter altal hivhato peldanyositok.
     */
    NodeAt(Cell c) {
	body=new CellNode(c);
	type = CELL_TYPE;
	name=c.name;
    }

    NodeAt(Page p) {
	body=p;
	type = PAGE_TYPE;
	name=p.name;
    }

    /**
     * Zero sx and sy mean "unscaled", not zero size. rot and locked keep their values.
     */
    void reset() {
	sx=0;
	sy=0;
	y=0;
	x=0;
    }

    /**
     * This keeps rot in 0..359. For example, rot=10 with d=-30 gives -20, which becomes 340.
     */
    void rot(int d) {
	rot+=d;
	rot %= 360;
	if(rot < 0) {
	    rot = 360+rot;
	}
    }

    /**
     * Zero means unscaled, so the first factor replaces it. The other axis is set to 1 so that
     * g.scale never collapses it to zero.
     */
    void scaley(double factor) {
	if(sy==0.0) {
	    sy=factor;
	}
	else {
	    sy = sy*factor;
	}
	if(sx==0) {
	    sx=1;
	}
    }

    void scalex(double factor) {
	if(sx==0.0) {
	    sx=factor;
	}
	else {
	    sx = sx*factor;
	}
	if(sy==0) {
	    sy=1;
	}
    }

    /**
     * Scales both axes by the same factor. An unscaled axis takes the factor itself.
     */
    void scale(double factor) {
	if(sx==0.0) {
	    sx=factor;
	}
	else {
	    sx = sx*factor;
	}
	if(sy==0.0) {
	    sy=factor;
	}
	else {
	    sy = sy*factor;
	}
    }

    boolean scaled() {
	return (sx != 0.0) || (sy != 0.0);
    }

    /**
     * The result is rounded to the nearest int. For example, s=7 and sx=1.5 give 10.5, which
     * becomes 11.
     */
    int getScaledX(int s) {
	if(sx == 0.0) {
	    return s;
	}
	return (int)Math.round(s*sx);
    }

    int getScaledY(int s) {
	if(sy == 0.0) {
	    return s;
	}
	return (int)Math.round(s*sy);
    }

    /**
     * width is a pixel change to the current scaled width, turned into a factor. For example,
     * now=100 and width=20 give 1.2. The current width must be non-zero.
     */
    void scaleWidth(int width) {
	double now = getScaledX(body.getWidth());
	double be = now+width;
	double scale = be/now;
	scalex(scale);
    }

    void scaleHeight(int height) {
	double now = getScaledY(body.getHeight());
	double be = now+height;
	double scale = be/now;
	scaley(scale);
    }

    /**
     * Rajzolja a converstan elemet.
     */
    void paint(Graphics2D g) {
	// The order is translate, rotate, scale, so the body is scaled and turned about its own
	// origin. The saved transform is put back so sibling nodes are not affected.
	AffineTransform saveAT = g.getTransform();
	g.translate(x,y);
	if(rot != 0) {
	    g.rotate(rad(rot));
	}
	if(scaled()) {
	    g.scale(sx,sy);
	}
	body.paint(g);
	g.setTransform(saveAT);
	g.setColor(Color.blue);
	g.setColor(Color.red);
    }

    /**
     * Az adott x,y pont az gy lat a nodera.
     */
    boolean inside(int x, int y) {
	// This needs measure() to have run; before that the node is never hit.
	if(rotd2s == null) {
	    System.out.println(" no rot2ds "+this);
	    return false;
	}
	int[] ixs=rotd2s.ixs();
	int[] iys=rotd2s.iys();
	Polygon p = new Polygon(ixs,iys,4);
	return p.contains(x,y);
    }

    /**
     * Kiszamolja a forgatott es a kiegyenesitett negy sarkot,
     * es a kiegyenesitett keretet hozzaadja az r kerethez.
     */
    void measure(Corners r) {
	// A cell's corners are relative to its body offset: (-dx,-dy) to (w-dx,h-dy). For example,
	// w=40 and dx=10 give -10..30. A Page uses its child border, which measures the children too.
	D2Corners dc=new D2Corners();
	if(body instanceof CellNode) {
	    CellNode cn=(CellNode)body;
	    Cell c=cn.cell;
	    int dx=c.pixels.body.dx;
	    int dy=c.pixels.body.dy;
	    int x0,x1,y0,y1;

	    x0=x-getScaledX(dx);
	    y0=y-getScaledY(dy);
	    x1=x+getScaledX(c.getWidth()-c.pixels.body.dx);
	    y1=y+getScaledY(c.getHeight()-c.pixels.body.dy);

	    dc.setCorners(
		-dx,
		-dy,
		c.getWidth()-dx,
		c.getHeight()-dy
	    );
	}
	else
	if(body instanceof Page) {		
	    Page p=(Page)body;
	    Corners pc=p.getBorder();
	    dc.setCorners(
		pc.x0,
		pc.y0,
		pc.x1,
		pc.y1
	    );
	}
	dc.scale(sx,sy);
	if(rot != 0) {
	    dc.rotate(-rad(rot));
	}
	dc.translate(x,y);
	// rotd2s keeps the turned quadrilateral for hit testing. It is copied before straighten()
	// changes dc into the axis-aligned box.
	rotd2s=new D2Corners();
	rotd2s.setAs(dc);
	dc.straighten();
	maxd2s=new D2Corners();
	maxd2s.setAs(dc);
	// Corners 0 and 2 are taken as opposite corners of the straightened box.
	int x0=dc.ix(0);
	int y0=dc.iy(0);
	int x1=dc.ix(2);
	int y1=dc.iy(2);
	// An empty frame is set outright, so the first node alone defines it.
	if(r.zero()) {
	    r.set(x0,y0,x1,y1);
	}
	else {
	    r.union(x0,y0,x1,y1);
	}
    }

    public String getPublishName() {
	if(Args.empty(pub)) {
	    return name;
	}
	return pub;
    }

    /**
     * Kiiras tomorites formatumra (anigame).
     */
    public void appendAniJs(StringBuilder b, Save save) {
	body.appendAniJs(b,save);
    }

    /**
     * Kiiras tomorites formatumra (atlas).
     */
    public void appendJs(StringBuilder b, Save save) {
	// sx/sy and rot are written only when set, so readers must default missing keys.
	Formatter f = new Formatter();
	b.append("{\"type\": ").append(type);
	b.append(", \"name\": \"").append(getPublishName()).append("\"");

	b.append(",\"x\":").append(x);
	b.append(",\"y\":").append(y);
	if(scaled()) {
	    f.format(save.pub.dform,sx);
	    String s = f.toString();
	    b.append(",\"sx\": ").append(s);
	    f=new Formatter();
	    f.format(save.pub.dform,sy);
	    s = f.toString();
	    b.append(",\"sy\": ").append(s);
	}
	if(rot != 0) {
	    b.append(",\"rot\": ").append(rot);
	}
	b.append("}");
    }
}
