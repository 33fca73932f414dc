package RalviNor;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Where a connection goes: the protocol (connector type), host, port and path of the target URL.
 */
public class ConnectionSettings {
	private URL target;

	public void setTarget(String url) throws MalformedURLException {
		target = new URL(url);
	}

	/** @return the protocol name, e.g. "http" or "https" */
	public String getConnectorType() {
		return target.getProtocol();
	}

	/** @return the target with its port given, the protocol's default port if the URL has none */
	public URL getEndpoint() throws MalformedURLException {
		int port = (target.getPort() != -1) ? target.getPort() : UploadProtocol.getPortByName(getConnectorType());
		return new URL(target.getProtocol(), target.getHost(), port, target.getFile());
	}

	/** @return the host as the Host header names it, with the port if the URL gives one */
	public String getHost() {
		return target.getAuthority();
	}

	/** @return the path and query the request asks for */
	public String getPath() {
		return target.getFile().equals("") ? "/" : target.getFile();
	}
}
