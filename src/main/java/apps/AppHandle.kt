/*
 * Keeps one shared name-to-handle registry under a lock: building a handle registers it and
 * replaces any earlier handle of that name, and delete removes it.
 */
package apps

import android.content.Context

/** An app registered under its name. */
class AppHandle(val name: String, val context: Context) {
    init {
        synchronized(apps) { apps[name] = this }
    }

    fun delete() {
        synchronized(apps) { apps.remove(name) }
    }

    companion object {
        private val apps = HashMap<String, AppHandle>()

        /**
         * Looking up a name that was never registered, or was deleted, throws.
         */
        fun getInstance(name: String) = synchronized(apps) { apps[name] } ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
    }
}
