// Stand-in for the channel's connectivity state manager.
package b4;

import Z3.m_2;
import java.util.ArrayList;

public final class E {
    public m_2 a_3 = m_2.IDLE;
    public ArrayList<D> b = new ArrayList<>();

    /** Moves to the state and runs each waiting listener once, on its executor. */
    public void b(m_2 state) {
        if (a_3 == state) {
            return;
        }
        a_3 = state;
        ArrayList<D> waiting = b;
        b = new ArrayList<>();
        for (D d : waiting) {
            d.executor.execute(d.listener);
        }
    }
}
