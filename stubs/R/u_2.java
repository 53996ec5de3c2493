// Stand-in for a task completion listener: kind 19 counts a latch down.
package R;

import java.util.concurrent.CountDownLatch;

public final class u_2 implements Runnable {
    private final int kind;
    private final Object target;

    public u_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 19) {
            ((CountDownLatch) target).countDown();
        }
    }
}
