/*
 * Shows a scaled preview of the file selected in a JFileChooser. The constructor subscribes to the
 * chooser's selected-file changes, and each change, quality switch or layout refresh reruns
 * showImage. showImage clears the panel's image and rebuilds it only while the pane is enabled and
 * the file exists.
 */
package RalviNor;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Shows the image selected in the file dialog, scaled to fit, through an ImagePanel.
 */
public class PreviewPane extends JPanel implements PropertyChangeListener {
	private static final int SIZE = 150;

	private ImagePanel imagePanel = new ImagePanel();
	private boolean highQuality;
	private File file;

	public PreviewPane(JFileChooser fileChooser) {
		imagePanel.owner = UploadManager.getInstance().applet;
		setPreferredSize(new Dimension(SIZE, SIZE));
		add(imagePanel);
		fileChooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
	}

	public void propertyChange(PropertyChangeEvent e) {
		file = (File) e.getNewValue();
		showImage();
	}

	public void setQuality(boolean high) {
		highQuality = high;
		showImage();
	}

	public boolean isPreviewShown() {
		return isEnabled();
	}

	public void setPreviewShown(boolean shown) {
		setEnabled(shown);
	}

	/** Shows or hides the image as the preview is switched on or off. */
	public void refreshLayout() {
		showImage();
	}

	private void showImage() {
		imagePanel.image = null;
		if (isEnabled() && file != null && file.isFile()) {
			Image image = new ImageIcon(file.getPath()).getImage();
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			if (w > 0 && h > 0) {
				// Shrinks the image so its longer side fits SIZE and never enlarges it: a 600x300
				// image gives scale 0.25 and 150x75, while a 100x50 image stays 100x50.
				double scale = Math.min(1.0, (double) SIZE / Math.max(w, h));
				Dimension size = new Dimension((int) (w * scale), (int) (h * scale));
				imagePanel.image = image.getScaledInstance(size.width, size.height,
						highQuality ? Image.SCALE_SMOOTH : Image.SCALE_FAST);
				imagePanel.setPreferredSize(size);
			}
		}
		// Hides the panel whenever no image was built, for example while the preview is disabled.
		imagePanel.setVisible(imagePanel.image != null);
		revalidate();
		repaint();
	}
}
