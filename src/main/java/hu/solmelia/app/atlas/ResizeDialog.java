/*
 * Resizes the images of the selected cells to a fixed width and height, by a percentage, or in
 * multipass mode by repeated halving and then a final exact scale. Before each cell changes,
 * prepareUndo is called and the cell is added to undos, so Undo can restore the most recent batch.
 * undos is cleared on edit, on end and at the start of each resize, so only the latest resize can
 * be undone. Autosize fills a zero target dimension from the average size of the selection,
 * keeping its aspect ratio.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.base.shell.Job;
import hu.solmelia.pix.DirectArrayAt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ResizeDialog extends MainDialog {
    
    /**
     * These public fields are bound by name to the controls added in addLines.
     */
    public boolean multi;
    public int scalex;
    public int scaley;
    public boolean byperc;
    public float perc = 50;
    /**
     * For undo.
     */
    List<Cell>     undos = new ArrayList<Cell>();
    
    ResizeDialog(Main m) {
        super(m, "Resize images", false);
        construct();
    }
    
    @Override
    protected void addOkButtons(JPanel buttons) {
        buttons.add(createButton("Done", "ok"));
        buttons.add(createButton("Resize", "resize"));
        buttons.add(createButton("Undo", "undo"));
    }
    
    @Override
    protected void addLines(JPanel lines) {
        lines.add(createCheck("byperc", "Use percent"));
        addInput(lines, "perc", "Percent: ", 400f, 1f);
        lines.add(createCheck("multi", "Multipass"));
        addInput(lines, "scalex", "Width: ", 1000);
        addInput(lines, "scaley", "Height: ", 1000);
        lines.add(new JSeparator(JSeparator.HORIZONTAL));
        lines.add(new JLabel("Interpolation method"));
        lines.add(createCombo("save.resi.inter", ResizeSettings.INTER));
        lines.add(createCheck("save.resi.anti", "Antialiasing"));
        lines.add(createCheck("save.resi.diet", "Dithering"));
    }
    
    @Override
    protected void addFinal(JPanel root) {
        JPanel buttons = new JPanel();
        buttons.add(createButton("Autosize", "size"));
        buttons.add(createButton("Default", "reset"));
        root.add(buttons, BorderLayout.NORTH);
    }
    
    @Override
    public void edit() {
        super.edit();
        // A new editing session starts with no undo history.
        undos.clear();
    }
    
    @Override
    protected void end() {
        undos.clear();
        super.end();
    }
    
    public void undoCommand(Job job) {
        for(Cell c : undos) {
            c.undo();
        }
        main().side.repaint();
        update();
    }
    
    public void resizeCommand(Job job) {
        // Both sizes are needed, in percent mode too when multipass halves toward them.
        if((!byperc || multi) && (scalex == 0 || scaley==0)) {
            main().frame.bar.trace("null size");
            return;
        }
        List<Cell> ls = main().side.getSelectedList();
        if(ls.isEmpty()) {
            main.frame.bar.trace("no selection");
            return;
        }
        // Clearing here limits Undo to this batch only.
        undos.clear();
        
        for(Cell c : ls) {
            c.prepareUndo();
            undos.add(c);
            if(multi) {
                // Both dimensions must be more than twice the target. With target 100x50, a
                // 250x120 source qualifies but 180x120 does not; a cell that does not qualify
                // stays in undos unchanged.
                if(c.getWidth()>scalex*2 && c.getHeight()>scaley*2) {
                    multipass(c, 0.5);
                } else {
                    main.frame.bar.trace("Multipass effective only " +
                    		"on twice as big source");
                }
                continue;
            }
            AffineTransform scaler = new AffineTransform();
            double scaleX;
            double scaleY;
            if(byperc) {
                // The target is the source size times perc/100, truncated. For example, 50% of
                // 301x200 gives 150x100. This overwrites scalex and scaley, so later fixed-size
                // runs start from these values.
                double scale = perc/100.0;
                scaleX = c.getWidth() * scale;
                scalex = (int) scaleX;
                scaleY = c.getHeight() * scale;
                scaley = (int) scaleY;
                scaleX = scale;
                scaleY = scale;
            } else {
                scaleX = scalex;
                scaleX /= c.getWidth();
                scaleY = scaley;
                scaleY /= c.getHeight();
            }
            scaler.setToScale(scaleX, scaleY);
            // The ARGB target keeps transparency from the source.
            BufferedImage scaled = new BufferedImage(scalex, scaley, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = scaled.createGraphics();
            save.resi.setHints(g2d);
            g2d.drawRenderedImage(c.pixels.body.createBufferedImage(), scaler);
            g2d.dispose();
            c.pixels.setBody(scaled);
            // The body's dx and dy are multiplied by the same factors as the pixels.
            c.pixels.body.dx *= scaleX;
            c.pixels.body.dy *= scaleY;
        }
        main().side.repaint();
        update();
    }
    
    /**
     * Halves the image while the halved size still meets the target, then scales exactly to it.
     * For example, 800x600 to 150x100 goes to 400x300, then 200x150; 100x75 would fall short, so
     * the final scale maps 200x150 to 150x100.
     */
    void multipass(Cell c, double factor) {
        double sx0 = scalex;
        double sy0 = scaley;
        while(true) {
            double sx = c.getWidth() * factor;
            double sy = c.getHeight() * factor;
            if(sx>=sx0 && sy>=sy0) {
                resize(c, factor);
            } else {
                break;
            }
        }
        scale(c);
    }
    
    void scale(Cell c) {
        double scaleX = scalex;
        scaleX /= c.getWidth();
        double scaleY = scaley;
        scaleY /= c.getHeight();
        AffineTransform scaler = new AffineTransform();
        scaler.setToScale(scaleX, scaleY);
        BufferedImage scaled = new BufferedImage(scalex, scaley, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = scaled.createGraphics();
        save.resi.setHints(g2d);
        g2d.drawRenderedImage(c.pixels.body.createBufferedImage(), scaler);
        g2d.dispose();
        c.pixels.setBody(scaled);
        c.pixels.body.dx *= scaleX;
        c.pixels.body.dy *= scaleY;
    }
    
    /**
     * The new size is truncated; for example, width 201 at factor 0.5 gives 100.
     */
    void resize(Cell c, double factor) {
        AffineTransform scaler = new AffineTransform();
        double scale = factor;
        double scaleX = c.getWidth() * scale;
        int sx = (int) scaleX;
        double scaleY = c.getHeight() * scale;
        int sy = (int) scaleY;
        scaleX = scale;
        scaleY = scale;
        scaler.setToScale(scale, scale);
        BufferedImage scaled = new BufferedImage(sx, sy, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = scaled.createGraphics();
        save.resi.setHints(g2d);
        g2d.drawRenderedImage(c.pixels.body.createBufferedImage(), scaler);
        g2d.dispose();
        c.pixels.setBody(scaled);
        c.pixels.body.dx *= scaleX;
        c.pixels.body.dy *= scaleY;
    }
    
    /**
     * With both targets zero, the average size is used. With one target zero, it is derived from
     * the average aspect; for example, average 200x100 with scaley 50 gives aspect 2.0 and scalex
     * 100. With both targets set, nothing changes and the UI is not refreshed.
     */
    public void sizeCommand(Job job) {
        Dimension d = main().side.getAverageSize();
        if(d == null) {
            main().frame.bar.trace("no selection");
            return;
        }
        job.println("size: "+d);
        if(scalex==0 && scaley == 0) {
            scalex = d.width;
            scaley = d.height;
        } else if(scalex==0) {
            double aspect = d.width;
            aspect /= d.height;
            scalex = (int) (aspect*scaley);
            job.println("a:"+aspect+" x:"+scalex+" y:"+scaley);
        } else if(scaley == 0) {
            double aspect = d.height;
            aspect /= d.width;
            scaley = (int) (aspect*scalex);
            job.println("a:"+aspect+" x:"+scalex+" y:"+scaley);
        } else {
            return;
        }
        updateUI();
    }
    
    public void resetCommand(Job job) {
        // Zeroing both targets makes the next Autosize take the full average size.
        scalex = 0;
        scaley = 0;
        updateUI();
    }
    
}
