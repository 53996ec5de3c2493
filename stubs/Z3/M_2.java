// Stand-in for an RPC subchannel picker; the caller supplies it.
package Z3;

public abstract class M_2 {}
