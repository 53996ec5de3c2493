// Stand-in for the I/O helpers that open a socket's source and sink.
package h3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class F_2 {
    public static Q4.c_2 J(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        return new Q4.c_2() {
            @Override
            public int read() throws IOException {
                return in.read();
            }
        };
    }

    public static OutputStream H(Socket socket) throws IOException {
        return socket.getOutputStream();
    }
}
