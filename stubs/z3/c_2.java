// Stand-in for the Flutter engine: keeps its context and the Dart callback handle it is handed.
package z3;

import android.content.Context;

public final class c_2 {
    public final Context context;
    public Long callbackHandle;

    public c_2(Context context, Object loader) {
        this.context = context;
    }
}
