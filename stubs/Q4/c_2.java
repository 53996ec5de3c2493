// Stand-in for an I/O source of bytes.
package Q4;

import java.io.InputStream;

public abstract class c_2 extends InputStream {}
