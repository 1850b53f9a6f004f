/*
 * Non-modal dialog that edits the current document's save.order settings with a method combo,
 * bounded sliders, checks and size inputs. Its Order button runs the same ordering as the main
 * window.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.base.shell.Job;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class OrderDialog extends MainDialog {

	OrderDialog(Main m) {
		super(m, "Order settings", false);
		construct();
	}

	@Override
	protected void addLines(JPanel lines) {
		lines.add(new JLabel("Ordering method"));
		lines.add(createCombo("save.order.method", OrderSettings.METHODS));
		// Slider and input limits come from the application's shared settings, not from the
		// document.
		addSlider(lines, "save.order.border", "Border around", main().settings.borderMax);
		addSlider(lines, "save.order.gap", "Gap between", main().settings.gapMax);
		lines.add(createCheck("save.order.re", "Reverse handy"));
		lines.add(createCheck("save.order.auto", "Auto sizes"));
		lines.add(createCheck("save.order.crop", "Crop image"));
		lines.add(createCheck("save.order.power2", "Power of 2"));
		lines.add(createCheck("save.order.ypad2", "Padding height"));
		addInput(lines, "save.order.maxx", "Fixed width", main().settings.pageMax);
		addInput(lines, "save.order.maxy", "Fixed height", main().settings.pageMax);
	}

	@Override
	protected void addOkButtons(JPanel buttons) {
		buttons.add(createButton("Order", "order"));
		buttons.add(createButton("Cancel", "cancel"));
	}

	/**
	 * Handles the Order button's command by delegating, so output and update match the "order"
	 * tool.
	 */
	public void orderCommand(Job job) {
		main().orderCommand(job);
	}

}
