// Stand-in for one address's call tracker: active (b) and inactive (c) counters and its ejection.
package i4;

import L2.F_2;

public final class k_2 {
    public final o a_3;
    public F_2 b = new F_2();
    public F_2 c = new F_2();
    public int e;
    public long d;
    private boolean ejected;

    public k_2(o a_3) {
        this.a_3 = a_3;
    }

    /** The calls counted in the last interval. */
    public long c() {
        return c.m.get() + c.n.get();
    }

    public void b(long time) {
        ejected = true;
        d = time;
        e++;
    }

    public boolean d() {
        return ejected;
    }

    public void e() {
        ejected = false;
    }
}
