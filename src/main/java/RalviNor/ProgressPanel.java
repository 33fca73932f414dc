/*
 * Shows upload progress as a title, three bars (total, job and file) and a status line, stacked
 * vertically in one shared instance from getInstance. Every setter writes the same values into a
 * ProgressInfo object and hands that object to the progress listeners held by UploadManager.
 * start() marks the panel running and fires uploadStarted; reset() fires uploadFinished, hides and
 * zeroes the bars and clears the title. The update methods turn a value/max pair into a bar
 * position and a percent text, and after the first second also into rate and remaining-time text.
 */
package RalviNor;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Diese Komponente zeigt den Fortschritt eines Uploads an
 *
 */
public class ProgressPanel extends JPanel
{
  private JLabel titleLabel = new JLabel();
  private JLabel statusLabel = new JLabel();
  private JProgressBar fileProgressBar = new JProgressBar();
  private JProgressBar jobProgressBar = new JProgressBar();
  private JProgressBar totalProgressBar = new JProgressBar();
  /**
   * Mirror of what the panel shows; this same object is passed to listeners on every change.
   */
  private ProgressInfo state;
  /**
   * Created by the first getInstance call; the constructor is private, so all callers share this
   * panel.
   */
  private static ProgressPanel instance = null;
  /**
   * Assigned from UploadManager in notifyListeners; fireStarted and fireFinished read the list
   * into locals instead.
   */
  private Vector listeners;
  private boolean running;

  /**
   * Erzeugt einen Upload Status Balken
   */
  private ProgressPanel()
  {
    super();
    this.setBackground(Config.getBackgroundColor());
    this.state         = new ProgressInfo();
    statusLabel.setBackground(Config.getBackgroundColor());

    // Components are stacked top to bottom with 5-pixel gaps, each with alignment 0 so BoxLayout
    // lines up their left edges.
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    titleLabel.setAlignmentX(0.0f);
    this.add(titleLabel);
    this.add(Box.createRigidArea(new Dimension(0, 5)));

    totalProgressBar.setAlignmentX(0.0f);
    this.add(totalProgressBar);
    this.add(Box.createRigidArea(new Dimension(0, 5)));

    jobProgressBar.setAlignmentX(0.0f);
    this.add(jobProgressBar);
    this.add(Box.createRigidArea(new Dimension(0, 5)));

    fileProgressBar.setAlignmentX(0.0f);
    this.add(fileProgressBar);
    this.add(Box.createRigidArea(new Dimension(0, 5)));

    statusLabel.setAlignmentX(0.0f);
    this.add(statusLabel);
    this.add(Box.createHorizontalGlue());

    this.validate();
  }

  /**
   * Stretches the total and file bars and the status label to the panel's current width, keeping
   * each one's height; getWidth is 0 until the panel has been laid out.
   */
  public void updateLayout()
  {
    int w = this.getWidth();

    this.totalProgressBar.setPreferredSize(new Dimension(w, totalProgressBar.getHeight()));
    this.fileProgressBar.setPreferredSize(new Dimension(w, fileProgressBar.getHeight()));
    this.statusLabel.setPreferredSize(new Dimension(w, statusLabel.getHeight()));
    this.totalProgressBar.setSize(new Dimension(w, totalProgressBar.getHeight()));
    this.fileProgressBar.setSize(new Dimension(w, fileProgressBar.getHeight()));
    this.statusLabel.setSize(new Dimension(w, statusLabel.getHeight()));

    // Red is the file bar's default; a configured foreground color replaces it and colors all
    // three bars.
    fileProgressBar.setForeground(Color.red);

    if(Config.getForegroundColor() != null) {
      totalProgressBar.setForeground(Config.getForegroundColor());
      fileProgressBar.setForeground(Config.getForegroundColor());
      jobProgressBar.setForeground(Config.getForegroundColor());
    }
  }

  /**
   * Setzt den Titel des Status Balkens
   * @param s Der neue Titel
   */
  public void setTitle(String s)
  {
    this.state.setTitle(s);
    this.titleLabel.setText(s);
    notifyListeners();
    this.revalidate();
  }

  /**
   * Startet die Fortschrittsanzeige und informiert die Listener
   */
  public void start()
  {
    running = true;
    this.state.start();
    fireStarted();
  }

  /**
   * Listeners get uploadFinished before the bars are zeroed. Each zeroing update passes max 0,
   * where 0/0 gives NaN and Math.round(NaN) gives 0, so the percent text reads 0.
   */
  public void reset()
  {
    running = false;
    fireFinished();
    this.setJobBarVisible(false);
    this.setTotalBarVisible(false);
    this.setFileBarVisible(false);
    this.updateFileProgress(0, 0);
    this.updateTotalProgress(0, 0);
    this.updateJobProgress(0, 0);

    this.setTitle("");
  }

  private void fireStarted()
  {
    Vector listeners = UploadManager.getInstance().getProgressListeners();

    for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
      ((ProgressListener)iterator.next()).uploadStarted();
  }

  private void fireFinished()
  {
    Vector listeners = UploadManager.getInstance().getProgressListeners();

    for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
      ((ProgressListener)iterator.next()).uploadFinished();
  }

  /**
   * Informiert alle registrierten Listener über den aktuellen Stand
   */
  private void notifyListeners()
  {
    // Reading the list on each call includes listeners added to UploadManager at any time.
    listeners = UploadManager.getInstance().getProgressListeners();

    for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
      ((ProgressListener)iterator.next()).valueChanged(this.state);
  }

  /**
   * Setzt den Status Text
   * @param s Der neue Status
   */
  public void setStatus(String s)
  {
    this.state.setStatus(s);
    this.statusLabel.setText(s);
    notifyListeners();
    this.revalidate();
  }

  /**
   * Setzt den Wert des Fortschrittbalken
   * @param value
   * @param max
   */
  public void updateFileProgress(long value, long max)
  {
    int nMax      = 0;
    int nValue    = 0;
    this.state.setFileValue(value);
    this.state.setFileMax(max);

    // Percent of max as a double, for example 3 of 12 gives 25.0; with max 0 it is NaN or
    // infinite.
    double dPercent = (double)value / (double)max * 100.0D;

    // Past Integer.MAX_VALUE the longs no longer fit the bar's int range, so the bar switches to a
    // 0..100 scale fed by the truncated percent: 3,000,000,000 of 6,000,000,000 gives maximum 100
    // and value 50.
    if(max > Integer.MAX_VALUE || value > Integer.MAX_VALUE) {
      nMax   = 100;
      nValue = (int)dPercent;

    } else {
      nMax   = (int)max;

      nValue = (int)value;
    }

    fileProgressBar.setMaximum(nMax);
    fileProgressBar.setStringPainted(true);
    fileProgressBar.setValue(nValue);
    // The rounded percent plus the UploadStatus.0 text, kept in the state so listeners can show
    // the same string.
    String sPercent = Long.toString(Math.round(dPercent)) + Messages.getMessage("UploadStatus.0");
    this.state.setFilePercentText(sPercent);
    // Whole seconds since the state's start time, truncated, so 2,500 ms gives 1.
    long nRunTime = (System.currentTimeMillis() - this.state.getStartTime()) / 1000L;
    this.state.setFileRunTime(nRunTime);

    // Within the first second the run time is 0, which would divide by zero in the rate, so only
    // the percent is shown.
    if(nRunTime > 0L) {
      // Two integer divisions: value 2,048,000 after 10 seconds gives 204,800 per second, then
      // 200.
      long nRateKbS      = value / nRunTime / 1024L;
      this.state.setFileRate(nRateKbS);
      String sRate       = Long.toString(nRateKbS) + Messages.getMessage("UploadStatus.1");
      // Extrapolates linearly from the elapsed time: at 25 percent after 30 seconds the whole run
      // is estimated at 4 × 30 = 120, leaving 90.
      long   nRemainingTime = Math.round((100D / dPercent) * (double)nRunTime) - nRunTime;
      String sRemainingTime = "";

      // Estimates above 60 are divided by 60 in long arithmetic, so 90 becomes 1 and takes the
      // UploadStatus.2 text instead of UploadStatus.3.
      if(nRemainingTime > 60L) {
        nRemainingTime = Math.round(nRemainingTime / 60L);
        sRemainingTime = Long.toString(nRemainingTime) + Messages.getMessage("UploadStatus.2");

      } else {
        sRemainingTime = Long.toString(nRemainingTime) + Messages.getMessage("UploadStatus.3");
      }

      fileProgressBar.setString(Messages.getMessage("UploadStatus.4") + sPercent + Messages.getMessage("UploadStatus.5") + sRate + Messages.getMessage("UploadStatus.6") + sRemainingTime);

    } else {
      fileProgressBar.setString(sPercent);
    }

    notifyListeners();
  }

  /**
   * Setzt den Wert des Fortschrittbalken
   * @param value
   * @param max
   */
  public void updateJobProgress(long value, long max)
  {
    this.state.setJobValue(value);
    this.state.setJobMax(max);
    double dPercent = (double)value / (double)max * 100.0D;
    // As with the file bar, values above Integer.MAX_VALUE switch the bar to a 0..100 scale.
    boolean scaled = max > Integer.MAX_VALUE || value > Integer.MAX_VALUE;
    jobProgressBar.setMaximum(scaled ? 100 : (int)max);
    jobProgressBar.setStringPainted(true);
    jobProgressBar.setValue(scaled ? (int)dPercent : (int)value);

    String sPercent = Long.toString(Math.round(dPercent)) + Messages.getMessage("UploadStatus.11");
    this.state.setJobPercentText(sPercent);
    // Unlike the file update, the job and total updates also store the rounded percent as a number
    // in the state.
    this.state.setJobPercent(Math.round(dPercent));
    long nRunTime = (System.currentTimeMillis() - this.state.getStartTime()) / 1000L;
    this.state.setJobRunTime(nRunTime);

    if(nRunTime > 0L) {
      long nRateKbS      = value / nRunTime / 1024L;
      this.state.setJobRate(nRateKbS);
      String sRate       = Long.toString(nRateKbS) + Messages.getMessage("UploadStatus.12");

      long   nRemainingTime = Math.round((100D / dPercent) * (double)nRunTime) - nRunTime;
      String sRemainingTime = "";

      if(nRemainingTime > 60L) {
        nRemainingTime = Math.round(nRemainingTime / 60L);
        sRemainingTime = Long.toString(nRemainingTime) + Messages.getMessage("UploadStatus.13");

      } else {
        sRemainingTime = Long.toString(nRemainingTime) + Messages.getMessage("UploadStatus.14");
      }

      jobProgressBar.setString(Messages.getMessage("UploadStatus.15") + sPercent + Messages.getMessage("UploadStatus.16") + sRate + Messages.getMessage("UploadStatus.17") + sRemainingTime);

    } else {
      jobProgressBar.setString(sPercent);
    }

    this.validate();
    notifyListeners();
  }

  public void setJobBarVisible(boolean b)
  {
    this.jobProgressBar.setVisible(b);
  }

  public ProgressInfo getState()
  {
    return this.state;
  }

  /**
   * Liefert eine Referenz auf diesen Status Balken
   * @return Die Instanz dieses ProgressPanels
   */
  public static ProgressPanel getInstance()
  {
    if(instance == null) {
      instance = new ProgressPanel();
    }

    return instance;
  }

  /**
   * Setzt den Wert des Fortschrittbalken
   * @param value
   * @param max
   */
  public void updateTotalProgress(long value, long max)
  {
    this.state.setTotalValue(value);
    this.state.setTotalMax(max);
    double dPercent = (double)value / (double)max * 100.0D;
    // As with the file bar, values above Integer.MAX_VALUE switch the bar to a 0..100 scale.
    boolean scaled = max > Integer.MAX_VALUE || value > Integer.MAX_VALUE;
    totalProgressBar.setMaximum(scaled ? 100 : (int)max);

    totalProgressBar.setStringPainted(true);
    totalProgressBar.setValue(scaled ? (int)dPercent : (int)value);
    String sPercent = Long.toString(Math.round(dPercent)) + Messages.getMessage("UploadStatus.11");
    this.state.setTotalPercentText(sPercent);
    this.state.setTotalPercent(Math.round(dPercent));
    long nRunTime = (System.currentTimeMillis() - this.state.getStartTime()) / 1000L;
    this.state.setTotalRunTime(nRunTime);

    if(nRunTime > 0L) {
      long nRateKbS      = value / nRunTime / 1024L;
      this.state.setTotalRate(nRateKbS);
      long   nRemainingTime = Math.round((100D / dPercent) * (double)nRunTime) - nRunTime;
      String sRemainingTime = "";

      if(nRemainingTime > 60L) {
        nRemainingTime = Math.round(nRemainingTime / 60L);
        sRemainingTime = Long.toString(nRemainingTime) + Messages.getMessage("UploadStatus.13");

      } else {
        sRemainingTime = Long.toString(nRemainingTime) + Messages.getMessage("UploadStatus.14");
      }

      // The total bar's text has percent and remaining time only; the rate goes into the state but
      // not into the string.
      totalProgressBar.setString(Messages.getMessage("UploadStatus.18") + sPercent + Messages.getMessage("UploadStatus.16")
                                 + sRemainingTime);

    } else {
      totalProgressBar.setString(sPercent);
    }

    this.validate();
    notifyListeners();
  }

  public void setTotalBarVisible(boolean b)
  {
    this.totalProgressBar.setVisible(b);
  }

  public void setFileBarVisible(boolean b)
  {
    this.fileProgressBar.setVisible(b);
  }

  public boolean isRunning()
  {
    return running;
  }
}
