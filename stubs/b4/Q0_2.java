// Stand-in for a pending RPC call: the real call it starts keeps its listener and headers.
package b4;

public final class Q0_2 {
    public final Call f = new Call();

    public static final class Call {
        public Z3.y_2 listener;
        public Z3.b0_2 headers;

        public void e(Z3.y_2 listener, Z3.b0_2 headers) {
            this.listener = listener;
            this.headers = headers;
        }
    }
}
