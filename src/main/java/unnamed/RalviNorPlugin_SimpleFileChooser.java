/*
 * Hosts a file browser panel and exposes it to page scripts and sibling applets. The js-prefixed
 * methods run one panel action each inside AccessController.doPrivileged, so permission checks use
 * this applet's own rights. selectFile and applyFilter are called by the folder and file-type
 * chooser applets. The panel is created once in init and added or removed as the applet starts and
 * stops.
 */
package unnamed;

import RalviNor.UploadFile;
import RalviNor.UploadManager;
import RalviNor.FileBrowserPanel;

import java.io.FileFilter;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JApplet;

public class RalviNorPlugin_SimpleFileChooser extends	JApplet {

	public FileBrowserPanel fileBrowser;

	public RalviNorPlugin_SimpleFileChooser() {
	}

	public void init() {
		super.init();

		UploadManager.register(this);

		fileBrowser = new FileBrowserPanel(this);
	}

	/**
	 * Re-adds the same panel on every start, since stop removes it but init is not repeated.
	 */
	public void start() {
		super.start();

		getContentPane().add(fileBrowser);
	}

	public void stop() {
		super.stop();

		getContentPane().removeAll();
	}

	public void jsMoveUp() {
		// Scripts may call before init has built the panel; such calls do nothing.
		if (fileBrowser == null)
			return;

		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				fileBrowser.navigateUp();
				return null;
			}
		});
	}

	public void jsViewList() {
		if (fileBrowser == null)
			return;

		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				fileBrowser.viewList();
				return null;
			}
		});
	}

	public void jsViewThumbnail() {
		if (fileBrowser == null)
			return;

		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				fileBrowser.viewThumbnail();
				return null;
			}
		});
	}

	public void jsViewDetailed() {
		if (fileBrowser == null)
			return;

		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				fileBrowser.viewDetailed();
				return null;
			}
		});
	}

	/**
	 * Unlike the js methods, this and applyFilter have no guard and expect init to have run.
	 */
	public void selectFile(UploadFile file) {
		fileBrowser.setCurrentDirectory(file);
	}

	public void applyFilter(FileFilter filter) {
		fileBrowser.setFileFilter(filter);
	}

	public void jsGotoHome() {
		if (fileBrowser == null)
			return;

		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				fileBrowser.goHome();
				return null;
			}
		});
	}

	public void jsGotoDefault() {
		if (fileBrowser == null)
			return;

		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				fileBrowser.gotoDefault();
				return null;
			}
		});
	}
}
