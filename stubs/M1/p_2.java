// Stand-in for a completed task.
package M1;

import java.util.concurrent.Executor;

public final class p_2 {
    public final Object result;

    public p_2(Object result) {
        this.result = result;
    }

    /** Runs the listener on the executor; the task is already complete. */
    public p_2 b(Executor executor, Runnable listener) {
        executor.execute(listener);
        return this;
    }
}
