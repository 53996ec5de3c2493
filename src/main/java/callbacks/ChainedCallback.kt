package callbacks

import maps.TileRequest
import pigeon.ResultReply

/** Kind 5 passes the answer on to the reply it wraps; kind 6 completes the tile request it wraps. */
class ChainedCallback(val kind: Int, val target: Any) : ResultReply<Any?> {
    override fun success(value: Any?) {
        // Kinds other than 5 and 6 ignore the answer.
        when (kind) {
            5 -> (target as ResultReply<Any?>).success(value)
            6 -> (target as TileRequest).complete(value)
        }
    }

    override fun error(error: Throwable) {
        when (kind) {
            5 -> (target as ResultReply<Any?>).error(error)
            // A failed tile answer leaves the request with no tile rather than an error.
            6 -> (target as TileRequest).complete(null)
        }
    }
}
