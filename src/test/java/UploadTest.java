/*
 * Drives the upload applet end to end against a local UploadServer. Each test builds a page whose
 * targetUrl points at that server, fills the applet's queue and clicks upload through page script.
 * It then checks the files saved in a fresh temporary folder, the server's reply shown in the
 * HtmlPanel and the dialog texts that TestPage.answer returns. The tests cover plain HTTP with
 * form fields, HTTPS with a self-signed certificate and Basic login, and the size limits. Each
 * test sets the server field, and stopServer shuts it down afterwards.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import RalviNor.HtmlPanel;
import RalviNor.UploadManager;

public class UploadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;

	@After
	public void stopServer() {
		server.stop(0);
	}

	private TestPage page(String server, String params) throws Exception {
		return new TestPage("<param name=targetUrl value=" + server + ":" + this.server.getAddress().getPort()
				+ "/upload>" + params, false);
	}

	private String reply(TestPage page) {
		return TestPage.find(page.manager, HtmlPanel.class).editor.getText();
	}

	@Test
	public void filesAndFormFieldsArePosted() throws Exception {
		File received = folder.newFolder("received");
		server = UploadServer.start(0, received, null, null, null);
		TestPage page = page("http://127.0.0.1", "");
		// A field without a type is sent as well, and so are the fields after it
		page.host.eval("document.RalviNorForm.elements[0].type = null");
		File base = folder.newFolder("photos");
		File photo = TestPage.file(base, "2024/beach.jpg", 3000);
		Files.write(photo.toPath(), "a photo".getBytes(), java.nio.file.StandardOpenOption.APPEND);
		// With base photos the file is named by its path below that folder, so the server, which
		// saves under the received name and creates parent folders, writes
		// received/2024/beach.jpg.
		page.manager.getQueue().add(UploadManager.wrapFiles(new File[] { photo }, base)[0]);
		page.manager.getQueue().add(new RalviNor.UploadFile("note.txt", "hello".getBytes()));

		page.host.eval("document.RalviNor.jsClickUpload()");
		TestPage.waitFor(() -> page.calls().contains("uploaded"));

		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(received, "2024/beach.jpg").toPath()));
		assertEquals("hello", new String(Files.readAllBytes(new File(received, "note.txt").toPath())));
		assertEquals(0, page.manager.getQueue().size());
		// The server echoes each form field as "name = value", so these show that the page form's
		// fields arrived; the whole reply is the failure message.
		assertTrue(reply(page), reply(page).contains("user = alice") && reply(page).contains("album = b"));
		assertFalse(reply(page).contains("notify"));
		assertEquals("upload,uploaded", page.calls());
	}

	@Test
	public void httpsAsksAboutTheCertificateAndLogsIn() throws Exception {
		File keystore = new File(folder.getRoot(), "server.p12");
		// keytool makes a self-signed RSA key naming only CN=localhost, with no subject
		// alternative names; exit code 0 means the keystore was written.
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-alias", "server", "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
				"-storepass", "changeit").inheritIO().start().waitFor());
		File received = folder.newFolder("received");
		server = UploadServer.start(0, received, "bob:secret", keystore.getPath(), "changeit");

		// The certificate does not name the address 127.0.0.1
		TestPage byAddress = page("https://127.0.0.1", "");
		byAddress.manager.getQueue().add(new RalviNor.UploadFile("c.txt", "C".getBytes()));
		byAddress.host.eval("document.RalviNor.jsClickUpload()");
		// YES accepts the certificate, yet Java's hostname check still fails, because an IP
		// address must match an IP subject alternative name and the certificate has none.
		TestPage.answer(JOptionPane.YES_OPTION);
		assertTrue(TestPage.answer(JOptionPane.OK_OPTION).contains("No subject alternative names"));

		TestPage page = page("https://localhost", "");
		page.manager.getQueue().add(new RalviNor.UploadFile("a.txt", "A".getBytes()));
		page.host.eval("document.RalviNor.jsClickUpload()");
		// NO refuses the certificate, so the upload stops and the file stays queued.
		assertTrue(TestPage.answer(JOptionPane.NO_OPTION).contains("CN=localhost"));
		assertTrue(TestPage.answer(JOptionPane.OK_OPTION).contains("not accepted"));
		assertEquals(1, page.manager.getQueue().size());

		page.host.eval("document.RalviNor.jsClickUpload()");
		TestPage.answer(JOptionPane.YES_OPTION);
		javax.swing.JDialog login = TestPage.dialog();
		TestPage.find(login, JTextField.class).setText("bob");
		TestPage.find(login, JPasswordField.class).setText("secret");
		TestPage.answer(JOptionPane.OK_OPTION);
		TestPage.waitFor(() -> TestPage.find(page.manager, HtmlPanel.class).isVisible());
		assertEquals("A", new String(Files.readAllBytes(new File(received, "a.txt").toPath())));

		// With the accept-all setting nobody is asked about the certificate
		TestPage trusting = page("https://localhost", "<param name=acceptAll value=true>");
		trusting.manager.getQueue().add(new RalviNor.UploadFile("b.txt", "B".getBytes()));
		trusting.host.eval("document.RalviNor.jsClickUpload()");
		assertTrue(TestPage.text(TestPage.dialog()).contains("User name"));
	}

	@Test
	public void jobsAreSplitByRequestSizeAndLimitsRefuseTheUpload() throws Exception {
		File received = folder.newFolder("received");
		server = UploadServer.start(0, received, null, null, null);
		TestPage page = page("http://127.0.0.1", "<param name=maxRequestSize value=100><param name=jobSizeLimit value=250>"
				+ "<param name=threadedUpload value=true>");

		page.host.eval("document.RalviNor.jsClickUpload()");
		assertTrue(TestPage.answer(JOptionPane.OK_OPTION).contains("no files to upload"));

		for (String name : new String[] { "a", "b", "c", "d", "e" })
			page.manager.getQueue().add(new RalviNor.UploadFile(name, new byte[60]));
		page.host.eval("document.RalviNor.jsClickUpload()");
		// a to d reach 240 bytes and e would make 300, over the 250 job limit, so the message
		// names e and nothing is sent.
		assertTrue(TestPage.answer(JOptionPane.OK_OPTION).contains("e\n60 bytes"));
		Thread.sleep(300);
		assertEquals(0, received.list().length);

		// Removing index 0 twice drops a and b, leaving c, d and e at 180 bytes, under 250; two
		// 60-byte files alone make 120, so each 100-byte request holds at most one.
		page.host.eval("document.RalviNor.jsRemoveFileAt(0); document.RalviNor.jsRemoveFileAt(0)");
		page.host.eval("document.RalviNor.jsClickUpload()");
		TestPage.waitFor(() -> page.calls().endsWith("uploaded"));
		assertEquals(3, received.list().length);
		assertTrue(reply(page).contains("Upload received"));
	}
}
