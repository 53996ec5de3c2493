// Stand-in for the Flutter injector: holds the one loader.
package b3;

public final class g_2 {
    private static final g_2 instance = new g_2();

    public final D3.f_2 n = new D3.f_2();

    public static g_2 s() {
        return instance;
    }
}
