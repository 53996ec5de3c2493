// Stand-in for a request to Play services.
package k1;

import android.os.Bundle;

public final class k_2 {
    public final int id;
    public final int what;
    public final Bundle data;
    public final int flags;

    public k_2(int id, int what, Bundle data, int flags) {
        this.id = id;
        this.what = what;
        this.data = data;
        this.flags = flags;
    }
}
