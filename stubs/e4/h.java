// Stand-in for the HTTP/2 frame reader over a source.
package e4;

public final class h {
    public final Q4.i_2 source;

    public h(Q4.i_2 source) {
        this.source = source;
    }
}
