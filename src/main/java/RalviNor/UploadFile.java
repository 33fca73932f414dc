package RalviNor;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import javax.swing.filechooser.FileSystemView;

/**
 * A file in the upload list: a file on disk, or bytes held in memory (a screenshot, a clipboard
 * image or a converted image), with its upload name and its state.
 */
public class UploadFile extends File {

	/** The bytes of a file held in memory, null for a plain file on disk. */
	private byte[] virtualBytes;

	/** True for files that exist only in memory (screenshot, clipboard image). */
	private boolean special;

	/** The name the file is uploaded under. */
	private String fileName;

	/** The directory the path sent to the server is relative to. */
	private File baseDir;

	private File parentDirectory;
	private boolean converted;
	private boolean queued;
	private boolean uploaded;

	/**
	 * Wraps a file; another UploadFile keeps its state.
	 */
	public UploadFile(File file) {
		super(file.getPath());
		fileName = file.getName();
		if (file instanceof UploadFile) {
			UploadFile other = (UploadFile) file;
			virtualBytes = other.virtualBytes;
			special = other.special;
			fileName = other.fileName;
			baseDir = other.baseDir;
			parentDirectory = other.parentDirectory;
			converted = other.converted;
			queued = other.queued;
			uploaded = other.uploaded;
		}
	}

	/**
	 * A file held in memory under the given name.
	 */
	public UploadFile(String name, byte[] data) {
		super(name);
		fileName = name;
		virtualBytes = data;
		special = true;
	}

	public boolean isVirtual() { return virtualBytes != null; }
	public boolean isSpecial() { return special; }
	public byte[] getVirtualBytes() { return virtualBytes; }
	public byte[] getData() { return virtualBytes; }
	public void setVirtualBytes(byte[] bytes) { virtualBytes = bytes; }

	public long length() {
		return isVirtual() ? virtualBytes.length : super.length();
	}

	public boolean exists() {
		return isVirtual() || super.exists();
	}

	/** @return the content, from memory or from disk. */
	public InputStream getInputStream() throws IOException {
		return isVirtual() ? new ByteArrayInputStream(virtualBytes) : new FileInputStream(this);
	}

	/** @return the name the file is uploaded under. */
	public String getFileName() { return fileName; }
	public void setFileName(String name) { fileName = name; }
	public String getSpecialName() { return fileName; }
	public String getAlternateName() { return fileName; }
	public String getFileSystemName() { return FileSystemView.getFileSystemView().getSystemDisplayName(this); }
	public String getThumbnailPath() { return getPath(); }
	public String getLocalPath() { return getPath(); }
	public String getParentPath() { return getParent(); }

	public void setBaseDir(File dir) { baseDir = dir; }
	public void setParentDirectory(File dir) { parentDirectory = dir; }

	/**
	 * @return the upload name with the folders between the base directory and the file, e.g.
	 *         "holiday/beach.jpg", as sent to the server.
	 */
	public String getRelativePath() {
		String parent = getAbsoluteFile().getParent();
		String base = (baseDir == null) ? null : baseDir.getAbsolutePath();
		if (special || base == null || parent == null || !parent.startsWith(base) || parent.equals(base))
			return fileName;
		return parent.substring(base.length() + 1).replace(separatorChar, '/') + "/" + fileName;
	}

	/** @return the extension of the upload name, "" if it has none. */
	public String getExtension() {
		String extension = FileUtils.getExtension(new File(fileName));
		return (extension == null) ? "" : extension;
	}

	public String getMimeType() {
		String type = URLConnection.guessContentTypeFromName(fileName);
		return (type == null) ? "application/octet-stream" : type;
	}

	/** @return the name of the small icon the page shows for this kind of file. */
	public String getIconName() {
		return getMimeType().replace('/', '_') + ".gif";
	}

	public boolean isImageFile() { return getMimeType().startsWith("image/"); }

	public void setConverted(boolean b) { converted = b; }
	public void setQueued(boolean b) { queued = b; }
	public boolean isUploaded() { return uploaded; }
	public void setUploaded(boolean b) { uploaded = b; }

	/** @return the background of the file's cell: green once uploaded, yellow while queued. */
	public Color getBackgroundColor() {
		if (uploaded)
			return new Color(0xccffcc);
		if (queued)
			return new Color(0xffffcc);
		return Config.getBackgroundColor();
	}
}
