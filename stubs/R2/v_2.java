// Stand-in for a channel state listener; the caller supplies it.
package R2;

public interface v_2 extends Runnable {}
