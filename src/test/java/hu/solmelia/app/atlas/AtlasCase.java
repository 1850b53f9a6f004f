/*
 * A base class for tests of the atlas program. It runs Main.main once per class and keeps the
 * program, its console and the last job in static fields shared by all tests. Every Swing action
 * runs through edt, and output is measured as the text appended to the console. Files are dropped
 * with hand-made drag events, and dialogs are answered by finding their components by type and
 * text. fresh resets the program before each test, since it lives across tests.
 */
package hu.solmelia.app.atlas;

import static org.junit.Assert.assertNotNull;

import hu.solmelia.app.base.TempFolders;
import hu.solmelia.base.shell.Job;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;

/**
 * Starts the atlas generator once per test class in a temporary home and working folder, and
 * drives it as a user does: typed commands, drops, and the buttons of its dialogs. What it
 * prints is read back from its console.
 */
public abstract class AtlasCase {

	/** Opaque red, green and blue. */
	protected static final int R = 0xffff0000, G = 0xff00ff00, B = 0xff0000ff;
	/**
	 * As a class rule it is set up before start runs and covers every test of the class.
	 */
	@ClassRule
	public static TempFolders tmp = new TempFolders();
	protected static Main m;
	protected static File dir;
	/**
	 * Set by run and dialog to the job that the last typed line returned.
	 */
	protected static Job last;
	private static JTextArea console;

	protected interface Step {
		/**
		 * Unlike Runnable, it may throw checked exceptions.
		 */
		void run() throws Exception;
	}

	@BeforeClass
	public static void start() throws Exception {
		dir = tmp.getRoot();
		Main.main(new String[0]);
		m = Main.global();
		// The first JTextArea found depth-first under the content pane is taken as the console.
		console = find(m.frame.getContentPane(), JTextArea.class);
	}

	/** Every test starts on File > New. */
	@Before
	public void fresh() throws Exception {
		run("new");
		run("paper MOVE");
	}

	protected static void edt(Step s) throws Exception {
		// The throwable is caught on the Swing thread and rethrown here unchanged, so a failed
		// assertion shows directly rather than wrapped by invokeAndWait.
		Throwable[] thrown = { null };
		SwingUtilities.invokeAndWait(() -> {
			try {
				s.run();
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		if (thrown[0] instanceof Exception) throw (Exception) thrown[0];
		if (thrown[0] != null) throw (Error) thrown[0];
	}

	private static String console() throws Exception {
		String[] text = { null };
		// Read on the Swing thread; the array lets the lambda hand the text back.
		edt(() -> text[0] = console.getText());
		return text[0];
	}

	/** What the program printed while s ran on the Swing thread. */
	protected static String out(Step s) throws Exception {
		// Relies on the console only being appended to while s runs, since the result is the text
		// past the old length.
		int mark = console().length();
		edt(s);
		return console().substring(mark);
	}

	/** Runs a line typed on the console; last holds its job. */
	protected static String run(String line) throws Exception {
		return out(() -> last = m.shell.enter(line));
	}

	protected static List<Cell> cells() {
		// A new list of the model's elements at the time of the call.
		return Collections.list(m.side.model.elements());
	}

	protected static Cell cell(String name) {
		for (Cell c : cells()) if (c.name.equals(name)) return c;
		throw new AssertionError("no cell " + name);
	}

	/** The cell names in list order, unpublished ones marked with "-". */
	protected static String names() {
		// Example: cells a and an unpublished b give "a,-b".
		return cells().stream().map(c -> (c.nopub ? "-" : "") + c.name).collect(Collectors.joining(","));
	}

	/** Size and pivot: "3x2 at 1,0". */
	protected static String shape(Cell c) {
		return c.getWidth() + "x" + c.getHeight() + " at " + c.pixels.body.dx + "," + c.pixels.body.dy;
	}

	/** Selects rows of the cell list. */
	protected static void select(int... rows) throws Exception {
		// Rows are indices into the first JList under the side's main panel.
		edt(() -> find(m.side.mainPanel, JList.class).setSelectedIndices(rows));
	}

	protected static File file(String name) {
		return new File(dir, name);
	}

	/** A PNG of w x h ARGB pixels, row by row. */
	protected static File png(String name, int w, int h, int... argb) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// argb must hold at least w * h values, read with row length w. Example: png("a.png", 2,
		// 1, R, G) puts red to the left of green.
		img.setRGB(0, 0, w, h, argb, 0, w);
		File f = file(name);
		ImageIO.write(img, "png", f);
		return f;
	}

	protected static int[] argb(BufferedImage img, int x, int y, int w, int h) {
		// With a null array, getRGB allocates and returns a new one.
		return img.getRGB(x, y, w, h, null, 0, w);
	}

	protected static int[] argb(Cell c) {
		// Cloned so later changes to the cell leave the snapshot as it was.
		return c.pixels.body.getArray().clone();
	}

	/** Drags the files over the cell list and drops them, as from a file manager. */
	protected static void drop(File... files) throws Exception {
		Transferable data = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}
			public boolean isDataFlavorSupported(DataFlavor f) {
				return DataFlavor.javaFileListFlavor.equals(f);
			}
			public Object getTransferData(DataFlavor f) {
				return Arrays.asList(files);
			}
		};
		int copy = DnDConstants.ACTION_COPY;
		edt(() -> {
			// Both events go straight to the list's DropTarget, dragEnter first as in a real drag,
			// then drop at the same point inside the list.
			DropTarget t = find(m.side.mainPanel, JList.class).getDropTarget();
			// The flavor queries are overridden so they answer from data instead of from the drop
			// target context.
			t.dragEnter(new DropTargetDragEvent(t.getDropTargetContext(), new Point(2, 2), copy, copy) {
				public DataFlavor[] getCurrentDataFlavors() {
					return data.getTransferDataFlavors();
				}
				public boolean isDataFlavorSupported(DataFlavor f) {
					return data.isDataFlavorSupported(f);
				}
			});
			t.drop(new DropTargetDropEvent(t.getDropTargetContext(), new Point(2, 2), copy, copy) {
				public Transferable getTransferable() {
					return data;
				}
				public boolean isDataFlavorSupported(DataFlavor f) {
					return data.isDataFlavorSupported(f);
				}
			});
		});
	}

	/**
	 * Runs a line that opens dialogs, then acts in each dialog it opens in turn; whatever is
	 * still open at the end is closed.
	 */
	@SafeVarargs
	protected static String dialog(String line, Consumer<Window>... steps) throws Exception {
		int mark = console().length();
		// invokeLater rather than edt, because the line may block the Swing thread in a modal
		// dialog. The steps must run while that dialog is open, through its own event loop.
		SwingUtilities.invokeLater(() -> last = m.shell.enter(line));
		try {
			for (Consumer<Window> step : steps) {
				Window[] w = { null };
				// Polls up to 200 Swing round trips for a visible dialog, without sleeping.
				for (int i = 0; i < 200 && w[0] == null; i++) edt(() -> w[0] = openDialog());
				assertNotNull("no dialog from " + line, w[0]);
				edt(() -> step.accept(w[0]));
			}
		} finally {
			edt(() -> {
				// Hides every visible dialog, the last found by openDialog first, so a failed step
				// leaves none open.
				for (Window w; (w = openDialog()) != null;) w.setVisible(false);
			});
			// An empty round trip lets events queued by the closing dialogs run before the console
			// is read.
			edt(() -> {});
		}
		return console().substring(mark);
	}

	private static Window openDialog() {
		Window open = null;
		// The last visible Dialog in Window.getWindows order wins.
		for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isVisible()) open = w;
		return open;
	}

	protected static Consumer<Window> click(String label) {
		// find throws AssertionError when no button has that text.
		return w -> find(w, AbstractButton.class, label).doClick();
	}

	/** Answers a question: JOptionPane.YES_OPTION, NO_OPTION, ... */
	protected static Consumer<Window> answer(int option) {
		// Setting the value makes the option pane close its dialog with that answer.
		return w -> find(w, JOptionPane.class).setValue(option);
	}

	protected static Consumer<Window> type(String text) {
		return w -> {
			JOptionPane p = find(w, JOptionPane.class);
			p.setInputValue(text);
			p.setValue(JOptionPane.OK_OPTION);
		};
	}

	protected static Consumer<Window> choose(File f) {
		return w -> {
			JFileChooser c = find(w, JFileChooser.class);
			c.setSelectedFile(f);
			// approveSelection closes the chooser's dialog with the approve option.
			c.approveSelection();
		};
	}

	@SuppressWarnings("unchecked")
	protected static <T> List<T> all(Container root, Class<? super T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			// The cast holds because each added component passed type.isInstance. Every Swing
			// component is a Container, so the search goes depth-first through the whole tree,
			// parent before children.
			if (type.isInstance(c)) found.add((T) c);
			if (c instanceof Container) found.addAll(all((Container) c, type));
		}
		return found;
	}

	protected static <T> T find(Container root, Class<T> type) {
		return find(root, type, null);
	}

	/** The first component of the type under root, with the given text when text is set. */
	protected static <T> T find(Container root, Class<T> type, String text) {
		for (T c : AtlasCase.<T>all(root, type)) {
			// Only labels and buttons carry a text here, so other components never match a given
			// text.
			Object t = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton
					? ((AbstractButton) c).getText() : null;
			if (text == null || text.equals(t)) return c;
		}
		// When no text is asked for, a missing component gives null instead of an error.
		if (text != null) throw new AssertionError("no " + type.getSimpleName() + " " + text);
		return null;
	}
}
