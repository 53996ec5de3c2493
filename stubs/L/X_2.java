// Stand-in for the view compat order marker.
package L;

public final class X_2 {}
