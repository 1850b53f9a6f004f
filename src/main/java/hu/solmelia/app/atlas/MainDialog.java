/*
 * Dialog base for the atlas app that keeps the owning Main's save object at hand.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.app.base.BaseDialog;

public class MainDialog extends BaseDialog {

	public Save save = main().save;
	
	Main main() {
		return (Main) main;
	}
	
	MainDialog(Main main, String title) {
		this(main, title, true);
	}
	
	MainDialog(Main main, String title, boolean modal) {
		super(main, title, modal);
	}
	
	@Override
	protected void prepare() {
		// Re-reads it here, so the field tracks whatever Main currently holds.
		save = main().save;
	}
	
}
