package RalviNor;

/**
 * Factory class to create connections.
 */

public class ItemFactory {

    /**
     * Creates a new connection for the given caller.
     * 
     * @param caller
     *            the source the connection is created for.
     */

    public SocketConnection create(ConnectionSettings caller) {
        SocketConnection connection = null;
        // Each call returns a new SocketConnection. Nothing is pooled or cached here.
        connection = new SocketConnection(caller);
        return connection;
    }

}
