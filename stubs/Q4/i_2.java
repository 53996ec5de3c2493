// Stand-in for a buffered source over another.
package Q4;

public final class i_2 {
    public final c_2 source;

    public i_2(c_2 source) {
        this.source = source;
    }
}
