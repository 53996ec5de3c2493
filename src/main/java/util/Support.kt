package util

import android.util.Log
import channels.SerialCodec
import pigeon.ResultReply
import tasks.TaskSource

/** Logging level, task waiting and reply helpers shared by the jobs. */
object Support {
    /** 1 logs debug lines too, 2 only warnings. */
    var logLevel = 2

    fun isDebugLogging() = logLevel == 1

    fun log(level: Int, tag: String, format: String, vararg args: Any?) {
        // Level 2 is written at either setting; level 1 only when logLevel is 1.
        if (level >= logLevel) {
            Log.println(if (level == 1) Log.DEBUG else Log.WARN, tag, String.format(format, *args))
        }
    }

    /** Blocks until [task] settles; returns its value or throws its failure. */
    fun await(task: TaskSource<*>): Any? {
        task.settled.await()
        // A failure wins over any result; an unsettled task blocks here until it settles.
        task.exception?.let { throw it }
        return task.result
    }

    fun replyError(reply: ResultReply<*>, e: Exception) = reply.error(e)

    fun channelCodec() = SerialCodec
}
