package store

import messaging.ReplyHandler
import pigeon.ResultReply

class StoreException(message: String) : Exception(message)

/** An event for a dispatcher's handler. */
open class StoreEvent

/** Told of every snapshot sync; the library's caller supplies it. */
fun interface SyncListener {
    fun onEvent(value: Any?, error: Exception?)
}

/** Hands store events to the handler of its target. */
class Dispatcher(val target: Target) {
    class Target(val handler: Handler)

    fun interface Handler {
        fun handle(event: StoreEvent)
    }
}

/**
 * Turns a channel's answer into a call on [callback] (kind 13): one element is the value, more are
 * an error's code and message, none means the channel could not be reached.
 */
class ReplyRelay(val kind: Int, val callback: ResultReply<Any?>, val channelName: String) : ReplyHandler<Any?> {
    override fun reply(value: Any?) {
        // A null answer casts to a null list and is handled with the empty case.
        val list = value as List<*>?
        when {
            // An empty or missing answer means the channel gave no reply.
            list.isNullOrEmpty() -> callback.error(Exception("channel-error: Unable to establish connection on channel: '$channelName'."))
            // Two or more elements: the first is the code and the second the message; any further
            // ones are ignored.
            list.size > 1 -> callback.error(Exception("${list[0]}: ${list[1]}"))
            else -> callback.success(list[0])
        }
    }
}
