// Stand-in for a received cloud message.
package k1;

import android.content.Intent;

public final class a_2 {
    public final Intent l;

    public a_2(Intent l) {
        this.l = l;
    }
}
