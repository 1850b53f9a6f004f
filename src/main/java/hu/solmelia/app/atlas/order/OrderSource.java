/*
 * Position setters and size getters for an object being laid out.
 */
package hu.solmelia.app.atlas.order;

public interface OrderSource {

  void setOrderX(int x);
  void setOrderY(int y);
  int getOrderWidth();
  int getOrderHeight();

}
