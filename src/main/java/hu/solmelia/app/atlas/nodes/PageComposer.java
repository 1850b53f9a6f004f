/*
 * Builds the page editor panel: a node canvas in the middle, the node list on the left, the page
 * list with its preview on the right, and command buttons below. Two pages are tracked: edit is
 * the page drawn on the canvas, whose origin and zoom drive panning and dragging, and page is the
 * row picked in the page list, which the preview and renaming use. Mouse press records where a
 * drag starts. Drag then either pans the edited page or moves the grabbed node. Keys and commands
 * act on the node selected in the node list, and update repaints every view afterwards.
 */
package hu.solmelia.app.atlas.nodes;

import hu.solmelia.app.atlas.Main;
import hu.solmelia.app.base.BaseUI;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;
import hu.solmelia.gui.paint.RombusFiller;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class PageComposer extends BaseUI implements MouseInputListener, KeyListener {
	/**
	 * Made in construct, so getContentPanel returns null until construct has run.
	 */
	JPanel content;
	
	RombusFiller filler = new RombusFiller();
	
	/**
	 * Node grabbed by the last mouse press, or the selected node when a key or nudge command runs;
	 * null on a press over empty space.
	 */
	NodeAt moving;
	/**
	 * Start position of whatever the current drag moves, either the grabbed node's position or the
	 * page origin.
	 */
	Point ori0 = new Point();
	Point anchor = new Point();
	/**
	 * When true, a drag pans the page even if it starts on a node.
	 */
	public boolean orimove;
	
	AtomicBoolean firstTime = new AtomicBoolean(true);

	NodeCanvas view;
	
	public NodeList nodes = new NodeList(this);
	public Page edit;			// active page (editing)
	public Page page;			// page selected in the page list
	public PageListEditor pages = new PageListEditor(this);
	PagePreview preview = new PagePreview(this);
	
	public PageComposer(Main main) {
		super(main);
	}

	Main main() {
		return (Main) main;
	}
	
	public JPanel getContentPanel() {
		return content;
	}
	
	/**
	 * Each page-list button is added after its construct call, because PageListEditor.construct
	 * creates the buttons panel; it also sets edit and page, creating a first page if the list is
	 * empty.
	 */
	public void construct() {
		content = new JPanel(new BorderLayout());
		
		view = new NodeCanvas(this);
		
		content.add(view, BorderLayout.CENTER);
		
		nodes.construct();
		nodes.buttons.add(createButton("\u2794\uFE0E", ". nodes  add"));
		nodes.buttons.add(createButton("-", ". nodes del"));
		nodes.buttons.add(createButton("\u2B06\uFE0E", ". nodes up"));
		nodes.buttons.add(createButton("\u2B07\uFE0E", ". nodes dn"));
		content.add(nodes.mainPanel, BorderLayout.WEST);

		pages.construct();
		pages.buttons.add(createButton("+", ". pages add"));
		pages.buttons.add(createButton("-", ". pages del"));
		content.add(pages.mainPanel, BorderLayout.EAST);
		
		JPanel buttons = new JPanel();
		buttons.add(createButton("Rename..", ". nodes ren"));
		buttons.add(createButton("Lock", "lock"));
		buttons.add(createButton("Dup", ". nodes  dup"));
		buttons.add(createButton("Reset", "reset"));
		buttons.add(createButton("z", "zoom -1"));
		buttons.add(createButton("Z", "zoom 1"));
		buttons.add(createButton("Rename..", "ren"));
		buttons.add(createButton("Edit", ". pages edit"));
		buttons.add(createButton("<- Linkin", ". pages hook"));
		
		content.add(buttons, BorderLayout.SOUTH);
		
		afterFrameMade();
		updateUI();
	}
	
	/**
	 * Makes the page-list selection the edited page (the first row if none is selected), then
	 * reloads the node list for it.
	 */
	public void edit() {
		edit = pages.select();
		nodes.edit();
		update();
	}

	void setOriX(int x) {
		if (edit == null) return;
		edit.orix = x;
	}
	
	void setOriY(int y) {
		if (edit == null) return;
		edit.oriy = y;
	}

	public int getOriX() {
		if (edit == null) return 0; 
		return edit.orix;
	}
	
	public int getOriY() {
		if (edit == null) return 0; 
		return edit.oriy;
	}
	
	public int getZoom() {
		if (edit == null) return 1;
		return edit.zoom; 
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		edit.getBorder();
		int x = view.getX(e.getX());
		int y = view.getY(e.getY());
		nodes.setSelectedAt(x, y, nodes.getSelected());
		
		view.requestFocusInWindow();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Kept in raw screen pixels, because mouseDragged measures its deltas against the raw
		// event position.
		anchor.x = e.getX();
		anchor.y = e.getY();
		
		int x = view.getX(e.getX());
		int y = view.getY(e.getY());
		
		moving = nodes.getAt(x, y);
		// A press that misses every node falls back to panning, the same as orimove.
		if (orimove == false && moving != null) {
			ori0.move(moving.x, moving.y);
		} else {
			ori0.move(getOriX(), getOriY());
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		// Example: a 30-pixel drag right at zoom 2 moves a node at x=100 to 115, because node
		// deltas are divided by zoom. Panning adds the full 30 to the origin.
		int dx = e.getX() - anchor.x;
		int dy = e.getY() - anchor.y;
		
		if (orimove || moving == null) {
			setOriX(ori0.x + dx);
			setOriY(ori0.y + dy);
			view.repaint();
		} else {
			// A locked node ignores mouse drags only; keys and commands still move it.
			if (moving.locked) {
				main.frame.bar.tray("Locked");
				return;
			}
			int zoom = getZoom();
			// Integer division, so at zoom 3 a 2-pixel drag moves the node by 0.
			if (zoom > 1) {
				dx /= zoom;
				dy /= zoom;
			}
			moving.x = ori0.x + dx;
			moving.y = ori0.y + dy;
			
			view.repaint();
			preview.repaint();
			nodes.repaint();
		}
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void xiCommand(Job job) {
		moving = nodes.getSelected();
		if (moving == null) {
			job.error("no selected node");
			return;
		}
		moving.x++;
		update();
	}
	
	public void xdCommand(Job job) {
		moving = nodes.getSelected();
		if (moving == null) {
			job.error("no selected node");
			return;
		}
		moving.x--;
		update();
	}
	
	public void yiCommand(Job job) {
		moving = nodes.getSelected();
		if (moving == null) {
			job.error("no selected node");
			return;
		}
		moving.y++;
		update();
	}
	
	public void ydCommand(Job job) {
		moving = nodes.getSelected();
		if (moving == null) {
			job.error("no selected node");
			return;
		}
		moving.y--;
		update();
	}
	
	/**
	 * Adds a signed step and keeps the result only if it lies in 1..4; zoom 4 with "zoom 1" stays
	 * 4.
	 */
	public void zoomCommand(Job job) {
		if (edit == null) return;
		int by = job.args.shiftInt();
		int zoom = edit.zoom + by;
		if (zoom > 0 && zoom < 5) {
			if (edit.zoom == zoom) return;
			edit.zoom = zoom;
			view.repaint();
		}
	}
	
	/**
	 * Renames the page picked in the list, not the edited page; cancel or empty input leaves the
	 * name and still repaints.
	 */
	public void renCommand(Job job) {
		if (page == null) {
			job.error("no selected parent");
			return;
		}
		String name = JOptionPane.showInputDialog(main.frame, "Enter name", page.name);
		if (Args.notEmpty(name)) {
			pages.rename(page, name);
		}
		update();
	}
	
	public void scCommand(Job job) {
		NodeAt node = nodes.getSelected();
		if (node == null) {
			job.error("no selected node");
			return;
		}
		double val = job.args.shiftDouble(1.0);
		node.scale(val);
		main.frame.bar.tray(node.sx);
		update();
	}
	
	public void sxCommand(Job job) {
		NodeAt node = nodes.getSelected();
		if (node == null) {
			job.error("no selected node");
			return;
		}
		double val = job.args.shiftDouble(1.0);
		node.scalex(val);
		main.frame.bar.tray(node.sx);
		update();
	}
	
	public void syCommand(Job job) {
		NodeAt node = nodes.getSelected();
		if (node == null) {
			job.error("no selected node");
			return;
		}
		double val = job.args.shiftDouble(1.0);
		node.scaley(val);
		main.frame.bar.tray(node.sy);
		update();
	}
	
	public void scaleCommand(Job job) {
		NodeAt node = nodes.getSelected();
		if (node == null) {
			job.error("no selected node");
			return;
		}
		double vx = job.args.shiftDouble(1.0);
		node.sx = vx;
		// The fallback is the sx just set, so "scale 2" gives sx = sy = 2, while "scale 2 3" sets
		// them apart.
		vx = job.args.shiftDouble(node.sx);
		node.sy = vx;
		main.frame.bar.tray(node.sy);
		update();
	}
	
	/**
	 * Takes an angle, then an optional operator: none sets the angle, "+" adds, "-" subtracts, and
	 * any other operator leaves it as is.
	 */
	public void rotCommand(Job job) {
		int val;
		NodeAt node = nodes.getSelected();
		if (node == null) {
			job.error("no selected node");
			return;
		}
		val = job.args.shiftInt();
		String op = job.args.shift();
		if (Args.empty(op)) {
			node.rot = val;
		} else if ("+".equals(op)) {
			node.rot += val;
		} else if ("-".equals(op)) {
			node.rot -= val;
		}
		// Normalises into 0..359: 350 plus 20 gives 370 % 360 = 10, and 10 minus 30 gives -20,
		// which becomes 340.
		node.rot %= 360;
		if (node.rot < 0) {
			node.rot = 360 + node.rot;
		}
		
		main.frame.bar.tray(node.rot);
		update();
	}
	
	public void resetCommand(Job job) {
		NodeAt node = nodes.getSelected();
		if (node == null) {
			job.error("no selected node");
			return;
		}
		node.reset();
		update();
	}

	public void lockCommand(Job job) {
		NodeAt node = nodes.getSelected();
		if (node == null) {
			job.error("no selected node");
			return;
		}
		node.locked = !node.locked;
		update();
	}

	@Override
	protected void update() {
		main.frame.bar.trace(edit);
		view.repaint();
		nodes.repaint();
		pages.repaint();
		preview.repaint();
	}
	
	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// W/S change height, A/D change width, the arrows move, and Q/E rotate, each by d; any
		// other key still ends in update.
		moving = nodes.getSelected();
		if (moving == null) return;
		
		int key = e.getKeyCode();
		int mode = e.getModifiersEx();
		
		// shift moves in bigger steps
		int d = 1;
		if ((mode & KeyEvent.SHIFT_DOWN_MASK) != 0) {
			d = 10;
		}
		
		switch (key) {
		case KeyEvent.VK_W: {
			moving.scaleHeight(-d);
			break;
		}
		case KeyEvent.VK_A: {
			moving.scaleWidth(-d);
			break;
		}
		case KeyEvent.VK_S: {
			moving.scaleHeight(d);
			break;
		}
		case KeyEvent.VK_D: {
			moving.scaleWidth(d);
			break;
		}
		
		case KeyEvent.VK_LEFT: {
			moving.x -= d;
			break;
		}
		case KeyEvent.VK_UP: {
			moving.y -= d;
			break;
		}
		case KeyEvent.VK_RIGHT: {
			moving.x += d;
			break;
		}
		case KeyEvent.VK_DOWN: {
			moving.y += d;
			break;
		}

		case KeyEvent.VK_Q: {
			moving.rot(-d);
			break;
		}
		case KeyEvent.VK_E: {
			moving.rot(d);
			break;
		}
		
		default:
			break;
		}
		update();
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
	}

}
