package worker

import app.dispatch.DispatchRunnable
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore

/** A permit held while a piece of work runs. */
interface Permit

class SemaphorePermit(val semaphore: Semaphore) : Permit

/** Runs work on [executor], noting when each piece starts. */
class TimedExecutor(val executor: Executor) : Executor {
    /**
     * Volatile so a read from another thread sees the latest start time.
     */
    @Volatile
    var lastRunTime = 0L

    override fun execute(command: Runnable) = executor.execute(DispatchRunnable(26, this, command))
}

/** Runs work on [executor] while holding one of the [semaphore]'s permits. */
class BoundedExecutor(val executor: Executor, val semaphore: Semaphore) : Executor {
    override fun execute(command: Runnable) {
        // Blocks the caller until a permit is free, before the work is even queued.
        semaphore.acquire()
        executor.execute(DispatchRunnable(27, this, command))
    }
}
