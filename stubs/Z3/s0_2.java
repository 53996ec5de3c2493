// Stand-in for the synchronization context's wrapper of one task.
package Z3;

public final class s0_2 implements Runnable {
    private final Runnable task;

    public s0_2(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
