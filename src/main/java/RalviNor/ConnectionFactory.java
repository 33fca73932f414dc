package RalviNor;

/**
 * Factory class to create connections.
 */

public class ConnectionFactory {

    /**
     * Creates a new connection with the given settings.
     * 
     * @param settings
     *            where the connection goes.
     */

    public SocketConnection create(ConnectionSettings settings) {
        // Each call returns a new SocketConnection. Nothing is pooled or cached here.
        return new SocketConnection(settings);
    }

}
