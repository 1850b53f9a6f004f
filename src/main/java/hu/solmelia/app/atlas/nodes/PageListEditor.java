/*
 * Keeps the ordered list of pages in a list model, which is the order shown on screen and the
 * order saved. Picking a row only retargets the composer's preview, while editCommand makes a page
 * the one being edited. A link between pages is a PAGE_TYPE node whose body is the target Page and
 * whose name matches that page's name. Renaming, deleting and loading keep these links consistent.
 * hookCommand adds a link to the listed page into the edited page and undoes it if the page graph
 * gains a cycle.
 */
package hu.solmelia.app.atlas.nodes;

import hu.solmelia.app.atlas.Cell;
import hu.solmelia.app.atlas.Main;
import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PageListEditor {
	/**
	 * Composer whose edit and page fields this class sets, and whose node list and views it
	 * drives.
	 */
	PageComposer on;
	Main main;
	
	JPanel mainPanel;
	JPanel buttons;

	DefaultListModel<Page> model = new DefaultListModel<Page>();
	private JList list;
	
	PageListEditor(PageComposer p) {
		on = p;
		main = on.main();
	}
	
	/**
	 * The name counts the list after the add, so the first page is "p-1". A name still in use is
	 * skipped, as links find their page by name: delete p-1 of two pages, and the new page is p-3.
	 */
	Page newParent() {
		Page np = new Page();
		model.addElement(np);
		int n = model.size();
		np.name = "p-"+n;
		while (Collections.list(model.elements()).stream().anyMatch(p -> p != np && np.name.equals(p.name))) {
			np.name = "p-"+(++n);
		}
		return np;
	}
	
	void repaint() {
		list.repaint();
	}
	
	void construct() {
		list = new JList(model);
		// The list must exist first, since select reads its selection; on an empty model this
		// creates page p-1, so the composer starts with a page.
		on.edit = on.page = select();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int at = list.getSelectedIndex();
				Page p = null;
				if (at >= 0) {
					p = model.getElementAt(at);
				}
				// Deselection (index -1) keeps the previous page; the canvas keeps showing edit.
				if (p == null) return;
				on.page = p; 
				on.preview.repaint();
			}
		});
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(list);
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(on.preview, BorderLayout.NORTH);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		buttons = new JPanel();
		mainPanel.add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Ensures at least one page exists, falls back to row 0 when nothing is selected, and returns
	 * that row's page.
	 */
	Page select() {
		if (empty()) newParent();
		int i = list.getSelectedIndex();
		if (i < 0) i = 0;
		list.setSelectedIndex(i);
		return model.getElementAt(i);
	}
	
	public void hookCommand(Job job) {
		// Adds a link to the listed page, then checks all pages; linking a page into itself is
		// caught as a loop, and undoAdd removes the new node.
		NodeAt test = new NodeAt(on.page);
		job.println("Linking "+on.page);
		
		on.nodes.add(test);
		Page looped = getLoop();
		if (looped != null) {
			job.println("Loop detected with "+looped+" after add "+on.page);
			on.nodes.undoAdd();
			JOptionPane.showMessageDialog(main.frame, "Cannot link, loop detected.", "Linking", JOptionPane.ERROR_MESSAGE);
		}
		on.update();
	}

	public void editCommand(Job job) {
		Page p = (Page) list.getSelectedValue();
		if (p == null) {
			job.error("no selection");
			return;
		}
		on.edit = p;
		on.nodes.edit();
		on.update();
	}
	
	public void dnCommand(Job job) {
		int i = list.getSelectedIndex();
		// On an empty list last is -1, so nothing moves; the last row cannot go down.
		int last = model.size() - 1;
		if (i >= 0 && i < last) {
			Page p = model.elementAt(i);
			model.removeElementAt(i);
			model.add(i + 1, p);
			list.setSelectedIndex(i + 1);
			on.update();
		}
	}
	
	public void upCommand(Job job) {
		int i = list.getSelectedIndex();
		if (i > 0) {
			Page p = model.elementAt(i);
			model.removeElementAt(i);
			model.add(i - 1, p);
			list.setSelectedIndex(i - 1);
			on.update();
		}
	}
	
	public void addCommand(Job job) {
		newParent();
		on.update();
	}
	
	public void delCommand(Job job) {
		int i = list.getSelectedIndex();
		if (i >= 0) {
			Page gone = model.get(i);
			model.removeElementAt(i);
			// Links to the removed page go with it, and the composer leaves it.
			for (int k = 0; k < model.size(); k++) {
				model.get(k).ls.getList().removeIf(e -> e.type == NodeAt.PAGE_TYPE && e.body == gone);
			}
			// When the edited page is deleted, select picks a remaining row, or makes a fresh page
			// if none are left.
			if (on.edit == gone) on.edit = select();
			list.setSelectedValue(on.edit, true);
			on.nodes.edit();
			on.update();
		}
	}
	
	boolean empty() {
		return model.isEmpty();
	}
	
	Page getSelected() {
		return (Page) list.getSelectedValue();
	}

	/**
	 * Link nodes carry the target's name, and afterLoad resolves links by name, so every page's
	 * links to sp are renamed too.
	 */
	void rename(Page sp, String name) {
		sp.name = name;
		int count = model.size();
		for (int i = 0; i < count; i++) {
			Page p = model.get(i);
			for (NodeAt node: p.ls.getList()) {
				// type 2: link to another page
				if (node.type == NodeAt.PAGE_TYPE && node.body == sp) {
					node.name = name;
				}
			}
		}
	}
	
	/**
	 * Starts a depth-first walk from every page, using that page's root graph as the stack of
	 * pages on the current path.
	 */
	Page getLoop() {
		int n = model.size();
		for (int i = 0; i < n; i++) {
			Page sp = model.get(i);
			sp.getRootGraph();
			Page looped = getLoop(sp,sp.getRootGraph());
			if (looped != null) {
				return looped;
			}
		}
		return null;
	}
	/**
	 * Pushes on entry and pops only after a clean walk, so a page reached twice by different paths
	 * is not a loop. Example: p-1 links p-2 and p-2 links p-1; the walk pushes p-1, then p-2,
	 * finds p-1 on the stack and returns it.
	 */
	static Page getLoop(Page sp, Page.Graph g) {
		g.push(sp);
		for (NodeAt e : sp.ls.getList()) {
			if (e.type == NodeAt.PAGE_TYPE) {
				Page link = (Page) e.body;
				if (g.contains(link)) {
					return link;
				}
				Page loop = getLoop(link, g);
				if (loop != null) {
					return loop;
				}
			}
		}
		g.pop();
		return null;
	}
	

	/**
	 * Refills the model from the save, then turns stored names back into bodies: cells become
	 * CellNode wrappers, and links get their target Page.
	 */
	public void afterLoad() {
		model.clear();
		for (Page p : main.save.pages.getList()) {
			model.addElement(p);
		}
		Map<String, Page> pagesByName = main.save.getParentsByName();
		Map<String, Cell> cellsByName = main.save.getCellsByName();

			int n = model.size();
			for (int i = 0; i < n; i++) {
				Page p = model.get(i);
				for (NodeAt e : p.ls.getList()) {
					switch (e.type) {
					case NodeAt.CELL_TYPE:		// cell
						e.body = new CellNode( cellsByName.get(e.name) );
						break;
					case NodeAt.PAGE_TYPE:		// link to page
						e.body = pagesByName.get(e.name);
						break;
					}
				}
				// A link to a page that is gone has no body, and is dropped.
				p.ls.getList().removeIf(e -> e.type == NodeAt.PAGE_TYPE && e.body == null);
			}
	}
	
	/**
	 * Replaces the saved page list with the model in its current order, so moves and deletions are
	 * kept.
	 */
	public void prepareSave() {
		main.save.pages.clear();
		int n = model.size();
		for (int i = 0; i < n; i++) {
			Page p = model.get(i);
			main.save.pages.add(p);
		}		
	}
}
