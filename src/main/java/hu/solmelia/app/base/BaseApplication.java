/*
 * Runs a Swing shell application around one open document. main builds the instance, and construct
 * creates the command frame, points its shell at this object, makes a first document and adds
 * menus before the frame is made. When the frame reports it is made, swingMade prints build
 * details, tries to load the remembered file, syncs menu state and runs the start batch.
 * dialogPath and doc are the state that the save, load and exit commands share. On exit with
 * remind set, appendInit writes path and file lines that pathCommand and fileCommand can read
 * back.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.brace.BinaryList;
import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.Trust;
import hu.solmelia.gui.shell.CommanderFrame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

public class BaseApplication implements CommanderFrame.MadeNotifier {
	/**
	 * Minden objektum eleri
	 */
	public static BaseApplication global;

	@Override
	public void swingMade() {
		// Order matters here: the remembered document is loaded before applySaved, so the menu
		// checks show its values. The start batch runs last, after a subclass has finished in
		// afterFrameMade.
		frame.out.println("Build " + getBuildCount() + ". Features: "
				+ getRecentFeatures());
		frame.out.println(getPath());
		// autoLoaded looks for doc.file in the current path. A fresh base document is named auto,
		// so this looks for auto.txt and prints File not found when it is absent.
		if (autoLoaded())
			frame.out.println("auto loaded " + doc.file);
		applySaved();
		afterFrameMade();
		try {
			// A missing start file is printed as a note; any other failure is printed too, and the
			// frame stays up.
			if (frame.jobShell.batchStart())
				frame.out.println("started");
		} catch (FileNotFoundException fnf) {
			frame.out.println("no start file");
		} catch (Exception any) {
			frame.out.println("cant start file " + any);
		}
	}

	public Commander shell;
	public CommanderFrame frame;
	/**
	 * Utolso hasznalt konyvtar
	 */
	String dialogPath;

	public boolean remind = true;

	/**
	 * Betoltesi fajllal szembeni elutasitas
	 */
	public boolean ignoreLoad;

	/** Aktualis nyitott dokumentum */
	public BaseDocument doc;

	/** Shows the progress of saving and loading on the status bar. */
	protected ProgressReport progress = new ProgressReport() {
		@Override
		protected void show(int percent) {
			frame.bar.tray(percent + "%");
		}
	};

	/** Turns a binary document's lists into bytes and back, reporting to progress. */
	protected BinaryList bili = new BinaryList(progress);

	public static void main(String[] args) throws Exception {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		BaseApplication app = new BaseApplication();
		app.construct();
	}

	protected BaseApplication() {
		global = this;
	}

	protected void construct() throws Exception {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		frame = new CommanderFrame(getWindowTitle());
		shell = frame.jobShell;
		// Commands entered in the frame's shell go to this object, which is how menu entries such
		// as save and q reach saveCommand and qCommand.
		shell.setTarget(this);
		// This must come after the frame is created, because prepare hands the new document the
		// frame's output printer.
		newDocument();
		frame.shown = true;
		frame.closeCommand = "q";
		prepareFrame();
		// The shell's init batch runs before the frame is made. If it replays the path and file
		// lines written by appendInit, they set dialogPath and doc.file before swingMade tries to
		// auto-load.
		frame.jobShell.batchInit();
		frame.make();
	}

	/**
	 * A menubar es egyeb dolgok letrehozasa
	 */
	protected void prepareFrame() {
		frame.addCommandButton("q", "Quit!");
		frame.addCheck("remind", "Remind");
		frame.addMenu("File", "New", "new");
		frame.addMenu("File", "Open", "@loadd");
		frame.addMenu("File", "Save", "save");
		frame.addMenu("File", "Save as", "@saved");
		frame.addMenu("File", "Quit", "q");
	}

	protected void afterFrameMade() {
	}

	/**
	 * Menu es gombok beallitasa a mentett allapotnak megfeleloen
	 */
	protected void applySaved() {
		// Pushes the current values into each side control whose command starts with doc., plus
		// the remind check, so the widgets match a new or freshly loaded document.
		Set<String> names = frame.getSideCommands();
		for (String name : names) {
			if (name.startsWith("doc.")) {
				frame.setValue(name);
			}
		}
		frame.setValue("remind");
	}

	/**
	 * Uj dokumentum letrehozasa
	 */
	protected void newDocument() {
		setDocument(getNewDocument());
	}

	/**
	 * A binary document is saved by startBinarySaving, a text one by save.
	 */
	protected boolean isBinaryDocument() {
		return false;
	}

	protected BaseDocument getNewDocument() {
		BaseDocument d = new BaseDocument();
		prepare(d);
		return d;
	}

	protected void setDocument(BaseDocument d) {
		doc = d;
	}

	/**
	 * The document's commands print on the frame's console.
	 */
	protected void prepare(BaseDocument d) {
		d.setOut(frame.out);
	}

	/**
	 * Saves in the binary form; a failure is thrown on as unchecked, so the command reports it.
	 */
	protected void startBinarySaving(File f) {
		try {
			save(f);
		} catch (Exception any) {
			throw new IllegalStateException("Cannot save " + f + ": " + any, any);
		}
	}

	/**
	 * Opens a document file, as a file dropped on the window.
	 */
	public void startLoading(File f) {
		// The directory is remembered before loading, so the next file chooser opens there even if
		// the load fails. Menus and views are refreshed only on success.
		setPathAsFile(f);
		if (loaded(f)) {
			applySaved();
			update();
			frame.out.println("Loaded " + doc.file);
		}
	}

	void write(File f) throws Exception {
		if (isBinaryDocument())
			startBinarySaving(f);
		else
			save(f);
	}

	protected int getBuildCount() {
		return 1;
	}

	protected String getRecentFeatures() {
		return "Generic application frame";
	}

	/**
	 * Ablak cim kivalasztasa
	 * 
	 * @return program neve
	 */
	protected String getWindowTitle() {
		return "Application";
	}

	public String getPath() {
		// Falls back to the user's path when no directory is set yet, and keeps it for later
		// calls.
		if (Args.empty(dialogPath))
			dialogPath = Args.userPath();
		return dialogPath;
	}

	protected File newFile(String filename) {
		return new File(getPath(), filename);
	}

	public void setPathAsFile(File f) {
		dialogPath = f.getParentFile().getPath();
	}

	/** arg path */
	public void pathCommand(Job job) {
		String p = job.args.shift();
		if (Args.notEmpty(p)) {
			dialogPath = p;
		}
	}

	/** alap exit */
	public void shellcloseCommand(Job job) {
		try {
			// The init file is written only when remind is on. A failure is reported and the
			// process exits with status 1; otherwise it exits with 0 whether or not anything was
			// saved.
			if (remind) {
				File f = frame.jobShell.getInitFile(true);
				FileWriter out = new FileWriter(f);
				StringBuilder b = new StringBuilder();
				appendInit(b);
				out.write(b.toString());
				out.close();
				System.out.println("init saved");
			}
		} catch (Exception any) {
			job.error(any);
			System.exit(1);
		}
		System.exit(0);
	}

	/** alias q */
	public void qCommand(Job job) {
		shellcloseCommand(job);
	}

	public void quitdCommand(Job job) {
		if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(frame, "Are you sure?", "Quit?",
				JOptionPane.YES_NO_OPTION)) {
			qCommand(job);
		}
	}

	protected void appendInit(StringBuilder b) throws Exception {
		// With dialogPath /data and a saved document named plan, the text is the header, a path
		// line formatted by Args.safePath, a file plan line, then the frame's own commands under
		// the name frame.
		b.append("# autogenerated manual edit will lost on app exit\n");
		if (Args.notEmpty(dialogPath)) {
			b.append("\npath " + Args.safePath(dialogPath) + "\n");
		}
		if (doc.hasfile)
			b.append("\nfile " + doc.file + "\n");
		frame.appendInitCommands("frame", b);
	}

	/** arg file */
	public void fileCommand(Job job) {
		String p = job.args.shift();
		if (Args.notEmpty(p)) {
			// The name is stored as given, and only if the file with the document's extension
			// exists in the current path; for example, file plan checks plan.txt.
			File f = newFile(doc.addExt(p));
			if (f.exists()) {
				doc.file = p;
			}
		}
	}

	/** alap */
	public void newCommand(Job job) {
		newDocument();
		applySaved();
		update();
	}

	protected void save(File f) throws Exception {
		Loading.saveString(f, doc.getFileString());
	}

	/** name fajlmentes */
	public void saveCommand(Job job) throws Exception {
		// Without an argument, the current name with its extension is used; save plan writes
		// plan.txt in the current path. hasfile is set only after write returns, so a thrown
		// failure leaves it unchanged.
		String filename = job.args.shift(doc.getFilename());
		File f = newFile(doc.addExt(filename));
		write(f);
		job.println(filename + " saved");
		doc.hasfile = true;
	}

	/** alias save as */
	public void savedCommand(Job job) throws Exception {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Specify a file to save");
		chooser.setApproveButtonText("Save");
		chooser.setCurrentDirectory(new File(getPath()));
		int userSelection = chooser.showSaveDialog(frame);

		if (userSelection == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// The document name and directory come from the choice before writing. Choosing
			// /data/plan gives doc.file plan and dialogPath /data, and writes /data/plan.txt.
			doc.file = doc.getNoExt(file.getName());
			setPathAsFile(file);
			String filename = doc.addExt(file.getPath());
			file = new File(filename);
			write(file);
			job.println(filename + " saved");
			doc.hasfile = true;
		}
	}

	/** alias load */
	public void loaddCommand(Job job) {
		JFileChooser openChooser = new JFileChooser();
		openChooser.setCurrentDirectory(new File(getPath()));
		openChooser.setApproveButtonText("Open");
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				doc.getFileDescription(), doc.getExtension());
		openChooser.setFileFilter(filter);
		int choosen = openChooser.showOpenDialog(frame);
		if (choosen == JFileChooser.APPROVE_OPTION) {
			File file = openChooser.getSelectedFile();
			try {
				startLoading(file);
			} catch (Exception any) {
				job.error(any);
			}
		}
	}

	/** arg name betolt */
	public void loadCommand(Job job) throws Exception {
		String filename = job.args.shift();
		if (Args.empty(filename)) {
			job.error("missing filename");
			return;
		}
		File f = newFile(doc.addExt(filename));
		// The name is resolved in the current path with the extension added. Unlike startLoading,
		// this does not change the directory.
		if (loaded(f)) {
			applySaved();
			update();
			job.println(filename + " loaded");
		}
	}

	boolean autoLoaded() {
		if (Args.empty(doc.file))
			return false;
		return loaded(newFile(doc.getFilename()));
	}

	boolean loaded(File f) {
		try {
			// Loading replays the file into the current document without resetting it, so fields
			// the file does not mention keep their values. On success the name is stored without
			// its extension and shown on the status bar. A missing file or any exception is
			// printed and gives false.
			if (f.exists()) {
				load(f);
				doc.file = doc.getNoExt(f.getName());
				frame.bar.trace(doc.file);
				doc.hasfile = true;
				return true;
			} else {
				Job.err(frame.out, "File not found: " + f);
				return false;
			}
		} catch (Exception any) {
			Job.err(frame.out, any);
			return false;
		}
	}

	/**
	 * Betoltes
	 * 
	 * @param f
	 *            betoltendo fajl
	 * @throws Exception 
	 */
	protected void load(File f) throws Exception {
		// The file runs as a command batch through the document's own shell, in the same command
		// form that getFileString writes.
		doc.shell.batch(f, Trust.very, ignoreLoad);
	}


	/**
	 * Fuggoben indult muveletek veget ert, most frissittjuk az ablakokat.
	 */
	public void update() {
	}
}
