package unnamed;

import RalviNor.UploadFile;
import RalviNor.Messages;
import RalviNor.UploadManager;
import RalviNor.FilePreviewListener;
import RalviNor.Log;
import RalviNor.Config;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;

public class RalviNorPlugin_ImagePreview extends JApplet implements Runnable, FilePreviewListener {

  private volatile UploadFile selectedFile;
  private BufferedImage thumbnail;
  private Image sourceImage;
  private volatile boolean running;
  private volatile boolean loadPending;
  private volatile Thread worker;
  private UploadManager uploadManager;
  private boolean registered=false;

  public RalviNorPlugin_ImagePreview() {
  }


  public void init() {
    super.init();

    UploadManager.register(this);

    running = true;
    loadPending = false;
    worker = new Thread(this);
    worker.start();
  }


  public void start() {
    super.start();

    // After stop() the worker has ended or is ending: a new one takes over
    if(!running) {
      running = true;
      worker = new Thread(this);
      worker.start();
    }
  }


  public void stop() {
    super.stop();
    running = false;
  }


  public void setSelectedFile(UploadFile selectedFile) {

    if(selectedFile == this.selectedFile) return;

    this.selectedFile = selectedFile;
    loadPending = true;
  }


  public void run() {

    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

    while(running && worker == Thread.currentThread()) {

      try { Thread.sleep(30); } catch(InterruptedException ie) {}

	  // As long as we're not yet registered
      if(registered==false)
      {
    	// Get the UploadManager Instance
        uploadManager = UploadManager.getInstance();
        if(uploadManager != null && uploadManager.isInitialized())
        {
          // Register ourselves as a Preview Listener
          uploadManager.setPreviewListener(this);

          // Set our own background color as per Config Background Color
          setBackground(Config.getBackgroundColor());

          // Mark ourselves as Registered
          registered=true;
        }
      }

      if(loadPending) {
        Log.log(this, "hasToLoad"); //$NON-NLS-1$
        loadPending = false;
        generateThumbnail();
      }
    }
  }

  private void generateThumbnail() {

    // If a thumbnail already exists
    if (thumbnail!=null)
    {
    	// Draw a loading notice over the previous thumbnail
    	Log.log(this,"ImagePreview() loadImage() Clearing previous image"); //$NON-NLS-1$
        Graphics notice = thumbnail.getGraphics();
        notice.setColor(Config.getBackgroundColor());
        notice.drawString(Messages.getMessage("ImagePreview.0"),10,10); //$NON-NLS-1$
        notice.drawString(selectedFile.getName(),10,30);
        notice.dispose();

        // Repaint ourselves
        repaint();
    }

		Log.log(this,"Previewing:"+selectedFile); //$NON-NLS-1$

		// Create a Temporary storage for the Preview Image
		ImageIcon loadedThumbnail=null;

		// If selected a File, load the Preview
		if ( selectedFile != null )
		{
			// Get our own handle to the file
			UploadFile upfile = selectedFile;

			// Virtual File
			if ( upfile.isVirtual()==true )
			{
				Log.log(this,"ImagePreview loading virtual data"); //$NON-NLS-1$

				// Get the Data
				byte[] data = upfile.getData();

				// And create the Image
				loadedThumbnail = new ImageIcon(data);
			}

			// A real File
			else
			{
				Log.log(this,"ImagePreview loading file"); //$NON-NLS-1$

				// Create the Image through filename
				loadedThumbnail = new ImageIcon(selectedFile.getPath());
			}

			// Set the loaded thumbnail
			this.sourceImage=loadedThumbnail.getImage();
		}

    Insets insets = getInsets();

    int newWidth = getWidth() - insets.left - insets.right;
    int newHeight = getHeight() - insets.top - insets.bottom;

    double targetRatio = (double)newWidth/(double)newHeight;
    double imageRatio = (double)sourceImage.getWidth(null)/(double)sourceImage.getHeight(null);

    // A very wide or tall image keeps at least one pixel on its short side
    if(targetRatio < imageRatio) newHeight = Math.max(1, (int)(newWidth/imageRatio));
    else newWidth = Math.max(1, (int)(newHeight * imageRatio));

    Log.log(this,"ImagePreview() loadImage() Creating thumbnail"); //$NON-NLS-1$
    thumbnail = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);

    Graphics2D g2Image = thumbnail.createGraphics();
    g2Image.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2Image.drawImage(sourceImage, 0, 0, newWidth, newHeight, null);
    g2Image.dispose();

   // Repaint ourselves
   Log.log(this,"ImagePreview() loadImage() Repainting"); //$NON-NLS-1$
   repaint();
  }


  public void paint(Graphics g) {

    if(Config.getBackgroundColor() != null) g.setColor(Config.getBackgroundColor());
    g.fillRect(0, 0, getWidth(), getHeight());

    if(thumbnail != null) {
      g.drawImage(thumbnail, (getWidth() - thumbnail.getWidth())/2,
                             (getHeight() - thumbnail.getHeight())/2,
                             thumbnail.getWidth(), thumbnail.getHeight(), null);
    }
  }


  public void onSelectionChanged(ListSelectionEvent e) {

    if(e.getSource() instanceof JList) {

      JList list = (JList)e.getSource();
      if(list.getModel().getSize() == 0) return;

      if(list.getSelectedValue() instanceof UploadFile) {
        UploadFile selectedFile = (UploadFile)list.getSelectedValue();
        setSelectedFile(selectedFile);
      }
    }
  }
}
