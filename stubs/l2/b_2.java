// Stand-in for an unmodifiable list iterator.
package l2;

import java.util.Iterator;

public final class b_2 {
    private final Iterator<Object> items;

    b_2(Iterator<Object> items) {
        this.items = items;
    }

    public boolean hasNext() {
        return items.hasNext();
    }

    public Object next() {
        return items.next();
    }
}
