/*
 * Uploads the jobs in order on the calling thread, checking before each job whether the upload was
 * stopped.
 */
package RalviNor;

import java.util.Vector;

/**
 * Sends the jobs one after another.
 */
public class SimpleUploader extends Uploader {
	public SimpleUploader(UploadManager controller, Vector jobs) {
		super(controller, jobs);
	}

	protected void uploadJobs() {
		for (int i = 0; i < jobs.size() && !isStopped(); i++)
			upload((UploadJob) jobs.get(i));
	}
}
