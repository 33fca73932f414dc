/*
 * Drives the main applet inside a TestPage to check the ways files reach or leave the upload
 * queue: the file dialog with its folder walk, the limit and duplicate checks with their single
 * refusal list, image conversion under the size rule, drag and drop, screenshots and clipboard
 * images, and removal by page call, button and key. Two more tests check the size-rule evaluator
 * and the unit text of the statistics panel on their own. Most tests read their results both from
 * the UploadManager and through the page's script calls, and check the listener calls the page
 * recorded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import RalviNor.ExpressionEvaluator;
import RalviNor.ChooserExtensionFilter;
import RalviNor.FileDropListener;
import RalviNor.ImagePreviewAccessory;
import RalviNor.StatPanel;
import RalviNor.UploadFile;
import RalviNor.UploadManager;

public class AddFilesTest {
	/**
	 * TemporaryFolder gives every test a fresh directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes a blank RGB image of the given size, taking the ImageIO format name from the text
	 * after the first dot, so "album/a.png" gives "png" and "wide.jpg" gives "jpg".
	 */
	private File image(String name, int width, int height) throws Exception {
		File file = new File(folder.getRoot(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.substring(name.indexOf('.') + 1), file);
		return file;
	}

	@Test
	public void fileDialogAddsFilesAndWalksFolders() throws Exception {
		// The extensions png, txt and exe make the chooser's filter; the default
		// showFailedList=false keeps refusals out of a dialog here.
		TestPage page = new TestPage("<param name=extensions value=png,txt,exe>", false);
		File dir = folder.newFolder("album");
		image("album/a.png", 10, 10);
		TestPage.file(dir, "sub/b.txt", 20);
		TestPage.file(dir, "c.gif", 30);
		File tool = TestPage.file(folder.getRoot(), "tool.exe", 5);

		// Run on a thread of its own because jsClickAdd waits until the modal chooser closes; the
		// test thread meanwhile finds the chooser in the showing dialog.
		page.evalLater("document.RalviNor.jsClickAdd()");
		JFileChooser chooser = TestPage.find(TestPage.dialog(), JFileChooser.class);
		assertTrue(chooser.getFileFilter() instanceof ChooserExtensionFilter);
		assertTrue(chooser.getAccessory() instanceof ImagePreviewAccessory);
		// On the event thread, where the dialog lays out its list
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			chooser.setCurrentDirectory(folder.getRoot());
			// Selecting the folder album along with tool.exe; the folder is walked, so a.png and
			// sub/b.txt are reached through it.
			chooser.setSelectedFiles(new File[] { dir, tool });
			chooser.approveSelection();
		});
		// The page's onAdded listener is called after the adding, so waiting for it keeps the
		// queue from being read too early.
		TestPage.waitFor(() -> page.calls().endsWith("added"));

		// c.gif does not pass the dialog's filter, the page refuses tool.exe
		assertEquals(2, page.host.eval("document.RalviNor.jsGetFileNumber()"));
		// Index 0 is a.png and index 1 is b.txt with its 20 bytes; index 2 lies past the end and
		// yields null.
		assertEquals(new File(dir, "a.png").getPath(), page.host.eval("document.RalviNor.jsGetFileAt(0)"));
		assertEquals(20, page.host.eval("document.RalviNor.jsGetFileSizeAt(1)"));
		assertEquals(null, page.host.eval("document.RalviNor.jsGetFileAt(2)"));
		String calls = page.calls();
		// onAdd is still called for tool.exe; the page's onAdd returns a non-empty text for the
		// extension "exe", and that refuses the file.
		assertTrue(calls, calls.contains("add a.png") && calls.contains("add b.txt") && calls.contains("add tool.exe"));
		// The statistics panel shows the file count of 2 as one line of its text.
		assertTrue(TestPage.text(page.manager.statPanel).contains("2\n"));
	}

	@Test
	public void limitsAndDuplicatesRefuseFilesInOneList() throws Exception {
		// With showFailedList on, every refusal goes into one dialog; the limits are three files,
		// 100 bytes a file and 50 bytes a request.
		TestPage page = new TestPage("<param name=showFailedList value=true><param name=maxFiles value=3>"
				+ "<param name=maxFileSize value=100><param name=maxRequestSize value=50>", false);
		File small = TestPage.file(folder.getRoot(), "small.txt", 10);
		// Trace: small (10 bytes) is taken; small again is a duplicate; big (200) is over 100;
		// medium (80) passes the file limit but not the 50-byte request limit; b and c make three
		// files, so d is too many.
		final UploadFile[] files = UploadManager.wrapFiles(new File[] { small, small, TestPage.file(folder.getRoot(), "big.txt", 200),
				TestPage.file(folder.getRoot(), "medium.txt", 80), TestPage.file(folder.getRoot(), "b.txt", 1),
				TestPage.file(folder.getRoot(), "c.txt", 1), TestPage.file(folder.getRoot(), "d.txt", 1) });
		// addFiles runs on another thread because it waits on the refusal dialog, which answer()
		// then closes.
		new Thread(() -> page.manager.addFiles(files)).start();

		// Closes the refusal dialog with OK and returns all its text for the checks below.
		String refused = TestPage.answer(JOptionPane.OK_OPTION);
		assertTrue(refused, refused.contains("already in the list:" + small));
		assertTrue(refused, refused.contains("too large: " + files[2]));
		assertTrue(refused, refused.contains("one request may be: " + files[3]));
		assertTrue(refused, refused.contains("Too many files: " + files[6]));
		assertEquals(3, page.manager.getQueue().size());
	}

	@Test
	public void imagesAreConvertedAndCheckedByTheSizeRule() throws Exception {
		// Images are converted to PNG, scaled down to at most 100 pixels wide, and kept only if
		// the rule holds.
		TestPage page = new TestPage("<param name=convertFormat value=png><param name=maxWidth value=100>"
				+ "<param name=imageSizeRule value=\"width >= 50 and !(height < 20)\">", false);
		File wide = image("wide.jpg", 400, 200);
		page.manager.addFiles(UploadManager.wrapFiles(new File[] { wide, image("tiny.jpg", 30, 30),
				image("flat.jpg", 400, 10), image("line.jpg", 2100, 20) }));

		// line.jpg scales to a height under one pixel
		assertEquals(2, page.manager.getQueue().size());
		// line.jpg stays at index 1 although its scaled height of 1 would fail !(height < 20), so
		// the rule is judged on the size before scaling.
		assertEquals(1, ImageIO.read(new ByteArrayInputStream(page.manager.getQueue().getFile(1).getVirtualBytes())).getHeight());
		// The converted files are closed
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().equals(wide.getCanonicalPath()));
		UploadFile converted = page.manager.getQueue().getFile(0);
		// The converted file takes the new format's extension, so wide.jpg becomes wide.png.
		assertEquals("wide.png", converted.getFileName());
		BufferedImage scaled = ImageIO.read(new ByteArrayInputStream(converted.getVirtualBytes()));
		assertEquals(100, scaled.getWidth());
		assertEquals(50, scaled.getHeight());
	}

	@Test
	public void dropScreenshotAndClipboardAddFiles() throws Exception {
		TestPage page = new TestPage("", false);
		final List<File> dropped = Arrays.asList(TestPage.file(folder.getRoot(), "dropped.txt", 3));
		DropTarget target = page.manager.fileList.getDropTarget();
		// Builds a drop event right on the file list's drop target; getTransferable offers both a
		// string and a file-list flavor for the same file, and acceptDrop does nothing because no
		// real drag session stands behind the event.
		new FileDropListener(page.manager).drop(new DropTargetDropEvent(target.getDropTargetContext(), new java.awt.Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.stringFlavor, DataFlavor.javaFileListFlavor }; }
					public boolean isDataFlavorSupported(DataFlavor f) { return true; }
					public Object getTransferData(DataFlavor f) { return f.isFlavorJavaFileListType() ? dropped : dropped.get(0).getPath(); }
				};
			}
			public void acceptDrop(int action) {
			}
		});
		assertEquals("dropped.txt", page.manager.getQueue().getFile(0).getName());

		// With no image put on the clipboard by the test, pasting adds nothing and the queue stays
		// at one file.
		page.host.eval("document.RalviNor.jsPasteClipboardImage()");
		assertEquals(1, page.manager.getQueue().size());

		page.host.eval("document.RalviNor.jsCaptureScreenshot()");
		UploadFile screenshot = page.manager.getQueue().getFile(1);
		// The screenshot is held in memory, and its image width matches the screen bounds of the
		// applet's graphics configuration.
		assertTrue(screenshot.isVirtual());
		Rectangle screen = page.applet.getGraphicsConfiguration().getBounds();
		assertEquals(screen.width, ImageIO.read(new ByteArrayInputStream(screenshot.getData())).getWidth());

		// An external clipboard tool offers the 7x5 PNG as image/png; the sleep lets it take the
		// clipboard before the paste, and it is ended afterwards.
		Process xclip = new ProcessBuilder("xclip", "-selection", "clipboard", "-t", "image/png", "-i",
				image("copied.png", 7, 5).getPath()).start();
		Thread.sleep(500);
		page.host.eval("document.RalviNor.jsPasteClipboardImage()");
		xclip.destroy();
		UploadFile pasted = page.manager.getQueue().getFile(2);
		// A pasted image is named from "clipboard", and its height of 5 shows it is the image that
		// was copied.
		assertTrue(pasted.getName().startsWith("clipboard"));
		assertEquals(5, ImageIO.read(new ByteArrayInputStream(pasted.getData())).getHeight());
	}

	@Test
	public void filesAreRemovedAndThePageTold() throws Exception {
		TestPage page = new TestPage("", false);
		page.manager.addFiles(UploadManager.wrapFiles(new File[] { TestPage.file(folder.getRoot(), "a", 1),
				TestPage.file(folder.getRoot(), "b", 1), TestPage.file(folder.getRoot(), "c", 1), TestPage.file(folder.getRoot(), "d", 1) }));

		// Trace on a, b, c, d: index 1 removes b; selecting 0 and clicking Remove drops a, leaving
		// c, d; selecting 1 and releasing Delete drops d, leaving c. Each removal calls onRemove
		// once.
		page.host.eval("document.RalviNor.jsRemoveFileAt(1)");
		page.manager.fileList.setSelectedIndex(0);
		page.host.eval("document.RalviNor.jsClickRemove()");
		page.manager.fileList.setSelectedIndex(1);
		// keyReleased is called straight on the list with VK_DELETE, so the list reacts to the
		// key's release.
		page.manager.fileList.keyReleased(new KeyEvent(page.manager.fileList, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, (char) 127));

		assertEquals(1, page.manager.getQueue().size());
		assertEquals("c", page.manager.getQueue().getFile(0).getName());
		assertTrue(page.calls().endsWith("remove,remove,remove"));
	}

	@Test
	public void sizeRuleComparisonsAndLogic() {
		// The names width and height stand for 640 and 480 in the expressions below.
		ExpressionEvaluator rule = new ExpressionEvaluator();
		rule.addReplacement("width", 640);
		rule.addReplacement("height", 480);
		assertTrue(rule.evaluate("width > 600 and height < 500"));
		assertTrue(rule.evaluate("width = 640 or height = 1"));
		assertTrue(rule.evaluate("width >= 640 and height <= 480"));
		assertFalse(rule.evaluate("width < 600 or height > 500"));
		assertFalse(rule.evaluate("!(width = 640)"));
		// An unknown operator makes the expression false rather than throwing.
		assertFalse(rule.evaluate("width ~ 3"));
		assertTrue(rule.evaluate("width != 600"));
		assertFalse(rule.evaluate("width != 640"));
		// "640>6" stands inside "640>64" too
		assertTrue(rule.evaluate("width > 6 and width > 64"));
	}

	@Test
	public void statisticsShowTheUnits() {
		StatPanel stats = new StatPanel();
		new JPanel().add(stats);
		// Trace: 1024 stays in bytes, so kilobytes begin above 1024; 1536 / 1024 gives 1.5
		// kilobytes; 5242880 = 5 x 1024 x 1024 gives 5.0 megabytes.
		String[][] cases = { { "1024", "1024.0 bytes" }, { "1536", "1.5 kilobytes" }, { "5242880", "5.0 megabytes" } };
		for (String[] c : cases) {
			DefaultListModel model = new DefaultListModel();
			// A file built from a name and a byte array takes the array's length as its size.
			model.addElement(new UploadFile("f", new byte[Integer.parseInt(c[0])]));
			stats.update(model);
			assertTrue(TestPage.text(stats), TestPage.text(stats).contains(c[1]));
		}
	}
}
