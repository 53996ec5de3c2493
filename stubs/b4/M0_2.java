// Stand-in for a channel's load balancer helper.
package b4;

public final class M0_2 {
    public final U0_2 e;

    public M0_2(U0_2 e) {
        this.e = e;
    }
}
