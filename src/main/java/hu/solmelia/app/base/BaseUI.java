/*
 * Base of window parts driven by text commands: each part owns a Commander aimed at itself, and
 * createButton makes buttons that send one fixed line to it. Output goes to standard output until
 * afterFrameMade points the shell at the frame's console, so that call needs main.frame to exist
 * already.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Commander;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A part of the application window whose buttons run commands on the part itself: a button's
 * command "up" reaches upCommand of the subclass, ". nodes add" the addCommand of its nodes field.
 */
public class BaseUI {

	protected BaseApplication main;
	Commander shell;

	public BaseUI(BaseApplication m) {
		main = m;
		shell = new Commander(this);
	}

	protected JComponent createButton(String label, String command) {
		JButton button = new JButton(label);
		button.addActionListener(e -> shell.enter(command));
		return button;
	}

	/**
	 * Shows the current state again.
	 */
	protected void update() {
	}

	/**
	 * From now on the commands print on the frame's console.
	 */
	public void afterFrameMade() {
		shell.out = main.frame.out;
	}

	protected void updateUI() {
		update();
	}
}
