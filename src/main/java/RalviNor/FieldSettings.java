package RalviNor;

/**
 * Holds the default values for a HTML field.
 */
public class FieldSettings {

    /** The name this field is bound to. */
    public String bindName;

    /** The label drawn above this element. */
    public String label;

    /** The default value of this field. */
    public String defaultValue;

    /** The category name of this field. */
    public String category;

}
