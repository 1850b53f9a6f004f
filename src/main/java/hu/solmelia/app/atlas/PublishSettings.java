/*
 * Holds the publish options that PublishDialog edits. type indexes TYPENAMES, and file names
 * combine a base name with ext, with "json" as the fallback.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.base.shell.Args;

public class PublishSettings {
    
    static final int  PACKER_TYPE = 0;
    static final int  ARRAY_TYPE  = 1;
    /**
     * The order of these names matches PACKER_TYPE and ARRAY_TYPE.
     */
    static final String[] TYPENAMES = {"Packer JS", "Array JS"};
    
    /**
     * Packer: 0
     * Array: 1
     */
    public int     type;
    public String  name;
    public String  path;
    public String  ext = "json";
    /**
     * Publish parent.
     */
    public boolean xy;
    /**
     * Parent file name.
     */
    public String  xyname;
    public String  dform = "%.2f";
    public boolean pivot;
    public boolean multi;
    /**
     * Simple animation, without details.
     */
    public boolean simpleani;
    /**
     * Animation from a parent file.
     */
    public boolean compani;
    
    String getTypename() {
        // A type outside 0 and 1 throws ArrayIndexOutOfBoundsException.
        return TYPENAMES[type];
    }
    
    String getFilename() {
        return getFilename(name);
    }
    
    String getFilename(String n) {
        String e = Args.getString(ext, "json");
        // "json" is the fallback passed to Args.getString when ext is read.
        return Save.addExt(n, e);
    }
    
    void setName(String fullname) {
        name = Args.getShortFilename(fullname);
    }
    
}
