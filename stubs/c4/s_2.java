// Stand-in for the TLS upgrade of a connected socket.
package c4;

import java.io.IOException;
import java.net.Socket;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Handshakes, then rejects the session if a given verifier refuses the host.
 */
public final class s_2 {
    public static SSLSocket a(SSLSocketFactory factory, Socket socket, String host, int port, HostnameVerifier verifier)
            throws IOException {
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, true);
        sslSocket.startHandshake();
        if (verifier != null && !verifier.verify(host, sslSocket.getSession())) {
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }
        return sslSocket;
    }
}
