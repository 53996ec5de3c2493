// Stand-in for a task completion source.
package I3;

public final class i_2 {
    public boolean done;
    public Object result;

    public void a(Object value) {
        result = value;
        done = true;
    }
}
