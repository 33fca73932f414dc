package RalviNor;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

// Renders a cell of a file list.
public class FileIconCellRenderer implements ListCellRenderer {

	/**
	 * temporary variable holding the scaled icon.
	 */
	private ImageIcon scaledIcon = null;

	/**
	 * temporary variable holding the source icon.
	 */
	private ImageIcon sourceIcon = null;

	/**
	 * Flag whether to show thumbnails
	 * 
	 * Read from config.
	 */
	private boolean showThumbnails = Config.isShowThumbnails();

	/**
	 * Flag whether to use OS default file icons
	 * 
	 * Read from config.
	 */
	private boolean showSystemIcons = Config.isShowSystemIcons();

	/**
	 * Flag whether to show the file system display names
	 * 
	 * Set in constructor (read from config).
	 */
	private boolean useDisplayNames;

	/**
	 * The file to be displayed
	 */
	private UploadFile currentFile;

	/**
	 * A cache of display fragments.
	 * 
	 * This cache helps avoiding duplicate creation of components to display the
	 * file cells.
	 */
	private Map labelCache;

	/**
	 * Temporary variable: The label out if which the final JLabel is composed.
	 */
	private JLabel label;

	private int thumbWidth = Config.getThumbWidth();
	private int thumbHeight = Config.getThumbHeight();

	/**
	 * Instance Constructor
	 */
	public FileIconCellRenderer() {
		// get configuration properties.
		useDisplayNames = Config.isUseDisplayNames();

		// create the label cache.
		this.labelCache = new HashMap();
	}

	/**
	 * Method that is used by to acquire a JComponent instance per cell.
	 * 
	 * @param list this is the JList additional access to this component list
	 *       object is mainly used for getting SelectionMode and setting Colours
	 *       for cells
	 * @param value the value of the cell to display
	 * @param index the index at which the cell is to be displayed
	 * @param isSelected if the cell is currently selected,then true
	 * @param cellHasFocus if the cell currently has the Focus then true
	 * 
	 * @return the complete component for the current cell.
	 */

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {

		// reuse the cached label for this value if there is one.
		if (this.labelCache.containsKey(value)) {
			label = (JLabel) labelCache.get(value);
			// update the colours for the selection state.
			if (isSelected) {
				label.setBackground(list.getSelectionBackground());
				label.setForeground(list.getSelectionForeground());
			} else {
				label.setBackground(list.getBackground());
				label.setForeground(list.getForeground());
			}
			return label;
		}

		// if the image is not in the cache, create it.
		label = new JLabel();

		// need to set to opaque below to enable label.setBackground() working on
		// win$.
		label.setOpaque(true);
		currentFile = (UploadFile) value;

		// set the text for the label. very simple.
		if (useDisplayNames) {
			if (currentFile.isSpecial() && (currentFile.getSpecialName() != null)) {
				label.setText(currentFile.getSpecialName());
			} else {
				label.setText(currentFile.getFileSystemName());
			}
		} else {
			if (currentFile.isSpecial() && (currentFile.getAlternateName() != null)) {
				label.setText(currentFile.getAlternateName());
			} else {
				label.setText(currentFile.getName());
			}
		}
		// set the background of the whole cell, or the selection's colours.
		label.setBackground(isSelected ? list.getSelectionBackground() : currentFile.getBackgroundColor());
		if (isSelected) {
			label.setForeground(list.getSelectionForeground());
		}

		if (showSystemIcons && (currentFile.isSpecial() == false)) {
			FileSystemView fsv = FileSystemView.getFileSystemView();
			try {
				label.setIcon(fsv.getSystemIcon(currentFile.getAbsoluteFile()));
			} catch(Error e) {
				// errors from the system icon lookup are ignored.
			}
		}

		if (showSystemIcons && currentFile.isSpecial()) {
			label.setIcon(UIManager.getIcon("FileView.fileIcon"));
		}

		if (showThumbnails) {
			// Render a thumbnail.
			if (currentFile.isSpecial()) {
				sourceIcon = new ImageIcon(currentFile.getThumbnailPath());
			} else {
				sourceIcon = new ImageIcon(currentFile.getPath());
			}

			scaledIcon = new ImageIcon(sourceIcon.getImage().getScaledInstance(thumbWidth, thumbHeight,
					java.awt.Image.SCALE_SMOOTH));
			if (scaledIcon != null) {
				label.setIcon(scaledIcon);
			}

			scaledIcon = null;
			sourceIcon = null;
		}

		label.setToolTipText(currentFile.getAbsolutePath());

		// Get color background/foreground
		label.setEnabled(list.isEnabled());
		label.setFont(list.getFont());
		label.setOpaque(true);

		// put the cell into the cache.
		labelCache.put(value, label);

		return label;
	}
}
