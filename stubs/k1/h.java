// Stand-in for the direct executor.
package k1;

import java.util.concurrent.Executor;

public final class h {
    public static final Executor m = Runnable::run;
}
