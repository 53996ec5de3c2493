// Stand-in for a registry guarded by one shared lock.
package u3;

import java.util.ArrayList;

public final class l_2 {
    public static final Object q = new Object();

    public final ArrayList<d_2> registered = new ArrayList<>();

    public static void a(l_2 registry, d_2 item) {
        registry.registered.add(item);
    }
}
