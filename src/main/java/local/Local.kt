package local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import bundles.BundleInfo
import com.google.protobuf.ByteString
import store.StoreException

/** The local side of a store: pending mutations, the persistence lock, bundles and field indexes. */
class LocalCache {
    val mutations = Mutations()
    val persistence = Persistence()
    val bundles = Bundles()
    var fieldIndexes: List<*> = emptyList<Any>()

    class Mutations {
        /** Ids of the batches not yet acknowledged; writers fill it. */
        val pendingBatchIds: MutableCollection<Int> = ArrayList()
        var streamToken: ByteString? = null
            private set

        // -1 when nothing is pending; for example, ids 3, 7 and 5 give 7.
        fun highestPendingBatchId() = pendingBatchIds.maxOrNull() ?: -1

        fun setStreamToken(token: ByteString) {
            streamToken = token
        }
    }

    class Persistence {
        /**
         * Holds this object's lock, so transactions on one Persistence never overlap; the name is
         * not used.
         */
        fun runTransaction(name: String, work: Runnable) = synchronized(this) { work.run() }
    }

    class Bundles {
        val saved = HashMap<String, BundleInfo>()

        fun save(bundle: BundleInfo) {
            saved[bundle.id] = bundle
        }
    }
}

/** Work on a cache: kind 1 replaces its field indexes with [arg]. */
class LocalTask(val cache: LocalCache, val arg: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Replaces the list wholesale; other kinds do nothing.
            1 -> cache.fieldIndexes = arg as List<*>
        }
    }
}

object PersistenceFiles {
    /** Deletes the database of that id and key with its journal files. */
    fun clear(context: Context, databaseId: String, persistenceKey: String) {
        // Joins key and id: key "key" and id "db" give firestore.key.db.
        val file = context.getDatabasePath("firestore.$persistenceKey.$databaseId")
        SQLiteDatabase.deleteDatabase(file)
        // deleteDatabase reports failure without throwing, so the file's existence is checked
        // afterwards.
        if (file.exists()) throw StoreException("Failed to clear persistence: $file could not be deleted")
    }
}
