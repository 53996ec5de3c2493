// Stand-in for the outlier detection settings: ejection times, the ejection limit and the two algorithms.
package i4;

public final class o {
    public final Long b;
    public final Long c;
    public final Integer d;
    public final n_2 e;
    public final n_2 f;

    public o(Long b, Long c, Integer d, n_2 e, n_2 f) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
