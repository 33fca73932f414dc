package RalviNor;

/**
 * Runs uploaders off the UI thread, and stops the one running.
 */
public class Scheduler {
	private Uploader current;

	public synchronized void schedule(Uploader uploader) {
		current = uploader;
		new Thread(uploader, "Uploader").start();
	}

	public synchronized void stop() {
		if (current != null)
			current.stop();
	}
}
