package RalviNor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class can be passed to an instance of Button to associate an event with
 * them.
 */
public class ToggleAction extends AbstractAction {
	private PreviewPane pap;

	/**
	 * Creates a new instance of ToggleAction
	 *
	 * @param pp
	 *            The PreviewPane that should be toggled
	 */
	public ToggleAction(PreviewPane pp) {
		pap = pp;
	}

	// Action is performed (when button is clicked) notify preview panel
	/**
	 * @param e
	 *            The event property. Contains data of the event that just
	 *            happened.
	 */
	public void actionPerformed(ActionEvent e) {
		if (pap.isPreviewShown()) {
			pap.setPreviewShown(false);
			pap.refreshLayout();
			pap.repaint();
		} else {

			pap.setPreviewShown(true);
			pap.refreshLayout();
			pap.repaint();
		}
	}
}
