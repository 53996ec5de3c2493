// Stand-in for an item to register.
package u3;

public class d_2 {}
