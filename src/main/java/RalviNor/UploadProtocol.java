package RalviNor;

import java.util.HashMap;

/**
 * Describes an upload protocol and keeps a registry of protocols by name.
 */
public class UploadProtocol {

	/**
	 * THe hashmap contain a list of all currently registered protocols.
	 */
	private static HashMap registry = new HashMap();

	/**
	 * Name as clearnames (descriptive)
	 */
	private String name;

	/**
	 * handler of the protocol
	 */
	private SocketCreator handler;

	/**
	 * Default port related to the protocol (e.g. 21 for ftp)
	 */
	private int port;

	/**
	 * Instanciate a new protocol.
	 * 
	 * @param name
	 *            name as clearnames (descriptive)
	 * @param handler
	 *            handler of the protocol
	 * @param port
	 *            default port related to the protocol
	 */
	public UploadProtocol(String name, SocketCreator handler, int port) {
		super();
		this.name = name;
		this.handler = handler;
		this.port = port;
		Log.log(this, "New Protocol:" + this.name);
	}

	/**
	 * Register a new protocol.
	 * 
	 * @param name
	 *            name of the new protocol.
	 * @param protocol
	 *            the protocol it is referencing.
	 */
	public static void register(String name, UploadProtocol protocol) {
		registry.put(name, protocol);
	}

	/**
	 * Get the protocol registered with the given Name.
	 * 
	 * @param name
	 *            the name we are looking for
	 * @return the protocol registered with the given Name (or null if there is
	 *         none)
	 */
	public static UploadProtocol getProtocol(String name) {
		Log.log(null, "Getting protocol for " + name);
		return (UploadProtocol) registry.get(name);
	}

	/**
	 * @return its handler.
	 */
	public SocketCreator getHandler() {
		return handler;
	}

	/**
	 * Returns the port associated with a registered protocol.
	 * 
	 * @param name
	 *            name of the protocol we want the associated port of
	 * @return the port
	 */
	public static int getPortByName(String name) {
		return getProtocol(name).getPort();
	}

	/**
	 * @return the port
	 */
	private int getPort() {
		return port;
	}
}
