package RalviNor;

import javax.swing.DefaultListModel;

/**
 * Implementors fill the given Swing list model with their current data.
 */
public interface ListModelConsumer {
	/**
	 * Populate swing list model with actual data sets
	 * @param listModel
	 */
	public void populate(DefaultListModel listModel);
}
