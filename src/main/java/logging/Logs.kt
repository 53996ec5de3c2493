/*
 * Writes info messages to the platform log under the fixed tag "Logs".
 */
package logging

import android.util.Log

object Logs {
    fun info(message: String) {
        Log.i("Logs", message)
    }
}
