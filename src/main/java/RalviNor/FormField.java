package RalviNor;

/**
 * A field of the page's form, sent with the upload.
 */
public class FormField {
	public String name;
	public String type;
	public String value;
	public String checked;
}
