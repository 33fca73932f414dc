/*
 * Stand-in for the web browser with its Java plug-in, the applets' host. It reads an HTML page,
 * creates each <applet> with its <param>s, shows all of them in one window and calls init and start
 * of each on its own thread, as the plug-in did. The page's <script> blocks and its forms run in
 * Rhino; document.<applet name> gives the applets. Each line typed on standard input is run as page
 * JavaScript on the event thread and its result printed, as a browser's console would.
 *
 * Usage: AppletHost page.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class AppletHost implements AppletContext {
	private static final String ATTRIBUTES = "((?:[^>\"']|\"[^\"]*\"|'[^']*')*)";
	private static final Pattern APPLET = Pattern.compile("<applet\\b" + ATTRIBUTES + ">(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\b" + ATTRIBUTES + ">", Pattern.CASE_INSENSITIVE);
	private static final Pattern SCRIPT = Pattern.compile("<script\\b[^>]*>(.*?)</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern FORM = Pattern.compile("<form\\b" + ATTRIBUTES + ">(.*?)</form>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern FIELD = Pattern.compile("<(input|select|textarea)\\b" + ATTRIBUTES + ">(?:(.*?)</\\1>)?", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern OPTION = Pattern.compile("<option\\b" + ATTRIBUTES + ">([^<]*)", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+)))?");

	private final Map<String, Applet> applets = new LinkedHashMap<String, Applet>();
	private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
	private JSObject window;

	public static void main(String[] args) throws Exception {
		AppletHost host = new AppletHost();
		host.load(new File(args[0]));
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null;) {
			Object result;
			try {
				result = host.eval(line);
			} catch (Exception e) {
				result = e;
			}
			System.out.println(result instanceof Double && (Double) result == Math.rint((Double) result)
					? String.valueOf(((Double) result).longValue()) : String.valueOf(result));
		}
	}

	/** Runs the script in the page on the event thread, where Swing wants its components changed. */
	public Object eval(final String script) throws Exception {
		final Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				result[0] = window.eval(script);
			}
		});
		return result[0];
	}

	private static Map<String, String> attributes(String tag) {
		Map<String, String> result = new HashMap<String, String>();
		Matcher m = ATTRIBUTE.matcher(tag);
		while (m.find()) {
			String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
			result.put(m.group(1).toLowerCase(), value == null ? "" : value);
		}
		return result;
	}

	private static String quote(String s) {
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'";
	}

	/** The page's form fields as script that makes document.FORMNAME.elements. */
	private static String formScript(String html) {
		StringBuilder script = new StringBuilder();
		Matcher form = FORM.matcher(html);
		while (form.find()) {
			StringBuilder elements = new StringBuilder();
			Matcher field = FIELD.matcher(form.group(2));
			while (field.find()) {
				Map<String, String> a = attributes(field.group(2));
				String tag = field.group(1).toLowerCase();
				String type = tag.equals("input") ? (a.containsKey("type") ? a.get("type").toLowerCase() : "text")
						: tag.equals("select") ? (a.containsKey("multiple") ? "select-multiple" : "select-one") : "textarea";
				String value = tag.equals("textarea") ? String.valueOf(field.group(3)) : a.containsKey("value") ? a.get("value") : "";
				StringBuilder options = new StringBuilder();
				if (tag.equals("select")) {
					Matcher option = OPTION.matcher(String.valueOf(field.group(3)));
					while (option.find()) {
						Map<String, String> o = attributes(option.group(1));
						options.append("{value:" + quote(o.containsKey("value") ? o.get("value") : "") + ",text:"
								+ quote(option.group(2).trim()) + ",selected:" + o.containsKey("selected") + "},");
					}
				}
				elements.append("{name:" + quote(a.containsKey("name") ? a.get("name") : "") + ",type:" + quote(type)
						+ ",value:" + quote(value) + ",checked:" + a.containsKey("checked") + ",options:[" + options + "]},");
			}
			script.append("document[" + quote(attributes(form.group(1)).get("name")) + "]={elements:[" + elements + "]};\n");
		}
		return script.toString();
	}

	/** Shows the page's applets in a window and starts them. */
	public void load(File page) throws Exception {
		String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
		final URL documentBase = page.getAbsoluteFile().toURI().toURL();

		Context cx = Context.enter();
		final ScriptableObject scope = cx.initStandardObjects();
		Scriptable document = cx.newObject(scope);
		scope.put("window", scope, scope);
		scope.put("document", scope, document);
		window = new JSObject(scope);

		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Matcher m = APPLET.matcher(html);
		while (m.find()) {
			Map<String, String> a = attributes(m.group(1));
			final Map<String, String> params = new HashMap<String, String>();
			Matcher p = PARAM.matcher(m.group(2));
			while (p.find()) {
				Map<String, String> param = attributes(p.group(1));
				params.put(param.get("name").toLowerCase(), param.get("value"));
			}
			String code = a.get("code").replaceAll("\\.class$", "");
			final Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
			applet.setStub(new AppletStub() {
				// Always true here; in the plug-in an applet is active only from just before start
				// until just before stop.
				public boolean isActive() { return true; }
				public URL getDocumentBase() { return documentBase; }
				// Returns the page's own URL, whereas the plug-in gives the URL of the directory
				// holding the applet's code.
				public URL getCodeBase() { return documentBase; }
				public String getParameter(String name) { return params.get(name.toLowerCase()); }
				public AppletContext getAppletContext() { return AppletHost.this; }
				public void appletResize(int width, int height) { applet.setSize(width, height); }
			});
			applet.setPreferredSize(new Dimension(Integer.parseInt(a.get("width")), Integer.parseInt(a.get("height"))));
			panel.add(applet);
			String name = a.containsKey("name") ? a.get("name") : code;
			applets.put(name, applet);
			document.put(name, document, Context.javaToJS(applet, scope));
		}
		window.eval(formScript(html));
		Matcher script = SCRIPT.matcher(html);
		while (script.find())
			window.eval(script.group(1));
		Context.exit();

		final JFrame frame = new JFrame(page.getName());
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		// Closing the window ends the JVM; stop and destroy, which the plug-in calls when the page
		// is left, are never called here.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1000, 720);
		frame.setVisible(true);
		for (final Applet applet : applets.values()) {
			new Thread(applet.getClass().getName()) {
				public void run() {
					applet.init();
					applet.start();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							frame.validate();
							frame.repaint();
						}
					});
				}
			}.start();
		}
	}

	public Applet getApplet(String name) { return applets.get(name); }
	public java.util.Enumeration<Applet> getApplets() { return Collections.enumeration(applets.values()); }
	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	/**
	 * Only prints the URL, where a browser would load it in its window.
	 */
	public void showDocument(URL url) { System.out.println("showDocument: " + url); }
	/**
	 * Only prints the URL and target, where a browser would open the URL in that frame or window.
	 */
	public void showDocument(URL url, String target) { System.out.println("showDocument: " + url + " in " + target); }
	/**
	 * Prints the text, where a browser shows it in its status line.
	 */
	public void showStatus(String status) { System.out.println("showStatus: " + status); }
	public void setStream(String key, InputStream stream) { streams.put(key, stream); }
	public InputStream getStream(String key) { return streams.get(key); }
	public Iterator<String> getStreamKeys() { return streams.keySet().iterator(); }
}
