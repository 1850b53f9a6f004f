/*
 * Holds an atlas document's cells, pages and sheets, lays the published cells out onto sheets, and
 * writes the sheet images and their JSON-style descriptions. order() first resets every cell's
 * sheet assignment. It then either runs the row-by-row layout in this class or passes the work to
 * SheetOrderer. Both paths create sheets through newSheet and set each cell's sheet position and
 * sheetIndex. The frame writers and saveSheetImages read those positions and sheet sizes, so they
 * rely on a successful order() having run first. Cells flagged nopub are skipped by layout, frame
 * output and painting.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.app.atlas.nodes.Page;
import hu.solmelia.app.base.BaseDocument;
import hu.solmelia.base.brace.AbstractClassList;
import hu.solmelia.base.json.Node;
import hu.solmelia.base.shell.Calc;
import hu.solmelia.base.shell.Job;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Save extends BaseDocument {
    
    /**
     * Read by SheetOrderer for pageMax, the limit used when power2 is set and no explicit maximum
     * is given.
     */
    Settings settings;
    Helpers helpers;

    /**
     * Filled only through newSheet, so each sheet's index equals its position in this list, which
     * getSheet(index) depends on.
     */
    private AbstractClassList<Sheet> sheets = new AbstractClassList<Sheet>() {
        @Override
        public Class<Sheet> getElementClass() {
            return Sheet.class;
        }    
    };
    
    public AbstractClassList<Page> pages = new AbstractClassList<Page>() {
        @Override
        public Class<Page> getElementClass() {
            return Page.class;
        }    
    };

    public AbstractClassList<Cell> cells = new AbstractClassList<Cell>() {
        @Override
        public Class<Cell> getElementClass() {
            return Cell.class;
        }    
    };

    public OrderSettings order = new OrderSettings();
    public PublishSettings pub = new PublishSettings();
    public ResizeSettings resi = new ResizeSettings();

    public String filebody = "plain";
    public String imgtype = "png";
    public int cropa = 0;
    
    public int anizoom = 2;

    @Override
    protected int getVersion() {
        return 2;
    }
    
    @Override
    protected String getExtension() {
        return "atlas";
    }
    
    /**
     * Resetting sheetIndex to -1 makes getSheet return null for any cell that the next layout
     * leaves unplaced.
     */
    void clearSheets() {
        for (Cell c : cells.getList()) c.sheetIndex = - 1;
        this.sheets.clear();
    }

    List<Sheet> getSheets() {
        return this.sheets.getList();
    }

    boolean multiSheet() {
        return this.sheets.size() > 1;
    }
    
    /**
     * Cells sharing a name collapse to one entry, and the later cell in the list wins.
     */
    public Map<String, Cell> getCellsByName() {
        Map<String, Cell> byname = new HashMap<String, Cell>();
        for (Cell c : cells.getList()) byname.put(c.name, c);
        return byname;
    }

    public Map<String, Page> getParentsByName() {
        Map<String, Page> byname = new HashMap<String, Page>();
        for (Page c : pages.getList()) byname.put(c.name, c);
        return byname;
    }

    Sheet getSheet(int index) {
        if (index < 0) return null;
        return this.sheets.get(index);
    }

    /**
     * With pub.name "hero" and imgtype "png", two or more sheets give names like "hero-1.png"; a
     * single sheet uses addExt instead, with no index.
     */
    String getSheetImageName(int index) {
        if (multiSheet()) {
            return pub.name + "-" + index + "." + imgtype;
        } else {
            return addExt(pub.name, imgtype);
        }
    }

    Sheet newSheet() {
        Sheet s = new Sheet();
        // The index is taken before adding, so the first sheet gets 0.
        s.index = sheets.size();
        sheets.add(s);
        return s;
    }

    /**
     * order.method holds an int, so it is compared against the enum ordinal.
     */
    boolean order() {
        clearSheets();
        if (order.method == OrderSettings.Method.HANDY.ordinal()) return handyOrder();
        SheetOrderer orderer = new SheetOrderer(this);
        return orderer.order();
    }
    
    // Places cells row by row; opens a new sheet when the height limit is reached and multi is allowed.
    boolean handyOrder() {
        Sheet sheet = newSheet();
        Dimension size = new Dimension();
        // Width comes from guessWidth when auto is set or no maximum width is given.
        if (order.auto || order.maxx == 0) {
            size.width = guessWidth();
        } else {
            size.width = order.maxx;
        }
        if (order.power2) size.width = Calc.next2(size.width);
        if (order.maxy > 0) size.height = order.maxy;
        int orderedWidth = 0;
        int orderedLines = 0;
        int x = order.border, y = order.border;
        int maxy = 0, nextx = 0;
        boolean failed = false;
        List<Cell> l = new ArrayList<Cell>(cells.getList());
        if (order.re) Collections.reverse(l);
        for (Cell c : l) {
            if (c.nopub) continue;
            int dx = c.getWidth() + order.gap;
            // The right border is counted when testing for overflow. Example: border 2, gap 1,
            // width 64, x 40, cell width 30 gives dx 31 and nextx 73 > 64, so the row wraps and y
            // advances by the tallest cell of the finished row plus the gap.
            nextx = x + dx + order.border;
            if (nextx > size.width) {
                if (orderedWidth < x + order.border) orderedWidth = x + order.border;
                x = order.border;
                y += maxy + order.gap;
                maxy = 0;
                orderedLines++;
            }
            // This is tested after any wrap, against the cell's new y. Without multi the whole
            // layout fails. Otherwise the current sheet is closed at the full limit size and
            // placement restarts at the top-left of a new sheet.
            if (size.height > 0 && y + c.getHeight() + order.border > size.height) {
                if (!order.multi) {
                    failed = true;
                    break;
                }
                sheet.ordered.width = size.width;
                sheet.ordered.height = size.height;
                sheet = newSheet();
                orderedWidth = 0;
                orderedLines = 0;
                x = order.border;
                y = order.border;
                maxy = 0;
            }
            // The position is recorded before x advances, so x is the cell's left edge.
            c.setSheetPosition(x, y);
            x += dx;
            if (c.getHeight() > maxy) maxy = c.getHeight();
            c.sheetIndex = sheet.index;
        }
        // On failure, cells placed before the break keep their positions and sheetIndex.
        if (failed) return false;
        if (orderedWidth < x + order.border) orderedWidth = x + order.border;
        // Example: last row at y 20 with tallest cell 16 and border 2 gives height 38.
        if (size.height == 0) size.height = y + maxy + order.border;
        sheet.ordered.width = size.width;
        // ypad2 is applied only to the last sheet; earlier sheets were closed at size.height.
        if (order.ypad2) {
            sheet.ordered.height = Calc.next2(size.height);
        } else {
            sheet.ordered.height = size.height;
        }
        if (order.crop) cropSheetsWidth();
        return true;
    }

    long estimateSize() {
        long total = 0;
        for (Cell c : cells.getList()) {
            if (c.nopub) continue;
            total += c.pixels.body.size();
        }
        return total;
    }

    /**
     * Shrinks each sheet to the right and bottom edges of its own cells plus border; it never
     * enlarges a sheet. Every cell is scanned once per sheet.
     */
    void cropSheetsWidth() {
        for (Sheet s : sheets.getList()) {
            int maxx = 0, maxy = 0;
            for (Cell c : cells.getList()) {
                if (c.sheetIndex == s.index) {
                    int x1 = c.sheetX + c.getWidth() + order.border;
                    if (x1 > maxx) maxx = x1;
                    int y1 = c.sheetY + c.getHeight() + order.border;
                    if (y1 > maxy) maxy = y1;

                }
            }
            if (s.ordered.width > maxx) s.ordered.width = maxx;
            if (s.ordered.height > maxy) s.ordered.height = maxy;
        }
    }

    /**
     * Returns the larger of the square root of the total cell area and the widest cell plus two
     * borders and two gaps. Example: four 32x32 cells give area 4096 and sqrt 64; with border 2
     * and gap 1 the widest is 38, so 64 is returned. Unlike the layout, this counts nopub cells
     * too.
     */
    public int guessWidth() {
        int area = 0, maxWidth = 0;
        for (Cell c : cells.getList()) {
            int w = c.getWidth();
            int h = c.getHeight();
            if (w > maxWidth) maxWidth = w;
            area += w * h;
        }
        maxWidth += order.border * 2 + order.gap * 2;
        int square = (int)Math.sqrt(area);       
        if (square > maxWidth) return square;
        return maxWidth;
    }

    /**
     * Wraps every page's Page.appendJs output in an object under "parents", separating entries
     * with commas.
     */
    void appendParentJs(StringBuilder b) {
        b.append("{");
        Node.appendName(b, "parents");
        b.append("{\n");            
        boolean first = true;
        for (Page p : pages.getList()) {
            if (first) {
                first = false;
            } else {
                b.append(",\n");
            }
            p.appendJs(b, this);
        }
        b.append("\n\n}}\n");        
    }

    /**
     * Writes the frames as an array, then a meta block. The meta block names and sizes only sheet
     * 0, so at least one sheet must exist.
     */
    void appendArrayJs(StringBuilder b) {
        b.append('{');
        Node.appendName(b, "frames");
        b.append("[\n");            
        boolean first = true;
        for (Cell c : cells.getList()) {
            if (c.nopub) continue;
            if (first) {
                first = false;
            } else {
                b.append(",\n");
            }
            c.appendArrayJs(b, this);
        }
        b.append("],\n");

        Sheet sheet = getSheet(0);
        Node.appendName(b, "meta");
        b.append("{\n");
        Node.appendName(b, "image");
        b.append('"').append(getSheetImageName(0)).append("\",\n");
        Node.appendName(b, "format");
        b.append("\"RGBA8888\",\n");
        Node.appendName(b, "size");
        b.append("{");
        Node.appendName(b, "w", sheet.ordered.width);
        Node.appendName(b, "h", sheet.ordered.height, true);
        b.append("}\n");
        b.append("}\n}\n");        
    }

    /**
     * Same as appendArrayJs, but the frames form an object keyed per cell, and any animations
     * block is written between frames and meta.
     */
    void appendPackerJs(StringBuilder b) {
        b.append('{');
        Node.appendName(b, "frames");
        b.append("{\n");            
        boolean first = true;
        for (Cell c : cells.getList()) {
            if (c.nopub) continue;
            if (first) {
                first = false;
            } else {
                b.append(",\n");
            }
            c.appendPackerJs(b, this);
        }
        b.append("},\n");
        appendAnimations(b);

        Sheet sheet = getSheet(0);
        Node.appendName(b, "meta");
        b.append("{\n");
        Node.appendName(b, "image");
        b.append('"').append(getSheetImageName(0)).append("\",\n");
        Node.appendName(b, "format");
        b.append("\"RGBA8888\",\n");
        Node.appendName(b, "size");
        b.append("{");
        Node.appendName(b, "w", sheet.ordered.width);
        Node.appendName(b, "h", sheet.ordered.height, true);
        b.append("}\n");
        b.append("}\n}\n");        
    }

    /**
     * compani takes precedence over simpleani; when neither is set, nothing is written.
     */
    void appendAnimations(StringBuilder b) {
        if (pub.compani) {
            Node.appendName(b, "animations");
            b.append("{\n");            
            boolean first = true;
            for (Page p : pages.getList()) {
                if (first) {
                    first = false;
                } else {
                    b.append(",\n");
                }
                p.appendAniJs(b, this);
            }
            b.append("\n},\n");
        } else if (pub.simpleani) {
            // Groups published cells by getSimpleName, skipping cells whose setNameIndex returns
            // false. Groups come out in HashMap order, and each group's cells are ordered by
            // NamedCells.sort before their names are listed.
            Map<String, NamedCells> names = new HashMap<String, NamedCells>();
            Node.appendName(b, "animations");
            b.append("{\n");
            int number = cells.size();
            for (Cell c : cells.getList()) {
                if (c.nopub) continue;
                if (!c.setNameIndex()) continue;
                String name = c.getSimpleName();
                NamedCells ani = names.get(name);
                if (ani == null) {
                    ani = new NamedCells();
                    ani.name = name;
                    names.put(name, ani);
                }
                ani.cells.add(c);
            }
            boolean firstani = true;
            for (NamedCells ani : names.values()) {
                if (firstani) {
                    firstani = false;
                } else {
                    b.append(",\n");
                }
                ani.sort();
                Node.appendName(b, ani.name);
                b.append("[");
                boolean firstcell = true;
                for (Cell c : ani.cells) {
                    if (firstcell) {
                        firstcell = false;
                    } else {
                        b.append(',');
                    }
                    b.append('"').append(c.name).append('"');
                }
                b.append("]");
            }
            b.append("\n},\n");
        }
    }

    /**
     * Relies on every published cell having a valid sheetIndex from order(). Each sheet is
     * prepared with newOrder and painted with its cells. It is then written with ImageIO in
     * imgtype format, and clearOrder is called on it afterwards.
     */
    void saveSheetImages(Job job, File path) throws Exception {
        for (Sheet s : sheets.getList()) s.newOrder();

        for (Cell c : cells.getList()) {
            if (c.nopub) continue;
            Sheet s = getSheet(c.sheetIndex);
            c.pixels.body.paintTo(s.body, c.sheetX, c.sheetY);
        }

        for (Sheet s : sheets.getList()) {
            job.println(" Image path  " + path);
            BufferedImage img = s.body.createBufferedImage();
            File f = new File(path, getSheetImageName(s.index));
            ImageIO.write(img, imgtype, f);
            job.println(" Image " + f);
            s.clearOrder();
        }
    }
}
