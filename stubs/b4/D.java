// Stand-in for a state listener waiting with its executor.
package b4;

import java.util.concurrent.Executor;

public final class D {
    public final Runnable listener;
    public final Executor executor;

    public D(R2.v_2 listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
