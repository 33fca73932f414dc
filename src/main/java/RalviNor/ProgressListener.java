package RalviNor;

/**
 * Follows the progress shown by the ProgressPanel.
 */
public interface ProgressListener {
	public void uploadStarted();

	public void uploadFinished();

	public void valueChanged(ProgressInfo progressInfo);
}
