/*
 * Pairs a platform method call with the reply that answers it.
 */
package compresscall

import io.flutter.plugin.common.MethodCall
import pigeon.ResultReply

class CompressCall(val call: MethodCall, val result: ResultReply<Any?>) {
    fun reply(value: Any?) = result.success(value)
}
