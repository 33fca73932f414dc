package RalviNor;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import RalviNor.network.NoTrustManager;

/**
 * Create a SslSocket. <br>
 * The server certificate is checked by the NoTrustManager, which asks the user about unknown ones,
 * and must name the server's host.
 */
public class SslSocketCreator extends SocketCreator
{
  private SSLSocket socket;

  public Socket createSocket(String server, int port) throws UnknownHostException, IOException
  {
    SSLContext sc = null;
    socket = null;

    try {
      // TLS context with no key managers; the NoTrustManager checks the server certificate. If the
      // algorithm is missing or init fails, the exception is only printed and null is returned.
      sc = SSLContext.getInstance("TLS");
      Log.log(this, "creating SSL context:" + sc);

      sc.init(null, new TrustManager[] { new NoTrustManager() }, null);
      socket = (SSLSocket)sc.getSocketFactory().createSocket(server, port);
      SSLParameters parameters = socket.getSSLParameters();
      parameters.setEndpointIdentificationAlgorithm("HTTPS");
      socket.setSSLParameters(parameters);
      Log.log(this, "creating SSL socket:" + socket);

    } catch(NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch(KeyManagementException e) {
      e.printStackTrace();
    }

    return socket;
  }
}
