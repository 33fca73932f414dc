/*
 * Accepts a file when its lowercased name ends with any token of a suffix list split on commas,
 * semicolons or pipes; the list is lowercased once in the constructor, and toString returns the
 * description.
 */
package RalviNor;

import java.io.File;
import java.io.FileFilter;
import java.util.StringTokenizer;

/**
 * Flexible filter that can manage an arbitrary extension list
 *
 */

public class ExtensionFileFilter implements FileFilter {
    private String description;
    private String extensions;
    private String fileName;
    private StringTokenizer st;
    private boolean matched;

    public String toString(){
        return description;
    }

    public ExtensionFileFilter(String description, String filters){
        this.description = description;
        this.extensions = filters.toLowerCase();
    }

    public boolean accept(File f){
        matched = false;
        fileName = f.getName().toLowerCase();
        st = new StringTokenizer(extensions, ",;|");
        while (st.hasMoreTokens()){
            // This is a plain suffix test, so the token txt also accepts notatxt, and an empty
            // list accepts nothing.
            if (fileName.endsWith(st.nextToken())) {
                matched = true;
            }
        }
        return matched;
    }
}
