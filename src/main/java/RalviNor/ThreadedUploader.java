package RalviNor;

import java.util.Vector;

/**
 * Sends all jobs at once, each on its own thread, and waits for them.
 */
public class ThreadedUploader extends Uploader {
	public ThreadedUploader(UploadManager controller, Vector jobs) {
		super(controller, jobs);
	}

	protected void uploadJobs() {
		Thread[] threads = new Thread[jobs.size()];
		for (int i = 0; i < threads.length; i++) {
			final UploadJob job = (UploadJob) jobs.get(i);
			threads[i] = new Thread() {
				public void run() {
					upload(job);
				}
			};
			threads[i].start();
		}
		for (int i = 0; i < threads.length; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException e) {
			}
		}
	}
}
