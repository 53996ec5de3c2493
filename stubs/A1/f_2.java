// Stand-in for a view animation listener; the caller supplies it.
package A1;

import android.view.View;

public interface f_2 {
    void onAnimationStart(View view);
}
