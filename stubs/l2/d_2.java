// Stand-in for an immutable list.
package l2;

import java.util.Arrays;
import java.util.List;

public final class d_2 {
    private final List<Object> items;

    private d_2(List<Object> items) {
        this.items = items;
    }

    public static Z3.h m() {
        return new Z3.h();
    }

    public static d_2 l(int size, Object[] contents) {
        return new d_2(Arrays.asList(Arrays.copyOf(contents, size)));
    }

    public b_2 listIterator(int index) {
        return new b_2(items.listIterator(index));
    }
}
