/*
 * Wraps a Cell as a node body that paints the cell's image and reports the cell's size, name and
 * nopub flag.
 */
package hu.solmelia.app.atlas.nodes;

import hu.solmelia.app.atlas.Cell;
import hu.solmelia.app.atlas.Save;

import java.awt.Graphics2D;

/**
 * A Cell mint grafikus elem.
 */
public class CellNode extends NodeBody {
    Cell cell;

    CellNode(Cell c) {
	cell=c;
    }

    @Override
    void appendAniJs(StringBuilder b, Save save) {
	b.append('"').append(cell.name).append('"');
    }

    @Override
    boolean nopub() { return cell.nopub; }

    int getDx() {
	return getDx(0);
    }

    /**
     * Subtracts the cell's body offset: x=0 with dx=5 gives -5, so pixel (dx,dy) of the image
     * lands on the node origin when painted.
     */
    int getDx(int x) {
	return x-cell.pixels.body.dx;
    }

    int getDy() {
	return getDy(0);
    }

    int getDy(int y) {
	return y-cell.pixels.body.dy;
    }

    @Override
    void paint(Graphics2D g) {
	g.translate(getDx(),getDy());
	g.drawImage(cell.getImage(),0,0,null);
    }

    @Override
    int getWidth() {
	return cell.getWidth();
    }

    @Override
    int getHeight() {
	return cell.getHeight();
    }
}
