package RalviNor;

/**
 * Thrown by an InputStreamFilter that cannot filter the upload stream.
 */
public class StreamFilterException extends Exception {
	public StreamFilterException(String message) {
		super(message);
	}
}
