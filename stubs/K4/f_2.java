// Stand-in for the loader's completion callback: hands the Dart callback handle to the engine.
package K4;

import app.tasks.TaskRunnable;
import me.carda.awesome_notifications.DartBackgroundExecutor;

public final class f_2 implements Runnable {
    private final TaskRunnable task;

    public f_2(int kind, TaskRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        ((DartBackgroundExecutor) task.second).backgroundFlutterEngine.callbackHandle = (Long) task.first;
    }
}
