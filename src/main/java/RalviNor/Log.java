package RalviNor;

/**
 * Log class to output some debugging statements.
 * 
 */
public class Log {
	/**
	 * Prints the message to stdout if debugging is enabled.
	 */
	public static void log(Object o, String message) {
		if (Config.isDebug()) {
			String ext = "";

			if ((o != null) && !(o instanceof Class)) {
				ext = " in " + o.getClass().getName();
			}

			System.out.println(message + ext);
		}
	}
}
