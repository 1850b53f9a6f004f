/*
 * A Cell is one named sprite: its pixels sit in a CellBody whose DirectArrayAt carries width,
 * height and a hot-spot offset (dx, dy), while sheetX and sheetY hold where the cell was placed on
 * an atlas sheet. load fills the body from an image file and takes the name from the filename.
 * getImage keeps a BufferedImage that is rebuilt only when the body's pixel array object changes,
 * and the paint methods either place the image by its top-left corner or so that its hot spot
 * lands on the given point. The append methods write the sheet placement as plist,
 * semicolon-separated, array-JSON or packer-JSON text, and undo restores what the latest
 * prepareUndo captured.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.base.json.Node;
import hu.solmelia.base.shell.Args;
import hu.solmelia.pix.DirectArray;
import hu.solmelia.pix.DirectArrayAt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class Cell
{
    /**
     * Starts at -1 until a sheet is assigned; sheetString prints it as "#-1" before that.
     */
    int sheetIndex = -1;
    int sheetX;
    int sheetY;

    public String name;
    public String filename;
    public CellBody pixels;
    public int cropx;
    public int cropy;
    
    /// do not publish in the atlas
    public boolean nopub;

    
	/**
	 * Cache for getImage, keyed on the identity of the pixel array; transient keeps both fields
	 * out of serializers that honour the keyword.
	 */
	private transient BufferedImage lastImage;
	private transient int[] lastArgb;

	/**
	 * Snapshot taken by prepareUndo; null means undo has nothing to restore.
	 */
	private transient Cell undo;
	
	public String sheetString()
	{
		return "#" + sheetIndex + "+" + pixels.body.dx + "," + pixels.body.dy
			  +  " [" + getWidth() +  "x" + getHeight() + "]@" + sheetX + "," + sheetY
			  +  " " + name
		 	   ;
	}
	
	/**
	 * Filled by setNameIndex from the name's trailing digits, -1 when there are none.
	 */
	transient int index = -1;
	
	@Override
	public String toString()
	{
		// Unpublished cells read " - name" so they stand out in the list; others show the name and
		// the body size, such as "walk [16x24]".
		return nopub ? " - " + name : name + " " + pixels;
	}
	
	public Cell()
	{
		pixels = new CellBody();
	}

	public Cell(int xs, int ys)
	{
		pixels = new CellBody(xs, ys);
	}
	
	public Cell(DirectArray body)
	{
		pixels = new CellBody(body);
	}

	/**
	 * Both zero means no original source size was recorded, and appendPackerJs then reports the
	 * body size as sourceSize.
	 */
	public boolean notCropped()
	{
		return cropx == 0 && cropy == 0;
	}
	
	
	
	/**
	 * Separator characters that getSimpleName strips once the trailing digits are gone.
	 */
	static boolean isTrail(char c)
	{
	    return c == '_' || c == '-' || c == ' ';
	}
	
	/**
	 * Strips trailing digits, then any trailing '_', '-' or ' '. For example "walk_01" becomes
	 * "walk". A name made only of digits comes back unchanged.
	 */
	public String getSimpleName()
	{
	    String simpleName = name;
	    int n = name.length();
	    int numat = n;
	    // Walks back from the end; each digit moves numat left, and the first non-digit ends the
	    // walk, so a name made only of digits never enters the else branch.
	    for (int i = 0; i < n; i++)
	    {
	        char c = name.charAt(numat - 1);
	        if (Character.isDigit(c))
	        {
	            numat--;
	        }
	        else
	        {
	            simpleName = name.substring(0, numat);
	            // Cuts one separator per pass; the numat < 0 check stops when the whole prefix was
	            // separators, so "_1" becomes "". A name with no digits, such as "a_", still loses
	            // its trailing separators and becomes "a".
	            while (true)
	            {
	                numat--;
	                if (numat < 0 || !isTrail(simpleName.charAt(numat)))
	                {
	                    break;
	                }
	                simpleName = simpleName.substring(0, numat);
	            }

	            break;
	        }
	    }
	    return simpleName;
	}
	
    /**
     * Reads the trailing digits of the name into index, so "walk_01" gives 1. A name that is empty,
     * all digits or without trailing digits sets index to -1. Returns false when index is negative.
     */
    public boolean setNameIndex()
    {
        int num = -1;
        int n = name.length();
        int numat = n;
        for (int i = 0; i < n; i++)
        {
            char c = name.charAt(numat - 1);
            if (Character.isDigit(c))
            {
                numat--;
            }
            else
            {
                // The digits after the last non-digit are parsed with -1 as the fallback.
                num = Args.getInt(name.substring(numat), -1);
                break;
            }
        }
        
        // Overwritten on every call, so a rename without a number resets a previous index to -1.
        index = num;
        if (index < 0)
        {
            return false;
        }
        else
        {
            return true;
        }
        
    }
    
    /**
     * Copies name, filename and a cloned body wrapped in a new CellBody, so the copy has its own
     * CellBody and anchor; nopub, the crop size and the sheet position are not copied.
     */
    public void setAs(Cell as)
    {
        name = as.name;
        filename = as.filename;
        pixels = new CellBody(as.getCloneBody());
    }
    
    /**
     * Replaces any earlier snapshot, so only one step can be undone; the body is printed to
     * standard output before and after copying.
     */
    public void prepareUndo()
    {
        System.out.println("body: " +  pixels.body);
        undo = new Cell();
        undo.setAs(this);
        System.out.println("undo body: " + undo.pixels.body);
    }
    
    /**
     * Restores name, filename and the body reference; the CellBody and its anchor stay. Clearing
     * undo makes a second call do nothing.
     */
    public void undo()
    {
        if (undo == null) return;
        name = undo.name;
        filename = undo.filename;
        pixels.body = undo.pixels.body;
        undo = null;
    }
	
    DirectArrayAt getCloneBody()
    {
        return pixels.body.clone();
    }
    
    void setBody(DirectArrayAt clone)
    {
        pixels.body = clone;
    }

	/**
	 * Compared by reference: replacing the array (for example by braceRead or undo) forces a
	 * rebuild, and the first call builds the image unless the body's array is itself null.
	 */
	public BufferedImage getImage()
	{
	    if (
	        lastArgb != pixels.body.getArray()
	        )
        {
	        lastImage = pixels.body.createBufferedImage();
	        lastArgb = pixels.body.getArray();
        }
		return lastImage;
	}
	
    public void load(File f) throws Exception
    {
        BufferedImage img = ImageIO.read(f);
        // ImageIO.read returns null when no installed reader accepts the file, so that case
        // becomes an exception before the body, filename or name change.
        if (img == null)
        {
            throw new Exception("Cannot load image file: " + f); 
        }
        pixels.setBody(img);
        filename = f.getName();
        name = Args.getShortFilename(filename);

    }

	
    public int getX() {
    	return sheetX;
    }
    
    public int getY() {
    	return sheetY;
    }

	public void setSheetPosition(int x, int y) {
		this.sheetX = x;
		this.sheetY = y;
	}

    
    public int getWidth()
    {
        return pixels.body.width;
    }
    
    public int getHeight()
    {
    	return pixels.body.height;
    }

    /**
     * Subtracts the hot-spot offset, so x = 10 with dx = 4 gives 6.
     */
    int getX(int x)
    {
        return x - pixels.body.dx;
    }

    int getY(int y)
    {
        return y - pixels.body.dy;
    }

    void setHot(int dx, int dy)
    {
        pixels.body.dx = dx;
        pixels.body.dy = dy;
    }
    
    /**
     * Places the image so its hot spot lands at (x, y). With a Save, the offset is scaled by
     * anizoom: dx = 3 at zoom 4 puts the left edge at x - 12 and the box is four times the width.
     * Zoom 1 reuses the cached image instead of painting the body.
     */
    public void paintAni(Graphics g, int x, int y, Save save)
    {
    	if (save == null)
    	{
        	g.drawImage(getImage(), x - pixels.body.dx, y - pixels.body.dy, null);
    	}
    	else
    	{
        	int dx = save.anizoom * pixels.body.dx;
            int dy = save.anizoom * pixels.body.dy;
    		
            if (save.anizoom == 1)
            {
                g.drawImage(getImage(), x - dx, y - dy, null);
            }
            else
            {
                pixels.body.paint(g, x - dx, y - dy, save.anizoom);
            }
    		if (save.helpers.box)
    		{
    			g.setColor(Color.blue);
            	g.drawRect(x - dx, y - dy, getWidth() * save.anizoom, getHeight() * save.anizoom);
    		}
    	}
    }

    
    /**
     * Static variant for bodies with no Cell, such as those from getEqualised; it always paints
     * through body.paint with the zoom, including zoom 1.
     */
    static  void paintAni(Graphics g, int x, int y, DirectArrayAt body, Save save)
    {
    	int dx = save.anizoom * body.dx;
        int dy = save.anizoom * body.dy;
		
		body.paint(g, x - dx, y - dy, save.anizoom);
   }
    
    /**
     * Builds one canvas per cell, all of the same size, so frames line up on a shared hot spot.
     * First it takes the union of every cell's extent with the hot spot at the origin: a cell 10
     * wide with dx = 2 spans -2..8, one 4 wide with dx = 5 spans -5..-1, giving minx = -5, maxx =
     * 8 and a width of 13. Each body is then painted at -(dx + minx), so the first lands at x = 3;
     * null cells get an empty canvas of the same size.
     */
    static DirectArrayAt[] getEqualised(Cell[] cs)
    {
        DirectArrayAt[] ds = new DirectArrayAt[cs.length];
    	int minx = Integer.MAX_VALUE;
    	int maxx = Integer.MIN_VALUE;
    	int miny = Integer.MAX_VALUE;
    	int maxy = Integer.MIN_VALUE;
    	int n = cs.length;
        for (int i = 0; i < n; i++)
    	{
    		Cell c = cs[i];
    		if (c == null) continue;
			int x0 = -c.pixels.body.dx;
			if (x0 < minx) minx = x0;
			int x1 = x0 + c.getWidth();
			if (x1 > maxx) maxx = x1;
			int y0 = -c.pixels.body.dy;
			if (y0 < miny) miny = y0;
			int y1 = y0 + c.getHeight();
			if (y1 > maxy) maxy = y1;
		}
    	int allxs = maxx - minx;
    	int allys = maxy - miny;
        for (int i = 0; i < n; i++)
    	{
    		Cell c = cs[i];
            DirectArrayAt dst = new DirectArrayAt(allxs, allys);
            if (c != null)
            {
                DirectArrayAt src =  c.pixels.body;
                src.paintTo(dst, -(src.dx + minx), -(src.dy + miny));
            }
            ds[i] = dst;
		}
		return ds;
   }

    /**
     * Draws only the blue outline that paintAni would draw, using the same scaled hot-spot
     * placement.
     */
    void  drawBox(Graphics g, int x, int y, Save save)
    {
    	int dx = save.anizoom * pixels.body.dx;
        int dy = save.anizoom * pixels.body.dy;
		if (save.helpers.box)
		{
			g.setColor(Color.blue);
        	g.drawRect(x - dx, y - dy, getWidth() * save.anizoom, getHeight() * save.anizoom);
		}
    }

    
    /**
     * Unlike paintAni, (x, y) is the top-left corner and there is no zoom; the box is drawn first
     * so the image paints over it, and the pivot marker is placed at x + dx, y + dy.
     */
    public void paint(Graphics g, int x, int y, Save save) {

    	Helpers h = save.helpers;
	
    	if (h.box)
    	{
    		g.setColor(Color.blue);
    		g.drawRect(x, y, getWidth(), getHeight());
    	}
    	g.drawImage(getImage(), x, y, null);
    	if (h.pivot)
    	{
        	int cx = x + pixels.body.dx;
        	int cy = y + pixels.body.dy;
    	    drawPivot(g, cx, cy);
    	}
    }


	/**
	 * Draws a white disc 8 pixels across with a red cross 10 pixels wide, both centred on (cx,
	 * cy).
	 */
	static void drawPivot(Graphics g, int cx, int cy)
	{
		g.setColor(Color.white);
		g.fillOval(cx - 4, cy - 4, 8, 8);
		int x1 = cx + 5;
		int x0 = cx - 5;
		int y1 = cy + 5;
		int y0 = cy - 5;
		g.setColor(Color.red);
		g.drawLine(x0, y0, x1, y1);
		g.drawLine(x1, y0, x0, y1);
	}

	/**
	 * textureRect takes the sheet position and body size, while spriteSize and spriteSourceSize
	 * both repeat the body size.
	 */
	public void appendPlist(StringBuilder b) {
		int x = getX();
		int y = getY();
		int xs = getWidth();
		int ys = getHeight();

		b.append("<key>" + name + "</key>\n");
		b.append("<dict>\n");
		b.append("<key>aliases</key>\n<array/>\n");
		Args.appendXml(b, "spriteOffset", "{" +  pixels.body.dx + "," + pixels.body.dy + "}");
		Args.appendXml(b, "spriteSize", "{" + xs + "," + ys + "}");
		Args.appendXml(b, "spriteSourceSize", "{" + getWidth() + "," + getHeight() + "}");
		Args.appendXml(b, "textureRect", "{{"+ x + "," + y + "},{" + xs + "," + ys + "}}");
		b.append("<key>textureRotated</key>\n<false/>\n");
		b.append("</dict>\n");
	}
	
    /**
     * ys is the sheet height, used to flip y to a bottom-left origin: sheet 256, y = 10, height 20
     * gives 226. The pivot is always written as 0.5;0.5 and no line break is added.
     */
    public void appendUnity(StringBuilder b, int xs, int ys) {
    	
            b.append(name).append(';');
            b.append(getX()).append(';');
            b.append(ys - getY() - getHeight()).append(';');
            b.append(getWidth()).append(';');
            b.append(getHeight()).append(';');
            b.append("0.5;0.5");
        }

    public void appendArrayJs(StringBuilder b, Save save) {
    	// {"name": "zombieF_hit1.png", "frame": {"x": 359, "y": 1, "w": 8, "h": 13},"offset": {"x": 4, "y": 5}}

    	b.append("{\"name\": \"" + name + "\",");
    	b.append("\"frame\": {");
			Node.appendName(b, "x", getX());
			Node.appendName(b, "y", getY());
			Node.appendName(b, "w", getWidth());
			Node.appendName(b, "h", getHeight(), true);
		b.append("}");
		// The hot-spot offset is written only when the save publishes pivots.
		if (save.pub.pivot)
		{
			b.append("\n,\"offset\": {");
			Node.appendName(b, "x", pixels.body.dx);
			Node.appendName(b, "y", pixels.body.dy, true);
			b.append("}");
		}
		b.append("}");
	}

    public void appendPackerJs(StringBuilder b, Save save)   {
    	
    	
    	/* { "marioR", {
    	 * 		 "frame": { "x": 716, "y": 241, "w": 22, "h": 24 },
   		 "rotated": false,
   		 "trimmed": true,
   		 "spriteSourceSize": { "x": 5, "y": 3, "w": 22, "h": 24 },
   		 "sourceSize": { "w": 30, "h": 32 }
    		}}, */
    	
    	Node.appendName(b, name);
		b.append("\n{\n\"frame\": {");
			Node.appendName(b, "x", getX());
			Node.appendName(b, "y", getY());
			Node.appendName(b, "w", getWidth());
			Node.appendName(b, "h", getHeight(), true);
		b.append("},\n");

		// With pivots published, the hot spot becomes a negated spriteSourceSize position, and
		// sourceSize is the recorded crop size when there is one, otherwise the body size.
		if (save.pub.pivot)
		{
			Node.appendName(b, "rotated"); b.append(" false,\n");
			Node.appendName(b, "trimmed"); b.append(" true,\n");
			b.append("\"spriteSourceSize\": {");
				Node.appendName(b, "x", -pixels.body.dx);
				Node.appendName(b, "y", -pixels.body.dy);
				Node.appendName(b, "w", getWidth());
				Node.appendName(b, "h", getHeight(), true);
			b.append("},\n\"sourceSize\": {");
				if (notCropped())
				{
					Node.appendName(b, "w", getWidth());
					Node.appendName(b, "h", getHeight(), true);
					
					
				}
				else
				{
					Node.appendName(b, "w", cropx);
					Node.appendName(b, "h", cropy, true);
				}
		}
		else
		{
			// Without pivots, spriteSourceSize starts at 0,0 and the rotated, trimmed and
			// sourceSize entries are left out.
			b.append("\"spriteSourceSize\": {");
			Node.appendName(b, "x", 0);
			Node.appendName(b, "y", 0);
			Node.appendName(b, "w", getWidth());
			Node.appendName(b, "h", getHeight(), true);
		}
			
		// Closes whichever inner object was left open, then the frame entry itself.
		b.append("}\n}\n");
	}
}
