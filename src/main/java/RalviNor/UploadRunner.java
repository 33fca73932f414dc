/*
 * Background thread that turns the upload queue into upload jobs when signalled. run() sleeps on
 * its own monitor until signal() clears the pending flag, then calls onUploadPressed, which
 * refuses an empty queue or one whose total size exceeds the job size limit. If the queue is
 * accepted, generateJobs packs the files into jobs, builds an uploader from the configuration and
 * hands it to the scheduler.
 */
package RalviNor;

import java.applet.AppletContext;
import java.util.Vector;

import javax.swing.JOptionPane;

import netscape.javascript.JSObject;

public class UploadRunner extends Thread
{
  private startup applet;
  public AppletContext appletContext;
  public int jobLimit = 0;
  private Uploader uploader;
  public String lineSeparator = "\r\n";
  public UploadManager controller;
  private Scheduler scheduler;
  /**
   * True while no upload request is outstanding; signal() clears it, and run() sets it again after
   * each round.
   */
  private boolean pending;
  private ProgressPanel progressPanel;

  public UploadRunner(startup applet, AppletContext appletContext, Uploader uploader, UploadManager controller, Scheduler scheduler)
  {
    this.applet  = applet;
    this.appletContext  = appletContext;
    this.uploader       = uploader;
    this.controller     = controller;
    this.scheduler      = scheduler;
    this.pending        = true;
  }

  public void run()
  {
    while(true) {
      synchronized(this) {

        while(pending) {
          try {
            Log.log(this, "Waiting for notification to generate upload jobs");
            this.wait();

          } catch (InterruptedException e) {
          }
        }

        // No jobs when onUploadPressed refused: the file set is empty or a size check failed.
        if(onUploadPressed()) {
          generateJobs();
        }
        // Reset while still holding the monitor, so the thread waits again before serving another
        // request.
        pending = true;
      }
    }
  }

  private boolean onUploadPressed()
  {
    Log.log(this, "myUploadListener() user pressed Uploadbutton");

    // The page script function named by uploadListenerName is called with no arguments before any
    // check, whether or not the upload then goes ahead.
    if(applet.uploadListenerRegistered == true) {
      JSObject js = applet.jsWindow;

      if(js != null) {
        js.call(applet.uploadListenerName, null);
      }
    }

    // An empty queue is refused with an error dialog, and the upload button is enabled again so
    // the user can retry.
    if(this.controller.getQueue().size() == 0) {
      JOptionPane.showMessageDialog(this.controller,
                                    Messages.getMessage("myUploadListener.23"),
                                    Messages.getMessage("myUploadListener.24"),
                                    JOptionPane.ERROR_MESSAGE);

      this.controller.uploadButton.setEnabled(true);
      return false;
    }

    return this.checkFileSizes();
  }

  public void generateJobs()
  {
    Log.log(this, "generateUploadJobs();");
    this.progressPanel = ProgressPanel.getInstance();
    this.progressPanel.setJobBarVisible(false);
    this.progressPanel.setVisible(true);
    this.progressPanel.start();
    this.progressPanel.setTitle(Messages.getMessage("UploadThreadGenerator.0"));
    Vector uploadJobs = new Vector();
    int nFiles = this.controller.getQueue().size();

    // First-fit packing in queue order: if job 0 has no room and job 1 does, the file joins job 1,
    // and a file no job can take starts a new job.
    for(int currentFile = 0; currentFile < nFiles; currentFile++) {
      this.progressPanel.setTitle(Messages.getMessage("UploadThreadGenerator.1") + (currentFile + 1)
                                  + Messages.getMessage("UploadThreadGenerator.2") + nFiles);
      // The file bar counts files here rather than bytes, so the third of ten files shows 3 of 10.
      this.progressPanel.updateFileProgress(currentFile + 1, nFiles);
      UploadFile file = this.controller.getQueue().getFile(currentFile);
      Log.log(this, currentFile + ":" + file);
      boolean addedToExistingJob = false;
      Log.log(this, "There are " + uploadJobs.size() + " jobs,");

      for(int i = 0; i < uploadJobs.size(); i++) {
        UploadJob job = (UploadJob)uploadJobs.get(i);

        if(!job.hasRoomFor(file)) {
          continue;
        }

        Log.log(this, "Job " + i + " has room for file " + file);
        addedToExistingJob = true;

        try {
          job.addFile(file);

        } catch (Exception e) {
          e.printStackTrace();
        }

        file.setQueued(true);
        break;
      }

      if(!addedToExistingJob) {
        Log.log(this, "Creating new job for file " + file);
        UploadJob job = new UploadJob();
        uploadJobs.add(job);

        try {
          job.addFile(file);

        } catch (Exception e) {
          e.printStackTrace();
        }

        file.setQueued(true);
      }
    }

    // Use either a simspleUploader or a threadedUploader
    if(Config.isThreadedUpload()) {
      uploader = new ThreadedUploader(controller, uploadJobs);

    } else {
      uploader = new SimpleUploader(controller, uploadJobs);
    }

    uploader.setTarget(Config.getTargetUrl());
    controller.fileList.populate(this.controller.getQueue().getItems());

    if(uploader != null) {
      this.scheduler.schedule(uploader);
    }

    this.progressPanel.setTitle("");
  }

  private boolean checkFileSizes()
  {
    long jobSize = 0;

    for(int i = 0; i < this.controller.getQueue().getItems().size(); i++) {
      UploadFile file = this.controller.getQueue().getFile(i);
      jobSize = jobSize + file.length();

      // Sizes are summed in queue order and checked after each addition, and a limit of -1
      // disables the check. With limit 100 and files of 60 and 50, the total reaches 110 at the
      // second file, which is named and selected.
      if ((jobSize > Config.getJobSizeLimit()) && (Config.getJobSizeLimit() != -1L)) {
        String message = Config.getWarningMessage() + "\n" + file.getName() + "\n" + file.length() + Messages.getMessage("myUploadListener.22");
        String title = Config.getWarningTitle();
        JOptionPane.showMessageDialog(this.controller, message, title, JOptionPane.ERROR_MESSAGE);
        this.controller.fileList.setSelectedIndex(i);
        return false;
      }
    }

    return true;
  }

  public synchronized void signal()
  {
    // Toggles the flag and wakes the thread only when it becomes false; two calls before the
    // thread retakes the monitor leave it true, so that request does not run.
    this.pending = !pending;

    if(!pending) {
      this.notify();
    }
  }
}
