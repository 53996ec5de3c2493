// Stand-in for one outlier algorithm's settings: threshold, enforcement percent, minimum hosts, request volume.
package i4;

public final class n_2 {
    public final Integer a;
    public final Integer b;
    public final Integer c;
    public final Integer d;

    public n_2(Integer a, Integer b, Integer c, Integer d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
