// Stand-in for the outlier detection balancer: its clock, trackers and last detection time.
package i4;

import java.util.ArrayList;

public final class t_2 {
    public long l;
    public final Ticker i = new Ticker();
    public final l_2 f = new l_2();

    /** The trackers with at least that many calls in the last interval. */
    public static ArrayList<k_2> h(l_2 trackers, Integer volume) {
        ArrayList<k_2> found = new ArrayList<>();
        for (k_2 tracker : trackers.l.values()) {
            if (tracker.c() >= volume) {
                found.add(tracker);
            }
        }
        return found;
    }

    public static class Ticker {
        public long f() {
            return System.nanoTime();
        }
    }
}
