/*
 * Lays out cells in alternating directions: a line fills left to right until the next cell would
 * pass the width, then the next line fills right to left from the right edge, and so on. Each cell
 * drops onto the skyline below its span via bottomAt. At every line end the gap beside the last
 * cell is clipped against placed cells, kept in spares and offered to one best-fitting unplaced
 * cell. It runs inside CellOrderer.order(int), which resets the shared state first.
 */
package hu.solmelia.app.atlas.order;

public class BackOrderer extends CellOrderer {

  /**
   * True while the current line runs right to left; it also makes ordered insert each cell at the
   * front of the line.
   */
  boolean back = false;
  
  protected void tryOrder() {
    int xmax = total.getWidth();
    int ymax = total.getHeight();
    back = false;
    overload = false;
    int x = 0;
    // swapWideOrder only reorders the list, so n stays valid for the whole loop.
    int n = order.size();
    boolean notWide = true;
    for(int i = 0; i < n; i++) {
      OrderCell cell = order.get(i);
      if(cell.ordered) {
        continue;
      }
      int lineBottom = line.maxBottom();
      if(back) {
        // moving along back in a line
        int bx = x - cell.width;
        // vagy lecsalunk, vagy elrohanunk
        boolean jumpDown = bottomAt(bx, cell.width) > lineBottom;
        boolean stepOver = (x - cell.width) < 0;
        if(stepOver || jumpDown) {
          // line ends

          if( (ymax > 0) && (line.maxBottom() > ymax) ) {
            overload = true;
            break;
          }
          
          if(last != null) {
            // check for hole
            OrderCell spare = new OrderCell(0, last.y, last.x, last.height);
            clip(spare);  // levágja a tetézőeket
            // Gaps of area 0 or 1 are not kept or filled.
            if(spare.size() > 1) {
              spares.add(spare);
              OrderCell fit = bestFit(spare);
              if(fit != null) {
                fit.setX(spare.x);
                fit.setY(spare.y);
                ordered(fit, back);
              }
            }
          }
          
          // switch line
          newLine();
          // The next forward line starts at the first step bestLeftAt finds, or at 0.
          x = bestLeftAt(cell);
          back = false;
        } else {
          // still going back
          x -= cell.width;
        }
      } else {
        // moving along in a line
        if(x + cell.width > xmax) {
        
          // end of line
          
          if( (ymax > 0) && (line.maxBottom() > ymax) ) {
            overload = true;
            break;
          }
          
          if(last != null) {
          
            // hátrafele teszünk egyet teljes szélességben
            if(notWide) {
              // Example: xmax 100, x 70, a width-50 cell followed by a width-20 one: the wide cell
              // moves one slot later, i-- retries the same index with the 20 cell, and it fits at
              // 70. If nothing moved, the same cell comes back and, with notWide now false, ends
              // the line.
              swapWideOrder(cell);
              notWide = false;
              i--;    // ez az új i
              continue;
            }
          
            // check for hole
            int xs = xmax - x;
            int y = bottomAt(x, xs);
            int ys = last.y + last.height - y;
            OrderCell spare = new OrderCell(x, y, xs, ys);
            clip(spare);  // levágja a tetézőeket
            if(spare.size() > 1) {
              spares.add(spare);
              OrderCell fit = bestFit(spare);
              if(fit != null) {
                fit.setX(spare.x);
                fit.setY(spare.y);
                ordered(fit, back);
              }
            }
          }
          newLine();
          back = true;
          // The first cell of a back line sits flush with the right edge; x is its left side.
          x = xmax - cell.width;
        }
      }
      
      // Reset after each placement so the next line end may swap again.
      notWide = true;
        
      cell.setX(x);
      cell.setY(bottomAt(cell.x, cell.width));
      
      // not for back !
      if(!back) {
        // In a back line x already holds the left edge, set before placing.
        x += cell.width;
      }
      
      ordered(cell, back);
    }
    
    if(line.size() > 0) {
      lines.add(line);
    }
    
    total.height = line.maxBottom();
  }

}
