package RalviNor;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import netscape.javascript.JSObject;

/**
 * This class handles WalkerThread() routines and centralised WalkerThread() control. This class is a singleton and used
 * to process files and directories recursively.
 */
public class FileWalker {
    /** Instance of this singleton */
    private static FileWalker instance;

    /** Controller that manages this class */
    private UploadManager controller;

    /** The main applet, with the page's window and listeners */
    private startup applet;

    /** The base directory that will be passed to every uploadfile */
    private File baseDir;

    /**
     * Extra UploadFileFilter checks. A file is rejected as soon as one of them declines it, before any
     * size or chooser check.
     */
    private List filters;

    /**
     * May be null. Then the chooser's filter is skipped and every file passes that check.
     */
    private JFileChooser fileChooser;

    /**
     * Null when another caller already runs the shared progress panel, so every use checks for
     * null first.
     */
    private ProgressPanel progress;

    /**
     * This is a singleton, to get an instance use getInstance()
     */
    private FileWalker() {
        // The instance is set before the rest of construction, so getInstance returns this object
        // from here on instead of building a second one.
        instance = this;
        controller = UploadManager.getInstance();
        applet = controller.applet;
        filters = new ArrayList();
        // Add filters
        // For now add the only filefilter regarding image sizes
        if (!Config.getImageSizeRule().equals(""))
            addFilter(new ImageSizeFilter());
    }

    public void addFilter(UploadFileFilter filter) {
        // A filter that is equal to one already registered is ignored, so the same filter never
        // runs twice.
        if (!filters.contains(filter))
            filters.add(filter);
    }

    /**
     * All registered filters must accept the file. With no filters registered, every file is
     * accepted.
     */
    public boolean accept(UploadFile file) {
        for (Iterator i = filters.iterator(); i.hasNext();) {
            UploadFileFilter filter = (UploadFileFilter) i.next();
            if (!filter.accept(file))
                return false; // Break on first error
        }
        return true;
    }

    /**
     * This walks the given files and directories to resolve them down to single files. For each file, several
     * preconditions have to be met. Walks the given files and directories to resolve them down to single files.
     * 
     * @param files
     *            the given files and directories to walk recursively
     */
    private Collection processFiles(UploadFile[] files) {
        // An empty input, including an empty subdirectory, returns here. The progress title and
        // the script callback at the end are not touched.
        if (files.length == 0) {
            Log.log(this, "WalkerThread() No files to add");
            return new ArrayList(); // return empty list
        }
        Collection failed = new ArrayList(); // list of failed files

        if (progress != null) {
            // Each recursive call sets this title again with its own count, so nested directories
            // overwrite the outer title while they run.
            progress.setTitle(Messages.getMessage("ImageConverter.AddingFiles", Integer.toString(files.length)));
            progress.setJobBarVisible(true);
        }

        for (int i = 0; i < files.length; i++) {
            if (progress != null)
                progress.updateJobProgress(i, files.length);
            Log.log(this, "adding " + files[i] + " (virtual=" + files[i].isVirtual() + ")");

            if (!accept(files[i])) // if rejected by a filefilter, add it to errorlist
                failed.add(Messages.getMessage("WalkerThread.filefilter.errormessage.filepermitted") + files[i]);
            else if (files[i].isDirectory()) // Directories are treated recursively or not at all (according to settings)
            {
                if (!Config.isDirectoryUploadDisabled()) {
                    Log.log(this, "myAddListener() walkFileTree(): Adding Directory: " + files[i].getPath());
                    // Do not check files[i] itself ;), only look further down the tree
                    failed.addAll(processFiles(UploadManager.wrapFiles(files[i].listFiles(), baseDir)));
                }
                else
                    failed.add(Messages.getMessage("WalkerThread.0") + files[i]);
            }
            else {
                // check actual upload file
                UploadFile virtualFile = new UploadFile(files[i]); // wrap
                try {
                    // Conversion runs before the chooser filter, so the filter sees the converted
                    // name. On an IOException the unconverted wrapper is kept and checking goes
                    // on.
                    virtualFile = convertImage(virtualFile);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                // No chooser, no filter, or a null file after conversion all count as accepted
                // here.
                if (null != fileChooser && null != fileChooser.getFileFilter() && null != virtualFile
                        && !fileChooser.getFileFilter().accept(virtualFile)) {
                    // WalkerThread() reject this file for addListener
                    Log.log(this, "myAddListener() skipping file " + files[i] + " (filefilter said No!)");
                    failed.add(Messages.getMessage("WalkerThread.filefilter.prefix") + files[i]); // add error details here
                }
                else // accept this file for processing
                {
                    // Set the basedir
                    virtualFile.setBaseDir(baseDir);
                    // check if number of max files reached
                    if (controller.getQueue().getItems().size() >= Config.getMaxFiles() && Config.getMaxFiles() != -1) // too many files
                    {
                        // A limit of -1 disables this check. Items queued earlier in the same walk
                        // count too. With a limit of 10 and 10 queued, the 11th is rejected.
                        failed.add(Messages.getMessage("WalkerThread.1") + virtualFile);
                    }
                    else // file can be added to queue
                    {
                        if (virtualFile.exists()) {
                            // -1 disables each size limit. The file-size limit is tested first, so
                            // a file over both limits gets the WalkerThread.2 message.
                            if (virtualFile.length() > Config.getMaxFileSize() && Config.getMaxFileSize() != -1) // file to large
                            {
                                failed.add(Messages.getMessage("WalkerThread.2") + virtualFile);
                            }
                            else if (virtualFile.length() > Config.getMaxRequestSize() && Config.getMaxRequestSize() != -1) // single file to large
                            {
                                failed.add(Messages.getMessage("WalkerThread.3") + virtualFile);
                            }
                            else // filesize is ok!
                            {
                                Log.log(this, "adding to queue: " + virtualFile);
                                try {
                                    // A non-null message from the script vetoes the file.
                                    // FileQueue.add may also throw, for example on a duplicate,
                                    // and that message is listed with the file.
                                    String errorMessage = runFileCheck(virtualFile);
                                    if (errorMessage == null) {
                                        controller.getQueue().add(virtualFile);
                                        controller.uploadButton.setEnabled(true);
                                    }
                                    else {
                                        failed.add(errorMessage + ":" + virtualFile);
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                    failed.add(e.getMessage() + ":" + virtualFile);
                                }
                            }
                        }
                        else {
                            Log.log(this, "myAddListener() file does not exist:" + virtualFile);
                            failed.add(Messages.getMessage("WalkerThread.4") + virtualFile);
                        }
                    }
                }
            }
        }

        // This runs at the end of every non-empty call, recursive ones included. The script is
        // therefore called once for each walked directory as well as for the top level.
        if (applet.addedListenerRegistered) {
            JSObject jsObject = applet.jsWindow;
            if (jsObject != null) {
                jsObject.call(applet.addedListenerName, null);
            }
        }
        // The title is cleared after every level, including nested ones.
        if (progress != null)
            progress.setTitle("");

        return failed;
    }

    /**
     * Converts the given image file into the configured format, scaled down to the configured maximum size.
     */
    private UploadFile convertImage(UploadFile virtualFile) throws IOException {
        // An empty format turns conversion off and returns the file unchanged.
        String format = Config.getConvertFormat().toLowerCase();
        if (format.equals(""))
            return virtualFile;

        int w;
        int h;

        if (progress != null) {
            // Show the conversion progress
            progress.setStatus(Messages.getMessage("ImageConverter.Converting", virtualFile.getName()));
            progress.setFileBarVisible(true);
            // The file bar moves through six fixed steps. Early returns leave it at the last step
            // reached.
            progress.updateFileProgress(1, 6);
        }
        // Fetch Size of current image
        // Virtual files are decoded from their in-memory bytes, not from disk.
        InputStream inputStream = virtualFile.getInputStream();
        if (null != inputStream) {
            // ImageIO.read returns null when no reader recognises the data. Non-images are then
            // passed through unconverted.
            BufferedImage sourceImage = ImageIO.read(inputStream);
            inputStream.close();
            if (null == sourceImage) {
                Log.log(this, "Could not read image format from " + virtualFile);
                return virtualFile;
            }
            float maxXValue = Config.getMaxWidth();
            float maxYValue = Config.getMaxHeight();
            float sourceWidth = sourceImage.getWidth(); // let's be nice to the java compiler
            float sourceHeight = sourceImage.getHeight();
            // Width divided by height, for example 4000/3000 = 1.333.
            float aspectRatio = sourceWidth / sourceHeight;
            float targetWidth = sourceWidth;
            float targetHeight = sourceHeight;
            // Width is clamped first, then height, so both limits hold. A limit of 0 or below
            // means no limit. Example: 4000x3000 with a max of 1024x1024 becomes 1024x768, and
            // 1000x3000 with 800x800 becomes 266.67x800.
            if (maxXValue > 0 && targetWidth > maxXValue) {
                targetWidth = maxXValue;
                // preset yValue to keep aspect constant
                targetHeight = targetWidth / aspectRatio;
            }
            if (maxYValue > 0 && targetHeight > maxYValue) {
                targetHeight = maxYValue;
                targetWidth = targetHeight * aspectRatio;
            }
            // The cast truncates, so 266.67 becomes 266 pixels, but never below one pixel.
            w = Math.max(1, (int) targetWidth);
            h = Math.max(1, (int) targetHeight);
            Log.log(this, "Scaling " + sourceWidth + "x" + sourceHeight + " to " + targetWidth + "x" + targetHeight);

            // TYPE_INT_RGB has no alpha channel, so transparency in the source is not kept.
            BufferedImage destinationImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            if (progress != null)
                progress.updateFileProgress(2, 6);
            // Java2 only:
            Graphics2D g2d = destinationImage.createGraphics();
            // Any other value leaves the Graphics2D default interpolation.
            String interpol = Config.getInterpolation().toLowerCase();
            if (interpol.equals("bilinear"))
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            else if (interpol.equals("bicubic"))
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            else if (interpol.equals("nearest"))
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g2d.drawImage(sourceImage, 0, 0, w, h, null);
            if (progress != null)
                progress.updateFileProgress(3, 6);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            if (progress != null)
                progress.updateFileProgress(4, 6);

            // This returns false when no ImageIO writer exists for the format name. The original
            // file is then returned unchanged.
            boolean ok = ImageIO.write(destinationImage, format, outputStream);

            if (progress != null)
                progress.updateFileProgress(5, 6);
            // If ok assign the converted bytes
            if (ok) {
                virtualFile.setVirtualBytes(outputStream.toByteArray());
                virtualFile.setConverted(true); // Remember that this was converted

                // Replace the file extension with the target format
                String name = virtualFile.getFileName();
                // Example: "photo.tiff" with format "jpg" gives "photo.jpg". A name without a dot
                // just gets ".jpg" appended.
                int dot = name.lastIndexOf('.');
                String main = dot >= 0 ? name.substring(0, dot) : name;
                virtualFile.setFileName(main + "." + format);

                g2d.dispose();
                destinationImage = null;
                outputStream = null;
                g2d = null;
                sourceImage = null;
            }
            else {
                Log.log(this, "Could not convert into image format [" + format + "]");
                return virtualFile;
            }
        }
        if (progress != null)
            progress.updateFileProgress(6, 6);
        return virtualFile;
    }

    /**
     * Pass the file check on to java script.
     */
    private String runFileCheck(UploadFile file) {
        // The file is accepted (null) unless a script listener is registered and the browser
        // window is available.
        if (applet.addListenerRegistered == false)
            return null;
        JSObject jsObject = applet.jsWindow;
        if (jsObject == null)
            return null;
        // function myAddListener(fileName, fileSize, filePathAndName, fileDirectory, fileExtension,
        // fileCompleteTitle, fileContentType, smallIcon, loadDate)
        Object arrayArgs[] = { file.getName(), new Long(file.length()), file.getAbsolutePath(), file.getParentPath(),
            file.getExtension(), file.getFileName(), file.getMimeType(), file.getIconName(), new Long(file.lastModified()) };

        // The argument order must match the script function's parameters listed above.
        Object resultObject = jsObject.call(applet.addListenerName, arrayArgs);
        if (resultObject == null)
            return null;
        else if (!(resultObject instanceof String))
            return null;
        else
        {
            // The empty string and "undefined" both mean accept. Any other text is the rejection
            // reason.
            String result = (String) resultObject;
            if (result.equals(""))
                return null;
            else if (result.equals("undefined"))
                return null;
            else
                return result;
        }
    }

    /**
     * Getter to obtain the single instance of this singleton. Must at least be called once externally to create the instance.
     * 
     * @return the single instance of this class
     */
    public static FileWalker getInstance() {
        // Created lazily on the first call. After clearInstance the next call builds a new walker,
        // which reads Config again for its filters.
        if (null == instance) {
            Log.log(null, "Creating new walker thread M_instance.");
            instance = new FileWalker();
        }
        return instance;
    }

    public void addFiles(UploadFile[] files) {
        long t1 = System.currentTimeMillis();
        // The progress panel is a shared singleton. If it is already running, this call leaves it
        // alone and works without progress output.
        progress = ProgressPanel.getInstance();
        // Such global progress only operates if not already active
        if (progress.isRunning())
            progress = null;
        else {
            controller.progressContainer.add(progress);
            progress.setFileBarVisible(true);
            progress.start();
        }
        Log.log(this, "WalkerThread() will add " + files.length + " initial files");
        Collection failed = processFiles(files); // Recursive adding
        // WalkerThread() all done, remove progressPanel
        if (progress != null) {
            progress.reset();
            // Do not show JProgressBars anymore
            progress.setFileBarVisible(false);
            progress.setTitle("");
            progress.setStatus("");
            progress.setJobBarVisible(false);
            controller.progressContainer.remove(progress);
            controller.progressContainer.validate();
        }

        // The dialog appears only when something failed and Config asks for the list.
        if (!failed.isEmpty() && Config.isShowFailedList()) // some files were not accepted, display them
        {
            Log.log(this, Messages.getMessage("WalkerThread.5"));
            JList errorList = new JList(failed.toArray());
            errorList.setVisibleRowCount(10);
            JScrollPane scrollPane = new JScrollPane(errorList);
            scrollPane.setPreferredSize(new Dimension(400, 300));

            Object[] message = { Messages.getMessage("WalkerThread.6"), scrollPane };
            // DEFAULT_OPTION shows only an OK button. The returned choice is not used.
            JOptionPane.showConfirmDialog(applet, message, Messages.getMessage("WalkerThread.7"), JOptionPane.DEFAULT_OPTION);
        }
        // Statistics are refreshed after every addFiles, even when nothing was added.
        UploadManager.getInstance().statPanel.update(UploadManager.getInstance().getQueue().getItems()); // Update Stats
        UploadManager.getInstance().statPanel.resizeLabels();

        long t2 = System.currentTimeMillis();
        Log.log(this, "addFiles " + (t2 - t1) + "ms");
    }

    /**
     * @param baseDir
     *            The baseDir to set.
     */
    public void setBaseDir(File baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * The 'filechooser' is used to identify the current file filter.
     * 
     * @param chooser
     */
    public void setFileChooser(JFileChooser chooser) {
        this.fileChooser = chooser;
    }

    /**
     * Drops the singleton so the next getInstance creates a fresh walker.
     */
    public static void clearInstance() {
        instance = null;
    }
}
