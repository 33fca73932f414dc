package RalviNor;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JTable;

/**
 * The three views of the file browser: a list (view type 1), a detailed table (2) and a list of
 * thumbnails (3).
 */
public class FileListView {
	public static final int LIST = 1, TABLE = 2, THUMBNAIL = 3;

	private int viewType = LIST;
	private JList fileList = new JList();
	private JList thumbnailList = new JList();
	private FileTableModel tableModel = new FileTableModel();
	private JTable table = new JTable(tableModel);

	public FileListView() {
		fileList.setCellRenderer(new FileCellRenderer());
		thumbnailList.setCellRenderer(new FileIconCellRenderer());
		tableModel.addHeaderSortListener(table);
	}

	public void addClickListener(MouseListener listener) {
		fileList.addMouseListener(listener);
		thumbnailList.addMouseListener(listener);
		table.addMouseListener(listener);
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int type) {
		viewType = type;
	}

	/** The next view, from the list to the table to the thumbnails and back. */
	public void toggleView() {
		viewType = viewType % 3 + 1;
	}

	/** Back to the list view. */
	public void reset() {
		viewType = LIST;
	}

	/** Sorts the table by the name column. */
	public void sort() {
		tableModel.sortByColumn(0);
	}

	public Component getComponent() {
		return (viewType == TABLE) ? (Component) table : (viewType == THUMBNAIL) ? thumbnailList : fileList;
	}

	public JList getFileList() {
		return fileList;
	}

	public JList getThumbnailList() {
		return thumbnailList;
	}

	public FileTableModel getTableModel() {
		return tableModel;
	}
}
