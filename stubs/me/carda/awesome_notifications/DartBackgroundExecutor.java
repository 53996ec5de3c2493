// Stand-in for the notifications plugin's background Dart executor.
package me.carda.awesome_notifications;

import android.content.Context;

public class DartBackgroundExecutor {
    public static Context applicationContext;

    public z3.c_2 backgroundFlutterEngine;
}
