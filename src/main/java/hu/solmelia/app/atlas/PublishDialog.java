/*
 * Dialog that edits the publish settings in save.pub and writes the published files. prepare fills
 * empty name and path fields with defaults before the controls are shown. The controls are bound
 * to their fields by string keys such as "save.pub.type". The button command strings match the
 * names of the loadd and export command methods. exportCommand copies the control values back,
 * writes the data file and sheet images, and can also write a composer file.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.filechooser.FileFilter;

public class PublishDialog extends MainDialog {
    
    PublishDialog(Main m) {
        super(m, "Publish Settings");
        construct();
    }
    
    @Override
    protected void prepare() {
        super.prepare();
        // A field is filled only when empty, so values the user has entered stay. For example, a
        // save named "hero" gets the composer name "xyhero".
        if(Args.empty(save.pub.path)) {
            save.pub.path = main.getPath();
        }
        if(Args.empty(save.pub.name)) {
            save.pub.name = save.getName();
        }
        if(Args.empty(save.pub.xyname)) {
            save.pub.xyname = "xy"+save.getName();
        }
    }
    
    @Override
    protected void addOkButtons(JPanel buttons) {
        buttons.add(createButton("Publish", "export"));
        buttons.add(createButton("Cancel", "cancel"));
    }

    @Override
    protected void addLines(JPanel lines) {
        lines.add(labeledCombo("File type", "save.pub.type", PublishSettings.TYPENAMES));
        addTextInput(lines, "save.pub.name", "File name", 20);
        JComponent browse = createButton("Browse...", "loadd");
        addTextInput(lines, "save.pub.path", "Target path", 30, browse);
        addTextInput(lines, "save.pub.ext", "Extension", 5);
        addTextInput(lines, "save.pub.dform", "Double format", 5);
        lines.add(createCheck("save.pub.pivot", "Use pivot"));
        lines.add(createCheck("save.pub.xy", "Publish composer"));
        addTextInput(lines, "save.pub.xyname", "Composer file name", 20);
        lines.add(new JSeparator());
        lines.add(createCheck("save.pub.compani", "Animation from Composer"));
        lines.add(createCheck("save.pub.simpleani", "Simple animation sequence"));
    }
    
    public void loaddCommand(Job job) {
        JFileChooser openChooser = new JFileChooser();
        // The approve text is set twice, and the later "Select" is the one shown.
        openChooser.setApproveButtonText("Open");
        openChooser.setCurrentDirectory(new File(save.pub.path));
        openChooser.setApproveButtonText("Select");
        openChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory();
            }
            public String getDescription() {
                return "Directory for generated files";
            }
        };
        
        // The target path changes only when the user approves a directory.
        int chosen = openChooser.showOpenDialog(dialog);
        if (chosen == JFileChooser.APPROVE_OPTION) {
            File file = openChooser.getSelectedFile();
            try {
                // Args.safePath failures are reported to the job and not thrown, and the text
                // field is left unchanged.
                save.pub.path = Args.safePath(file.getPath());
                updateText("save.pub.path");
            } catch (Exception any) {
                job.error(any);
            }
        }
    }
    
    public void saveCommand(Job job) {
        JOptionPane.showConfirmDialog(dialog,
                "Input",
                "Please enter values.",
                JOptionPane.OK_CANCEL_OPTION);
    }
    
    public void exportCommand(Job job) throws Exception {
        // apply must run first so the edited control values reach save.pub before they are read
        // below; prepareSave runs before anything is serialised.
        apply();
        main().prepareSave();
        File path = new File(save.pub.path);
        File file = new File(path, save.pub.getFilename());
        StringBuilder b = new StringBuilder();
        // Any type other than the two constants writes an empty string to the file.
        if(save.pub.type == PublishSettings.PACKER_TYPE) {
            save.appendPackerJs(b);
        } else if(save.pub.type == PublishSettings.ARRAY_TYPE) {
            save.appendArrayJs(b);
        }
        Loading.saveString(file, b.toString());
        job.println("Saved ("+save.pub.getTypename()+") "+file);
        // Sheet images go into the same directory as the data file.
        save.saveSheetImages(job, path);
        if(save.pub.xy) {
            file = new File(path, save.pub.getFilename(save.pub.xyname));
            // The builder is cleared so the composer file holds only the parent data.
            b.setLength(0);
            save.appendParentJs(b);
            Loading.saveString(file, b.toString());
            job.println("Saved location at "+file);
        }
        // end is reached only when every write succeeded; an exception from a write leaves the
        // method before it.
        end();
    }
    
}
