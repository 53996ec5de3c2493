// Stand-in for RPC transport attributes.
package Z3;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds an unmodifiable copy.
 */
public final class b_2 {
    public final Map<Object, Object> data;

    public b_2(Map<Object, Object> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }
}
