/*
 * Collects rectangles with their source objects and lays them out inside a width, searching over
 * widths for the tightest result. order(int) resets the shared run state, sorts cells tallest then
 * widest, and hands off to tryOrder, which subclasses fill in using ordered, newLine, bottomAt,
 * bestLeftAt, bestFit and clip. After a run, total holds the width and the height reached, and
 * each cell its x, y and line. getProblem validates a run by checking bounds and pairwise overlap.
 */
package hu.solmelia.app.atlas.order;

import hu.solmelia.base.shell.Calc;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CellOrderer {

  /**
   * Set by tryOrder when a line's bottom passes a positive height limit; order(int) then skips the
   * height computation.
   */
  boolean overload;
  
  public List<OrderCell> order = new ArrayList();
  
  public List<OrderCell> spares = new LinkedList();
  List<CellLine> lines = new ArrayList<CellLine>();
  /**
   * Cells placed in the current run; bottomAt and clip scan it.
   */
  List<OrderCell> placed = new LinkedList<OrderCell>();
  CellLine line;
  CellLine above;
  OrderCell last;    // last cell ordered

  /**
   * Sum of width*height over added cells; clear resets it.
   */
  int area;
  int lineIndex;
  /**
   * Width is the trial width; height starts at limit.height, which tryOrder reads as its cap (0
   * means none), and ends as the height reached.
   */
  OrderCell total = new OrderCell();
  Dimension limit = new Dimension();
  int border;
  
  boolean pow2;
  boolean ypad2;
  
  public void setLimit(int x, int y) {
    limit.width = x;
    limit.height = y;
  }
  
  public void setPower2(boolean power2, boolean ypad) {
    pow2 = power2;
    ypad2 = ypad;
  }
  
  public void setBorder(int half) {
    border = half + half;
  }
  
  public int getWidth() {
    return total.width;
  }

  public int getHeight() {
    return total.height;
  }
  
  /**
   * Example: cells of total area 6000 in a 100*80 result give 0.75; 0 whenever getProblem reports
   * anything.
   */
  public float getFillrate() {
    float rate = 0f;
    if(getProblem() == null) {
      rate = area;
      rate /= total.area();
    }
    return rate;
  }
  
  public String getProblem() {
    // Each cell is compared against every other one; the first failure found is returned.
    for(OrderCell c : order) {
      if(c.outside(total)) {
        return "outside "+c;
      }
      for(OrderCell o : order) {
        if(c == o) {
          continue;
        }
        if(c.overlap(o)) {
          return "overlap "+c+"  X  "+o;
        }
      }
    }
    return null;
  }
  
  void clip(OrderCell cell) {
    for(OrderCell c : placed) {
      cell.clip(c);
    }
  }
  
  public void clear() {
    area = 0;
    order.clear();
  }
  
  public void add(int width, int height, Object source) {
    OrderCell c = new OrderCell(source, width, height);
    order.add(c);
    area += c.width * c.height;
  }
  
  public int guessWidth() {
    int maxWidth = 0;
    for(OrderCell o : order) {
      if(o.width > maxWidth) {
        maxWidth = o.width;
      }
    }
    // Example: cells summing to area 10000 give 100, unless a single cell is wider.
    int square = (int)Math.sqrt(area);
    if(square > maxWidth) {
      return square;
    }
    return maxWidth;
  }
  
  public int getMaxWidth() {
    int max = 0;
    for(OrderCell o : order) {
      // The width of all cells in one row, returned as limit.width as soon as the sum passes a
      // positive limit.
      max += o.getWidth();
      if(limit.width > 0) {
        if(max > limit.width) {
          return limit.width;
        }
      }
    }
    return max;
  }

  public int getMinWidth() {
    int maxWidth = 0;
    for(OrderCell o : order) {
      if(o.width > maxWidth) {
        maxWidth = o.width;
      }
    }
    return maxWidth;
  }
  
  /**
   * Bubbles wide toward the end while it is wider than the next one.
   */
  void swapWideOrder(OrderCell wide) {
    // Example: widths 80, 50, 60, 90 starting at the 80 become 50, 60, 80, 90.
    int si = order.indexOf(wide);
    int last = order.size() - 1;
    for(; si < last; si++) {
      OrderCell src = order.get(si);
      OrderCell dst = order.get(si+1);
      if(src.width > dst.width) {
        order.set(si, dst);
        order.set(si+1, src);
      } else {
        break;
      }
    }
  }
  
  void order2() {
    int w0 = Calc.next2(getMinWidth());
    int w1 = Calc.next2(limit.width);
    int bestarea = Integer.MAX_VALUE;
    int bestWidth = 0;
    boolean bestwide = false;
    // Trial widths double from w0 up to w1; each layout uses x - border so the border fits inside.
    for(int x = w0; x <= w1; x *= 2) {
      order(x - border);
      if(getProblem() == null) {
        int w2 = Calc.next2(total.width);
        int h2 = ypad2 ? Calc.next2(total.height) : total.height;
        int area = w2 * h2;
        boolean wide = w2 >= h2;
        if(area <= bestarea) {
          // An equal area replaces the best only when the new result is at least as wide as tall
          // and the best was not.
          if( (area != bestarea) || (wide && !bestwide) ) {    // a szélesebbet szeretem
            bestwide = wide;
            bestarea = area;
            bestWidth = x;
          }
        }
      }
    }
    if(bestWidth > 0) {
      order(bestWidth - border);
    }
  }
  
  /**
   * Tries every width from the widest cell up to the capped sum. Using >= means a later trial
   * wins a tied fill rate.
   */
  public void order() {
    if(pow2) {
      order2();
      return;
    }
    int width0 = getMinWidth();
    int width1 = getMaxWidth();
    float bestfill = 0f;
    int bestWidth = 0;
    for(int x = width0; x <= width1; x++) {
      order(x);
      if(getProblem() == null) {
        float rate = getFillrate();
        if(rate > 0f) {
          if(rate >= bestfill) {
            bestfill = rate;
            // Equals x, since order(int) sets total.width and tryOrder leaves it.
            bestWidth = total.getWidth();
          }
        }
      }
    }
    if(bestWidth > 0) {
      // Re-run so the cells end at the best width's positions, not the last trial's.
      order(bestWidth);
    }
  }
  
  protected void order(int maxx) {
    int index = 0;
    // index records each cell's position before the sort below.
    for(OrderCell c : order) {
      c.index = index++;
    }
    total.width = maxx;
    total.height = limit.height;
    for(OrderCell cell : order) {
      cell.ordered = false;
    }
    spares.clear();
    lines.clear();
    placed.clear();
    line = new CellLine();
    above = new CellLine();
    last = null;
    lineIndex = 0;
    
    Collections.sort(order);
    
    tryOrder();
    
    if(overload) {
      return;
    }
    
    // The lowest bottom of all placed cells, as an earlier line may reach below the last one.
    total.height = bottomAt(0, total.width);
    
    if(pow2) {
      total.height = bottomAt(0, total.width) + border;
      if(ypad2) {
        total.height = Calc.next2(total.height);
      }
    } else {
      total.height = bottomAt(0, total.width);
    }
  }
  
  protected void tryOrder() {
  }
  
  void ordered(OrderCell cell) {
    ordered(cell, false);
  }
  
  void ordered(OrderCell cell, boolean back) {
    if(back) {
      // A back line is filled right to left, so front insertion keeps the line in left-to-right
      // order.
      line.add(0, cell);
    } else {
      line.add(cell);
    }
    placed.add(cell);
    cell.ordered = true;
    cell.line = lineIndex;
    // last drives the gap checks at the next line end.
    last = cell;
  }
  
  void newLine() {
    lines.add(line);
    above = line;
    line = new CellLine();
    lineIndex++;
  }
  
  /**
   * Picks the unplaced cell fitting the size of in with the least leftover area; ties keep the
   * earlier, taller cell, and null means none fits. Example: in 50*40 with 40*40 (leftover 400)
   * and 50*30 (500) picks 40*40.
   */
  OrderCell bestFit(OrderCell in) {
    OrderCell best = null;
    int dif = Integer.MAX_VALUE;
    for(OrderCell c : order) {
      if(c.ordered) {
        continue;
      }
      if(in.contains(c)) {
        int d = in.sub(c);
        if(d < dif) {
          dif = d;
          best = c;
        }
      }
    }
    return best;
  }
  
  /**
   * Deepest bottom among placed cells whose span shares at least one unit with [x, x+xs); merely
   * touching edges don't count, and no overlap gives 0.
   */
  public int bottomAt(int x, int xs) {
    int max = 0;
    int x1 = x + xs;
    for(OrderCell c : placed) {
      if(c.x >= x1) {
        continue;
      }
      if(c.x + c.width <= x) {
        continue;
      }
      int bottom = c.bottom();
      if(bottom > max) {
        max = bottom;
      }
    }
    return max;
  }
  
  /**
   * Scans right one unit at a time for a step where the bottom falls by more than the cell's
   * height. Example: bottom 100 below x 30, 40 from x 30, height 50: 100 - 40 = 60 > 50 returns
   * 30. Returns 0 if none appears before the right edge.
   */
  public int bestLeftAt(OrderCell c) {
    int x = 0;
    int b0 = bottomAt(x, c.width);
    while(x + c.width < total.width) {
      x++;
      int b = bottomAt(x, c.width);
      if(b == b0) {
        continue;
      }
      if(b0 - b > c.height) {
        return x;       // found fit
      }
      b0 = b;
    }
    return 0;
  }
}
