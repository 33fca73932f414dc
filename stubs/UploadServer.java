/*
 * Stand-in for the page's upload server. It takes multipart/form-data POSTs (parsed by
 * commons-fileupload), saves the files in a folder, prints every field and file it received and
 * answers with a short HTML page.
 *
 * Usage: UploadServer PORT FOLDER [--auth USER:PASSWORD] [--https KEYSTORE.p12 PASSWORD]
 *   --auth   answers 401 to requests without that Basic authorization
 *   --https  serves https with the key in the PKCS12 keystore (made with keytool)
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.util.Streams;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class UploadServer implements HttpHandler {
	private final File folder;
	private final String authorization;

	public UploadServer(File folder, String credentials) {
		this.folder = folder;
		this.authorization = credentials == null ? null : "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes());
	}

	/** Starts a server on the port of this machine's loopback address. */
	public static HttpServer start(int port, File folder, String credentials, String keystore, String password) throws Exception {
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		HttpServer server;
		if (keystore == null) {
			server = HttpServer.create(address, 0);
		} else {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(new FileInputStream(keystore), password.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server = https;
		}
		server.createContext("/", new UploadServer(folder, credentials));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		String credentials = null, keystore = null, password = null;
		for (int i = 2; i < args.length; i++) {
			if (args[i].equals("--auth"))
				credentials = args[++i];
			else if (args[i].equals("--https")) {
				keystore = args[++i];
				password = args[++i];
			}
		}
		start(Integer.parseInt(args[0]), new File(args[1]), credentials, keystore, password);
		System.out.println("Upload server on port " + args[0] + ", saving to " + args[1]);
	}

	public void handle(final HttpExchange exchange) throws IOException {
		InputStream body = exchange.getRequestBody();
		StringBuilder page = new StringBuilder("<html><body>");
		int status = 200;
		try {
			if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				body.readAllBytes();
				System.out.println("401: no valid authorization");
				status = 401;
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"upload\"");
				page.append("<h1>Login required</h1>");
			} else {
				final String type = exchange.getRequestHeaders().getFirst("Content-Type");
				final long length = Long.parseLong(exchange.getRequestHeaders().getFirst("Content-Length"));
				final InputStream in = body;
				FileItemIterator items = new FileUpload().getItemIterator(new UploadContext() {
					public String getCharacterEncoding() { return "UTF-8"; }
					public String getContentType() { return type; }
					public int getContentLength() { return (int) length; }
					public long contentLength() { return length; }
					public InputStream getInputStream() { return in; }
				});
				page.append("<h1>Upload received</h1><ul>");
				while (items.hasNext()) {
					FileItemStream item = items.next();
					if (item.isFormField()) {
						String value = Streams.asString(item.openStream(), "UTF-8");
						System.out.println("field " + item.getFieldName() + " = " + value);
						page.append("<li>" + item.getFieldName() + " = " + value + "</li>");
					} else {
						File file = new File(folder, item.getName().replace("..", "_"));
						file.getParentFile().mkdirs();
						long size = Streams.copy(item.openStream(), new FileOutputStream(file), true);
						System.out.println("file " + item.getFieldName() + ": " + item.getName() + " (" + size + " bytes, "
								+ item.getContentType() + ") saved as " + file);
						page.append("<li>" + item.getName() + " (" + size + " bytes)</li>");
					}
				}
				page.append("</ul>");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			page.append("<h1>Error</h1>" + e);
		}
		byte[] answer = page.append("</body></html>").toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
