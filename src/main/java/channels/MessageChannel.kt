package channels

import android.content.Context
import android.net.ConnectivityManager
import messaging.ReplyHandler
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/** Carries bytes to the Dart side under a channel name; the engine, that is the caller, supplies it. */
fun interface Messenger {
    fun send(channel: String, message: ByteArray, reply: ReplyHandler<ByteArray?>)
}

/** Encodes messages with plain Java serialization. */
object SerialCodec {
    fun encode(message: Any?): ByteArray {
        val bytes = ByteArrayOutputStream()
        // Closing the object stream through use flushes it before the bytes are read out.
        ObjectOutputStream(bytes).use { it.writeObject(message) }
        return bytes.toByteArray()
    }

    /**
     * Null bytes decode to null; each stream is read for a single object and then closed.
     */
    fun decode(bytes: ByteArray?): Any? = bytes?.let { ObjectInputStream(ByteArrayInputStream(it)).use { input -> input.readObject() } }
}

/** A named channel over [messenger]; with a [context] it is also the connectivity watcher. */
class MessageChannel(
    val messenger: Messenger?,
    val name: String,
    val codec: SerialCodec,
    val taskQueue: Any?,
    val context: Context? = null,
) {
    /**
     * Null when the channel was made without a context.
     */
    val connectivity get() = context?.getSystemService(ConnectivityManager::class.java)

    /**
     * Throws if there is no messenger; the answer is decoded before the handler sees it.
     */
    fun send(message: Any?, handler: ReplyHandler<Any?>) =
        messenger!!.send(name, codec.encode(message)) { handler.reply(codec.decode(it)) }
}
