// Stand-in for an empty I/O buffer.
package c4;

public final class k_2 extends Q4.c_2 {
    @Override
    public int read() {
        return -1;
    }
}
