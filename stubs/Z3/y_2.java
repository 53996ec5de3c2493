// Stand-in for an RPC call listener; the caller supplies it.
package Z3;

public interface y_2 {
    void g(o0_2 status, b0_2 headers);
}
