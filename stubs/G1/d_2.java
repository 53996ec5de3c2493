// Stand-in for the task factory.
package G1;

public final class d_2 {
    public static M1.p_2 A(Object value) {
        return new M1.p_2(value);
    }
}
