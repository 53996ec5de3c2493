// Stand-in for the RPC exception that carries a status.
package Z3;

public final class p0_2 extends Exception {
    public final o0_2 l;

    public p0_2(o0_2 l) {
        super(String.valueOf(l));
        this.l = l;
    }
}
