// Stand-in for the RPC transport attribute keys and the channel logger, which keeps each line.
package Z3;

import java.text.MessageFormat;
import java.util.ArrayList;

public class e {
    public static final String a_3 = "remote-addr";
    public static final String b = "local-addr";
    public static final String c = "ssl-session";

    public final ArrayList<String> lines = new ArrayList<>();

    public void m(int level, String template, Object... args) {
        lines.add(MessageFormat.format(template, args));
    }
}
