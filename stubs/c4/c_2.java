// Stand-in for the transport's frame writer: keeps the sink and socket it is handed.
package c4;

import java.io.OutputStream;
import java.net.Socket;

public final class c_2 {
    public OutputStream sink;
    public Socket socket;

    public void a(OutputStream sink, Socket socket) {
        this.sink = sink;
        this.socket = socket;
    }
}
