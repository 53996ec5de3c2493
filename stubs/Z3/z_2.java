// Stand-in for an HTTP CONNECT proxy's settings: its address, the target, the user and password.
package Z3;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class z_2 {
    public final SocketAddress l;
    public final InetSocketAddress m;
    public final String n;
    public final String o;

    public z_2(SocketAddress l, InetSocketAddress m, String n, String o) {
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
    }
}
