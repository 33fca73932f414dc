/*
 * Opens a socket to the configured endpoint through the handler of the protocol chosen by
 * connector type, and hands out that socket's streams. Call connect first: until then the stream
 * getters return null and close fails on the null socket.
 */
package RalviNor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnection {
	private Socket socket;
	private UploadProtocol connector;
	private ConnectionSettings params;
	
	private InputStream input;
	private OutputStream output;
	public SocketConnection(ConnectionSettings p) {
		super();
		this.params = p;
	}
	
	public void connect() throws IOException{
		connector = UploadProtocol.getProtocol(this.params.getConnectorType());
		socket = connector.getHandler().createSocket(
			this.params.getEndpoint().getHost(),
			this.params.getEndpoint().getPort()
		);
		// Streams are captured on each connect, so a later connect replaces them.
		input = socket.getInputStream();
		output = socket.getOutputStream();
	}
	
	public String getHost() {
		return this.params.getHost();
	}
	
	public void close() throws IOException {
		socket.close();
	}

	public OutputStream getOutputStream(){
		return output;
	}

	public InputStream getInputStream(){
		return input;
	}
}
