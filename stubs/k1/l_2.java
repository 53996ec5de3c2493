// Stand-in for the Play services messenger: one per process, it keeps each request it sends.
package k1;

import android.content.Context;
import java.util.ArrayList;

public final class l_2 {
    private static l_2 instance;

    public int b;
    public final ArrayList<k_2> sent = new ArrayList<>();

    public static synchronized l_2 f(Context context) {
        if (instance == null) {
            instance = new l_2();
        }
        return instance;
    }

    public synchronized M1.p_2 g(k_2 request) {
        sent.add(request);
        return G1.d_2.A(null);
    }
}
