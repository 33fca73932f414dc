package RalviNor;

/**
 * A specialized multipart/form-data MIME header.
 */
public class FormFieldMimeHeader
{
    private String boundary;
    private String lineBreak = "\r\n";
    private String fieldName;
    private String content;
    private StringBuffer boundaryBuffer;
    private StringBuffer headerBuffer;

    /**
     * Constructs a new FormFieldMimeHeader given an HTML form field
     * name and its corresponding value.
     *
     * @param fieldName HTML form field name,
     *                  <code>&lt;INPUT TYPE=TEXT NAME=foo/&gt;</code> would
     *                  imply a <code>fieldName</code> of
     *                  <code>"foo"</code>.
     * @param content HTML form field content, e.g. <code>"200"</code>.
     * @param boundary the multipart boundary token.
     *
     */
    public FormFieldMimeHeader(String fieldName, String content, String boundary)
    {
        Log.log(this, "FormFieldMimeHeader() boundary=" + boundary);

        this.fieldName = fieldName;
        this.content = content;
        this.boundary = boundary;
    }

    /**
     * Returns the length of the form field content. It is declared
     * in the multipart/form-data headers.
     *
     * @return the form field content length, in characters.
     */
    public long getContentLength()
    {
        // Throws if content is null, as do getHeader() and its Content-Length line.
        return content.length();
    }

    /**
     * Returns the boundary between the last multipart/form-data portion and this one.
     *
     * @return a string boundary token.
     */
    public String getBoundaryDelimiter()
    {
        if ( boundaryBuffer == null )
        {
            boundaryBuffer = new StringBuffer();
            // The delimiter starts with CRLF so it also ends the previous part's body; a part's
            // content must not end with its own line break or the receiver sees an extra one.
            boundaryBuffer.append( lineBreak );
            boundaryBuffer.append( "--" );
            boundaryBuffer.append( boundary );
        }

        return boundaryBuffer.toString();
    }

    /**
     * Returns the multipart/form-data header for this portion.
     *
     * @return the MIME header as a string.
     */
    public String getHeader()
    {
        // Built once and cached; changing fieldName or content later would not show here.
        if ( headerBuffer == null )
        {
            headerBuffer = new StringBuffer();
            headerBuffer.append( lineBreak );
            headerBuffer.append( "Content-Disposition: form-data;" );
            headerBuffer.append( " " );
            headerBuffer.append( "name=\"" );
            headerBuffer.append( fieldName );
            headerBuffer.append( "\";" );
            headerBuffer.append( lineBreak );
            headerBuffer.append( "Content-Length: " );
            // The length is counted in UTF-16 chars, not bytes, so for non-ASCII content it can
            // differ from the encoded byte count sent on the wire.
            headerBuffer.append( content.length() );
            headerBuffer.append( lineBreak );
            // The blank line ends the header block, so the content must follow directly after this
            // string.
            headerBuffer.append( lineBreak );
        }

        return headerBuffer.toString();
    }

    /**
     * Returns the body content.
     * @return content string.
     */
    public String getContent()
    {
        return content;
    }
}
