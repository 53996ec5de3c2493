// Stand-in for the Flutter loader: initialisation, then the callback posted on a handler.
package D3;

import android.content.Context;
import android.os.Handler;

public final class f_2 {
    public Context initialized;

    public void e(Context context) {
        initialized = context;
    }

    public void b(Context context, Handler handler, Runnable callback) {
        handler.post(callback);
    }
}
