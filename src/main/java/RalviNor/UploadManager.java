package RalviNor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

/**
 * The main applet's panel: the file list, the statistics, the progress, the server's reply and the
 * buttons. It holds the queue of files and hands adding, removing and uploading on to the parts
 * that do them.
 */
public class UploadManager extends JPanel implements ActionListener {

	private static UploadManager instance;

	public startup applet;
	public FileList fileList;
	public StatPanel statPanel;
	public JPanel progressContainer;
	public JButton uploadButton;
	public JButton stopButton;
	public UploadRunner worker;

	private JButton addButton;
	private JButton removeButton;
	private JButton aboutButton;
	private HtmlPanel replyPanel;
	private FileQueue queue = new FileQueue();
	private Scheduler scheduler = new Scheduler();
	private Vector progressListeners = new Vector();
	private FilePreviewListener previewListener;

	/** Certificates the user accepted, keyed by public key */
	private HashMap trustedCertificates = new HashMap();

	private boolean ready = false;

	public UploadManager(startup applet) {
		instance = this;
		this.applet = applet;
		FileWalker.clearInstance();
		UploadProtocol.register("http", new UploadProtocol("http", new PlainSocketCreator(), 80));
		UploadProtocol.register("https", new UploadProtocol("https", new SslSocketCreator(), 443));

		setLayout(new BorderLayout());
		setBackground(Config.getBackgroundColor());
		fileList = new FileList(queue.getItems());
		queue.addListener(fileList);
		add(new JScrollPane(fileList), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
		addButton = button(buttons, "UploadManager.add", this);
		removeButton = button(buttons, "UploadManager.remove", this);
		uploadButton = button(buttons, "UploadManager.upload", new UploadStartListener(this));
		stopButton = button(buttons, "UploadManager.stop", this);
		aboutButton = button(buttons, "UploadManager.about", this);
		stopButton.setEnabled(false);
		JPanel east = new JPanel();
		east.add(buttons);
		add(east, BorderLayout.EAST);

		JPanel south = new JPanel();
		south.setLayout(new BoxLayout(south, BoxLayout.Y_AXIS));
		statPanel = new StatPanel();
		south.add(statPanel);
		progressContainer = new JPanel(new BorderLayout());
		south.add(progressContainer);
		replyPanel = new HtmlPanel();
		replyPanel.setPreferredSize(new Dimension(100, 80));
		replyPanel.setVisible(false);
		south.add(replyPanel);
		add(south, BorderLayout.SOUTH);

		new DropTarget(fileList, new FileDropListener(this));
		worker = new UploadRunner(applet, applet.appletContext, null, this, scheduler);
		worker.setDaemon(true);
		worker.start();

		applet.setLayout(new BorderLayout());
		applet.add(this, BorderLayout.CENTER);
		applet.validate();
		ready = true;
	}

	private JButton button(JPanel panel, String key, ActionListener listener) {
		JButton button = new JButton(Messages.getMessage(key));
		button.addActionListener(listener);
		panel.add(button);
		return button;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addButton)
			addFile();
		else if (e.getSource() == removeButton)
			removeFile();
		else if (e.getSource() == stopButton)
			stop();
		else if (e.getSource() == aboutButton)
			new AboutDialog(applet);
	}

	public static UploadManager getInstance() {
		return instance;
	}

	/** @return the object that asks for the clipboard's contents */
	public static Object getRequestor() {
		return instance;
	}

	/** Plug-ins announce themselves here when they start. */
	public static void register(JApplet plugin) {
		Log.log(plugin, "Plug-in registered: " + plugin.getClass().getName());
	}

	public static UploadFile[] wrapFiles(File[] files) {
		return wrapFiles(files, null);
	}

	/**
	 * @return the files as UploadFiles, with the given base directory when it is not null; an empty
	 *         array for null (e.g. an unreadable directory)
	 */
	public static UploadFile[] wrapFiles(File[] files, File baseDir) {
		if (files == null)
			return new UploadFile[0];
		UploadFile[] wrapped = new UploadFile[files.length];
		for (int i = 0; i < files.length; i++) {
			wrapped[i] = new UploadFile(files[i]);
			if (baseDir != null)
				wrapped[i].setBaseDir(baseDir);
		}
		return wrapped;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isInitialized() {
		return ready;
	}

	public FileQueue getQueue() {
		return queue;
	}

	/**
	 * Lets the user choose files and folders in the file dialog and adds them.
	 */
	public void addFile() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if (!Config.getExtensions().equals(""))
			chooser.setFileFilter(new ChooserExtensionFilter());
		if (!Config.getRegex().equals(""))
			chooser.setFileFilter(new RegexFileFilter());
		chooser.setAccessory(new ImagePreviewAccessory(chooser));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		FileWalker walker = FileWalker.getInstance();
		walker.setFileChooser(chooser);
		walker.setBaseDir(chooser.getCurrentDirectory());
		walker.addFiles(wrapFiles(chooser.getSelectedFiles(), chooser.getCurrentDirectory()));
	}

	/**
	 * Adds files that were not chosen in the file dialog (file browser, screenshot, clipboard).
	 */
	public void addFiles(UploadFile[] files) {
		FileWalker walker = FileWalker.getInstance();
		walker.setFileChooser(null);
		walker.setBaseDir(null);
		walker.addFiles(files);
	}

	public void captureScreenshot() {
		try {
			addImage("screenshot", new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Adds the clipboard's image; nothing when the clipboard holds none. */
	public void pasteClipboardImage() {
		BufferedImage image = ClipboardAccess.getClipboardImage();
		try {
			if (image != null)
				addImage("clipboard", image);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Adds the image as a PNG file held in memory. */
	private void addImage(String name, BufferedImage image) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		addFiles(new UploadFile[] { new UploadFile(name + "-" + System.currentTimeMillis() + ".png", out.toByteArray()) });
	}

	public void removeFile() {
		fileList.removeSelected();
	}

	public void removeFileAt(int index) {
		fileList.setSelectedIndex(index);
		fileList.removeSelected();
	}

	/** @return the path of the file at the index, null if there is none */
	public String getFileAt(int index) {
		UploadFile file = queue.getFile(index);
		return (file == null) ? null : file.getAbsolutePath();
	}

	public Integer getFileCount() {
		return Integer.valueOf(queue.size());
	}

	/** @return the size of the file at the index, -1 if there is none */
	public Integer getFileSize(int index) {
		UploadFile file = queue.getFile(index);
		return Integer.valueOf((file == null) ? -1 : (int) file.length());
	}

	/** @return the percentage of the total progress bar */
	public Integer getTotalProgress() {
		return Integer.valueOf((int) ProgressPanel.getInstance().getState().getTotalPercent());
	}

	public void startUpload() {
		worker.signal();
	}

	/** Stops a running upload. */
	public void stop() {
		scheduler.stop();
	}

	public void updateStatistics(DefaultListModel model) {
		statPanel.update(model);
	}

	public void onSelectionChanged(ListSelectionEvent e) {
		if (previewListener != null)
			previewListener.onSelectionChanged(e);
	}

	public void setPreviewListener(FilePreviewListener listener) {
		previewListener = listener;
	}

	public Vector getProgressListeners() {
		return progressListeners;
	}

	public void addProgressListener(ProgressListener listener) {
		progressListeners.addElement(listener);
	}

	public boolean isTrustedCertificate(X509Certificate cert) {
		return trustedCertificates.containsKey(cert.getPublicKey());
	}

	public void addTrustedCertificate(X509Certificate cert) {
		trustedCertificates.put(cert.getPublicKey(), cert);
	}

	/** Shows the server's reply to an upload. */
	public void showReply(String html) {
		replyPanel.setHtml(html);
		replyPanel.setVisible(true);
		revalidate();
	}
}
