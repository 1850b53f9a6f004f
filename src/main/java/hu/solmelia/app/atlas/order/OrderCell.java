/*
 * A rectangle with position, size, a placed flag and the object it stands for, plus the geometry
 * the orderers use: bounds and overlap tests, clipping a free area against a placed cell, size fit
 * and leftover area. compareTo sorts tallest first. Geometry-only cells point content at
 * themselves, so toString prints no id for them.
 */
package hu.solmelia.app.atlas.order;

public class OrderCell implements Comparable<OrderCell>, SizeAt {

  /***  fields ************************************************************/
  
  public transient boolean ordered;
  public int x, y, width, height;   
  /**
   * line is the line index given on placement; index the position before sorting.
   */
  int line, index;
  public Object content;          // extra represented object
  
  /***  construct *********************************************************/
  
  @Override
  public String toString() {
    int x1 = x + width;
    int y1 = y + height;
    String id = (content == null) || (content == this) ? "" : content.toString();
    return "[" +
        x +
        ',' +
        y +
        "] " +
        width +
        '*' +
        height +
        "[" +
        x1 +
        ',' +
        y1 +
        "] #" +
        id+' '+area();
  }
  
  OrderCell() {
  }
  
  OrderCell(int x0, int y0, int xs, int ys) {
    x = x0;
    y = y0;
    width = xs;
    height = ys;
    content = this;
  }
  
  OrderCell(int xs, int ys) {
    width = xs;
    height = ys;
    content = this;
  }
  
  OrderCell(Object o, int xs, int ys) {
    content = o;
    width = xs;
    height = ys;
  }
  
  /***  props ************************************************************/
  
  int area() {
    return width * height;
  }
  
  boolean wide() {
    return width > height;
  }
  
  public void setX(int ix) {
    x = ix;
  }

  public void setY(int iy) {
    y = iy;
  }
  
  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
  
  public int bottom() {
    return y + height;
  }
  
  public Object content() {
    return content;
  }
  
  
  /***  layout math *********************************************************/
  
  int sub(SizeAt b) {
    int ax = width;
    int ay = height;
    int bx = b.getWidth();
    int by = b.getHeight();
    int dx = ax - bx;
    int dy = ay - by;
    // Expands to width*height minus b's width*height. Example: 50*40 against 40*30 gives 2000 -
    // 1200 = 800.
    return dx*dy + dx*by + dy*bx;  
  }
  
  boolean outside(OrderCell big) {
    if( (x < big.x) || (y < big.y) ) {
      return true;
    }
    // Coinciding edges still count as inside.
    if( (big.x + big.width < x + width) || 
        (big.y + big.height < y + height) ) 
    {
      return true;
    }
    return false;
  }
  
  boolean overlap(OrderCell b) {
    int x1 = x + width;
    int y1 = y + height;
    int bx1 = b.x + b.width;
    int by1 = b.y + b.height;
    // Touching edges are not an overlap, since the tests use <= and >=.
    if( (by1 <= y) || (b.y >= y1) || (bx1 <= x) || (b.x >= x1) ) {
      return false;
    }
    return true;
  }


  
  void clip(OrderCell b) {
    if(!overlap(b)) {
      return;
    }
    int x1 = x + width;
    int y1 = y + height;
    int bx1 = b.x + b.width;
    int by1 = b.y + b.height;
    // Example: this spans y 0..100 and b 20..50: the first test cuts height to 20, then the
    // second, still using the old bottom 100, moves the top to 50, leaving 50..100.
    if( (b.y > y) && (b.y <= y1) ) {
      height = b.y - y;
    }
    if( (by1 > y) && (by1 <= y1) ) {
      y = by1;
      height = y1 - y;
    }
    // If the vertical trim already separated them, the sides stay as they are.
    if(!overlap(b)) {
      return;
    }
    if( (b.x > x) && (b.x <= x1) ) {
      width = b.x - x;
    }
    if( (bx1 > x) && (bx1 <= x1) ) {
      x = bx1;
      width = x1 - x;
    }
  }
  
  int size() {
    return width * height;
  }
  
  /**
   * Compares sizes only, not positions; a cell never contains itself.
   */
  boolean contains(SizeAt a) {
    if(a == this) {
      return false;
    }
    return (a.getWidth() <= width) && (a.getHeight() <= height);
  }
  
  public int compareTo(OrderCell b) {
    // Larger height sorts first, then larger width; equal sizes compare as 0.
    int y0 = height;
    int y1 = b.height;
    if(y0 < y1) {
      return 1;
    } else if(y0 > y1) {
      return -1;
    }
    int x0 = width;
    int x1 = b.width;
    if(x0 < x1) {
      return 1;
    } else if(x0 > x1) {
      return -1;
    }
    return 0;
  }
  
}
