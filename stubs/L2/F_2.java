// Stand-in for an attributes builder that also serves as a call counter (m successes, n failures).
package L2;

import Z3.b_2;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class F_2 {
    public final AtomicLong m = new AtomicLong();
    public final AtomicLong n = new AtomicLong();
    private final HashMap<Object, Object> data = new HashMap<>();

    public F_2() {}

    public F_2(b_2 attributes) {
        data.putAll(attributes.data);
    }

    public F_2 k0(Object key, Object value) {
        data.put(key, value);
        return this;
    }

    public b_2 w() {
        return new b_2(data);
    }
}
