package RalviNor;

import java.applet.Applet;
import java.applet.AppletContext;
import java.security.AccessController;
import java.security.PrivilegedAction;

import netscape.javascript.JSObject;

/**
 * Applet class.
 * 
 * The applet class that is instanciated when the html <applet> tag is parsed.
 */
public class startup extends Applet {

	/**
	 * Applet context, very useful
	 */
	public AppletContext appletContext;

	/**
	 * We're hooking up into a JavaScript.
	 */
	public JSObject jsWindow;

	/**
	 * Flag and name - add listener
	 */
	public String addListenerName;
	public boolean addListenerRegistered = false;

	/**
	 * Flag and name - added listener
	 */
	public String addedListenerName;
	public boolean addedListenerRegistered = false;

	/**
	 * Flag and name - remove listener
	 */
	public String removeListenerName;
	public boolean removeListenerRegistered = false;

	/**
	 * Flag and name - upload listener
	 */
	public String uploadListenerName;
	public boolean uploadListenerRegistered = false;

	/**
	 * Flag and name - uploaded listener
	 */
	public String uploadedListenerName;
	public boolean uploadedListenerRegistered = false;

	public UploadManager manager;

	/**
	 * This flag will guard us against running multiple UploadManager threads
	 */
	private boolean started = false;

	// The most recently created instance of this applet.
	private static startup instance;

	/**
	 * Instance Constructor
	 */
	public startup() {
		instance = this;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.applet.Applet#getAppletInfo()
	 */
	public String getAppletInfo() {
		return Config.appString;
	}

	public void init() {
		try {
			appletContext = this.getAppletContext();
			Config.load(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * We have been called via JS. Analog to ActionPerformed, add a file to the
	 * list of files to be uploaded.
	 */
	public void jsClickAdd() {
		if (manager != null && manager.isReady()) {

			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					manager.addFile();
					return null;
				}
			});
		}
	}

	/**
	 * We have been called via JS. Take a screenshot and add it to the list of
	 * files to be uploaded.
	 */
	public void jsCaptureScreenshot() {
		long startTime = System.currentTimeMillis();
		if (manager != null && manager.isReady()) {

			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					manager.captureScreenshot();
					return null;
				}
			});
		}

		long endTime = System.currentTimeMillis();
		Log.log(this, "jsCaptureScreenshoot() took " + (endTime - startTime) + "ms");
	}

	/**
	 * Analog to jsCaptureScreenshot(). Grab the clipboard image and add it to
	 * the upload file list.
	 */
	public void jsPasteClipboardImage() {
		long startTime = System.currentTimeMillis();
		if (manager != null && manager.isReady()) {

			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					manager.pasteClipboardImage();
					return null;
				}
			});
		}

		long endTime = System.currentTimeMillis();
		Log.log(this, "jsPasteClipboardImage() took " + (endTime - startTime) + "ms");
	}

	/**
	 * We have been called via JS. Remove a file from the upload file list. Go
	 * to the manager, tell it to remove the file.
	 */
	public void jsClickRemove() {
		if (manager != null && manager.isReady()) {
			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					manager.removeFile();
					return null;
				}
			});
		}
	}

	/**
	 * Called from javascript. Starts the upload.
	 */
	public void jsClickUpload() {
		if (manager != null && manager.isReady()) {

			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					manager.startUpload();
					return null;
				}
			});
		}
	}

	/**
	 * Query the filelist for a filename at some index. returns the string
	 * representation of the file to javascript. Simply calls the manager's
	 * getFileAt() method.
	 * 
	 * @param i
	 *            index of the position we are querying.
	 * @return path of the file at index or null if the applet is not ready
	 */
	public String jsGetFileAt(final int i) {
		String returnValue = null;
		if (manager != null && manager.isReady()) {

			Object file = AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					// return the string representation of the file.
					return manager.getFileAt(i);
				}
			});

			// Field is of class object - cast to strintg
			returnValue = (String) file;
			Log.log(this, "startup() jsGetFileAt() = " + file);
		}

		return returnValue;
	}

	/**
	 * Get the number of files in the upload list. Called from within
	 * JavaScript.
	 * 
	 * @return the number of the files in the upload List
	 */

	public int jsGetFileNumber() {
		int returnValue = 0;
		if (manager != null) {

			if (manager.isReady()) {
				Object count = AccessController.doPrivileged(new PrivilegedAction() {
					public Object run() {
						Integer returnValue = manager.getFileCount();
						Log.log(this, "jsGetFileNumber() returning " + returnValue + " files");
						return returnValue;
					}
				});
				// cast the object to integer
				return ((Integer) count).intValue();
			} else {
				Log.log(this, "jsGetFileNumber() RalviNor is not ready.");
			}

		} else {
			Log.log(this, "jsGetFileNumber() RalviNor is not ready (2).");
		}

		Log.log(this, "jsGetFileNumber() returning abs. " + returnValue + " files.");
		return returnValue;
	}

	/**
	 * Remove a file from the SelectedFiles ListModel at i.e. the file is
	 * represented at the given Index as an uploadfile. This is called via JS.
	 * Magic is done in the manager (see their removeFileAt method)
	 * 
	 * @param j
	 *            Index of file to be removed
	 */
	public void jsRemoveFileAt(final int j) {
		if (manager != null && manager.isReady()) {
			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					manager.removeFileAt(j);
					return null;
				}
			});
		}
	}

	/**
	 * Get a files size
	 * 
	 * @param i
	 *            a files position in the List
	 * @return the corresponding file's size, or -1 if the applet is not ready
	 */
	public int jsGetFileSizeAt(final int i) {
		if (manager != null && manager.isReady()) {
			Object fileSize = AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					return manager.getFileSize(i);
				}
			});
			return ((Integer) fileSize).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * Get the Value of the Total Progressbar
	 * 
	 * @return the total progress, or -1 if the applet is not ready
	 */
	public int jsGetTotalProgressbarValue() {
		int totalProgress = -1;
		if (manager != null) {
			if (manager.isReady()) {
				Object progressPercentage = AccessController.doPrivileged(new PrivilegedAction() {
					public Object run() {
						return manager.getTotalProgress();
					}
				});
				totalProgress = ((Integer) progressPercentage).intValue();
			}
		}
		return totalProgress;
	}

	/**
	 * Is the applet ready?
	 */
	public boolean jsIsReady() {
		Log.log(this, "JavaScript call: jsIsReady()");

		if (manager == null) {
			return false;
		}
		return manager.isReady();
	}

	/**
	 * Register an Add Listener functionality
	 * 
	 * @param name
	 *            function name to be called if event is triggered
	 */
	public void jsRegisterAddListener(String name) {
		addListenerRegistered = true;
		addListenerName = name;
	}

	/**
	 * Register a Added Listener (life) functionality
	 * 
	 * @param name
	 *            function name to be called if event is (got) triggered
	 */
	public void jsRegisterAddedListener(String name) {
		addedListenerRegistered = true;
		addedListenerName = name;
	}

	/**
	 * Register a remove Listener functionality
	 * 
	 * @param name
	 *            function name to be called if event is triggered
	 */
	public void jsRegisterRemoveListener(String name) {
		removeListenerRegistered = true;
		removeListenerName = name;
	}

	/**
	 * Register an upload Listener functionality
	 * 
	 * @param name
	 *            function name to be called if event is triggered
	 */
	public void jsRegisterUploadListener(String name) {
		uploadListenerRegistered = true;
		uploadListenerName = name;
	}

	/**
	 * Register an uploaded functionality
	 * 
	 * @param name
	 *            function name to be called if event is triggered
	 */
	public void jsRegisterUploaded(String name) {
		uploadedListenerRegistered = true;
		uploadedListenerName = name;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.applet.Applet#start()
	 */
	public void start() {
		if (started) {
			return; // Already running
		}
		started = true;

		debugLog("startup() start()");

		this.debugLog("Retrieving javascript window..." + this);

		// Check for presence of runtime class javascript.object
		String jsObj = "netscape.javascript.JSObject";
		Class jsObject;
		boolean exists = false;
		jsWindow = null;

		try {
			jsObject = Class.forName(jsObj);
			Log.log(this, "jsObject:" + jsObject);
			exists = true;
		} catch (ClassNotFoundException cnfe) {
			// do nothing
		} catch (UnsatisfiedLinkError ule) {
			// do nothing (ule)
		} catch (NoClassDefFoundError ncdf) {
			// do nothing (ncdf)
		}

		if (exists == true) {
			try {
				jsWindow = JSObject.getWindow(this);
			} catch (Exception e) {
				// do nothing (Security error)
			}
			debugLog("Retrieved:" + jsWindow);

		} else {
			Log.log(this, "No Javascript found. Disabling LiveConnect support");
		}

		if (null != this.getParameter("checkJavaVersion")) {
			// the parameter's value does not change what follows
			if (!this.getParameter("checkJavaVersion").equalsIgnoreCase("true")
					&& !this.getParameter("checkJavaVersion").equalsIgnoreCase("1")
					&& !this.getParameter("checkJavaVersion").equalsIgnoreCase("on")
					&& !this.getParameter("checkJavaVersion").equalsIgnoreCase("yes")) {
			}
			debugLog("startup() start() checking for java version...");

			if (true == checkJavaVersion()) {
				manager = new UploadManager(this);
			}
		} else {
			debugLog("startup() start() no check for java version...checkJavaVersion parameter not found");
			manager = new UploadManager(this);
		}
	}

	/**
	 * Stop the Upload Manager.
	 */
	public void stop() {
		debugLog("startup() stop()");
		if (null != this.manager) {
			manager.stop();
		}
		started = false;
	}

	private boolean checkJavaVersion() {
		Integer javaVersion = Integer.parseInt(System.getProperty("java.class.version").substring(0, 2));

		return true;
	}

	private void debugLog(String msg) {
		if (null != this.getParameter("debug")
				&& (this.getParameter("debug").equalsIgnoreCase("true")
						|| this.getParameter("debug").equalsIgnoreCase("1") || this.getParameter("debug")
						.equalsIgnoreCase("on") || this.getParameter("debug").equalsIgnoreCase("yes"))) {
			System.out.println(msg);
		}
	}

	/**
	 * @return manager the UploadManager which holds the files to be
	 *         uploaded.
	 */
	public UploadManager getManager() {
		return this.manager;
	}

}
