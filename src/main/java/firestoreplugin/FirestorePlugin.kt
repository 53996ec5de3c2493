package firestoreplugin

import apps.AppHandle
import com.google.firebase.firestore.FirebaseFirestore

data class AppConfig(val appName: String, val databaseId: String)

/** The plugin's state: event channels by name, and one store instance per app and database. */
class FirestorePlugin {
    val eventChannels = HashMap<String, Any>()

    /**
     * Only drops the channel map; store instances in the companion remain.
     */
    fun clearState() = eventChannels.clear()

    companion object {
        // Keyed by instance, so finding one by config is a linear scan under this map's lock.
        val instances = HashMap<FirebaseFirestore, AppConfig>()

        /** The instance registered for that app and database, made and registered on first use. */
        fun firestoreFor(config: AppConfig): FirebaseFirestore = synchronized(instances) {
            // Matched by config value, so equal app and database names share one instance.
            instances.entries.firstOrNull { it.value == config }?.key
                ?: FirebaseFirestore(AppHandle.getInstance(config.appName).context, config.databaseId, config.appName)
                    .also { instances[it] = config }
        }
    }
}
