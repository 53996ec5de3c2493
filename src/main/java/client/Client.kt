package client

import app.dispatch.DispatchRunnable
import local.LocalCache
import remote.RemoteStream
import remote.RemoteSync
import store.SyncListener
import tasks.TaskSource
import java.util.concurrent.Executors

/** A listener that is both added (kind 6) and removed (kind 5); the library's caller supplies it. */
interface AsyncListener : SyncListener

/** One store's client: its cache, its sync with the server, its listeners and its work queue. */
class Client(val localCache: LocalCache, remote: RemoteSync) {
    val syncCoordinator = SyncCoordinator(localCache, remote)
    val eventHub = EventHub()
    val queue = Queue()

    @Volatile
    var terminated = false

    /**
     * Throws IllegalStateException once terminated; the volatile flag makes a termination on
     * another thread visible here.
     */
    fun checkActive() = check(!terminated) { "The client has already been terminated" }

    class SyncCoordinator(val localCache: LocalCache, val remote: RemoteSync) {
        /** The tasks waiting for each batch id to be written. */
        val pendingWriteCallbacks = HashMap<Int, MutableList<TaskSource<*>>>()
    }

    class EventHub {
        val syncListeners = HashSet<SyncListener>()
    }

    /** Runs work one piece at a time on one daemon thread. */
    class Queue {
        /**
         * A daemon thread keeps this queue from holding the process open at exit.
         */
        private val worker = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

        fun enqueue(work: Runnable): TaskSource<Any?> {
            val source = TaskSource<Any?>()
            // The task is settled on the worker thread when the work runs; its result is null,
            // since a Runnable returns nothing.
            worker.execute(DispatchRunnable(24, source, Executors.callable(work)))
            return source
        }
    }
}

/** Network switch run on the client's queue: kind 2 disables, kind 3 enables. */
class ClientTask(val client: Client, val kind: Int) : Runnable {
    override fun run() {
        val remote = client.syncCoordinator.remote
        when (kind) {
            // Other kinds do nothing.
            2 -> remote.disableNetwork()
            3 -> remote.enableNetwork()
        }
    }
}

/** The callbacks of one stream. */
class StreamCallbacks(val stream: RemoteStream)
