/*
 * Builds a Swing window around a Commander. Every button, menu item, tool and the command line
 * sends its command string to jobShell.enter, and the side's checks and sliders write target
 * fields through the same shell. Controls are added first, then make places everything on the
 * Swing thread; a panel still empty at that moment is left out. setValue pushes field values back
 * into the controls, and the setting flag keeps a slider's listener from writing them back. Output
 * goes both to standard output and to the console.
 */
package hu.solmelia.gui.shell;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.JobRunner;
import hu.solmelia.base.shell.LinePrinter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Main window of a shell program: menus, a toolbar, a left and a centre panel, command buttons
 * and controls bound to fields of the shell's target on the right, and below them the console,
 * the command line and the status bar. Every control works through jobShell.
 */
public class CommanderFrame extends JFrame {

	/**
	 * A target that wants to know when the window has been made.
	 */
	public interface MadeNotifier {
		/**
		 * Called at the end of build, after the window is packed and, when shown is set, made
		 * visible.
		 */
		void swingMade();
	}

	public LinePrinter out;
	public Commander jobShell;
	public JobRunner jobs;
	/** Whether make shows the window. */
	public boolean shown;
	/** Run when the window is closed. */
	public String closeCommand;
	public StatusBar bar = new StatusBar();

	JTextArea console = new JTextArea(8, 60);
	JTextField line = new JTextField();
	JMenuBar menus = new JMenuBar();
	/**
	 * Keyed by menu title in order of first use, so addMenu can add to a menu it already made.
	 */
	Map<String, JMenu> menuByName = new LinkedHashMap<String, JMenu>();
	JToolBar tools = new JToolBar();
	/**
	 * Labels by name, looked up by setToolLabel.
	 */
	Map<String, JLabel> toolLabels = new LinkedHashMap<String, JLabel>();
	JPanel side = new JPanel();
	/** The checks and sliders of the side, by the field they show. */
	Map<String, JComponent> sideControls = new LinkedHashMap<String, JComponent>();
	JPanel left = new JPanel(new BorderLayout());
	JPanel center = new JPanel(new BorderLayout());
	/** Bounds asked for before the window was made. */
	Rectangle bounds;
	/**
	 * True while setValue moves a control itself, so the slider listener does not write the same
	 * value back to the target.
	 */
	boolean setting;

	public CommanderFrame(String title) {
		super(title);
		console.setEditable(false);
		console.setLineWrap(true);
		// Each line goes to standard output and to the console. The caret then moves to the end so
		// the scroll pane follows the newest line.
		out = text -> {
			System.out.println(text);
			console.append(text + "\n");
			console.setCaretPosition(console.getDocument().getLength());
		};
		jobShell = new Commander(null);
		// The shell prints through this frame's out, so what commands print lands in the console.
		jobShell.out = out;
		jobs = new JobRunner(jobShell);
		side.setLayout(new BoxLayout(side, BoxLayout.Y_AXIS));
		tools.setFloatable(false);
		line.addActionListener(e -> {
			String command = line.getText();
			// The field is cleared and the command echoed with "> " before it runs, so its output
			// follows the echo in the console.
			line.setText("");
			out.println("> " + command);
			jobShell.enter(command);
		});
	}

	/**
	 * Builds the window on the Swing thread, shows it when shown is set, then tells a MadeNotifier
	 * target.
	 */
	public void make() throws Exception {
		// The check is needed because invokeAndWait throws when called on the Swing thread itself.
		// Otherwise make returns only after build has finished.
		if (SwingUtilities.isEventDispatchThread())
			build();
		else
			SwingUtilities.invokeAndWait(this::build);
	}

	void build() {
		// Menus, toolbar and left panel are placed only when they already hold something. Items
		// added later to one that was empty at this point never show.
		if (menus.getMenuCount() > 0)
			setJMenuBar(menus);
		JPanel top = new JPanel(new BorderLayout());
		if (tools.getComponentCount() > 0)
			top.add(tools, BorderLayout.NORTH);
		JPanel middle = new JPanel(new BorderLayout());
		// With left content the two panels share a movable divider; otherwise center fills the
		// middle alone.
		if (left.getComponentCount() > 0)
			middle.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, center), BorderLayout.CENTER);
		else
			middle.add(center, BorderLayout.CENTER);
		JPanel east = new JPanel(new BorderLayout());
		// NORTH keeps the side at its preferred height instead of stretching it to the height of
		// the middle.
		east.add(side, BorderLayout.NORTH);
		middle.add(east, BorderLayout.EAST);
		top.add(middle, BorderLayout.CENTER);

		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(new JScrollPane(console), BorderLayout.CENTER);
		JPanel lines = new JPanel(new BorderLayout());
		lines.add(line, BorderLayout.NORTH);
		lines.add(bar, BorderLayout.SOUTH);
		bottom.add(lines, BorderLayout.SOUTH);

		getContentPane().add(top, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		// With DO_NOTHING_ON_CLOSE the close box only runs the listener below. That listener
		// disposes the window when closeCommand is null, and otherwise leaves closing to that
		// command.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (closeCommand == null)
					dispose();
				else
					jobShell.enter(closeCommand);
			}
		});
		// pack sizes the window from its contents. Bounds given by boundsCommand before make then
		// override that size and position.
		pack();
		if (bounds != null)
			setBounds(bounds);
		setVisible(shown);
		// Called last, so the target sees a finished, packed window.
		if (jobShell.getTarget() instanceof MadeNotifier)
			((MadeNotifier) jobShell.getTarget()).swingMade();
	}

	JButton newButton(String label, String command) {
		JButton button = new JButton(label);
		button.addActionListener(e -> jobShell.enter(command));
		return button;
	}

	public void addCommandButton(String command, String label) {
		JButton button = newButton(label, command);
		button.setAlignmentX(Component.LEFT_ALIGNMENT);
		// A huge maximum width lets BoxLayout stretch the button to the side's width while its
		// height stays the preferred one.
		button.setMaximumSize(new Dimension(Short.MAX_VALUE, button.getPreferredSize().height));
		side.add(button);
	}

	public void addTool(String label, String command) {
		tools.add(newButton(label, command));
	}

	/**
	 * A toolbar label showing label until setToolLabel gives the label called name a new text.
	 */
	public void addToolLabel(String label, String name) {
		JLabel l = new JLabel(label);
		// 10 pixels of space on the left and right keep the label apart from its neighbours.
		l.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		toolLabels.put(name, l);
		tools.add(l);
	}

	public void setToolLabel(String name, String text) {
		// A name never given to addToolLabel yields null here, and the call throws
		// NullPointerException.
		toolLabels.get(name).setText(text);
	}

	public void addMenu(String menu, String item, String command) {
		JMenu m = menuByName.get(menu);
		if (m == null) {
			m = new JMenu(menu);
			menuByName.put(menu, m);
			menus.add(m);
		}
		JMenuItem i = new JMenuItem(item);
		i.addActionListener(e -> jobShell.enter(command));
		m.add(i);
	}

	/**
	 * A check that shows and sets the boolean field of the target named field.
	 */
	public void addCheck(String field, String label) {
		JCheckBox check = new JCheckBox(label);
		check.addActionListener(e -> {
			// setSelected fires no action events, so this listener needs no setting guard. The
			// center repaints only when the shell accepted the value.
			if (jobShell.canSetBoolFieldValue(field, check.isSelected()))
				repaintCenter();
		});
		sideControls.put(field, check);
		side.add(check);
	}

	/**
	 * A slider that shows and sets the int field at a dotted path of the target.
	 */
	public void addSlider(String dottedField, String label, int min, int max) {
		// The slider starts at min until setValue shows the field's value.
		JSlider slider = new JSlider(min, max, min);
		slider.addChangeListener(e -> {
			// setValue fires this listener too, so setting skips it then. An accepted value is
			// shown on the right of the status bar.
			if (!setting && jobShell.canSetIntFieldValue(dottedField, slider.getValue())) {
				bar.tray(slider.getValue());
				repaintCenter();
			}
		});
		sideControls.put(dottedField, slider);
		JLabel l = new JLabel(label);
		l.setAlignmentX(Component.LEFT_ALIGNMENT);
		slider.setAlignmentX(Component.LEFT_ALIGNMENT);
		side.add(l);
		side.add(slider);
	}

	/**
	 * The field names that the side's controls show.
	 */
	public Set<String> getSideCommands() {
		// This is the map's live key view, in the order the controls were added; removing a key
		// removes its control from the map.
		return sideControls.keySet();
	}

	/**
	 * Shows the current value of the field in the control bound to it.
	 */
	public void setValue(String name) {
		// For a name with no control, c is null and neither branch runs, but the field is still
		// read.
		JComponent c = sideControls.get(name);
		Object value = jobShell.getFieldValue(name);
		// setting stays true only around the two setters, so the slider listener ignores a change
		// made here.
		setting = true;
		if (c instanceof JCheckBox)
			((JCheckBox) c).setSelected(Args.getBool(value));
		else if (c instanceof JSlider)
			((JSlider) c).setValue(Args.getInt(value));
		setting = false;
	}

	/**
	 * A command that gives the window its current bounds back, sent to the target's field
	 * called prefix.
	 */
	public void appendInitCommands(String prefix, StringBuilder b) {
		// Example: bounds at 10,20 sized 800x600 with prefix frame give the line ". frame bounds
		// 10 20 800 600", in the order boundsCommand reads it back.
		Rectangle r = getBounds();
		b.append("\n. ").append(prefix).append(" bounds ").append(r.x).append(' ').append(r.y)
				.append(' ').append(r.width).append(' ').append(r.height).append('\n');
	}

	/**
	 * arg x y width height
	 */
	public void boundsCommand(Job job) {
		// Java evaluates arguments left to right, so the four shifts read x, y, width and height
		// in order. Before make only bounds is kept, and build applies it after pack.
		bounds = new Rectangle(job.args.shiftInt(), job.args.shiftInt(), job.args.shiftInt(),
				job.args.shiftInt());
		if (isDisplayable())
			setBounds(bounds);
	}

	/**
	 * Places a dialog at the right edge of this window, as far as the screen lets it.
	 */
	public void bySide(Window w) {
		Rectangle screen = getGraphicsConfiguration().getBounds();
		// Example: this window at x 100 and 800 wide, on a 1280-wide screen at 0, with a dialog
		// 500 wide gives min(900, 780) = 780, so the dialog stays fully on screen. The max with 0
		// keeps it from passing the left edge.
		w.setLocation(Math.max(0, Math.min(getX() + getWidth(), screen.x + screen.width - w.getWidth())), getY());
	}

	public void setCenter(JComponent c) {
		setPanel(center, c);
	}

	public void setLeft(JComponent c) {
		setPanel(left, c);
	}

	/**
	 * A shown window grows when the new panel does not fit in it.
	 */
	void setPanel(JPanel panel, JComponent c) {
		panel.removeAll();
		panel.add(c, BorderLayout.CENTER);
		panel.revalidate();
		panel.repaint();
		if (isDisplayable()) {
			// The window only grows. Example: at 600x400, a preferred size of 700x350 on a
			// 1920x1080 screen gives 700x400, and never more than the screen.
			Dimension want = getPreferredSize();
			Rectangle screen = getGraphicsConfiguration().getBounds();
			setSize(Math.min(Math.max(want.width, getWidth()), screen.width),
					Math.min(Math.max(want.height, getHeight()), screen.height));
		}
	}

	public void repaintCenter() {
		center.repaint();
	}
}
