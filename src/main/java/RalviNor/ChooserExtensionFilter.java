package RalviNor;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

/**
 * This is implemented to support the updated FileChooser.
 */
public class ChooserExtensionFilter extends FileFilter // This only filters by extension
{
    /**
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    public String getDescription() {
        return Config.getFilterDescription();
    }

    /**
     * This method returns true if the file is a directory, or has the given extension.
     * 
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    public boolean accept(File f) {
        String ext = null;

        // Directories always pass, so the chooser can still navigate into them.
        if (f.isDirectory())
            return true;

        ext = FileUtils.getExtension(f);
        boolean accepted = false;
        // A file without an extension is rejected.
        if (ext != null) {
            // Separators are slash, colon, comma, semicolon, space and backslash. "jpg,png;gif"
            // gives three extensions. Matching ignores case.
            StringTokenizer tokenizer = new StringTokenizer(Config.getExtensions(), "/:,; \\");
            while (tokenizer.hasMoreTokens())
                if (ext.equalsIgnoreCase(tokenizer.nextToken()))
                    accepted = true;
        }
        return accepted;
    }
}
