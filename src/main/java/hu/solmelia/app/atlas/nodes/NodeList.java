package hu.solmelia.app.atlas.nodes;

import hu.solmelia.app.atlas.Cell;
import hu.solmelia.app.atlas.Main;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * List elemek kezelese ebbol az osztaltyu peldanytol szarmazik.
 * Azert is szep elkulonites hogy igy elkulonul a GUI komponen
 * modell is.
 */
public class NodeList {

    PageComposer on;

    Main main;

    /**
     * Tartalmazo panel.
     */
    JPanel mainPanel;

    /**
     * A panelen levo muvelet gombok panelje.
     */
    JPanel buttons;

    /**
     * List modell.
     */
    private DefaultListModel<NodeAt> model = new DefaultListModel<>();

    /**
     * List komponens.
     */
    private JList list;

    /**
     * Uj lista peldanyositas.
     */
    NodeList(PageComposer c) {
	on=c;
	main=c.main();
    }

    void repaint() {
	list.repaint();
    }

    /**
     * Fezi fel a komponenseket.
     */
    void construct() {
	list = new JList<NodeAt>(model);
	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	list.addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		NodeAt c = null;
		int at = list.getSelectedIndex();
		if(at >= 0) {
		    c = model.getElementAt(at);
		}
		if(c==null) {
		    return;
		}
	    }
	});

	JScrollPane scrollPane = new JScrollPane();
	scrollPane.getViewport().add(list);
	mainPanel = new JPanel(new BorderLayout());
	mainPanel.add(scrollPane,BorderLayout.CENTER);
	buttons =new JPanel();
	mainPanel.add(buttons,BorderLayout.SOUTH);
    }

    /**
     * A szerkezet feltoltese.
     */
    void edit() {
	// The model mirrors on.edit.ls element for element, in the same order. Every change below
	// edits both at the same index.
	clear();
	for(NodeAt n:on.edit.ls.getList()) {
	    model.addElement(n);
	}
    }

    /**
     * Mozgatja lejjebb az aktualis elemet.
     */
    public void dnCommand(Job job) {
	// The last element cannot move down. The model and the page list move together, then the
	// selection follows the element.
	int i = list.getSelectedIndex();
	int last = model.size()-1;
	if(i >= 0 && i < last) {
	    NodeAt n = model.elementAt(i);
	    model.removeElementAt(i);
	    model.add(i+1,n);
	    list.setSelectedIndex(i+1);

	    on.edit.ls.dn(i);
	    on.update();
	}
    }

    /**
     * Mozgatja feljebb az aktualis elemet.
     */

    public void upCommand(Job job) {
	// The first element cannot move up.
	int i = list.getSelectedIndex();
	if(i > 0) {
	    NodeAt n = model.elementAt(i);
	    model.removeElementAt(i);
	    model.add(i-1,n);
	    on.edit.ls.up(i);
	    list.setSelectedIndex(i-1);
	    on.update();
	}
    }

    /**
     * Hozzaadja a valasztott Cell-eket.
     */
    public void addCommand(Job job) {
	// Each selected Cell is appended at the end, which puts it on top: pages paint in list order.
	List<Cell> ls = main.side.getSelectedList();
	for(Cell c:ls) {
	    add(new NodeAt(c));
	}
	on.update();
    }

    /**
     * Duplikalja az aktualis elemet, es aktivvat teszi az
     * uj peldanyt.
     */
    public void dupCommand(Job job) {
	// The copy is offset by 10,10 so it does not hide the original, and it is appended on top.
	int i = list.getSelectedIndex();
	if(i >= 0) {
	    NodeAt n = model.elementAt(i).dup();
	    n.x += 10;
	    n.y += 10;
	    model.addElement(n);
	    int last = model.size()-1;

	    on.edit.ls.add(n);
	    list.setSelectedIndex(last);
	    on.update();
	}
    }

    /**
     * Torli az aktualis elemet listabol
     * es a modellbol.
     */
    public void delCommand(Job job) {
	int i = list.getSelectedIndex();
	if(i >= 0) {
	    model.removeElementAt(i);
	    on.edit.ls.removeAt(i);
	    on.update();
	}
    }

    /**
     * Atnevezi az aktualis elemet.
     */
    public void renCommand(Job job) {
	// Only a non-empty answer changes pub. The design name stays untouched.
	NodeAt s = getSelected();
	if(s==null) {
	    /**
	     * No selected.
	     */
	    JOptionPane.showMessageDialog(main.frame,
		"No selected.",
		"Rename",
		JOptionPane.ERROR_MESSAGE
	    );
	    return;
	}
	String name=JOptionPane.showInputDialog(
	    main.frame,
	    "Enter name",
	    s.getPublishName()
	);
	if(Args.notEmpty(name)) {
	    s.pub=name;
	    list.repaint();
	}
    }

    /**
     * Ha az elemek listaja ures.
     */
    boolean empty() {
	return model.isEmpty();
    }

    /**
     * Visszater a valasztott elemmel.
     */
    NodeAt getSelected() {
	return (NodeAt)list.getSelectedValue();
    }

    /**
     * Egy pozicioban levo elemre modositja a jelolest.
     * Ha a kapott elem a pozicioban levok kozott van, akkor
     * az elotte levot jeloli, kulonben a legutolsot, es
     * ezzel ter vissza.
     */
    NodeAt setSelectedAt(int x, int y, NodeAt was) {
	// Repeated clicks cycle downward through overlapping nodes. With A,B,C overlapping: no
	// previous gives C, C gives B, B gives A, and A wraps to C.
	List<NodeAt> all = getAllAt(x,y);
	if(all.isEmpty()) {
	    list.clearSelection();
	    return null;
	}
	int last = all.size()-1;
	NodeAt found = all.get(last);

	if(was==null) {
	    /**
	     * Nincs parameterkent kapott node,
	     * a legutolso jon vissza.
	     */
	    list.setSelectedIndex(found.listIndex);
	    return found;
	}

	/**
	 * Kapott listaelem eseten.
	 */
	NodeAt before = null;
	for(NodeAt a:all) {
	    if(a==was) {
		/**
		 * Ez a kapott elem benne volt a listaban.
		 */
		if(before==null) {
		    /**
		     * Mivel elso volt - visszakor az egy legutolso.
		     */
		    list.setSelectedIndex(found.listIndex);
		    return found;
		}
		/**
		 * Ha nem elso volt, akkor az elotte levo jon back.
		 */
		list.setSelectedIndex(before.listIndex);
		return before;
	    }
	    before=a;
	}
	/**
	 * Mivel nem volt bennt, akkor az egy legutolso jon back.
	 */
	list.setSelectedIndex(found.listIndex);
	return found;
    }

    /**
     * Egy megfelelo elem.
     */
    NodeAt getAt(int x, int y) {
	// The scan goes from last to first, so the topmost node wins.
	NodeAt found = null;
	int n = model.size();
	int last = n;
	for(int i=0;i<n;i++) {
	    NodeAt a=model.elementAt(--last);
	    if(a.inside(x,y)) {
		found = a;
		break;
	    }
	}
	return found;
    }

    /**
     * Visszater azon elemekkel melyek az pozciot lefedik.
     */
    List<NodeAt> getAllAt(int x, int y) {
	// listIndex is written for every element, hit or not, so callers can select a found node by
	// index.
	List found = new LinkedList<NodeAt>();
	int n = model.size();
	for(int i=0;i<n;i++) {
	    NodeAt a = model.elementAt(i);
	    a.listIndex=i;
	    if(a.inside(x,y)) {
		found.add(a);
	    }
	}
	return found;
    }

    /**
     * Hozzaad egy kepest.
     */
    void add(NodeAt n) {
	model.addElement(n);
	on.edit.ls.add(n);
    }

    /**
     * Visszavonja az utso hozzaadast.
     */
    void undoAdd() {
	// The page list loses its last element even when the model is already empty.
	int last = model.size()-1;
	if(last >= 0) {
	    model.removeElementAt(last);
	}
	on.edit.ls.removeLast();
    }

    /**
     * Torli az osszes listalemet.
     */
    public void clear() {
	model.clear();
    }
}
