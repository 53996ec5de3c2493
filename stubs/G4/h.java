// Stand-in for a posted follow-up: kind 2 hands a result to a consumer, kind 10 reports a thread's result.
package G4;

import app.tasks.TaskRunnable;
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException;
import me.carda.awesome_notifications.core.threads.NotificationThread;

/**
 * Other kinds do nothing, and the boolean flag is ignored.
 */
public final class h implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public h(Object first, Object second, int kind, boolean flag) {
        this(kind, first, second);
    }

    public h(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ((I.g_2) first).accept(second);
        } else if (kind == 10) {
            try {
                ((NotificationThread) ((TaskRunnable) first).second).whenComplete(second, null);
            } catch (AwesomeNotificationsException e) {
                e.printStackTrace();
            }
        }
    }
}
