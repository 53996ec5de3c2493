package tasks

import java.util.concurrent.CountDownLatch

/** A task that its producer settles once, with a value or a failure. */
class TaskSource<T> {
    val settled = CountDownLatch(1)
    var result: T? = null
        private set
    var exception: Exception? = null
        private set

    fun complete(value: T) {
        result = value
        // The result is set before the count-down, so a waiter released by the latch sees it.
        settled.countDown()
    }

    fun fail(e: Exception) {
        exception = e
        settled.countDown()
    }
}
