// Stand-in for the trackers of every address.
package i4;

import java.util.HashMap;

public final class l_2 {
    public final HashMap<Object, k_2> l = new HashMap<>();

    /** The percentage of trackers ejected. */
    public double a() {
        if (l.isEmpty()) {
            return 0;
        }
        int ejected = 0;
        for (k_2 tracker : l.values()) {
            if (tracker.d()) {
                ejected++;
            }
        }
        return ejected * 100.0 / l.size();
    }
}
