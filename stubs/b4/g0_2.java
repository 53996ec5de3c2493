// Stand-in for the RPC utility that reads an authority as a URI.
package b4;

import java.net.URI;
import java.net.URISyntaxException;

public final class g0_2 {
    public static URI a(String authority) {
        try {
            return new URI(null, authority, null, null, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid authority: " + authority, e);
        }
    }
}
