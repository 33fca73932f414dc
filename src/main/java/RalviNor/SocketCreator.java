/*
 * Base type for creating a client socket to a given host and port.
 */
package RalviNor;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public abstract class SocketCreator
{
  public abstract Socket createSocket(String s, int i) throws UnknownHostException,
      IOException;

}
