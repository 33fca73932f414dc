package RalviNor;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Sends upload jobs to the target URL: each job is one multipart/form-data POST carrying the page's
 * form fields and the job's files. Subclasses decide whether the jobs go one after another or in
 * parallel. The reply to the last job sent is shown.
 */
public abstract class Uploader implements Runnable {
	protected UploadManager controller;
	protected Vector jobs;
	private String target;
	private volatile boolean stopped = false;
	private String authorization;
	private long totalSize = 0;
	private long totalSent = 0;
	private volatile String reply = "";
	private ProgressPanel progress = ProgressPanel.getInstance();

	public Uploader(UploadManager controller, Vector jobs) {
		this.controller = controller;
		this.jobs = jobs;
		for (int i = 0; i < jobs.size(); i++)
			totalSize += ((UploadJob) jobs.get(i)).getSize();
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void stop() {
		stopped = true;
	}

	protected boolean isStopped() {
		return stopped;
	}

	/** Sends every job through upload(). */
	protected abstract void uploadJobs();

	public void run() {
		controller.uploadButton.setEnabled(false);
		controller.stopButton.setEnabled(true);
		controller.progressContainer.add(progress);
		progress.setJobBarVisible(true);
		progress.setTotalBarVisible(true);
		progress.setFileBarVisible(true);
		controller.progressContainer.revalidate();

		uploadJobs();

		controller.getQueue().removeUploaded();
		progress.reset();
		progress.setStatus("");
		controller.progressContainer.remove(progress);
		controller.progressContainer.revalidate();
		controller.statPanel.update(controller.getQueue().getItems());
		if (!reply.equals(""))
			controller.showReply(reply);
		startup applet = controller.applet;
		if (applet.uploadedListenerRegistered && applet.jsWindow != null)
			applet.jsWindow.call(applet.uploadedListenerName, null);
		controller.stopButton.setEnabled(false);
		controller.uploadButton.setEnabled(true);
	}

	/**
	 * Sends one job; a 401 answer asks the user to log in and sends it again. The job's files are
	 * marked uploaded when the server accepts them. A failure stops the upload with a message.
	 */
	protected void upload(UploadJob job) {
		try {
			StringBuffer answer = new StringBuffer();
			int status = send(job, answer);
			while (status == 401 && !stopped) {
				LoginDialog login = new LoginDialog();
				if (login.getUsername().equals(""))
					break;
				String credentials = login.getUsername() + ":" + login.getPassword();
				authorization = new String(Base64Util.encode(credentials.getBytes("UTF-8")), "US-ASCII");
				answer = new StringBuffer();
				status = send(job, answer);
			}
			if (status / 100 == 2)
				for (int i = 0; i < job.getFiles().size(); i++)
					((UploadFile) job.getFiles().get(i)).setUploaded(true);
			reply = answer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			boolean wasStopped = stopped;
			stopped = true;
			JOptionPane.showMessageDialog(controller, wasStopped ? Messages.getMessage("Uploader.0") : e.getMessage(),
					Messages.getMessage("Uploader.1"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Posts the job and reads the answer.
	 * 
	 * @return the HTTP status code; the body of the answer is appended to answer
	 */
	private int send(UploadJob job, StringBuffer answer) throws IOException {
		Session session = new Session();
		session.getServer().setTarget(target);
		SocketConnection connection = new ConnectionFactory().create(session.getServer());
		connection.connect();
		String boundary = "----RalviNor" + System.currentTimeMillis();

		StringBuffer fields = new StringBuffer();
		for (FormFieldIterator i = new FormFieldIterator(controller.applet); i.hasNext();) {
			FormField field = (FormField) i.next();
			// Like a browser, unchecked check boxes and radio buttons are not sent
			if ((field.type.equals("checkbox") || field.type.equals("radio")) && !field.checked.equals("true"))
				continue;
			FormFieldMimeHeader part = new FormFieldMimeHeader(field.name, field.value, boundary);
			fields.append(part.getBoundaryDelimiter()).append(part.getHeader()).append(part.getContent());
		}
		byte[] fieldBytes = fields.toString().getBytes("UTF-8");

		Vector files = job.getFiles();
		byte[][] fileHeaders = new byte[files.size()][];
		byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
		long length = fieldBytes.length + end.length;
		for (int i = 0; i < files.size(); i++) {
			UploadFile file = (UploadFile) files.get(i);
			fileHeaders[i] = ("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i
					+ "\"; filename=\"" + file.getRelativePath() + "\"\r\nContent-Type: " + file.getMimeType()
					+ "\r\n\r\n").getBytes("UTF-8");
			length += fileHeaders[i].length + file.length();
		}

		OutputStream out = new BufferedOutputStream(connection.getOutputStream());
		try {
			out.write(("POST " + session.getServer().getPath() + " HTTP/1.0\r\nHost: " + connection.getHost()
					+ "\r\nContent-Type: multipart/form-data; boundary=" + boundary + "\r\nContent-Length: " + length
					+ "\r\n" + (authorization == null ? "" : "Authorization: Basic " + authorization + "\r\n") + "\r\n")
					.getBytes("UTF-8"));
			out.write(fieldBytes);
			long jobSent = 0;
			byte[] buffer = new byte[8192];
			for (int i = 0; i < files.size(); i++) {
				UploadFile file = (UploadFile) files.get(i);
				progress.setStatus(file.getRelativePath());
				out.write(fileHeaders[i]);
				InputStream in = file.getInputStream();
				long fileSent = 0;
				for (int n; (n = in.read(buffer)) > 0;) {
					if (stopped)
						throw new IOException(Messages.getMessage("Uploader.0"));
					out.write(buffer, 0, n);
					fileSent += n;
					jobSent += n;
					progress.updateFileProgress(fileSent, file.length());
					progress.updateJobProgress(jobSent, job.getSize());
					addSent(n);
				}
				in.close();
			}
			out.write(end);
			out.flush();

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String status = reader.readLine();
			String line;
			while ((line = reader.readLine()) != null && !line.equals(""))
				;
			while ((line = reader.readLine()) != null)
				answer.append(line).append('\n');
			return Integer.parseInt(status.split(" ")[1]);
		} finally {
			// Also when the upload was stopped or failed
			connection.close();
		}
	}

	private synchronized void addSent(long n) {
		totalSent += n;
		progress.updateTotalProgress(totalSent, totalSize);
	}
}
