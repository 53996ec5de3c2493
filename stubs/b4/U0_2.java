// Stand-in for a managed RPC channel: its state, executor, current helper, picker and logger.
package b4;

import java.util.concurrent.Executor;

public final class U0_2 {
    public final E u = new E();
    public final Executor k;
    public M0_2 A;
    public Z3.M_2 B;
    public final Pending H = new Pending();
    public final Z3.e R = new Z3.e();

    public U0_2(Executor k) {
        this.k = k;
    }

    /** Keeps the picker that delayed calls are reprocessed with. */
    public static final class Pending {
        public Z3.M_2 picker;

        public void h(Z3.M_2 picker) {
            this.picker = picker;
        }
    }
}
