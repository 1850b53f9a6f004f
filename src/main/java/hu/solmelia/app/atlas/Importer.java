/*
 * Imports sprite sheets into the side view as cells, either from a prefab text file with a
 * matching texture or from a JSON atlas in one of four layouts. load reads the JSON, drops the
 * current sheets and picks a parser by which keys are present. Each parser loads the sheet images,
 * cuts one cell per frame and hands it to main.side. Image names are resolved against dialogPath,
 * which setPathAsFile sets to a chosen file's folder and getPath fills with the user path when it
 * is empty.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;
import hu.solmelia.pix.DirectArray;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class Importer {
	
	Main main;
	public String dialogPath;
	public boolean noOrigo;
	
	Importer(Main main) {
		this.main = main;
	}
	
	public void setPathAsFile(File f) {
		dialogPath = f.getParentFile().getPath();
	}
	
	public String getPath() {
		// An empty path falls back to the user path and is stored, so later calls return the same
		// folder.
		if ( Args.empty(dialogPath) )
			dialogPath = Args.userPath();
		return dialogPath;
	}
	
	File newFile(String filename) {
		return new File(getPath(), filename);
	}
	
	public void loadPrefab(File f, Job job) throws Exception {
		String txt = Loading.loadString(f);
		String fn = f.getName();
		// The texture is looked up in the prefab's own folder, under its short file name followed
		// by _t.png.
		String pfn = Args.getShortFilename(fn) + "_t.png";
		File pf = new File(f.getParentFile(), pfn);
		if ( pf.exists() ) {
			job.println("Loading texture: " + pf);
			CellBody atlas = new CellBody();
			BufferedImage loaded = ImageIO.read(pf);
			if ( loaded == null )
				throw new Exception("Cannot load image file: " + pf);
			atlas.setBody(loaded);
			PrefabImporter prefab = new PrefabImporter();
			prefab.readCells(txt, job);
			for ( PrefabImporter.Sprite s : prefab.cells ) {
				Cell c = new Cell(s.xs, s.ys);
				c.name = s.name;
				// Each prefab sprite is copied out of the texture at its x, y into a new cell of
				// its own size.
				atlas.body.clipTo(c.pixels.body, s.x, s.y);
				main.side.add(c);
			}
			main.save.setLoadedName( prefab.name );
		}
		else {
			job.error(pf, "not found");
		}
	}
	
	public void load(File file, Job job) throws Exception {
		String js = Loading.loadString(file);
		JSONObject o = new JSONObject(js);
		// Sheets from any earlier load are cleared before the new ones are created.
		main.save.clearSheets();
		if ( o.has("bitmaps") ) {
			parseBitmaps(o, job);
		}
		else if ( o.has("images") ) {
			parseMulti(o, job);
		}
		else {
            // When neither bitmaps nor images is present, frames decides the layout: either an
            // array of sprite objects or an object keyed by frame name.
            JSONArray a = o.optJSONArray("frames");
            if ( a == null )
                parseSingle(o, job);
            else
                parseSingleArray(o, a, job);
		}
	}
	
	private void parseBitmaps(JSONObject o, Job job) throws Exception {
		JSONObject bitmaps = o.getJSONObject("bitmaps");
		JSONArray imgNames = bitmaps.names();
		int n = imgNames.length();
		for ( int i=0; i < n; ++i ) {
			String imgName = imgNames.getString(i);
			job.println( " loading " + imgName);
			JSONObject img = bitmaps.getJSONObject(imgName);
			int width = img.getInt("width");
			int height = img.getInt("height");
			String path = img.getJSONObject("data").getJSONObject("default").getString("path");
			job.println( " path " + path);
			// Only the part after the last slash is used, so gfx/hero.png becomes hero.png; a path
			// without slashes is used whole, because lastIndexOf gives -1.
			String filename = path.substring(path.lastIndexOf('/')+1);
			job.println( " file " + filename);
			File f = newFile(filename);
			CellBody atlas = new CellBody();
			if ( f.exists() ) {			
				BufferedImage loaded = ImageIO.read(f);
				if ( loaded == null )
					throw new Exception("Cannot load image file: " + f);
				atlas.setBody(loaded);
				// Cell rectangles for this bitmap come from the textures entry with the same name,
				// each as an [x, y, width, height] array.
				JSONObject rects = o.getJSONObject("textures").getJSONObject(imgName);
				String[] cellNames = JSONObject.getNames(rects);
				int celln = cellNames.length;
				for ( int j=0; j < celln; ++j ) {
					String name = cellNames[j];
					JSONArray r = rects.getJSONArray(name);
					int x0 = r.getInt(0);
					int y0 = r.getInt(1);
					int xs = r.getInt(2);
					int ys = r.getInt(3);
					Cell c = new Cell(xs, ys);
					c.name = name;
					atlas.body.clipTo(c.pixels.body, x0, y0);
					main.side.add(c);
				}
			}
			else {
				// A missing image is reported, and the loop goes on with the next bitmap.
				job.error("file not found: " + f);
			}
		}
	}

	private void parseMulti(JSONObject o, Job job) throws Exception {
		JSONArray imgNames = o.getJSONArray("images");
		int n = imgNames.length();
		for ( int i=0; i < n; ++i ) {
			String imgName = imgNames.getString(i);
			if ( ! imgName.endsWith(".png") )
				imgName = imgName + ".png";
			File f = newFile(imgName);
			// Unlike parseBitmaps, one missing image ends the whole import before any frame is
			// read.
			if ( ! f.exists() ) {
				job.error("file not found: " + f);
				return;
			}
			Sheet s = main.save.newSheet();
			s.loadImage(f);
		}

		JSONArray frames = o.getJSONArray("frames");
		Rectangle fr = new Rectangle();
		Rectangle old = new Rectangle();
		n = frames.length();
		Cell[] cells = new Cell[n];
		for ( int i=0; i < n; ++i ) {
			// Each frame is [x, y, width, height, sheet index, pivot x, pivot y]; the last two
			// become the cell body's dx and dy.
			JSONArray frame = frames.getJSONArray(i);
			fr.x = frame.getInt( 0 );
			fr.y = frame.getInt( 1 );
			fr.width = frame.getInt( 2 );
			fr.height = frame.getInt( 3 );
			int imgIndex = frame.getInt(4);
			int ox = frame.getInt(5);
			int oy = frame.getInt(6);
			Sheet sheet = main.save.getSheet(imgIndex);
			DirectArray src = sheet.getLoadedPart(fr);
			Cell dst = new Cell(src);
			dst.pixels.body.dx = ox;
			dst.pixels.body.dy = oy;
			// Frames carry no names, so cells are named c-0, c-1 and so on in frame order.
			dst.name = "c-" + i;
			dst.filename = dst.name + ".png";
			dst.sheetIndex = sheet.index;
			dst.sheetX = fr.x;
			dst.sheetY = fr.y;
			main.side.add(dst);
		}
	}
	
	void parseSingleArray(JSONObject o, JSONArray array, Job job) throws Exception {
	    String imageFilename = o.getJSONObject("meta").getString("image");
        File f = newFile(imageFilename);
        if ( f.exists() ) {
            Sheet sheet = main.save.newSheet();
            sheet.loadImage(f);
            job.println("image loaded: " + imageFilename);
            Rectangle fr = new Rectangle();
            Rectangle sss = new Rectangle();
            Rectangle ss = new Rectangle();
            int n = array.length();
            for ( int i=0; i < n; ++i ) {
                JSONObject sprite = array.getJSONObject(i);
                update(fr, "frame", sprite);
                Cell dst;
                // A trimmed sprite keeps only the packed pixels and takes its hot spot from the
                // negated trim offset, so a spriteSourceSize with x 3 and y 5 gives setHot(-3,
                // -5).
                if ( sprite.optBoolean("trimmed") ) {
                    update(ss, "sourceSize", sprite);
                    update(sss, "spriteSourceSize", sprite);
                    DirectArray src = sheet.getLoadedPart(fr);
                    dst = new Cell(src);
                    dst.setHot(-sss.x,-sss.y);
                }
                else
                    dst = sheet.clipLoadedCell(fr);
                // The cut uses the width and height already swapped by update, and the pixels are
                // then rotated left.
                if ( sprite.optBoolean("rotated") )
                    dst.pixels.body.rotateLeft();
                dst.filename = sprite.getString("filename");
                // The cell name is the short form of the frame's filename, while filename itself
                // keeps the full value.
                dst.name = Args.getShortFilename( dst.filename );
                dst.sheetIndex = sheet.index;
                main.side.add(dst);
            }
        }
        else
            job.error("file not found: " + f);
	}
	
	void parseSingle(JSONObject o, Job job) throws Exception {
		String imageFilename = o.getJSONObject("meta").getString("image");
		File f = newFile(imageFilename);
		if ( f.exists() ) {
			Sheet sheet = main.save.newSheet();
			sheet.loadImage(f);
			job.println("image loaded: " + imageFilename);
			JSONObject frames = o.getJSONObject("frames");
			String[] frameNames = JSONObject.getNames(frames);
			// Frame names are sorted as strings before cells are added, so run10 comes before
			// run2.
			Arrays.sort(frameNames);
			Rectangle fr = new Rectangle();
			Rectangle sss = new Rectangle();
			Rectangle ss = new Rectangle();
			int n = frameNames.length;
			int i = 0;
			for ( String name : frameNames ) {
				int index = getNumericPart(name);
				++i; 
				JSONObject sprite = frames.getJSONObject(name);
				update(fr, "frame", sprite);
				Cell dst;
				if ( sprite.optBoolean("trimmed") ) {
					update(ss, "sourceSize", sprite);
					update(sss, "spriteSourceSize", sprite);
					DirectArray src = sheet.getLoadedPart(fr);
					dst = new Cell(src);
                    dst.setHot(-sss.x,-sss.y);
				}
				else
					dst = sheet.clipLoadedCell(fr);
				if ( sprite.optBoolean("rotated") )
					dst.pixels.body.rotateLeft();
				// Frame keys become cell names through clearName, and the file name is that name
				// plus .png.
				dst.name = clearName( name );
				dst.filename = dst.name + ".png";
				dst.sheetIndex = sheet.index;
				main.side.add(dst);
			}
		}
		else
			job.error("file not found: " + f);
	}
	
	/**
	 * Missing x, y, w or h read as 0 through optInt. For a rotated sprite, w and h are swapped, so
	 * w 20 and h 40 give a 40 by 20 rectangle; this applies to every rectangle read from that
	 * sprite.
	 */
	static void update(Rectangle r, String name, JSONObject sprite) throws Exception {
		JSONObject f = sprite.getJSONObject(name);
		r.x = f.optInt("x");
		r.y = f.optInt("y");
		int w = f.optInt("w");
		int h = f.optInt("h");
		if ( sprite.optBoolean("rotated") ) {
			r.width = h;
			r.height = w;
		}
		else {
			r.width = w;
			r.height = h;
		}
	}
	
	/**
	 * Returns the first run of digits as a number: "walk_012b3" gives 12. If there are no digits,
	 * 0 is returned.
	 */
	static int getNumericPart(String name) {
		int n = name.length();
		StringBuilder b = null;
		for ( int i=0; i < n; ++i ) {
			char c = name.charAt(i);
			if ( Character.isDigit(c) ) {
				if ( b == null )
					b = new StringBuilder();
				b.append(c);
			}
			else if ( b != null )
				break;
		}
		return Args.getInt(b);
	}
	
	/**
	 * Replaces every character that is neither a Java identifier part nor '-' with '_', so walk
	 * 01.png becomes walk_01_png; an unchanged name is returned as the original string.
	 */
	static String clearName(String name) {
		boolean changed = false;
		int n = name.length();
		StringBuilder b = new StringBuilder();
		for ( int i=0; i < n; ++i ) {
			char c = name.charAt(i);
			if ( Character.isJavaIdentifierPart(c) )
				b.append(c);
			else if ( c == '-' )
				b.append(c);
			else {
				changed = true;
				b.append('_');
			}
		}
		if ( changed )
			return b.toString();
		return name;
	}
	
}
