package RalviNor;

import java.util.Vector;

/**
 * The files sent in one request.
 */
public class UploadJob {
	private Vector files = new Vector();
	private long size = 0;

	/** @return true if the file still fits in this request under the request size limit */
	public boolean hasRoomFor(UploadFile file) {
		return Config.getMaxRequestSize() == -1 || size + file.length() <= Config.getMaxRequestSize();
	}

	public void addFile(UploadFile file) {
		files.addElement(file);
		size += file.length();
	}

	public Vector getFiles() {
		return files;
	}

	/** @return the bytes of all files of this job */
	public long getSize() {
		return size;
	}
}
