package RalviNor;

import java.io.IOException;
import java.net.Socket;

/**
 * Creates a plain socket, for http.
 */
public class PlainSocketCreator extends SocketCreator {
	public Socket createSocket(String server, int port) throws IOException {
		return new Socket(server, port);
	}
}
