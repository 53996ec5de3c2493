// Stand-in for the Firestore SDK's instance: a context, a database id and a persistence key.
package com.google.firebase.firestore

import android.content.Context
import app.dispatch.DispatchRunnable
import client.Client
import holders.Holder
import local.LocalCache
import remote.RemoteSync
import tasks.TaskSource

class FirebaseFirestore(val b: Context, val c: String, val d: String) {
    val k = Holder(d, null) { Client(LocalCache(), RemoteSync()) }

    /** Clears the persistence files. */
    fun a() = TaskSource<Any?>().also { DispatchRunnable(1, this, it).run() }

    /** Waits for the pending writes, on the client's queue. */
    fun l() = synchronized(k) {
        k.ensureReady()
        val client = k.value as Client
        TaskSource<Any?>().also { client.queue.enqueue(DispatchRunnable(3, client, it)) }
    }

    /** Terminates the client. */
    fun j() = synchronized(k) {
        k.ensureReady()
        (k.value as Client).terminated = true
        TaskSource<Any?>().also { it.complete(null) }
    }
}
