// Stand-in for the RPC security level attribute key.
package b4;

public final class b2_2 {
    public static final String a_3 = "security-level";
}
