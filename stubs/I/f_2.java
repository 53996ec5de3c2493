// Stand-in for a library's callable of one result; the caller supplies it.
package I;

import java.util.concurrent.Callable;

public interface f_2 extends Callable<Object> {}
