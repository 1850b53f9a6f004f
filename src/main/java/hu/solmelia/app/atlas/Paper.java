/*
 * Draws the sheet cells, or an animation preview, on a Swing component and lets the user pan it by
 * dragging. In MOVE and HOT modes every published cell is painted at the pan origin ori plus its
 * own sheet position. In ANI mode the selected cell is painted at the centre and its neighbours in
 * the corners. Pressing the mouse stores an anchor and copies ori into ori0. Dragging then sets
 * ori to ori0 plus the delta from the anchor, or in HOT mode hands that delta to the side panel.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.gui.paint.RombusFiller;
import hu.solmelia.pix.DirectArrayAt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

public class Paper extends JComponent implements MouseInputListener {
    
    /**
     * Selection change notification.
     */
    public void selected(Cell c) {
        // Only the animation view shows the selected cell, so the other modes skip the repaint.
        if(mode == Mode.ANI) {
            repaint();
        }
    }
    
    enum Mode {
        MOVE("Page", "move"),
        HOT("Pivot", "hot"),
        ANI("Animation", "ani"),
        COMP("Composer", "comp");
        
        final String caption;
        final String command;
        Mode(String cap,  String cmd) {
            caption = cap;
            command = cmd;
        }
    }
    
    Mode mode = Mode.MOVE;
    
    Main main;
    public Dimension size = new Dimension(512, 300);
    RombusFiller filler = new RombusFiller();
    /**
     * ori is the current pan offset and ori0 is its value at the last press. Each drag is computed
     * from that fixed base, so offsets do not add up across motion events.
     */
    Point ori = new Point();
    Point ori0 = new Point();
    Point anchor = new Point();
    /**
     * The mouse listeners are attached on the first paint. compareAndSet makes sure they are added
     * only once, even though paint runs many times.
     */
    AtomicBoolean firstTime = new AtomicBoolean(true);
    
    Paper(Main m) {
        main = m;
    }
    
    public Dimension getPreferredSize() {
        return size;
    }
    
    public void paint(Graphics g) {
        if(firstTime.compareAndSet(true, false)) {
            addMouseListener(this);
            addMouseMotionListener(this);
        }
        Helpers h = main.save.helpers;
        int xs = getWidth();
        int ys = getHeight();
        // size is kept equal to the last painted size, so getPreferredSize returns what is
        // currently on screen.
        size.width = xs;
        size.height = ys;
        if(h.rombus) {
            filler.fill(g, xs, ys);
        }
        switch(mode) {
        case MOVE:
        case HOT:
            for    (Cell c : main.save.cells.getList()) {
                // Cells flagged nopub are not drawn in the sheet views.
                if(c.nopub) {
                    continue;
                }
                int x = ori.x + c.sheetX;
                int y = ori.y + c.sheetY;
                c.paint(g, x, y, main.save);
            }
            if(h.page) {
                g.setColor(Color.red);
                for(Sheet s : main.save.getSheets()) {
                    // Every sheet rectangle starts at the same origin, so the outlines overlap at
                    // ori and differ only in width and height.
                    g.drawRect(ori.x, ori.y, s.ordered.width, s.ordered.height);
                }
            }
            break;
        case ANI:
            // The centre is shifted by the pan offset; for example, width 512 and ori.x 10 give cx
            // 266.
            int cx = xs/2 + ori.x;
            int cy = ys/2 + ori.y;
            // Index 1 is the cell drawn at the centre, and the equalised entries at indices 0 and
            // 2 feed the corner previews.
            Cell cs[] = main.side.getSelectedAround();
            Cell c = cs[1];
            if(c==null) {
                break;
            }
            main.frame.bar.trace(c.sheetString());
            // With behind set, the guide lines are drawn first so the cell covers them; otherwise
            // they are drawn over the cell.
            if(h.behind) {
                drawCenter(g, xs,ys, cx,cy, h);
                c.paintAni(g, cx,cy, main.save);
            } else {
                c.paintAni(g, cx,cy, main.save);
                drawCenter(g, xs,ys, cx,cy, h);
            }
            if(h.pivot) {
                Cell.drawPivot(g, cx,cy);
            }
            int x4 = xs/4;
            DirectArrayAt[] das = Cell.getEqualised(cs);
            // x1 and y1 push the corner previews flush to the right and bottom edges at the
            // anizoom scale; for example, width 512, anizoom 2 and image width 40 give x1 432.
            int x1 = xs - main.save.anizoom*das[0].getWidth();
            int y1 = ys - main.save.anizoom*das[0].getHeight();
            int d1 = 0;
            int d2 = 0;
            if(main.save.helpers.ani12) {
                Cell.paintAni(g, 10  , 10  , das[0], main.save);
                if(main.save.helpers.dif) {
                    // The two dif results are only written to the status bar as d1 and d2; the
                    // neighbour previews are drawn again at the bottom edge.
                    d1 = das[0].dif(das[1], 10);
                    Cell.paintAni(g, 10  , y1, das[0], main.save);
                }
                Cell.paintAni(g, x1 , 10  , das[2], main.save);
                if(main.save.helpers.dif) {
                    d2 = das[2].dif(das[1], 10);
                    Cell.paintAni(g, x1 , y1, das[2], main.save);
                }
                main.frame.bar.trace("d1: "+d1+" d2:"+d2);
            }
            break;
        }
    }
 
    /**
     * Same as the full overload, with the crosshair centred on the given size.
     */
    public static void drawCenter(Graphics g, int xs, int ys, Helpers h) {
        int cx = xs/2;
        int cy = ys/2;
        drawCenter(g, xs, ys, cx, cy, h);
    }
    
    public static void drawCenter(Graphics g,
            int xs, int ys, int cx, int cy, Helpers h) {
        // Black lines one pixel either side, then a white line on the centre, keep the crosshair
        // visible on both light and dark backgrounds.
        g.setColor(Color.black);
        if(h.dy) {
            g.drawLine(cx-1, 0, cx-1, ys);
            g.drawLine(cx+1, 0, cx+1, ys);
        }
        if(h.dx) {
            g.drawLine(0, cy-1, xs, cy-1);
            g.drawLine(0, cy+1, xs, cy+1);
        }
        g.setColor(Color.white);
        if(h.dy) {
            g.drawLine(cx, 0, cx, ys);
        }
        if(h.dx) {
            g.drawLine(0, cy, xs, cy);
        }
    }
    
    public void mouseClicked(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        int cx = getWidth()/2;
        int cy = getHeight()/2;
        switch(mode) {
        case MOVE:
        case HOT:
        case ANI:
        case COMP:
            break;
        }
    }
    
    public void mousePressed(MouseEvent e) {
        anchor.x = e.getX();
        anchor.y = e.getY();
        switch(mode) {
        case ANI:
        case MOVE:
            ori0.move(ori.x, ori.y);
            break;
        case HOT:
            // In HOT mode the press lets the side panel record its starting state before the drag
            // deltas arrive.
            main.side.anchorHot();
            break;
        }
    }
    
    public void mouseReleased(MouseEvent e) {
    }
    
    public void mouseEntered(MouseEvent e) {
    }
    
    public void mouseExited(MouseEvent e) {
    }
    
    public void mouseDragged(MouseEvent e) {
        // The delta is measured from the press point, not from the previous motion event.
        int dx = e.getX() - anchor.x;
        int dy = e.getY() - anchor.y;
        switch(mode) {
        case MOVE:
        case ANI:
            ori.x = ori0.x + dx;
            ori.y = ori0.y + dy;
            repaint();
            break;
        case HOT:
            main.side.moveHot(dx, dy);
            repaint();
            break;
        }    
    }
    
    public void mouseMoved(MouseEvent e) {
    }

}
