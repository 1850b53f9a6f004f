/*
 * A bar of two labels with 10 pixels between them: trace sets the message on the left and tray the
 * value on the right. Both go through String.valueOf, so null shows as "null".
 */
package hu.solmelia.gui.shell;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The line at the bottom of a frame: a message on the left and a small value on the right.
 */
public class StatusBar extends JPanel {

	/**
	 * A single space rather than empty text, so the bar keeps the height of one text line before
	 * anything is shown.
	 */
	JLabel message = new JLabel(" ");
	JLabel value = new JLabel(" ");

	StatusBar() {
		super(new BorderLayout(10, 0));
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		add(message, BorderLayout.CENTER);
		add(value, BorderLayout.EAST);
	}

	public void trace(Object o) {
		message.setText(String.valueOf(o));
	}

	public void tray(Object o) {
		value.setText(String.valueOf(o));
	}
}
