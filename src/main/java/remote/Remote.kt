package remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import app.dispatch.DispatchRunnable
import rpc.RpcStatus

/** The remote side of a store: the network switch, the online state and the two streams. */
class RemoteSync {
    var networkEnabled = false
    val onlineTracker = OnlineTracker()
    val writeChannel = WriteChannel()
    val watchChannel = WatchChannel()

    fun enableNetwork() {
        networkEnabled = true
        // Only streams still in Initial start; a closed stream stays down until reset.
        writeChannel.start()
        watchChannel.start()
    }

    fun disableNetwork() {
        networkEnabled = false
        // Marks the tracker offline (3) but leaves both streams in whatever state they are in.
        onlineTracker.setState(3)
    }
}

/** 1 unknown, 2 online, 3 offline. */
class OnlineTracker {
    var state = 1
        private set

    fun setState(newState: Int) {
        state = newState
    }
}

enum class StreamState { Initial, Starting, Open, Error }

/** A stream starts only from Initial; once closed it stays down until [reset]. */
open class RemoteStream {
    var state = StreamState.Initial
        private set
    var status: RpcStatus? = null
        private set

    fun isStarted() = state == StreamState.Starting || state == StreamState.Open

    fun start() {
        // Starting from any other state has no effect, so repeated starts change nothing.
        if (state == StreamState.Initial) state = StreamState.Starting
    }

    /**
     * No state check: any state may be set, and the status is kept for inspection.
     */
    fun close(newState: StreamState, closeStatus: RpcStatus) {
        state = newState
        status = closeStatus
    }

    fun reset() {
        state = StreamState.Initial
    }
}

class WriteChannel : RemoteStream()

class WatchChannel : RemoteStream()

enum class Reachability { REACHABLE, UNREACHABLE }

object RemoteHeaders {
    /**
     * Only these response header names go into the logs; all others are left out.
     */
    val loggedNames = setOf("date", "server")
}

/** Restarts the streams of [remote] when a network comes or goes. */
class ConnectivityCallback(val remote: RemoteSync) : ConnectivityManager.NetworkCallback() {
    /**
     * Runs the reachability change at once on the calling thread.
     */
    override fun onAvailable(network: Network) = DispatchRunnable(23, remote, Reachability.REACHABLE).run()

    override fun onLost(network: Network) = DispatchRunnable(23, remote, Reachability.UNREACHABLE).run()
}

/** Restarts the streams of [remote] on a connectivity broadcast. */
class ConnectivityReceiver(val remote: RemoteSync) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the extra counts as reachable.
        val lost = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
        DispatchRunnable(23, remote, if (lost) Reachability.UNREACHABLE else Reachability.REACHABLE).run()
    }
}
