// Stand-in for an RPC status.
package Z3;

/**
 * g returns a copy with new description.
 */
public final class o0_2 {
    public static final o0_2 m = new o0_2("INTERNAL", null);

    public final String code;
    public final String description;

    private o0_2(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public o0_2 g(String description) {
        return new o0_2(code, description);
    }

    @Override
    public String toString() {
        return code + ": " + description;
    }
}
