package RalviNor;

import java.applet.Applet;
import java.awt.Dimension;
import java.io.FileFilter;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileSystemView;

/**
 * Panel listing the files of a directory, from which files can be added to
 * the applet.
 */
public class FileBrowserPanel extends JPanel {

	/**
	 * current directory
	 */
	private UploadFile currentDir;

	/**
	 * file system view used to get file/directory descriptions
	 */
	private FileSystemView fileSystemView;

	/**
	 * File listview
	 */
	public FileListView listView;

	/**
	 * ScrollPane further including the list
	 */
	private JScrollPane scrollPane;

	/**
	 * Applet instance
	 */
	private JApplet applet;

	/**
	 * The ListViews currently used filefilter
	 */
	private FileFilter fileFilter;

	/**
	 * Get a filebrowser panel in view
	 * 
	 * @param applet
	 *            the RalviNor Applet instance.
	 */
	public FileBrowserPanel(JApplet applet) {
		super();
		this.applet = applet;
		fileFilter = null;

		setPreferredSize(new Dimension(applet.getSize()));

		fileSystemView = FileSystemView.getFileSystemView();

		scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(getPreferredSize());

		listView = new FileListView();

		FileClickAdapter clickAdapter = new FileClickAdapter(this);

		gotoDefault();

		listView.addClickListener(clickAdapter);

		scrollPane.getViewport().setView(listView.getComponent());
		add(scrollPane);
	}

	/**
	 * Add the selected file to the applet.
	 * 
	 * @param f
	 *            the file we want to add to the applet.
	 */
	public void addToApplet(UploadFile f) {
		Applet ralvinor = applet.getAppletContext().getApplet("RalviNor");

		if (ralvinor == null) {
			return;
		}

		UploadFile[] add = new UploadFile[1];
		add[0] = new UploadFile(f);

		if (ralvinor instanceof startup) {
			((startup) ralvinor).getManager().addFiles(add);
		}
	}

	/**
	 * Set the current directory of this JFileBrowse instance and refresh the
	 * display accordingly.
	 * 
	 * @param f
	 *            The file instance we want to set as the current directory.
	 */
	public void setCurrentDirectory(UploadFile f) {
		if (f == null) {
			return;
		}

		if (f.isDirectory()) {
			currentDir = f;
		}

		refresh();
	}

	/**
	 * Go to parent directory of current directory.
	 */
	public void goToParent() {
		setCurrentDirectory(new UploadFile(currentDir.getParentFile()));
	}

	/**
	 * Refresh the applets file listing
	 */
	public void refresh() {
		if (currentDir == null) {
			return;
		}

		if (fileSystemView == null) {
			return;
		}

		if (this.listView == null) {
			return;
		}

		if (listView.getViewType() == FileListView.LIST && currentDir.isDirectory()) {
			listView.getFileList().setListData(listFiles(currentDir, false));
		}

		if (listView.getViewType() == FileListView.THUMBNAIL && currentDir.isDirectory()) {
			listView.getThumbnailList().setListData(listFiles(currentDir, false));
		}

		if (listView.getViewType() == FileListView.TABLE && currentDir.isDirectory()) {
			listView.getTableModel().setFiles(listFiles(currentDir, false));
		}

		scrollPane.getViewport().setView(listView.getComponent());
	}

	/**
	 * get the content of the given directory.
	 * 
	 * @param dir
	 *            the directory whose content we are interessed in
	 * @param fileHidingEnabled
	 *            passed to the FileSystemView to control the display of
	 *            'hidden' files.
	 * @return the files of the directory that pass the file filter.
	 */
	private UploadFile[] listFiles(UploadFile dir, boolean fileHidingEnabled) {
		UploadFile files[] = UploadManager.wrapFiles(fileSystemView.getFiles(dir, fileHidingEnabled));
		Vector<UploadFile> result = new Vector<UploadFile>();

		for (int i = 0; i < files.length; i++) {
			UploadFile f = files[i];

			if (fileFilter == null) {
				result.addElement(f);
			} else {
				if (fileFilter.accept(f)) {
					result.addElement(f);
				}
			}
		}

		return toArray(result);
	}

	/**
	 * Convertes a vector to a array of uploadfiles.
	 * 
	 * @param v
	 *            the vector we want to change to an array.
	 * @return the original objects in an array instead of a vector
	 */
	private UploadFile[] toArray(Vector<UploadFile> v) {
		UploadFile[] files = new UploadFile[v.size()];

		for (int i = 0; i < v.size(); i++) {
			files[i] = v.get(i);
		}

		return files;
	}

	public void setUp() {
	}

	public void navigateUp() {
		goToParent();
	}

	public void resetView() {
		listView.reset();
		refresh();
	}

	public void sortView() {
		listView.sort();
		refresh();
	}

	public void toggleView() {
		listView.toggleView();
		refresh();
	}

	public void setFileFilter(FileFilter ff) {
		fileFilter = ff;
		refresh();
	}

	public void goHome() {
		setCurrentDirectory(new UploadFile(fileSystemView.getHomeDirectory()));
	}

	public void gotoDefault() {
		setCurrentDirectory(new UploadFile(fileSystemView.getDefaultDirectory()));
	}

	public void viewList() {
		listView.setViewType(FileListView.LIST);
		refresh();
	}

	public void viewDetailed() {
		listView.setViewType(FileListView.TABLE);
		refresh();
	}

	public void viewThumbnail() {
		listView.setViewType(FileListView.THUMBNAIL);
		refresh();
	}
}
