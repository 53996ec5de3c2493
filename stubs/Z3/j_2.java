// Stand-in for the RPC channel's record of a TLS session.
package Z3;

import javax.net.ssl.SSLSession;

public final class j_2 {
    public final SSLSession session;

    public j_2(SSLSession session) {
        this.session = session;
    }
}
