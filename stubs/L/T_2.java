// Stand-in for the view compat helper that tells a listener its view's animation starts.
package L;

import android.view.View;

public final class T_2 {
    public static void h(View view, A1.f_2 listener) {
        listener.onAnimationStart(view);
    }
}
