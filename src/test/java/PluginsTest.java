/*
 * Opens the main applet together with its plug-in applets in a TestPage and checks how they work
 * on the shared upload state: the simple file chooser's list, detailed and thumbnail views, its
 * navigation and its adding of files to the main applet's queue; the type and folder choosers
 * steering that browser; the image preview following the file list's selection; and the progress
 * meter following the shared ProgressPanel. Two more tests check the sort order of
 * SortableTableModel for each column type in both directions, and the About dialog's link.
 * Plug-ins are reached by their applet names through the host.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import RalviNor.AboutDialog;
import RalviNor.FileBrowserPanel;
import RalviNor.FileIconCellRenderer;
import RalviNor.ProgressPanel;
import RalviNor.SortableTableModel;
import RalviNor.UploadFile;
import RalviNor.UploadManager;
import unnamed.RalviNorPlugin_SimpleFileChooser;

public class PluginsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Prefix for page calls to the browser plug-in, by its applet name on the page.
	 */
	private static final String BROWSER = "document.RalviNorPLugin_SimpleFileChooser.";

	/**
	 * The browser's current view; the tests fetch it again after every switch or move instead of
	 * holding one component.
	 */
	private static Component view(FileBrowserPanel browser) {
		return browser.listView.getComponent();
	}

	/**
	 * Sends a click with a click count of 2, two pixels inside the cell's corner so the point
	 * falls within that cell.
	 */
	private static void doubleClick(Component c, Rectangle cell) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 2, false));
	}

	@Test
	public void fileBrowserViewsNavigatesAndAddsFiles() throws Exception {
		TestPage page = new TestPage("", true);
		RalviNorPlugin_SimpleFileChooser chooser = (RalviNorPlugin_SimpleFileChooser) page.host.getApplet("RalviNorPLugin_SimpleFileChooser");
		final FileBrowserPanel browser = chooser.fileBrowser;
		// The browser stays on the page when the browser stops and starts the applet again
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			// Stop and start run on the event thread, as a browser would call them.
			chooser.stop();
			chooser.start();
		});
		assertTrue(browser.isShowing());
		File dir = folder.newFolder("dir");
		TestPage.file(dir, "inner/a.txt", 4);
		// Selecting a folder opens it in the browser, whose list then shows the folder inner.
		chooser.selectFile(new UploadFile(dir));

		JList list = (JList) view(browser);
		assertEquals("inner", ((File) list.getModel().getElementAt(0)).getName());
		// Double-clicking the folder enters it, so the list now shows a.txt.
		doubleClick(list, list.getCellBounds(0, 0));
		list = (JList) view(browser);
		assertEquals("a.txt", ((File) list.getModel().getElementAt(0)).getName());

		// The detailed view is a JTable whose first column holds the file name.
		page.host.eval(BROWSER + "jsViewDetailed()");
		JTable table = (JTable) view(browser);
		assertEquals("a.txt", table.getValueAt(0, 0));
		table.setRowSelectionInterval(0, 0);
		// Double-clicking a file row adds it to the main applet's queue, seen there as file 0.
		doubleClick(table, table.getCellRect(0, 0, true));
		assertEquals(new File(dir, "inner/a.txt").getPath(), page.host.eval("document.RalviNor.jsGetFileAt(0)"));

		page.host.eval(BROWSER + "jsViewThumbnail()");
		assertTrue(((JList) view(browser)).getCellRenderer() instanceof FileIconCellRenderer);
		// Moving up from inner returns to dir, where inner is listed again.
		page.host.eval(BROWSER + "jsMoveUp()");
		page.host.eval(BROWSER + "jsViewList()");
		assertEquals("inner", ((File) ((JList) view(browser)).getModel().getElementAt(0)).getName());
		page.host.eval(BROWSER + "jsGotoHome()");
		// getFiles is called with file hiding off, so hidden entries of the home folder count too.
		assertEquals(javax.swing.filechooser.FileSystemView.getFileSystemView().getFiles(new File(System.getProperty("user.home")), false).length,
				((JList) view(browser)).getModel().getSize());
	}

	@Test
	public void typeAndFolderChoosersSteerTheBrowser() throws Exception {
		TestPage page = new TestPage("", true);
		RalviNorPlugin_SimpleFileChooser chooser = (RalviNorPlugin_SimpleFileChooser) page.host.getApplet("RalviNorPLugin_SimpleFileChooser");
		JComboBox folders = TestPage.find(page.host.getApplet("Folders"), JComboBox.class);
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		// Picking the temp folder, wrapped as an UploadFile, makes the browser list all its
		// entries.
		folders.setSelectedItem(UploadManager.wrapFiles(new File[] { tmp })[0]);
		assertEquals(tmp.listFiles().length, ((JList) view(chooser.fileBrowser)).getModel().getSize());

		chooser.selectFile(new UploadFile(folder.getRoot()));
		TestPage.file(folder.getRoot(), "a.png", 1);
		TestPage.file(folder.getRoot(), "b.txt", 1);
		// The files were created after the folder was opened; picking the type at index 1 lists
		// the folder again through that filter, keeping only a.png.
		TestPage.find(page.host.getApplet("Types"), JComboBox.class).setSelectedIndex(1);
		JList list = (JList) view(chooser.fileBrowser);
		assertEquals(1, list.getModel().getSize());
		assertEquals("a.png", ((File) list.getModel().getElementAt(0)).getName());
	}

	@Test
	public void tableSortsEachTypeBothWays() {
		// The third column holds the name, used below to read the row order after each sort.
		SortableTableModel model = new SortableTableModel();
		model.addColumn("file");
		model.addColumn("size");
		model.addColumn("name");
		Object[][] rows = { { new UploadFile(new File("b")), 20L, "b" }, { new UploadFile(new File("c")), 3L, "c" },
				{ new UploadFile(new File("a")), 100L, "a" } };
		for (Object[] row : rows)
			model.addRow(row);
		String[][] expected = { { "a", "b", "c" }, { "c", "b", "a" } };
		for (int column = 0; column < 3; column++) {
			for (int direction = 0; direction < 2; direction++) {
				model.sortByColumn(column);
				String order = "";
				for (int row = 0; row < 3; row++)
					order += model.getValueAt(row, 2);
				// Trace: the first sort of a column ascends and a second call on it reverses,
				// while a new column starts ascending again; sizes c=3, b=20, a=100 give "cba"
				// then "abc", names give "abc" then "cba".
				String want = column == 1 ? (direction == 0 ? "cba" : "abc") : String.join("", expected[direction]);
				assertEquals("column " + column, want, order);
			}
		}
	}

	@Test
	public void previewShowsTheSelectedImageAndTheMeterFollowsProgress() throws Exception {
		TestPage page = new TestPage("", true);
		BufferedImage red = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 40, 20);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(400, 1, BufferedImage.TYPE_INT_RGB), "png", line);
		java.applet.Applet preview = page.host.getApplet("Preview");
		// Two images held in memory: a 400x1 line at index 0 and a red 40x20 image at index 1.
		page.manager.addFiles(new UploadFile[] { new UploadFile("line.png", line.toByteArray()), new UploadFile("red.png", png.toByteArray()) });
		page.manager.fileList.setSelectedIndex(1);
		BufferedImage shown = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		// Paints the preview into a 100x100 image until its centre is red, since the preview may
		// follow the selection only later.
		TestPage.waitFor(() -> {
			preview.paint(shown.getGraphics());
			return shown.getRGB(50, 50) == Color.RED.getRGB();
		});
		assertEquals(Color.RED.getRGB(), shown.getRGB(50, 50));
		// After a stop and a start of the applet it still follows, to a line too thin to scale
		preview.stop();
		Thread.sleep(100);
		preview.start();
		page.manager.fileList.setSelectedIndex(0);
		TestPage.waitFor(() -> {
			preview.paint(shown.getGraphics());
			return shown.getRGB(90, 70) != Color.RED.getRGB();
		});
		assertFalse(shown.getRGB(90, 70) == Color.RED.getRGB());

		JProgressBar meter = TestPage.find(page.host.getApplet("Meter"), JProgressBar.class);
		// Waits until the meter has registered as the manager's one progress listener.
		TestPage.waitFor(() -> page.manager.getProgressListeners().size() == 1);
		// The same shared instance the Uploader takes its progress bars from.
		ProgressPanel progress = ProgressPanel.getInstance();
		progress.start();
		// The meter copies the raw value 30 and maximum 120, while the page reports 30 of 120 as
		// 25 percent.
		progress.updateTotalProgress(30, 120);
		assertEquals(30, meter.getValue());
		assertEquals(120, meter.getMaximum());
		assertTrue(meter.isStringPainted());
		assertEquals(25, page.host.eval("document.RalviNor.jsGetTotalProgressbarValue()"));
		// Past the int range the bars go by the percentage
		progress.updateJobProgress(3000000000L, 6000000000L);
		progress.updateTotalProgress(3000000000L, 6000000000L);
		assertEquals(0.5, ((JProgressBar) progress.getComponent(2)).getPercentComplete(), 0.01);
		assertEquals(0.5, ((JProgressBar) progress.getComponent(4)).getPercentComplete(), 0.01);
		assertEquals(0.5, meter.getPercentComplete(), 0.01);
		progress.reset();
		assertEquals(0, meter.getValue());
	}

	@Test
	public void aboutLinkOpensTheWebsite() throws Exception {
		TestPage page = new TestPage("", false);
		AboutDialog about = new AboutDialog(page.applet);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Standard output is swapped to capture what the host prints for showDocument, and
		// restored in the finally block.
		System.setOut(new PrintStream(out, true));
		try {
			JTextPane text = TestPage.find(about.getContentPane(), JTextPane.class);
			// Fires an ACTIVATED event on the text pane, as clicking the link would.
			text.fireHyperlinkUpdate(new HyperlinkEvent(text, HyperlinkEvent.EventType.ACTIVATED, new URL("http://vendor.example/")));
		} finally {
			System.setOut(console);
		}
		// The test expects the link to be opened through showDocument in the target _blank.
		assertEquals("showDocument: http://vendor.example/ in _blank", out.toString().trim());
	}
}
