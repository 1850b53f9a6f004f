/*
 * A Swing component for laying out rectangles interactively; the frame's command shell targets it,
 * and each xxxCommand method takes a Job with its arguments. Pictures live in all; setCells copies
 * them into cells with the gap added, an order run positions them, afterOrder copies positions
 * back shifted by the border, and paint draws the result. Saving and loading write and parse this
 * whole object through Bracer.
 */
package hu.solmelia.app.atlas.order;

import hu.solmelia.base.brace.Bracer;
import hu.solmelia.base.brace.GotId;
import hu.solmelia.base.brace.IdMap;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.JobRunner;
import hu.solmelia.gui.shell.CommanderFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JComponent;

public class Main extends JComponent {
  
  public Point gap = new Point();
  public Point border = new Point();
  public boolean autosize;
  public Dimension size = new Dimension(512, 300);
  public IdMap<Pic> all = new IdMap();
  JobRunner shell;
  Random rnd = new Random();
  /**
   * oCommand swaps this between the greedy and back layouts.
   */
  CellOrderer cells = new BackOrderer();
  public CommanderFrame frame;
  public int rmax = 180;
  
  public static void main(String[] args) throws Exception {
    Main m = new Main();
    // Command-line arguments run as one job before the shell loop starts.
    Job j = m.frame.jobShell.newJob(new Args(args));
    j.run();
    m.shell.run();
  }
  
  Main() throws Exception {
    frame = new CommanderFrame("Atlas Order");
    frame.jobShell.setTarget(this);
    frame.closeCommand = "q";
    shell = frame.jobs;
    frame.setCenter(this);
    frame.shown = true;
    frame.make();
    frame.out.println("Up");
    frame.out.println(Args.userPath());
    frame.jobShell.batchStart();
  }
  
  int rnd() {
    // nextInt(rmax) gives 0..rmax-1, so sizes run 1..rmax (1..180 by default).
    return 1 + rnd.nextInt(rmax);
  }
  
  public void shellcloseCommand(Job job) {
    System.exit(0);
  }
  
  public void qCommand(Job job) {
    shellcloseCommand(job);
  }
  
  /***  file et al *************************************************************/

  public void saveCommand(Job job) throws Exception {
    String filename = job.args.shift("rects");
    PrintWriter out = new PrintWriter(new FileWriter(filename));
    out.println(Bracer.toNiceString(this));
    out.close();
  }
  
  public void loadCommand(Job job) throws Exception {
    String filename = job.args.shift("rects");
    String brace = loadString(filename);
    Bracer.parse(brace, this);
    // Parsing replaces the pictures, so cells are rebuilt before the next order.
    setCells();
    frame.pack();
  }
  
  public static String loadString(String filename) throws Exception {
    InputStream in = new FileInputStream(filename);
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    return loadString(reader, true);
  }
  
  public static String loadString(InputStream in, boolean endl) 
    throws IOException
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    return loadString(reader, endl);
  }
  
  /**
   * readLine drops line ends, so '\n' is put back only when endl is set; the reader is closed when
   * input ends.
   */
  public static String loadString(BufferedReader reader, boolean endl) 
    throws IOException
  {
    StringBuffer b = new StringBuffer();
    while(true) {
      String line = reader.readLine();
      if(line == null) {
        break;
      }
      b.append(line);
      if(endl) {
        b.append('\n');
      }
    }
    reader.close();
    return b.toString();
  }
  
  /***  command ************************************************************/
  
  public void lsCommand(Job job) {
    job.println(Bracer.toNiceString(all));
  }
  
  public void clearCommand(Job job) {
    all.clear();
  }
  
  public void oCommand(Job job) {
    int o = job.args.shiftInt();
    // Any other number keeps the current orderer.
    if(o == 1) {
      cells = new GreedOrderer();
    } else if(o == 2) {
      cells = new BackOrderer();
    }
    job.println(cells.getClass().getName());
  }
  
  void setCells() {
    cells.clear();
    for(Pic p : all.values()) {
      // The gap is added here and removed again in draw, so neighbors keep that spacing.
      cells.add(p.width + gap.x, p.height + gap.y, p);
    }
  }
  
  void afterOrder() {
    for(OrderCell cell : cells.order) {
      // Each content is the Pic given in setCells.
      Pic p = (Pic)cell.content;
      p.x = cell.x + border.x;
      p.y = cell.y + border.y;
    }
  }
  
  public void setCommand(Job job) {
    setCells();
    job.println("area: "+cells.area);
    repaint();
  }
  
  public void orderCommand(Job job) {
    // No arguments run the full width search; otherwise one layout at the given width, with the
    // height only stored in the preferred size.
    if(job.args.empty()) {
      cells.order();
    } else {
      size.width = job.args.shiftInt(size.width);
      size.height = job.args.shiftInt(size.height);
      cells.order(size.width);
    }
    afterOrder();
    repaint();
    job.println("problem: "+cells.getProblem());
    // Shown as a percentage; 0 when a problem was found.
    job.println("area: "+cells.getFillrate()*100f);
  }
  
  public void addCommand(Job job) {
    // A missing width or height gets a random value; all n copies share it.
    int xs = job.args.shiftInt(rnd());
    int ys = job.args.shiftInt(rnd());
    int n = job.args.shiftInt(1);
    for(int i = 0; i < n; i++) {
      Pic p = new Pic(xs, ys);
      all.add(p);
    }
  }
  
  public void rndCommand(Job job) {
    int n = job.args.shiftInt(10);
    for(int i = 0; i < n; i++) {
      all.add(new Pic(rnd(), rnd()));
    }
    job.println("add "+n);
  }
  
  /***  paint *****************************************************************/
  
  public static class Pic extends GotId implements SizeAt {
    
    public int x, y, width, height;
    
    public Pic() {
    }
    
    Pic(int xs, int ys) {
      width = xs;
      height = ys;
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
    
  }

  public Dimension getPreferredSize() {
    return size;
  }
  
  public void paint(Graphics g) {
    // The canvas is the layout plus a border on each side.
    int xs = cells.total.getWidth() + border.x*2;
    int ys = cells.total.getHeight() + border.y*2;
    // With autosize, each paint redoes the layout at the component width less both borders.
    if(autosize) {
      xs = getWidth();
      ys = getHeight();
      size.width = xs;
      size.height = ys;
      try {
        cells.order(xs - border.x*2);
        afterOrder();
        frame.bar.trace(cells.getProblem());
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
    frame.bar.tray(cells.getProblem());
    // An overloaded run shows as a red crossed box instead of cells.
    if(cells.overload) {
      g.setColor(Color.red);
      g.drawRect(0, 0, xs, ys);
      g.drawLine(0, 0, xs, ys);
      g.drawLine(xs, 0, 0, ys);
      return;
    }
    g.setColor(Color.green);
    g.drawRect(0, 0, xs - 1, ys - 1);
    int line = 0;
    // check flips over every cell across all lines, so adjacent cells differ in color.
    boolean check = false;
    for(CellLine l : cells.lines) {
      for(OrderCell c : l) {
        draw(g, c, line, check);
        check = !check;
      }
      line++;
    }
    // Gaps found at line ends, drawn as blue crossed boxes.
    for(OrderCell c : cells.spares) {
      int x = c.x + border.x;
      int y = c.y + border.y;
      g.setColor(Color.blue);
      g.drawRect(x, y, c.width - 1, c.height - 1);
      g.drawLine(x, y, x+c.width, y+c.height);
      g.drawLine(x+c.width, y, x, y+c.height);
    }
  }
  
  /**
   * Draws in list order, taking each cell's line from its stored line index.
   */
  void drawOrdered(Graphics g) {
    boolean check = false;
    for(OrderCell c : cells.order) {
      draw(g, c, c.line, check);
      check = !check;
    }
  }
  
  void draw(Graphics g, OrderCell c, int line, boolean check) {
    // Even lines use yellow and cyan, odd lines white and light gray, picked by check.
    if(line % 2 == 0) {
      if(check) {
        g.setColor(Color.yellow);
      } else {
        g.setColor(Color.cyan);
      }
    } else {
      if(check) {
        g.setColor(Color.white);
      } else {
        g.setColor(Color.lightGray);
      }
    }
    int x = c.x + border.x;
    int y = c.y + border.y;
    // Subtracting the gap added in setCells leaves only the picture's own area.
    int xs = c.width - gap.x;
    int ys = c.height - gap.y;
    g.fillRect(x+1, y+1, xs - 2, ys - 2);
    g.setColor(Color.black);
    g.drawRect(x, y, xs - 1, ys - 1);
    g.drawLine(x, y, x+xs, y+ys);
    int px = x + xs/2;
    int py = y + ys/2;
    // The label's baseline starts at the center point.
    g.drawString(c.content.toString(), px, py);
  }

}
