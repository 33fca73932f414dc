package RalviNor;

import java.io.InputStream;

/**
 * Interfaces for upload stream filtering.
 *
 */
public
interface InputStreamFilter
{
    /**
     * Filters the input stream.
     *
     * @param in the data stream being uploaded.
     * @return the filtered input stream.
     *
     */
    public InputStream filter(InputStream in)
                       throws StreamFilterException;
}
