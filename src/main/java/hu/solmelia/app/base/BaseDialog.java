/*
 * Builds Swing dialogs whose widgets are bound by name to values reached through a Commander over
 * the dialog itself. construct places OK and Cancel buttons at the bottom and a subclass's lines
 * in the centre; each factory method registers its widget under a name in allByName and in a
 * per-type map. edit runs prepare, reads the current values into the registered widgets and shows
 * the dialog. Spinner and slider changes are written at once as shell assignments, and checks and
 * combos through the shell's field setters. Text fields are written only by apply on OK, which
 * also rewrites spinners and checks. An accepted change ends in main.update.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <pre>
 * Alap parbeszedablak hibrid elemekkel:
 * 1. reflexios parancskezeles
 * </pre>
 */
public class BaseDialog extends JDialog implements ActionListener,
		ChangeListener, ItemListener {
	/**
	 * Cleared on the first edit, so the dialog is placed beside the main frame only on its first
	 * showing.
	 */
	boolean never = true;
	public BaseApplication main;
	/**
	 * Targets this dialog and prints to the main frame's console; the names given to widgets are
	 * read and set through it.
	 */
	Commander shell;
	/** The window that the dialog's own file choosers and questions belong to. */
	protected JDialog dialog = this;

	/**
	 * Every registered input, by name; apply walks this map. A later widget registered under the
	 * same name replaces the earlier one here.
	 */
	Map<String, JComponent> allByName = new HashMap<String, JComponent>();

	/**
	 * Combok geteres helperei
	 */
	Map<JComboBox, String> bycombo = new HashMap<JComboBox, String>();
	/**
	 * Slider and spinner maps are kept in both directions: events look up a name by its widget,
	 * and refreshes look up a widget by its name.
	 */
	Map<JSlider, String> namebyslid = new HashMap<JSlider, String>();
	Map<String, JSlider> slidbyname = new HashMap<String, JSlider>();
	/** Spinner mezok nev szerint */
	Map<JSpinner, String> namebyspin = new HashMap<JSpinner, String>();
	Map<String, JSpinner> spinbyname = new HashMap<String, JSpinner>();
	/**
	 * Checkbox frissitesehez tarolja oket
	 */
	List<JCheckBox> checks = new LinkedList<JCheckBox>();
	Map<String, JTextField> textByName = new HashMap<String, JTextField>();

	protected BaseDialog(BaseApplication m, String title, boolean modal) {
		// The owner is the application's frame, so a dialog can be built only after the
		// application's construct has made that frame.
		super(m.frame, title, modal);
		main = m;
		shell = new Commander(this);
		shell.out = main.frame.out;
	}

	/**
	 * Ablak felepitese
	 */
	protected void construct() {
		// Subclasses fill addLines and addFinal. Call construct once before edit, since pack sizes
		// the window from what was added.
		JPanel root = new JPanel(new BorderLayout(5, 15));
		root.setBorder(BorderFactory.createEmptyBorder(15, 5, 5, 15));
		JPanel buttons = new JPanel();
		addOkButtons(buttons);
		root.add(buttons, BorderLayout.SOUTH);
		addCenter(root);
		addFinal(root);
		getContentPane().add(root);
		pack();
	}

	/**
	 * Uj parancsok ertekeinek beallitasa.
	 */
	protected void apply() {
		// Combos and sliders are skipped here because their events already set the value. An
		// emptied text field keeps the old value. Each write triggers its own update.
		for (String name : allByName.keySet()) {
			Object ui = allByName.get(name);
			if (ui instanceof JSpinner) {
				setValue(name, ((JSpinner) ui).getValue());
			} else if (ui instanceof JTextField) {
				String value = ((JTextField) ui).getText();
				if (Args.notEmpty(value))
					setValue(name, value);
			} else if (ui instanceof JCheckBox) {
				setValue(name, ((JCheckBox) ui).isSelected());
			}
		}
	}

	/**
	 * Beallitasok visszavonasa.
	 */
	protected void cancel() {
	}

	public void okCommand(Job j) {
		// Reached from the Ok button, whose action command ok the shell resolves to this method.
		apply();
		end();
	}

	public void cancelCommand(Job j) {
		cancel();
		end();
	}

	/**
	 * OK, Cancel vagy X bezaras
	 */
	protected void end() {
		setVisible(false);
	}

	/**
	 * OK es Cancel gombok hozzaadasa csak gombok
	 */
	protected void addOkButtons(JPanel buttons) {
		buttons.add(createButton("Ok", "ok"));
		buttons.add(createButton("Cancel", "cancel"));
	}

	protected void addCenter(JPanel root) {
		JPanel lines = new JPanel();
		lines.setLayout(new BoxLayout(lines, BoxLayout.Y_AXIS));
		addLines(lines);
		lines.setAlignmentX(LEFT_ALIGNMENT);
		root.add(lines, BorderLayout.CENTER);
	}

	/**
	 * Ablak magyelemeinek bekeszitese.
	 */
	protected void addLines(JPanel lines) {

	}

	/**
	 * OK es Cancel gombok alatti ter hasznalata
	 */
	protected void addFinal(JPanel root) {

	}

	/**
	 * UI tartalmanak beallitasa az aktualis alkalmazas es a shell alapjan.
	 * Updatetavol
	 */
	protected void prepare() {

	}

	/**
	 * Megujulo ablakmegjelenites az aktualis adatokkal
	 */
	public void edit() {
		// prepare runs before the widgets are refreshed, so a subclass can adjust state that
		// updateUI then reads.
		prepare();
		updateUI();
		if (never) {
			never = false;
			main.frame.bySide(this);
		}
		setVisible(true);
	}

	protected void updateUI() {
		updateChecks();
		updateSpinners();
		updateSliders();
		updateCombos();
		updateTexts();
	}

	protected void updateText(String name) {
		JTextField t = textByName.get(name);
		Object v = getValue(name);
		t.setText(Args.getString(v, ""));
	}

	void updateTexts() {
		for (String name : textByName.keySet())
			updateText(name);
	}

	/**
	 * Szoveges mezo target elerhetoseggel
	 */
	protected void addTextInput(Container c, String name, String caption,
			int width) {
		JPanel p = new JPanel();
		p.add(new JLabel(caption));
		JTextField t = new JTextField(width);
		textByName.put(name, t);
		allByName.put(name, t);
		p.add(t);
		c.add(p);
	}

	/**
	 * Szoveges mezo target elerhetoseggel es gombok fuggo elelemre
	 */
	protected void addTextInput(Container c, String name, String caption,
			int width, JComponent ends) {
		JPanel p = new JPanel();
		p.add(new JLabel(caption));
		JTextField t = new JTextField(width);
		textByName.put(name, t);
		allByName.put(name, t);
		p.add(t);
		p.add(ends);
		c.add(p);
	}

	protected JComponent labeledCombo(String caption, String command,
			String... values) {
		JPanel p = new JPanel();
		// Swing clamps a negative alignment to 0, which is left alignment.
		p.setAlignmentX(-1);
		p.add(new JLabel(caption));
		JComboBox combo = new JComboBox(values);
		// The combo's value is its selected index, not the item text.
		bycombo.put(combo, command);
		allByName.put(command, combo);
		combo.addItemListener(this);
		p.add(combo);
		return p;
	}

	protected JComboBox createCombo(String command, String... values) {
		JComboBox combo = new JComboBox(values);
		bycombo.put(combo, command);
		allByName.put(command, combo);
		combo.addItemListener(this);
		return combo;
	}

	void updateChecks() {
		for (JCheckBox ui : checks) {
			// Checks read a plain field named by their action command, while the other widgets use
			// dotted lookups.
			String name = ui.getActionCommand();
			Object o = shell.getFieldValue(name);
			ui.setSelected(Args.getBool(o));
		}
	}

	/**
	 * String toggle parancs
	 */
	protected JCheckBox createCheck(String name, String label) {
		JCheckBox ui = new JCheckBox(label);
		ui.setActionCommand(name);
		ui.addActionListener(this);
		// The initial state is read at creation, before any edit refreshes it.
		ui.setSelected(Args.getBool(shell.getFieldValue(name)));
		checks.add(ui);
		allByName.put(name, ui);
		return ui;
	}

	protected JToggleButton createToggleButton(String label, String command) {
		JToggleButton button = new JToggleButton(label);
		prepareButton(button, label, command);
		return button;
	}

	/**
	 * Keretes parancs gomb
	 */
	protected JComponent createButton(String label, String command) {
		// Returns the wrapping panel, not the button, so the button keeps its preferred size in
		// the caller's layout.
		JPanel outer = new JPanel();
		JButton button = new JButton(label);
		prepareButton(button, label, command);
		outer.add(button);
		return outer;
	}

	void prepareButton(AbstractButton button, String label, String command) {
		button.addActionListener(this);
		button.setActionCommand(command);
	}

	void updateCombos() {
		// Only an Integer value moves the selection; any other value leaves the box as it is.
		// Lookup failures are printed instead of thrown.
		for (JComboBox box : bycombo.keySet()) {
			String name = bycombo.get(box);
			try {
				Object o = shell.getDottedTarget(name);
				if (o instanceof Integer)
					box.setSelectedIndex(Args.getInt(o));
			} catch (Exception any) {
				shell.out.println("cant update combo " + name);
			}
		}
	}

	void updateSliders() {
		for (String name : slidbyname.keySet()) {
			JSlider s = slidbyname.get(name);
			try {
				Object o = shell.getDottedTarget(name);
				if (o instanceof Integer)
					s.setValue(Args.getInt(o));
			} catch (Exception any) {
				shell.out.println("slider update not found " + name);
			}
		}
	}

	void updateSpinners() {
		for (String name : spinbyname.keySet()) {
			JSpinner s = spinbyname.get(name);
			try {
				Object o = shell.getDottedTarget(name);
				// An Integer is set unchanged; any other value is converted with Args.getDouble
				// first.
				if (o instanceof Integer)
					s.setValue(o);
				else
					s.setValue(Args.getDouble(o));
			} catch (Exception any) {
				shell.out.println("spinner update not found " + name);
			}
		}
	}

	void setValue(String name, Object value) {
		// Builds an assignment command: name doc.scale and value 1.5 give = doc.scale 1.5, with
		// the value written through its toString.
		shell.enter("= " + name + " " + value);
		update();
	}

	Object getValue(String name) {
		Object value = null;
		try {
			// A failed lookup is printed and gives null, which the numeric getters then pass to
			// Args.
			value = shell.getDottedTarget(name);
		} catch (Exception any) {
			any.printStackTrace();
			main.frame.out.println("not found " + name);
		}
		return value;
	}

	float getFloatValue(String name) {
		return Args.getFloat(getValue(name));
	}

	int getIntValue(String name) {
		return Args.getInt(getValue(name));
	}

	String getTextValue(String name) {
		JTextField t = textByName.get(name);
		if (t == null)
			return null;
		else
			return t.getText();
	}

	protected void addSlider(Container to, String name, String caption, int max) {
		JPanel line = getIntSlider(name, caption, max);
		line.setAlignmentX(LEFT_ALIGNMENT);
		to.add(line);
	}

	/**
	 * Egyszeru csuszkanyto mezo
	 * 
	 * @param max
	 *            legnagyobb ertek
	 * @return panel
	 */
	protected JPanel getIntSlider(String name, String caption, int max) {
		JPanel sizePane = new JPanel(new BorderLayout());
		sizePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		int value = getIntValue(name);
		// JSlider needs 0 <= current value <= max; a stored value outside that range makes the
		// constructor throw IllegalArgumentException.
		JSlider sizeInput = new JSlider(JSlider.HORIZONTAL, 0, max, value);
		sizeInput.addChangeListener(this);
		namebyslid.put(sizeInput, name);
		slidbyname.put(name, sizeInput);
		allByName.put(name, sizeInput);
		sizePane.add(new JLabel(caption + ": "), BorderLayout.WEST);
		sizePane.add(sizeInput, BorderLayout.CENTER);

		return sizePane;
	}

	protected void addInput(Container to, String name, String caption,
			float max) {
		addInput(to, name, caption, max, 0);
	}

	protected void addInput(Container to, String name, String caption,
			float max, float min) {
		JPanel line = getFloatInputPanel(name, caption, max, min);
		line.setAlignmentX(LEFT_ALIGNMENT);
		to.add(line);
	}

	protected void addInput(Container to, String name, String caption, int max) {
		JPanel line = getIntInputPanel(name, caption, max);
		line.setAlignmentX(LEFT_ALIGNMENT);
		to.add(line);
	}

	/**
	 * Lebegopontos szamitogylto mezo
	 * 
	 * @param max
	 *            ha <0, akkor a min es max erteket jelenti -m -> m
	 * @return panel
	 */
	protected JPanel getFloatInputPanel(String name, String caption,
			float max, float min) {
		JPanel sizePane = new JPanel(new BorderLayout());

		JSpinner sizeInput;
		float value = getFloatValue(name);
		// A negative max gives a symmetric range and ignores min; max -5 allows -5 to 5 in steps
		// of 0.1. SpinnerNumberModel throws IllegalArgumentException when the current value lies
		// outside the range.
		if (max < 0)
			sizeInput = new JSpinner(new SpinnerNumberModel(value,
					max, -max, 0.1));
		else
			sizeInput = new JSpinner(new SpinnerNumberModel(value, min, max,
					0.1));
		sizeInput.addChangeListener(this);
		namebyspin.put(sizeInput, name);
		spinbyname.put(name, sizeInput);
		allByName.put(name, sizeInput);
		sizePane.add(new JLabel(caption), BorderLayout.WEST);
		sizePane.add(sizeInput, BorderLayout.CENTER);

		return sizePane;
	}

	protected JPanel getIntInputPanel(String name, String caption, int max) {
		JPanel sizePane = new JPanel();

		JSpinner.NumberEditor sizeEditor;
		JSpinner sizeInput;
		int value = getIntValue(name);
		// Integer range 0 to max in steps of 1. The # pattern shows the number without grouping or
		// decimals.
		sizeInput = new JSpinner(new SpinnerNumberModel(value, 0, max, 1));
		sizeEditor = new JSpinner.NumberEditor(sizeInput, "#");
		sizeInput.setEditor(sizeEditor);
		sizeInput.addChangeListener(this);
		namebyspin.put(sizeInput, name);
		spinbyname.put(name, sizeInput);
		allByName.put(name, sizeInput);
		sizePane.add(new JLabel(caption));
		sizePane.add(sizeInput);

		return sizePane;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Checks are tested before the general button case because JCheckBox is also an
		// AbstractButton. A check sets its field directly and updates only when the shell accepts
		// the value. Other buttons enter their action command, such as ok or cancel, as a shell
		// command.
		if (source instanceof JCheckBox) {
			JToggleButton b = (JToggleButton) source;
			boolean value = b.getModel().isSelected();
			if (shell.canSetBoolFieldValue(b.getActionCommand(), value)) {
				update();
			}
		} else if (source instanceof AbstractButton) {
			String command = ((AbstractButton) source).getActionCommand();
			shell.enter(command);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		Object source = e.getSource();
		if (source instanceof JSpinner) {
			// An unregistered source is only logged; a registered one is written through setValue.
			String name = namebyspin.get(source);
			if (name == null)
				main.frame.out.println(e.toString());
			else {
				JSpinner s = (JSpinner) source;
				setValue(name, s.getValue());
				update();
			}
		} else if (source instanceof JSlider) {
			String name = namebyslid.get(source);
			if (name == null)
				main.frame.out.println(e.toString());
			else {
				JSlider s = (JSlider) source;
				int value = s.getValue();
				setValue(name, value);
				// The slider's value is also shown on the status bar while it moves.
				main.frame.bar.tray(value);
				update();
			}
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if (source instanceof JComboBox) {
			int value = ((JComboBox) source).getSelectedIndex();
			String name = bycombo.get(source);
			if (name == null) {
				shell.out.println("combobox not found");
				return;
			}
			// The selected index is set as an int field, and update follows only when the shell
			// accepts it.
			if (shell.canSetIntFieldValue(name, value)) {
				update();
			}
		}
	}

	protected void update() {
		// Every change reaches the application's update, so views refresh from one place.
		main.update();
	}
}
