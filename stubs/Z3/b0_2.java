// Stand-in for RPC headers.
package Z3;

public final class b0_2 {}
