/*
 * Desktop Swing editor for image atlases: the current Save document holds cells, sheets and
 * composer pages, and the left CellListView, a centre Paper or PageComposer and several dialogs
 * edit it. Menus, tool buttons and dialogs send command strings, and the public methods named with
 * a Command suffix read their arguments from the Job they get. construct builds importer and side,
 * prepareFrame builds composer, paper and the frame's controls, and afterFrameMade builds the
 * dialogs. Before saving, exporting or ordering, side.prepareSave (and often
 * compo.pages.prepareSave) pushes view state into save, and after loading applySaved pulls it back
 * into the views.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.app.atlas.nodes.PageComposer;
import hu.solmelia.app.base.BaseApplication;
import hu.solmelia.app.base.BaseDocument;
import hu.solmelia.base.brace.Bracer;
import hu.solmelia.base.brace.ReadList;
import hu.solmelia.base.brace.TolerantListReader;
import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Calc;
import hu.solmelia.base.shell.Job;
import hu.solmelia.pix.Align;
import hu.solmelia.pix.psd.PixelLayer;
import hu.solmelia.pix.psd.Psd;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Main extends BaseApplication {

	@Override protected int getBuildCount() { return 70; }
	@Override protected String getRecentFeatures() {
		return "Auto pivot on crop. 1x1 png fix, NGUI prefab importer. Mega7 texture Import . "
				+ "Composer keys: Q E rotation WASD scale, arrows move, SHIFT +10 ";
	}
	@Override protected String getWindowTitle() {
		return "Atlas generator";
	}
	
	/**
	 * Shared by every document, since prepare hands this same instance to each Save; appendInit
	 * also writes its fields into the init script.
	 */
	public Settings settings = new Settings();
	public Helpers helpers = new Helpers();
	/**
	 * Created in prepareFrame and only constructed in afterFrameMade, so it is unusable before the
	 * frame exists.
	 */
	public PageComposer compo;
	Paper paper;
	public CellListView side;
	/**
	 * The dialogs are created in afterFrameMade, so their command handlers work only after the
	 * frame is built.
	 */
	OrderDialog sheetd;
	HelpersDialog helpersd;
	CropDialog cropd;
	PublishDialog pubd;
	ResizeDialog sized;
	/**
	 * Typed view of the current document, updated by setDocument.
	 */
	public Save save;
	public Importer importer;

	
	@Override protected boolean isBinaryDocument() {
		return true;
	}
	
	/**
	 * Casts the base class's static instance, so it is valid only while the running application is
	 * a Main.
	 */
	static Main global() {
		return (Main) global;
	}

	public static void main(String[] args) throws Exception {
		Main m = new Main();
		m.construct();
	}

	/**
	 * Each new Save is passed through prepare so it shares the application's settings and helpers.
	 */
	@Override
	protected BaseDocument getNewDocument() {
		Save s = new Save();
		prepare(s);
		return s;
	}


	@Override
	protected void setDocument(BaseDocument d) {
		super.setDocument(d);
		// Any document that is not a Save fails here with ClassCastException.
		save = (Save) d;
	}

	@Override
	protected void prepare(BaseDocument d) {
		super.prepare(d);
		Save s = (Save) d;
		s.settings = settings;
		s.helpers = helpers;
	}

	@Override
	protected void construct() throws Exception {
		// Importer and side are made before super.construct because prepareFrame places
		// side.mainPanel in the frame.
		importer = new Importer(this);
		side = new CellListView(this);
		side.construct();
		super.construct();
	}

	@Override
	protected void prepareFrame() {
		compo = new PageComposer(this);
		paper = new Paper(this);
		frame.setCenter(paper);
		frame.setLeft(side.mainPanel);
		// Command names here match handlers below, e.g. "order" runs orderCommand.
		frame.addTool("Reorder", "order");
		frame.addToolLabel("View as", "viewas");
		
		frame.addCommandButton("@sheetd", "Order settings...");
		frame.addCommandButton("@cropd", "Alpha crop...");
		frame.addCommandButton("@sized", "Resize...");
		frame.addCommandButton("@pubd", "Publish...");
		frame.addCommandButton("@helpersd", "Helper lines...");
		frame.addCommandButton("@quitd", "Quit");
		

		frame.addMenu("File", "New", "new");
		frame.addMenu("File", "Open", "@loadd");
		frame.addMenu("File", "Import", "@loadjsond");
		frame.addMenu("File", "Import prefab", "@loadprefd");
		frame.addMenu("File", "Import PSD layers", "@loadpsd");
		frame.addMenu("File", "Save", "save");
		frame.addMenu("File", "Save as", "@saved");
		frame.addMenu("File", "Quit!", "q");
		frame.addMenu("Edit", "Pivot center", "pivot center middle");
		frame.addMenu("Edit", "Pivot top left", "pivot top left");
		frame.addMenu("List", "Use half", ". side use 2");
		frame.addMenu("List", "Use third", ". side use 3");
		frame.addMenu("List", "Rename selected", ". side ren");
		frame.addMenu("List", "Duplicate selected", ". side dup");
		frame.addMenu("List", "Delete selected", ". side del");
		frame.addMenu("List", "Export all PNG's", "saveallpngsd");
		frame.addMenu("List", "Export selected PNG's", "saveselpngsd");
		// Each View entry passes an enum constant name, which paperCommand turns back into a Mode
		// with valueOf.
		frame.addMenu("View", "Publish page", "paper " + Paper.Mode.MOVE.name());
		frame.addMenu("View", "Pivot page", "paper " + Paper.Mode.HOT.name());
		frame.addMenu("View", "Single cell", "paper " + Paper.Mode.ANI.name());
		frame.addMenu("View", "Composer", "paper " + Paper.Mode.COMP.name());

		// Bound to save.anizoom in the range 1 to 10; applySaved refreshes it after a load.
		frame.addSlider("save.anizoom", "Zoom", 1, 10);
		frame.addCheck("remind", "Remind");
	}

	@Override
	protected void appendInit(StringBuilder b) throws Exception {
		super.appendInit(b);
		b.append("\n\n# Global settings\n");
		frame.jobShell.appendFieldCommands("settings", settings, b);
		b.append("\n\n# Helper settings\n");		
		frame.jobShell.appendFieldCommands("helpers", helpers, b);
		b.append('\n');
	}

	@Override
	protected void afterFrameMade() {
		// Dialogs are built only now because they need the finished frame; super.afterFrameMade
		// runs last, after everything is ready.
		sheetd = new OrderDialog(this);
		helpersd = new HelpersDialog(this);
		cropd = new CropDialog(this);
		pubd = new PublishDialog(this);
		sized = new ResizeDialog(this);
		compo.construct();
		side.afterFrameMade();
		frame.out.println("Up");
		super.afterFrameMade();
	}

	public void sheetdCommand(Job job) {
		sheetd.edit();
	}

	public void helpersdCommand(Job job) {
		helpersd.edit();
	}

	public void cropdCommand(Job job) {
		cropd.edit();
	}

	public void sizedCommand(Job job) {
		sized.edit();
	}

	public void pubdCommand(Job job) {
		// With an empty list the dialog opens only on an explicit Yes; No or closing the prompt
		// leaves it shut.
		if (side.empty()) {
			int answer = JOptionPane.showConfirmDialog(frame, "No image content to publish. Open anyway?", "Please add images.", JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION) pubd.edit();
		}
		else pubd.edit();
	}

	@Override
	public void update() {
		frame.repaintCenter();
	}


	@Override
	protected void startBinarySaving(File f) {
		// Side and composer state are copied into save first so both the size estimate and the
		// written data include them.
		side.prepareSave();
		compo.pages.prepareSave();
		progress.start(save.estimateSize());
		super.startBinarySaving(f);
	}
	
	@Override
	protected void save(File f) throws Exception {
		// Serialises save to a ReadList with Bracer, packs it to bytes with bili and writes them
		// in one call; the tray labels show which stage is running.
		side.prepareSave();
		progress.start(save.estimateSize());
		frame.bar.tray("parse");
		ReadList ls = Bracer.getListOf(save, progress);
		frame.bar.tray("pack");
		final byte[] bytes = bili.getBytes(ls);
		frame.bar.tray("write");
		Loading.saveArray(f, bytes);
		frame.bar.tray("writen");
		progress.stop();
	}

	@Override
	protected void applySaved() {
		// After the base class applies the loaded document, the zoom slider, the cell list and the
		// composer pages are refreshed from it.
		super.applySaved();
		frame.setValue("save.anizoom");
		side.afterLoad();
		compo.pages.afterLoad();
		// The composer shown now edits a page of the new document.
		if (paper.mode == Paper.Mode.COMP) compo.edit();
	}

	@Override
	protected void load(File f) throws Exception {
		load(f, save);
	}

	/**
	 * Reads the whole file into memory, unpacks it with bili and fills s through
	 * TolerantListReader; progress is sized to the byte count.
	 */
	protected void load(File f, Save s) throws Exception {
		frame.bar.trace("Loading " + f.getName());
		frame.bar.tray("bytes");
		byte[] bytes = Loading.loadArray(f);
		frame.bar.trace("Parse "+bytes.length + " bytes");
		frame.bar.tray("read");
		progress.start(bytes.length);
		ReadList ls = bili.getList(bytes);			
		frame.bar.tray("parse");
		frame.bar.trace("images");
		TolerantListReader.read(s, ls);
		progress.stop();
		frame.bar.trace("Parsed and order");
	}

	/**
	 * Prints each cell's sheet placement, then each sheet.
	 */
	public void lssCommand(Job job) {
		for (Cell c : save.cells.getList()) {
			job.println(c.sheetString());
		}
		for (Sheet s : save.getSheets()) {
			job.println(s.toString());
		}
	}
	
	/**
	 * Prints the cells held in save, a separator, then the side list's model entries, so the two
	 * can be compared.
	 */
	public void lsCommand(Job job) {
		for (Cell c : save.cells.getList()) {
			job.println(c.toString());
		}
		job.println("--------");
		int n = side.model.size();
		for (int i = 0; i < n; i++) {
			job.println(side.model.get(i));	
		}
	}


	/**
	 * Pages are pushed into save first so the printout reflects the composer's current state.
	 */
	public void plsCommand(Job job) throws Exception {
		compo.pages.prepareSave();
		ReadList ls = Bracer.getListOf(save.pages);
		job.println(Bracer.niceList(ls));	   	
	}

	public void pjsCommand(Job job) throws Exception {
		compo.pages.prepareSave();
		ReadList ls = Bracer.getListOf(save.pages);
		job.println(Bracer.niceList(ls));	   	
	}


	public void addCommand(Job job) {
		// Missing arguments fall back to a 10x10 cell named "top" with file name "topfile"; "add
		// 32 16 hero" gives a 32x16 cell named hero.
		int xs = job.args.shiftInt(10);
		int ys = job.args.shiftInt(10);
		Cell c = new Cell(xs, ys);
		c.name = job.args.shift("top");
		c.filename = job.args.shift("topfile");
		side.add(c);
	}

	public void clearCommand(Job job) {
		// Deferred to the Swing event thread because it changes the list model behind the UI.
		SwingUtilities.invokeLater(side::clear);
	}

	public void loadjsondCommand(Job job) {
		JFileChooser openChooser = new JFileChooser();
		openChooser.setCurrentDirectory(new File(importer.getPath()));
		openChooser.setApproveButtonText("Import");
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Packer generated","json");
		openChooser.setFileFilter(filter);
		int choosen = openChooser.showOpenDialog(frame);
		if (choosen == JFileChooser.APPROVE_OPTION) {
			File file = openChooser.getSelectedFile();
			try {
				// Existing sheets are cleared before the import, and the importer remembers the
				// chosen folder for the next dialog.
				save.clearSheets();
				importer.setPathAsFile(file);
				importer.load(file, job);
				update();
			} catch (Exception any) {
				// Import failures are reported through the job instead of propagating to the
				// shell.
				job.error(any);
			}
		}
	}

	public void loadprefdCommand(Job job) {
		JFileChooser openChooser = new JFileChooser();
		openChooser.setCurrentDirectory(new File(importer.getPath()));
		openChooser.setApproveButtonText("Import");
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Unity prefab","prefab");
		openChooser.setFileFilter(filter);
		int choosen = openChooser.showOpenDialog(frame);
		if (choosen == JFileChooser.APPROVE_OPTION) {
			File file = openChooser.getSelectedFile();
			try {
				save.clearSheets();
				importer.setPathAsFile(file);
				importer.loadPrefab(file, job);
				update();
			} catch (Exception any) {
				job.error(any);
			}
		}
	}
	
	public void saveselpngsdCommand(Job job) {
		List<Cell> ls = side.getSelectedList();
		// Nothing is exported when no cell is selected; the user gets an error box.
		if (ls.isEmpty()) {
			JOptionPane.showMessageDialog(frame, "No selected image.", "Png export", JOptionPane.ERROR_MESSAGE);
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Specify a folder to export");
	    chooser.setApproveButtonText("Export");
	    chooser.setCurrentDirectory(new File(getPath()));
	    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    int userSelection = chooser.showSaveDialog(frame);	   
	    if (userSelection == JFileChooser.APPROVE_OPTION) {
	    	File path = chooser.getSelectedFile();
	    	for (Cell c : ls) {
	    		String name = c.name;
	    		String type = "png";
	    		// Each selected cell is written as its name with a png extension from Save.addExt;
	    		// a failed write is printed and the loop moves on.
	    		File f = new File(path, Save.addExt(name, type));
	        	frame.out.println("Saving " + f);
	        	try {
	        		ImageIO.write(c.getImage(), type, f);
	        	} catch (Exception any) {
	        		frame.out.println("*** " + any);
	        	}
	    	}
	    }
	}
	
	public void saveallpngsdCommand(Job job) throws Exception {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Specify a folder to export");
	    chooser.setApproveButtonText("Export");
	    chooser.setCurrentDirectory(new File(getPath()));
	    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    int userSelection = chooser.showSaveDialog(frame);	   
	    if (userSelection == JFileChooser.APPROVE_OPTION) {
	    	File file = chooser.getSelectedFile();
	    	saveCellPngs(file, job);
	    }
	}
	
	/**
	 * Writes every cell in save's order after syncing from the list; the first failing write
	 * aborts the rest and propagates.
	 */
	void saveCellPngs(File target, Job job) throws Exception {
    	job.println("Saving to " + target);
    	side.prepareSave();
    	int n = save.cells.size();
    	for (int i = 0; i<n; i++) {
    		Cell c = save.cells.get(i);
    		String name = c.name;
    		String type = "png";
    		File f = new File(target, name + "." + type);
        	job.println("Saving " + f);
        	ImageIO.write(c.getImage(), type, f);
    	}
    	job.println("Saved " + n + " files to " + target);
	}
	
	public void orderCommand(Job job) {
		side.prepareSave();
		// Reports the first sheet's size and its fill: all cells not marked nopub, by area, over
		// the sheet area, e.g. 600 px of cells on a 32x32 sheet prints 58.59375%.
		boolean done = save.order();
		if (done) {
			this.update();
			Sheet s = save.getSheet(0);
			float ratio = getCellsArea();
			// ratio is a float, so this division is not integer division.
			ratio /= s.ordered.width * s.ordered.height;
			ratio *= 100;
			job.println("Size: " + s.ordered.width + "x" + s.ordered.height + " Fill: " + ratio + "%");
		}
		else job.error("Cannot order");
	}

	public void p2Command(Job job) {
		// Prints Calc.next2 of the argument, 31 when missing.
		int i = job.args.shiftInt(31);
		job.println(Calc.next2(i));
	}

	/**
	 * Sums width times height of every cell whose nopub flag is false.
	 */
	private int getCellsArea() {
		int area = 0;
		for (Cell c : save.cells.getList()) {
			if (!c.nopub) area += c.getWidth() * c.getHeight();
		}
		return area;
	}

	public void cropCommand(Job job) {
		side.crop();
		update();
	}

	public void alignCommand(Job job) {
		// The Align reads its settings from the job's arguments and is applied to the side list.
		Align a = new Align();
		a.setCommand(job);
		side.setAlign(a);
		update();
	}

	public void ioCommand(Job job) {
		// Round-trips an int through a 4-byte buffer with Loading.writeInt and readInt, printing
		// both values and the bytes so they can be checked against each other.
		byte[] b = new byte[4];
		int i = job.args.shiftInt();
		Loading.writeInt(i, b, 0);
		int ii = Loading.readInt(b, 0);
		job.println("i: " + i);
		job.println("ii: " + ii);
		job.println(Args.getHexDump(b));	  		
	}
	
	void loadPsd(File file, Job job) throws Exception {
		Psd psd = new Psd();
		// The stream is closed before any layer is turned into a cell.
		try (InputStream in = new FileInputStream(file)) {
			psd.read(in, job);
		}
		int n = psd.countLayers();
		for (int i = 0; i < n; i++) {
			PixelLayer p = psd.getLayer(i);
			// Layers that are null, have no body or report nullSize are skipped, and so are mono
			// layers when psd.dropmono is set.
			if (p==null || p.body == null || p.body.nullSize()) continue;
			if (psd.dropmono && p.body.mono()) continue;
			Cell cell = new Cell();
			cell.pixels.body = p.body;
			// The pivot is the negated layer offset: a layer at x 40, y 12 gets dx -40 and dy -12.
			cell.pixels.body.dx = -p.x;
			cell.pixels.body.dy = -p.y;
			cell.name = p.name;
			// File name is the PSD's short name, a dash and the layer name.
			cell.filename = Args.getShortFilename(file.getName()) + "-" + p.name;
			side.add(cell);
		}
	}
	
	public void loadpsdCommand(Job job) {
		JFileChooser openChooser = new JFileChooser();
		openChooser.setCurrentDirectory(new File(importer.getPath()));
		openChooser.setApproveButtonText("Import");
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Photoshop","psd");
		openChooser.setFileFilter(filter);
		int choosen = openChooser.showOpenDialog(frame);
		if (choosen == JFileChooser.APPROVE_OPTION) {
			File file = openChooser.getSelectedFile();
			try {
				loadPsd(file, job);
				update();
			} catch (Exception any) {
				job.error(any);
			}
		}
	}
	
	public void lsjCommand(Job job) {
		compo.pages.prepareSave();
		StringBuilder b = new StringBuilder();
		save.appendParentJs(b);
		job.println(b);
	}
	
	void prepareSave() {
		side.prepareSave();
		compo.pages.prepareSave();
	}

	void exportPackerJs(File f, Job job) throws Exception {
		// Only a single sheet can be written in this format; the publish name follows the target
		// file, and sheet images go to the same folder as the JSON.
		if (save.multiSheet()) throw new Exception("Cannot export multi sheet in this format.");
		save.pub.setName(f.getName());
		StringBuilder b = new StringBuilder();
		save.appendPackerJs(b);
		Loading.saveString(f, b.toString());
		job.println("Saved " + f);
		save.saveSheetImages(job, f.getParentFile());
	}


	public void pivotxCommand(Job job) {
		// Sets the same dx on every selected cell's body, then repaints.
		int dx = job.args.shiftInt();
		side.prepareSave();
		save.cells.size();
		List<Cell> ls = side.getSelectedList(); 
		for(Cell c : ls) {
			c.pixels.body.dx = dx;
		}
		paper.repaint();
		job.println("pivot x set " + dx);
	}
	
	public void pivotyCommand(Job job) {
		int dy = job.args.shiftInt();
		side.prepareSave();
		save.cells.size();
		List<Cell> ls = side.getSelectedList(); 
		for(Cell c : ls) {
			c.pixels.body.dy = dy;
		}
		paper.repaint();
		job.println("pivot y set " + dy);
	}

	public void pivotCommand(Job job) {
		// Align settings from the arguments are applied to the body of each selected cell.
		Align a = new Align();		
		a.setCommand(job);
		side.prepareSave();
		save.cells.size();
		List<Cell> ls = side.getSelectedList(); 
		for(Cell c : ls) {
			c.pixels.body.setAlign(a);
		}
		paper.repaint();
		job.println("pivot modified in " + ls.size());
	}

	public void pasCommand(Job job) throws Exception {
		// Defaults to the document's name and ensures a json extension; a relative name resolves
		// against the working directory.
		String name = job.args.shift(save.getName());
		name = Save.addExt(name, "json");	    	
		File f = new File(name);
		exportPackerJs(f, job);
	}

	public void pasdCommand(Job job) throws Exception {		
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Select a folder to export");
	    chooser.setApproveButtonText("Export");
	    chooser.setCurrentDirectory(new File(getPath()));
	    int userSelection = chooser.showSaveDialog(frame);	   
	    if (userSelection == JFileChooser.APPROVE_OPTION) {
	    	File file = chooser.getSelectedFile();
	    	// Save.addExt makes sure the chosen path ends in json.
	    	String filename = Save.addExt(file.getPath(), "json");
	    	file = new File(filename);
	    	exportPackerJs(file, job);
	    	job.println(filename + " saved");
	    }

	}

	public void paperCommand(Job job) {
		String mode = job.args.shift();
		// A name that matches no Mode constant throws IllegalArgumentException before anything
		// changes.
		paper.mode = Paper.Mode.valueOf(mode);
		frame.setToolLabel("viewas", paper.mode.caption);
		// Composer mode swaps the centre to the composer panel and starts editing; every other
		// mode shows paper.
		if (paper.mode == Paper.Mode.COMP) {
			frame.setCenter(compo.getContentPanel());
			compo.edit();
		}
		else {
			frame.setCenter(paper);
		}
		frame.repaintCenter();
	}
}
