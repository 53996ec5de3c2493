// Stand-in for one outlier algorithm: tag 1 success rate, tag 0 failure percentage.
package i4;

public final class m_2 {
    public final int a_3;
    public final o b;
    public final Z3.e c;

    public m_2(o b, Z3.e c, int a_3) {
        this.a_3 = a_3;
        this.b = b;
        this.c = c;
    }
}
