/*
 * Check box dialog for the helper overlay flags in main.helpers, with Hide all and Show all
 * buttons that reset five of them at once.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class HelpersDialog extends MainDialog {
	
	HelpersDialog(Main main) {
		super(main, "Helper lines", false);
		construct();
	}
	
	@Override
	protected void addLines(JPanel lines) {
		lines.add(createCheck("main.helpers.rombus", "Rombus fill"));
		lines.add(createCheck("main.helpers.page", "Page box"));
		lines.add(createCheck("main.helpers.box", "Cell box"));
		lines.add(createCheck("main.helpers.pivot", "Show pivot"));
		lines.add(createCheck("main.helpers.dif", "Animation dif"));
		lines.add(createCheck("main.helpers.ani12", "Animation before/after"));
		lines.add(createCheck("main.helpers.behind", "Center behind"));
		lines.add(createCheck("main.helpers.dy", "Vertical Center"));
		lines.add(createCheck("main.helpers.dx", "Horizontal Center"));
	}

	@Override
	protected void addFinal(JPanel root) {
		JPanel buttons = new JPanel();
		buttons.add(createButton("Hide all", "hide"));
		buttons.add(createButton("Show all", "show"));
		root.add(buttons, BorderLayout.NORTH);
	}

	/**
	 * Only the flags that Helpers.show covers are set, so Rombus fill, Animation dif, Animation
	 * before/after and Center behind keep their state.
	 */
	public void showCommand(Job job) {
		main().helpers.show();
		updateUI();
		main.update();
	}
	
	/**
	 * Works like showCommand but clears the same five flags.
	 */
	public void hideCommand(Job job) {
		main().helpers.hide();
		updateUI();
		main.update();
	}
	
	
}
