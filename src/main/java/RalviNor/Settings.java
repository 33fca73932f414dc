package RalviNor;

/**
 * The settings of an upload session. A session holds one; it carries nothing yet.
 */
public class Settings {
}
