package RalviNor;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter that accepts all file names.
 *
 */
public
class AllFilesFilter
    implements FileFilter
{
    private String description;

    /**
     * Creates an instance of the AllFilesFilter class.
     *
     * @param description the textual description for this filter.
     *
     */
    public AllFilesFilter(String description)
    {
        this.description = description;
    }

    /**
     * Returns the textual description for this filter.
     * @return the same description that was passed into
     * this object's constructor.
     */
    public String toString()
    {
        // The description is returned unchanged and may be null, so callers that render it
        // directly must handle that.
        return description;
    }

    /**
     * Accepts all file names.
     *
     * @param file file in question.
     * @return <code>true</code> - this filter accepts all files.
     *
     */
    public boolean accept(File file)
    {
        // Every file passes, including directories and hidden files, so any narrowing must happen
        // elsewhere.
        return true;
    }
}
