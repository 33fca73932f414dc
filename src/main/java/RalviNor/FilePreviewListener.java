package RalviNor;

import javax.swing.event.ListSelectionEvent;

/**
 * Is told when the selection in the file list changes, to preview the selected file.
 */
public interface FilePreviewListener {
	public void onSelectionChanged(ListSelectionEvent e);
}
