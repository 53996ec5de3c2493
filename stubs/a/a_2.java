// Stand-in for a library's precondition helpers.
package a;

public final class a_2 {
    public static void s(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }
}
