/*
 * Lays out cells row by row left to right, each dropped onto the skyline below its span; when a
 * cell would pass the width, the gap from x to the edge down to the last cell's bottom goes into
 * spares and is filled by one best-fitting unplaced cell before the next line starts at
 * bestLeftAt.
 */
package hu.solmelia.app.atlas.order;

public class GreedOrderer extends CellOrderer {

  protected void tryOrder() {
    int xmax = total.getWidth();
    int ymax = total.getHeight();
    overload = false;
    int x = 0;
    for(OrderCell cell : order) {
      if(cell.ordered) {
        // Cells already placed into a gap by bestFit are skipped.
        continue;
      }
      int lineBottom = line.maxBottom();
      if(x + cell.width > xmax) {
        // end of line
        if( (ymax > 0) && (lineBottom > ymax) ) {
          overload = true;
          break;
        }
        
        if(last != null) {
          // check for hole
          int xs = xmax - x;
          int y = bottomAt(x, xs);
          int ys = last.y + last.height - y;
          OrderCell spare = new OrderCell(x, y, xs, ys);
          spares.add(spare);
          OrderCell fit = bestFit(spare);
          if(fit != null) {
            fit.setX(spare.x);
            fit.setY(spare.y);
            ordered(fit);
          }
        }
        
        // switch line
        newLine();
        x = bestLeftAt(cell);
      }
      
      cell.setX(x);
      cell.setY(bottomAt(cell.x, cell.width));
      
      x += cell.width;
      
      ordered(cell);
    }
    
    if(line.size() > 0) {
      lines.add(line);
    }
    
    total.height = line.maxBottom();
    
    
}

}
