package maps

import channels.Messenger
import holders.Holder
import java.io.Serializable

/** A tile asked of the overlay that [owner] holds: its key is the overlay id, its value the callbacks. */
class TileRequest(val owner: Holder, val zoomLevel: Int) {
    var tile: Any? = null
        private set

    /**
     * A later answer overwrites an earlier one, null included.
     */
    fun complete(answer: Any?) {
        tile = answer
    }
}

/**
 * Serializable so it can travel through the channel codec.
 */
data class TilePoint(val x: Int, val y: Int) : Serializable

class MapsCallbacks(val messenger: Messenger, val channelSuffix: String)
