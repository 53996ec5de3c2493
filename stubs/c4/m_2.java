// Stand-in for the HTTP/2 client transport: where it connects, how, and why it failed.
package c4;

import Z3.b_2;
import Z3.o0_2;
import Z3.p0_2;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Holds the target, authority and optional proxy settings, and keeps failures handed to r or o in
 * fields instead of throwing. g sends a CONNECT request, adding Basic credentials only when a user
 * is set, reads the status line, skips header lines up to the blank one, and closes the socket
 * unless the second word is 200.
 */
public final class m_2 {
    public final Z3.z_2 N;
    public final SocketFactory A = SocketFactory.getDefault();
    public final InetSocketAddress a_3;
    public SSLSocketFactory B;
    public final String b;
    public HostnameVerifier E;
    public b_2 u = new b_2(new HashMap<>());
    public final Object g = new Object();
    public l_2 t;
    public final Object k = new Object();
    public e4.a_2 failureCode;
    public o0_2 failureStatus;
    public Exception failure;

    public m_2(InetSocketAddress a_3, String b, Z3.z_2 N) {
        this.a_3 = a_3;
        this.b = b;
        this.N = N;
    }

    public int k() {
        return a_3.getPort();
    }

    public void r(int code, e4.a_2 errorCode, o0_2 status) {
        failureCode = errorCode;
        failureStatus = status;
    }

    public void o(Exception e) {
        failure = e;
    }

    /** Opens a socket to the proxy and asks it to CONNECT to the target; only a 200 answer passes. */
    public static Socket g(m_2 transport, InetSocketAddress target, InetSocketAddress proxy, String user, String password)
            throws IOException, p0_2 {
        Socket socket = transport.A.createSocket(proxy.getAddress(), proxy.getPort());
        String host = target.getHostString() + ":" + target.getPort();
        StringBuilder request = new StringBuilder("CONNECT " + host + " HTTP/1.1\r\nHost: " + host + "\r\n");
        if (user != null) {
            String credentials = user + ":" + password;
            request.append("Proxy-Authorization: Basic ")
                    .append(Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.ISO_8859_1)))
                    .append("\r\n");
        }
        OutputStream out = socket.getOutputStream();
        out.write(request.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        InputStream in = socket.getInputStream();
        String statusLine = readLine(in);
        while (!readLine(in).isEmpty()) {
            // the answer's headers are skipped
        }
        String[] parts = statusLine.split(" ");
        if (parts.length < 2 || !parts[1].equals("200")) {
            socket.close();
            throw new p0_2(o0_2.m.g("Response returned from proxy was not successful: " + statusLine));
        }
        return socket;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) {
                throw new IOException("The proxy closed the connection");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
