/*
 * Swing panel showing the cells in a JList backed by a DefaultListModel, with a preview above and
 * buttons below. The model holds the editing order: prepareSave copies it into main().save.cells
 * and afterLoad refills it from there, so commands that reorder, add or remove cells call
 * prepareSave before main.update. Selection changes drive the preview and main().paper, and the
 * hot-spot, align and crop helpers act on every selected cell. Files dropped on the list come in
 * through ListDropHandler.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.app.base.BaseUI;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;
import hu.solmelia.pix.Align;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Formatter;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CellListView extends BaseUI {

    JPanel mainPanel; 
    JPanel buttons;
	DefaultListModel<Cell> model = new DefaultListModel<Cell>();
	private JList list;
	
	CellListView(Main m)
	{
		super(m);
	}

	Main main()
	{
		return (Main) main;
	}

	void repaint()
	{
		list.repaint();
	}
	
	@Override
	protected void update() {
		preview.repaint();
	}

	private CellPreview preview;

	/**
	 * Creates the list and the preview, so it has to run before repaint or update, which use both.
	 */
	void construct()
	{
        list = new JList(model);
        list.setDropMode(DropMode.INSERT);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        list.setTransferHandler(new ListDropHandler());
        list.addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Only the lead selected index counts; with no selection the preview is cleared
				// and paper is not told.
				int at = list.getSelectedIndex();
				Cell c = null;
				if (at >= 0)
				{
					c = model.getElementAt(at);
				}
				preview.setCell(c);
				preview.repaint();
				if (c == null) return;
				main().paper.selected(c);
			}
        });

        
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(list);
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(scrollPane, BorderLayout.CENTER);

        preview = new CellPreview();
        preview.construct();
        
        mainPanel.add(preview, BorderLayout.NORTH);
        
        buttons = new JPanel();
        buttons.add(createButton("*", "all"));
        buttons.add(createButton("\u2b06\ufe0e", "up"));
        buttons.add(createButton("\u2b07\ufe0e", "dn"));
        buttons.add(createButton("Use..", "hide"));

        mainPanel.add(buttons, BorderLayout.SOUTH);
	}
	
	
	public void dnCommand(Job job)
	{
		int i = list.getSelectedIndex();
		int last = model.size() - 1;
		// Requiring i < last leaves the bottom row in place; removing and re-adding at i + 1 moves
		// the cell down one.
		if (i >= 0 && i < last)
		{
			Cell c = model.elementAt(i);
			model.removeElementAt(i);
			model.add(i + 1, c);
			list.setSelectedIndex(i + 1);
			prepareSave();
			main.update();
		}
	}
	
	public void upCommand(Job job)
	{
		int i = list.getSelectedIndex();
		if (i > 0)
		{
			Cell c = model.elementAt(i);
			model.removeElementAt(i);
			model.add(i - 1, c);
			list.setSelectedIndex(i -1);
			prepareSave();
			main.update();
		}
	}
	
	public void allCommand(Job job)
	{
		  int start = 0;
          int end = model.getSize() - 1;
          // An empty model gives end = -1, so no selection is made.
          if (end >= 0)
          {
              list.setSelectionInterval(start, end);
          }

	}
	
	
	public void delCommand(Job job)
	{
		List<Cell> ls = list.getSelectedValuesList();
		for (Cell c : ls)
		{
			// Cell does not override equals, so this removes that exact object.
			model.removeElement(c);
			
		}
        prepareSave();
        main.update();
	}

	public void dupCommand(Job job)
	{
		List<Cell> ls = list.getSelectedValuesList();
		list.getSelectedIndices();
		
		for (Cell c : ls)
		{
			Cell cs = new Cell();
			cs.setAs(c);
			model.addElement(cs);
			// The suffix is the size after adding, so duplicating "walk" into a list of 4 gives
			// "walk-5".
			cs.name = c.name + "-" + model.size();
		}
        prepareSave();
        main.update();
	}

	public void useCommand(Job job)
	{
		// Marks every cell unpublished, then republishes every div-th row from 0: div 3 over 7
		// cells keeps rows 0, 3 and 6. With div of zero or less every cell stays marked and no
		// save or refresh follows.
		int div = job.args.shiftInt();
        int n = model.size();
        for (int i = 0; i < n; i++)
        {
        	Cell c = model.get(i);
        	c.nopub = true;
        }
        if (div > 0)
        {
            for (int i = 0; i < n; i += div)
            {
            	Cell c = model.get(i);
            	c.nopub = false;
            }
            
            prepareSave();
            main.update();
            list.updateUI();
            job.println("Divided by " + div);
        }
	}

	public void hideCommand(Job job)
	{
		List<Cell> ls = list.getSelectedValuesList();
		boolean v = false;
		// The checkbox starts from the cell's flag only when exactly one cell is selected; Cancel
		// leaves the flags alone, but update still runs.
		if (ls.size() == 1) v = ls.get(0).nopub;
		JCheckBox checkbox = new JCheckBox("Do not publish", v);
		String message = "Control usage this image in the atlas";

		Object[] params = { message, checkbox };
		int n = JOptionPane.showConfirmDialog(main.frame,
		    params, 
		    "Usage in publish",
		    JOptionPane.OK_CANCEL_OPTION
		    );
		boolean nopub = checkbox.isSelected();
		if (n == JOptionPane.OK_OPTION)
		{
			for (Cell c : ls)
			{
				c.nopub = nopub;
			}
		}
		main.update();
	}
	
	public void renCommand(Job job)
	{
		List<Cell> ls = list.getSelectedValuesList();
		int[] is = list.getSelectedIndices();
		String form = JOptionPane.showInputDialog(main.frame,
			    "Enter name", "img-%d");
		if (Args.empty(form))
		{
			return;
		}
		// The format gets the list position, so "img-%d" on row 3 gives "img-3". A bad format fails
		// here, before any cell is renamed.
		String.format(form, 0);
		// Positions come from getSelectedIndices, so each cell gets its own row number.
		for (int i : is)
		{
			Cell c = model.get(i);
			Formatter f = new Formatter();
			f.format(form, i);
			c.name = f.toString();
			
		}
		repaint();
	}

	public class ListDropHandler extends TransferHandler
	{
		
    	@Override
    	public boolean canImport(TransferSupport support){
    	    if(!support.isDrop()){
    	        return false;
    	    }
    	    return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    	}

		@Override
    	public boolean importData(TransferSupport support){
    	    if(!canImport(support)){
    	        return false;
    	    }

    	    //Fetch the Transferable and its data
    	    Transferable t = support.getTransferable();

    	    try {
    	    // Fetch the files
    	    List<File> l = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);
    	    // A single file with the save's extension opens as a project and a single .psd goes
    	    // through loadPsd; anything else, including several files, is loaded as images
    	    // appended to the end.
    	    if (l.size() == 1)
    	    {
    	    	File f = l.get(0);
    	    	if (f.getName().endsWith("." + main().save.getExtension()))
    	    	{
    	    		main.startLoading(f);
	    	    	return true;
    	    	}
    	    	
    	    	if (f.getName().endsWith(".psd"))
    	    	{
    	    	    Job job = main.shell.newEmptyJob();
	                main().loadPsd(f, job);
	                main.update();
	                repaint();
    	    	    return true;
    	    	}
    	    }
    	    for (File f : l)
    				{
    	        Cell c = new Cell();
    	        main.frame.bar.trace("loading " + f.getName());
				// A failing file stops the loop: the files before it stay added, and the catch
				// reports the error and returns false.
				c.load(f);
				model.addElement(c);
    	        main.frame.bar.trace("loaded ");
				}
	            main.update();
	            repaint();

       	    return true;
    	    } catch(Exception e){
    	        main.frame.out.println("*** " + e);
    	        return false;
    	    }
    	}
    
    	
    
    }

	boolean empty() {
		return model.isEmpty();
	}

	Cell getSelected() {
		return (Cell) list.getSelectedValue();
	}

	/**
	 * Returns previous, selected and next, with null at either end. With no selection i is -1, so
	 * only slot 2 is filled, with the first cell if there is one.
	 */
	Cell[] getSelectedAround() {
		Cell[] ls = new Cell[3];
		int i = list.getSelectedIndex();
		if (i > 0)
		{
			ls[0] = model.elementAt(i - 1);
		}
		if (i >= 0)
		{
			ls[1] = model.elementAt(i);
		}
		if (i + 1 < model.size())
		{
			ls[2] = model.elementAt(i + 1);
		}
	    return ls;
	}

    public List<Cell> getSelectedList() {
        return list.getSelectedValuesList();
    }
    
	/**
	 * Records each selected cell's hot spot as its anchor, as CellBody.anchorHot does, so moveHot
	 * on the same selection moves from here.
	 */
	void anchorHot()
	{
		List<Cell> ls = list.getSelectedValuesList();
		for (Cell c : ls)
		{
		    c.pixels.anchor.x = c.pixels.body.dx;
		    c.pixels.anchor.y = c.pixels.body.dy;
		}
	}

	void moveHot(int dx, int dy)
	{
		List<Cell> ls = list.getSelectedValuesList();
		for (Cell c : ls)
		{
		    c.pixels.moveHot(dx, dy);
		}
	}

    void setAlign(Align a)
    {
        List<Cell> ls = list.getSelectedValuesList();
        for (Cell c : ls)
        {
            c.pixels.body.setAlign(a);
        }
    }


	void crop() {
		List<Cell> ls = list.getSelectedValuesList();
		for (Cell c : ls)
		{
		    c.pixels.body.alphaClip();
		}
	}
	
	void add(Cell c) {
		model.addElement(c);
	}

	public void clear() {
		model.clear();
	}


	/**
	 * Rebuilds the model in the order save.cells lists them, then calls save.order.
	 */
	void afterLoad() {
		
		clear();
		for (Cell c : main().save.cells.getList())
		{
			add(c);
		}
		main().save.order();
	}
	
	/**
	 * Clears and refills save.cells, so saved order always matches the list's order.
	 */
	void prepareSave() {
		main().save.cells.clear();
        int n = model.size();
        for (int i = 0; i < n; i++)
        {
        	Cell c = model.get(i);
        	main().save.cells.add(c);
        }
	}
	
	/**
	 * Returns null when nothing is selected; averages are cut to whole pixels, so widths 10 and 13
	 * give 11.
	 */
	Dimension getAverageSize()
	{
		List<Cell> ls = list.getSelectedValuesList();
		if (ls.isEmpty()) return null;
		int xs = 0;
		int ys = 0;
		for (Cell c : ls)
		{
			xs += c.getWidth();
			ys += c.getHeight();
		}
		double ax = xs;
		ax /= ls.size();
		double ay = ys;
		ay /= ls.size();
		return new Dimension((int)ax, (int)ay);
	}
	
	

}
