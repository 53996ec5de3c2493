// Stand-in for the RPC synchronization context: runs its tasks one at a time, in order.
package Z3;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class t0 implements Executor {
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean draining;

    @Override
    public synchronized void execute(Runnable task) {
        queue.add(task);
        if (draining) {
            return;
        }
        draining = true;
        try {
            for (Runnable next; (next = queue.poll()) != null; ) {
                next.run();
            }
        } finally {
            draining = false;
        }
    }
}
