package RalviNor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class can be passed to an instance of Button to associate an event with
 * them.
 */
public class ToggleAction extends AbstractAction {
	private PreviewPane previewPane;

	/**
	 * Creates a new instance of ToggleAction
	 *
	 * @param pane
	 *            The PreviewPane that should be toggled
	 */
	public ToggleAction(PreviewPane pane) {
		previewPane = pane;
	}

	// Action is performed (when button is clicked) notify preview panel
	/**
	 * @param e
	 *            The event property. Contains data of the event that just
	 *            happened.
	 */
	public void actionPerformed(ActionEvent e) {
		if (previewPane.isPreviewShown()) {
			previewPane.setPreviewShown(false);
			previewPane.refreshLayout();
			previewPane.repaint();
		} else {

			previewPane.setPreviewShown(true);
			previewPane.refreshLayout();
			previewPane.repaint();
		}
	}
}
