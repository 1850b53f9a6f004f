/*
 * Reads a line-based text prefab and collects a name and a list of sprite rectangles. A line that
 * starts with an identifier character and contains a colon opens a new section. Inside the
 * GameObject section, m_Name supplies name. Inside the MonoBehaviour section, the lines after
 * mSprites: are read as a list: each "- name:" starts a new Sprite, and the x, y, width and height
 * lines after it fill that sprite.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Job;

import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class PrefabImporter {
    private static final String GAME  = "GameObject";
    private static final String MONO  = "MonoBehaviour";
    String name;
    List<Sprite> cells;
    
    void readCells(String prefab, Job job) {
        String section = "";
        boolean incells = false;
        Sprite cell = null;
        Scanner s = new Scanner(prefab);
        cells = new LinkedList<Sprite>();
        while(s.hasNextLine()) {
            String line = s.nextLine();
            String trim = line.trim();
            // Indented lines start with a space and so fail the identifier test. For example,
            // "GameObject:" becomes the section "GameObject", cut at its last colon.
            int colon = line.lastIndexOf(':');
            if(line.length()>0 && colon>0
                    && Character.isJavaIdentifierStart(line.charAt(0))) {
                section = line.substring(0, colon);
                // A new section ends the sprite list, so later coordinate lines are not given to
                // the last sprite.
                incells = false;
                continue;
            }
            if(GAME.equals(section)) {
                if(trim.startsWith("m_Name:")) {
                    name = trim.substring("m_Name:".length()).trim();
                }
                continue;
            }
            if(MONO.equals(section)) {
                if(trim.startsWith("mSprites:")) {
                    // begin cells
                    incells = true;
                    continue;
                }
                if(incells) {
                    if(trim.startsWith("- name:")) {
                        // cell
                        cell = new Sprite();
                        cell.name = trim.substring("- name:".length()).trim();
                        cells.add(cell);
                        continue;
                    } else if(trim.startsWith("x:")) {
                        cell.x = getInt(trim, "x");
                        continue;
                    } else if(trim.startsWith("y:")) {
                        cell.y = getInt(trim, "y");
                        continue;
                    } else if(trim.startsWith("width:")) {
                        cell.xs = getInt(trim, "width");
                        continue;
                    } else if(trim.startsWith("height:")) {
                        cell.ys = getInt(trim, "height");
                        continue;
                    }
                }
            }
        }
    }
    
    /**
     * Returns -1 when the prefix does not match, and -1 is also the fallback passed to
     * Args.getInt. For example, "width: 64" parses the text " 64".
     */
    int getInt(String trim, String name) {
        if(trim.startsWith(name + ":")) {
            return Args.getInt(trim.substring(name.length()+1), -1);
        }
        return -1;
    }
    
    static class Sprite {
        int x = -1;
        int y = -1;
        int xs = -1;
        int ys = -1;
        String name;
        
        /**
         * Fields start at -1, so a sprite whose coordinate or size line was missing, or parsed to
         * -1, reports itself as undefined.
         */
        boolean undefined() {
            return x == -1 || y == -1 || xs == -1 || ys == -1;
        }
    }
}
