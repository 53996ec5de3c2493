// Stand-in for a call's listener holder.
package b4;

public final class K_2 {
    public final Z3.y_2 a;

    public K_2(Z3.y_2 a) {
        this.a = a;
    }
}
