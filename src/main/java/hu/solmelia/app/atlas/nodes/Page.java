/*
 * A page is a node body built from an ordered list of placed nodes, each a cell or another page,
 * so pages can nest. Its size comes from measuring every child into one bounding box. Painting
 * draws the children in list order. Both export methods write the page name and a bracketed,
 * comma-separated list of the children whose bodies are not marked nopub.
 */
package hu.solmelia.app.atlas.nodes;

import hu.solmelia.app.atlas.Save;
import hu.solmelia.base.brace.AbstractClassList;
import hu.solmelia.base.json.Node;
import hu.solmelia.pix.Corners;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;

/**
 * Oldallap peldany. A Cell osztalyal ekvivalens eszejaratue.
 */
public class Page extends NodeBody {
    public String name;
    public boolean nopub;

    public int orix,oriy,zoom;

    /**
     * Ellenorzor graf.
     */
    class Graph {
	/**
	 * Keeps pages newest-first: push and pop work at the head, and contains compares by identity.
	 */
	List<Page> stack = new LinkedList<Page>();
	boolean contains(Page test) {
	    for(Page sp:stack) {
		if(test == sp) {
		    return true;
		}
	    }
	    return false;
	}

	void push(Page sp) {
	    stack.add(0,sp);
	}

	void pop() {
	    stack.remove(0);
	}
    }

    Graph getRootGraph() {
	return new Graph();
    }

    public AbstractClassList<NodeAt> ls;

    {
	ls = new AbstractClassList<NodeAt>() {
	    @Override
	    public Class<NodeAt> getElementClass() {
		return NodeAt.class;
	    }
	};
    }

    /**
     * Visszahivasi control.
     */
    boolean loop;

    /**
     * Neve.
     */
    public String toString() {
	return name+" ("+ls.size()+")";
    }

    /**
     * Ha nem szerepelheto publikalasnal.
     */
    @Override
    boolean nopub() { return nopub; }

    /**
     * Visszater a peldany olyan keretevel, amely
     * korulezarja a reajzolt Page diszletet.
     * A negyzet mereti a pillanatnyi skala tenyezokkel
     * vannak szamolva..
     */
    Corners getBorder() {
	// measure sets this box from the first child while it is still zero and unions the rest into
	// it; each call also refreshes that child's stored corners used for hit testing.
	Corners r = new Corners();
	for(NodeAt n:ls.getList()) {
	    n.measure(r);
	}
	return r;
    }

    Dimension getSize() {
	Corners r = getBorder();
	return new Dimension(r.x1-r.x0,r.y1-r.y0);
    }

    @Override
    int getWidth() {
	return getSize().width;
    }

    @Override
    int getHeight() {
	return getSize().height;
    }

    /**
     * Rajzolja el magat.
     */
    @Override
    void paint(Graphics2D g) {
	// Later children paint over earlier ones, and each child's paint restores the transform it
	// changed.
	for(NodeAt n:ls.getList()) {
	    n.paint(g);
	}
	g.setColor(Color.red);
    }

    /**
     * Kiiras tomorites formatumra (anigame).
     */
    @Override
    public void appendAniJs(StringBuilder b, Save save) {
	Node.appendName(b,name);
	b.append(" [");
	boolean first = true;
	for(NodeAt p:ls.getList()) {
	    if(p.body.nopub()) {
		continue;
	    }
	    // The first flag suppresses the comma before the first exported child, so skipped nopub
	    // children leave no stray separator.
	    if(first) {
		first=false;
	    }
	    else {
		b.append(",");
	    }
	    p.appendAniJs(b,save);
	}
	b.append("]");
    }

    /**
     * Kiiras tomorites formatumra (atlas).
     */
    public void appendJs(StringBuilder b, Save save) {
	b.append("\n");
	Node.appendName(b,name);
	b.append("\n[\n");
	boolean first = true;
	for(NodeAt p:ls.getList()) {
	    if(p.body.nopub()) {
		continue;
	    }
	    if(first) {
		first=false;
	    }
	    else {
		b.append(",\n");
	    }
	    p.appendJs(b,save);
	}
	b.append("\n]");
    }
}
