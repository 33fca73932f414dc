/*
 * Shows a progress bar driven by the upload manager. The manager is taken from the page applet
 * named "RalviNor", and this applet registers with it as a progress listener. Upload start and
 * finish turn the bar's text on and off and reset it.
 */
package unnamed;

import RalviNor.ProgressInfo;
import RalviNor.ProgressListener;
import RalviNor.UploadManager;
import RalviNor.startup;

import java.applet.Applet;

import javax.swing.JApplet;
import javax.swing.JProgressBar;

public class RalviNorPlugin_ProgressMeter extends JApplet implements ProgressListener {

  private UploadManager uploadManager;

  private JProgressBar progressBar;


  public RalviNorPlugin_ProgressMeter() {
  }


  public void init() {
    super.init();

    UploadManager.register(this);
  }


  /**
   * Blocks the caller, polling every 250 ms until the RalviNor applet is on the page and returns a
   * manager. The listener is then added once, because a restart returns early.
   */
  public void start() {

    // Started again after a stop: the bar and its listener are still in place
    if(progressBar != null) return;

    createProgressBar();

    while(uploadManager == null) {
      try { Thread.sleep(250); } catch(InterruptedException ie) { ie.printStackTrace(); }
      uploadManager = findUploadManager();
    }

    if(uploadManager != null) uploadManager.addProgressListener(this);
  }


  private void createProgressBar() {

    progressBar = new JProgressBar();

    getContentPane().add(progressBar);
  }


  /**
   * Returns null while the named applet is missing or is not a startup instance, which keeps start
   * polling.
   */
  private UploadManager findUploadManager() {

    Applet ralvinorApplet = getAppletContext().getApplet("RalviNor"); //$NON-NLS-1$

    if(ralvinorApplet == null) return null;

    if(ralvinorApplet instanceof startup)
      return ((startup)ralvinorApplet).getManager();

    return null;
  }


  /**
   * A maximum above Integer.MAX_VALUE cannot fit the bar's int range, so the percentage is shown
   * instead. For example, a maximum of 5,000,000,000 gives a 0..100 bar, while a maximum of 1000
   * uses the raw value.
   */
  public void valueChanged(ProgressInfo progressInfo) {
    // Above Integer.MAX_VALUE the bar shows the total percentage on a 0..100 scale.
    boolean scaled = progressInfo.getMaximum() > Integer.MAX_VALUE;
    progressBar.setMaximum(scaled ? 100 : (int)progressInfo.getMaximum());
    progressBar.setValue(scaled ? (int)progressInfo.getTotalPercent() : (int)progressInfo.getValue());
    progressBar.setString(progressInfo.getText());
  }


  public void uploadStarted() { progressBar.setStringPainted(true); }


  /**
   * Clears text, value and maximum so the next upload starts from an empty bar.
   */
  public void uploadFinished() { progressBar.setStringPainted(false); progressBar.setString(""); progressBar.setValue(0); progressBar.setMaximum(0); } //$NON-NLS-1$
}
