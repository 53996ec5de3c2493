// Stand-in for a library's consumer of one result; the caller supplies it.
package I;

import java.util.function.Consumer;

public interface g_2 extends Consumer<Object> {}
