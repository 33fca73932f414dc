import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import RalviNor.UploadManager;
import RalviNor.startup;

/**
 * A page with the main applet (and, if asked, the plug-ins) opened in the AppletHost, with page
 * functions that record the listener calls in the array calls.
 */
public class TestPage {
	public final AppletHost host = new AppletHost();
	public final startup applet;
	public final UploadManager manager;

	public TestPage(String params, boolean plugins) throws Exception {
		for (Window w : Window.getWindows())
			w.dispose();
		File page = File.createTempFile("page", ".html");
		page.deleteOnExit();
		String html = "<applet name=RalviNor code=RalviNor.startup width=500 height=300>"
				+ "<param name=showFailedList value=false><param name=autoSelect value=false>" + params + "</applet>\n"
				+ (plugins ? "<applet name=RalviNorPLugin_SimpleFileChooser code=unnamed.RalviNorPlugin_SimpleFileChooser width=300 height=200></applet>"
						+ "<applet name=Types code=unnamed.RalviNorPlugin_FiletypeChooser width=100 height=30></applet>"
						+ "<applet name=Folders code=unnamed.RalviNorPlugin_FolderChooser width=100 height=30></applet>"
						+ "<applet name=Preview code=unnamed.RalviNorPlugin_ImagePreview width=100 height=100></applet>"
						+ "<applet name=Meter code=unnamed.RalviNorPlugin_ProgressMeter width=100 height=30></applet>\n" : "")
				+ "<form name=RalviNorForm><input name=user value=alice><input type=checkbox name=notify value=yes>"
				+ "<select name=album><option value=a>A<option value=b selected>B</select></form>\n"
				+ "<script>var calls = [];\n"
				+ "function onAdd(name, size, path, dir, ext) { calls.push('add ' + name); return ext == 'exe' ? 'no programs' : ''; }\n"
				+ "function record(what) { return function() { calls.push(what); }; }\n"
				+ "onAdded = record('added'); onRemove = record('remove'); onUpload = record('upload'); onUploaded = record('uploaded');\n"
				+ "document.RalviNor.jsRegisterAddListener('onAdd'); document.RalviNor.jsRegisterAddedListener('onAdded');\n"
				+ "document.RalviNor.jsRegisterRemoveListener('onRemove'); document.RalviNor.jsRegisterUploadListener('onUpload');\n"
				+ "document.RalviNor.jsRegisterUploaded('onUploaded');</script>";
		Files.write(page.toPath(), html.getBytes("UTF-8"));
		host.load(page);
		applet = (startup) host.getApplet("RalviNor");
		for (int i = 0; i < 200 && !Boolean.TRUE.equals(host.eval("document.RalviNor.jsIsReady()")); i++)
			Thread.sleep(50);
		manager = applet.getManager();
		for (final String name : plugins ? new String[] { "RalviNorPLugin_SimpleFileChooser", "Types", "Folders", "Meter" } : new String[0])
			waitFor(() -> ((javax.swing.JApplet) host.getApplet(name)).getContentPane().getComponentCount() > 0);
	}

	/** @return the listener calls the page recorded so far, comma separated */
	public String calls() throws Exception {
		return host.eval("calls.join()").toString();
	}

	/** Runs the script in the page on a thread of its own, for calls that wait on a dialog. */
	public void evalLater(final String script) {
		new Thread() {
			public void run() {
				try {
					host.eval(script);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** Waits for a dialog to show. */
	public static JDialog dialog() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog showed");
	}

	/** Waits for a dialog, closes it with the answer and returns its text. */
	public static String answer(final Object value) throws InterruptedException {
		JDialog dialog = dialog();
		String text = text(dialog);
		final JOptionPane pane = find(dialog, JOptionPane.class);
		// After the event thread has handled the showing, which resets the pane's value
		Thread.sleep(200);
		try {
			javax.swing.SwingUtilities.invokeAndWait(() -> pane.setValue(value));
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new AssertionError(e);
		}
		// Until it is disposed: a dialog of the upload thread is disposed through the event thread
		while (dialog.isDisplayable())
			Thread.sleep(20);
		return text;
	}

	public static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			T found = (c instanceof Container) ? find((Container) c, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** @return the labels' and lists' text in the container */
	public static String text(Container container) {
		StringBuilder text = new StringBuilder();
		for (Component c : container.getComponents()) {
			if (c instanceof JLabel)
				text.append(((JLabel) c).getText()).append('\n');
			if (c instanceof JList)
				for (int i = 0; i < ((JList) c).getModel().getSize(); i++)
					text.append(((JList) c).getModel().getElementAt(i)).append('\n');
			if (c instanceof Container)
				text.append(text((Container) c));
		}
		return text.toString();
	}

	public static File file(File dir, String name, int size) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++)
			Thread.sleep(50);
	}
}
