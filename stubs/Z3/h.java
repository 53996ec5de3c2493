// Stand-in for a list builder: its items in d, their count in b, c set once built.
package Z3;

import java.util.Arrays;

public final class h {
    public Object[] d = new Object[4];
    public int b;
    public boolean c;

    public void a(Object item) {
        if (b == d.length) {
            d = Arrays.copyOf(d, b * 2);
        }
        d[b++] = item;
    }
}
