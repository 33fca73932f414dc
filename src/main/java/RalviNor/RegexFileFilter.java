package RalviNor;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

/**
 * This is implemented to support the updated FileChooser.
 */
public class RegexFileFilter extends FileFilter {

    /**
     * Check a regular expression
     * 
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    public boolean accept(File f) {
        // Always accept directories!
        if (f.isDirectory())
            return true;
        // Pattern.matches must match the whole name, not part of it. The regex is compiled on
        // every call.
        return Pattern.matches(Config.getRegex(), f.getName());
    }

    /**
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    public String getDescription() {
        return "Regular expression file filter";
    }
}
