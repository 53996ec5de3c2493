/*
 * Runs one of many small jobs chosen by an integer kind, casting the two stored values to whatever
 * types that job expects. Kinds 0 through 28 each have their own branch, and every other value,
 * including negative ones, falls to the map tile branch. The jobs complete or fail task sources,
 * answer plugin calls, compress images, log stream headers and closes, restart streams on
 * reachability changes, and run commands under executor permits. The object keeps no state beyond
 * its three values; shared state lives in the objects the branches reach, such as
 * FirestorePlugin.instances.
 */
package app.dispatch

import store.Dispatcher
import store.ReplyRelay
import store.StoreEvent
import store.StoreException
import store.SyncListener

import client.AsyncListener
import client.Client
import client.ClientTask
import client.StreamCallbacks

import messaging.ReplyHandler

import local.LocalCache
import local.LocalTask
import local.PersistenceFiles

import remote.ConnectivityCallback
import remote.ConnectivityReceiver
import remote.Reachability
import remote.RemoteHeaders
import remote.RemoteSync
import remote.StreamState

import worker.BoundedExecutor
import worker.Permit
import worker.SemaphorePermit
import worker.TimedExecutor

import maps.MapsCallbacks
import maps.TilePoint
import maps.TileRequest

import rpc.HeaderKey
import rpc.Headers
import rpc.RpcStatus

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager

import channels.MessageChannel

import com.google.firebase.firestore.FirebaseFirestore

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService

import apps.AppHandle
import bundles.BundleInfo
import callbacks.ChainedCallback
import checks.Assertions
import compress.CompressSettings
import compresscall.CompressCall
import exif.ExifReader
import firestoreplugin.AppConfig
import firestoreplugin.FirestorePlugin
import formats.FormatRegistry
import logging.Logs
import pigeon.ResultReply
import states.Ordinals
import tasks.TaskSource
import util.Support

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

/** Runs one of several small tasks, selected by [kind], on the two given values. */
class DispatchRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Runnable {

    /**
     * A value whose runtime type differs from the cast a branch makes throws ClassCastException
     * before that branch does any work.
     */
    override fun run() {
        when (kind) {
            0 -> (first as TypefaceCallback).onTypefaceReady(second as Typeface)
            1 -> {
                val firestore = first as FirebaseFirestore
                val src = second as TaskSource<Any?>
                // Only StoreException fails the source here; any other exception leaves run
                // without completing the source.
                try {
                    PersistenceFiles.clear(firestore.b, firestore.c, firestore.d)
                    src.complete(null)
                } catch (e: StoreException) {
                    src.fail(e)
                }
            }
            2 -> { val dispatcher = first as Dispatcher; dispatcher.target.handler.handle(second as StoreEvent) }
            3 -> {
                val client = first as Client
                val callback = second as TaskSource<Any?>
                // A highest pending batch id of -1 means nothing is pending, so the callback
                // completes at once. Otherwise the callback waits in a list keyed by that id. For
                // example, with batch 7 pending, two calls both land in pending[7].
                val coordinator = client.syncCoordinator
                val pending = coordinator.pendingWriteCallbacks
                // The warning is logged but the callback is still stored, so it can stay pending
                // for as long as the network is off.
                if (!coordinator.remote.networkEnabled) {
                    Support.log(1, "N", "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled.")
                }
                val batchId = coordinator.localCache.mutations.highestPendingBatchId()
                if (batchId == -1) {
                    callback.complete(null)
                } else {
                    if (!pending.containsKey(batchId)) {
                        // The list is created on first use for a batch id so later callers for the
                        // same id append to it.
                        pending[batchId] = ArrayList()
                    }
                    pending[batchId]!!.add(callback)
                }
            }
            4 -> {
                val client = first as Client
                val indexes = second as ArrayList<*>
                val cache = client.localCache
                // The index list is handed to a LocalTask that runs inside a persistence
                // transaction labelled "Configure indexes".
                cache.persistence.runTransaction("Configure indexes", LocalTask(cache, indexes, 1))
            }
            5 -> { val client = first as Client
                    val listener = second as SyncListener
                    client.eventHub.syncListeners.remove(listener)
            }
            6 -> { val client = first as Client
                    val listener = second as AsyncListener
                    // The listener is called once with two nulls right after it is added, so it
                    // runs at least once on registration.
                    client.eventHub.syncListeners.add(listener)
                    listener.onEvent(null, null)
            }
            7 -> {
                val compressCall = first as CompressCall
                val context = second as Context
                val args = compressCall.call.arguments as List<*>
                val byteArray = args[0] as ByteArray
                val width = args[1] as Int
                val height = args[2] as Int
                val rotate = args[3] as Int
                val moreRotate = args[4] as Int
                val keepEXIF = args[5] as Boolean
                val preferredFormatIndex = args[6] as Int
                val autoRotate = args[7] as Boolean
                val quality = args[8] as Int
                // If keepEXIF is false, or reading the EXIF data throws, the rotation stays 0 and
                // the requested size is used unchanged.
                var exifRotation = 0
                if (keepEXIF) {
                    try {
                        // rotation in degrees taken from the EXIF data
                        exifRotation = ExifReader(ByteArrayInputStream(byteArray)).rotationDegrees()
                    } catch (t: Exception) {
                    }
                }
                var reverseWidthAndHeight = false
                // A quarter turn swaps the axes. For example, width 800, height 600 and EXIF
                // rotation 90 give w 600 and h 800. With moreRotate 180 the total rotation becomes
                // 270.
                if (exifRotation == 90 || exifRotation == 270) {
                    reverseWidthAndHeight = true
                }
                val w = if (reverseWidthAndHeight) height else width
                val h = if (reverseWidthAndHeight) width else height
                val totalRotation = moreRotate + exifRotation

                val formatter = FormatRegistry.handlers[preferredFormatIndex]
                // An index with no registered handler gets a null reply instead of an error.
                if (formatter == null) {
                    Logs.info("No support format.")
                    compressCall.reply(null)
                } else {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    try {
                        formatter.encode(
                            context,
                            byteArray,
                            byteArrayOutputStream,
                            w,
                            h,
                            rotate,
                            totalRotation,
                            autoRotate,
                            quality,
                        )
                        compressCall.reply(byteArrayOutputStream.toByteArray())
                    } catch (e: Exception) {
                        if (CompressSettings.debugLogging) {
                            e.printStackTrace()
                        }

                        compressCall.reply(null)
                    } finally {
                        // The stream is closed in finally, so it is released on both success and
                        // failure.
                        byteArrayOutputStream.close()
                    }
                }
            }
            // A null handler makes this kind do nothing.
            8 -> { val handler = first as ReplyHandler<Any?>?
                if (handler != null) handler.reply(second)
            }
            9 -> {val cache = first as LocalCache
            val bundle = second as BundleInfo
            cache.bundles.save(bundle) }
            10 -> {val cache = first as LocalCache
            val token = second as com.google.protobuf.ByteString
            cache.mutations.setStreamToken(token)}
            11 -> {val appName = first as String
                val src = second as TaskSource<Any?>
                try {
                    val app = AppHandle.getInstance(appName)
                    try{
                    // An IllegalStateException from delete is ignored and the source still
                    // completes. An exception from getInstance, or any other exception from
                    // delete, fails the source instead.
                    app.delete()}
                    catch (_: IllegalStateException) {
                    }
                    src.complete(null)
                }
                catch (e:Exception){
                    src.fail(e)
                }
            }
            12 -> { val config = first as AppConfig
                val reply = second as ResultReply<Any?>
                try {
                    Support.await(FirestorePlugin.firestoreFor(config).a())
                    reply.success(null)
                } catch (e: Exception) {
                    Support.replyError(reply, e)
                }
            }
            13 -> {val config = first as AppConfig
            val reply = second as ResultReply<Any?>
            try {
                val holder = FirestorePlugin.firestoreFor(config).k
                // Readiness is ensured, the client is checked and the task is enqueued under the
                // holder's lock. The wait for the task happens after the lock is released.
                val task = synchronized(holder) {
                    holder.ensureReady()
                    val client = holder.value as Client
                    client.checkActive()
                    client.queue.enqueue(ClientTask(client, 3))
                }
                Support.await(task)
                reply.success(null)
            } catch (e: Exception) {
                Support.replyError(reply, e)
            }}
            14 -> {
                val enabled = first as Boolean
                val reply = second as ResultReply<Any?>
                try {
                    // Passing true sets the log level to 1; passing false sets it to 2.
                    if (enabled) {
                        Support.logLevel = 1
                    } else {
                        Support.logLevel = 2
                    }
                    reply.success(null)
                } catch (e: Exception) {
                    Support.replyError(reply, e)
                }
            }
            15 -> {val plugin = first as FirestorePlugin
                    val src = second as TaskSource<Any?>
                try {
                    synchronized(FirestorePlugin.instances) {
                        // The keys are copied before the loop, so entries removed inside it do not
                        // disturb the iteration. The inner synchronized block takes the same
                        // monitor again, which the JVM allows for the thread that already holds
                        // it.
                        for (firestore in ArrayList(FirestorePlugin.instances.keys)) {
                            Support.await(firestore.j())
                            synchronized(FirestorePlugin.instances) {
                                val registered = FirestorePlugin.instances[firestore]
                                if (registered != null) {
                                    FirestorePlugin.instances.remove(firestore)
                                }
                            }
                        }
                    }
                    // Plugin state is cleared only after every instance has been awaited and
                    // removed. A failure on any instance skips this step and fails the source.
                    plugin.clearState()
                    src.complete(null)
                } catch (e: Exception) {
                    src.fail(e)
                }
            }
            16 -> { val config = first as AppConfig
                    val reply = second as ResultReply<Any?>
                try {
                    val holder = FirestorePlugin.firestoreFor(config).k
                    val task = synchronized(holder) {
                        holder.ensureReady()
                        val client = holder.value as Client
                        client.checkActive()
                        client.queue.enqueue(ClientTask(client, 2))
                    }
                    Support.await(task)
                    reply.success(null)
                } catch (e: Exception) {
                    Support.replyError(reply, e)
                }
            }
            17 -> { val config = first as AppConfig
                    val reply = second as ResultReply<Any?>
                try {
                    Support.await(FirestorePlugin.firestoreFor(config).l())
                    reply.success(null)
                } catch (e: Exception) {
                    Support.replyError(reply, e)
                }
            }
            18 -> terminateFirestore()
            19 -> {
                first as StreamCallbacks
                val stream = first.stream
                val headers = second as Headers
                // All header work is skipped unless debug logging is on.
                if (Support.isDebugLogging()) {
                    val metadata = HashMap<String, String?>()
                    // Each name is built from its raw bytes as ISO-8859-1, where each byte maps to
                    // one char. A header set of size 0 gives an empty set without allocating.
                    val names: Set<String> = if (headers.size == 0)  emptySet() else {
                        val set: MutableSet<String> = HashSet(headers.size)
                        for (i in 0 until headers.size) {
                            val bytes = headers.nameAt(i)
                            // each byte becomes one char
                            set.add(String(bytes, Charsets.ISO_8859_1))
                        }
                        Collections.unmodifiableSet(set)
                    }
                    for (name in names) {
                        // A name is logged only if its English-locale lowercase form is in
                        // RemoteHeaders.loggedNames. If no name matches, the map stays empty and
                        // nothing is logged.
                        if (RemoteHeaders.loggedNames.contains(name.lowercase(Locale.ENGLISH))) {
                            metadata[name] = headers.get(HeaderKey(name, Headers.textMarshaller)) as String?
                        }
                    }
                    if (!metadata.isEmpty()) {
                        Support.log(1, stream.javaClass.simpleName, "(%x) Stream received headers: %s", System.identityHashCode(stream), metadata)
                    }
                }
            }
            20 -> {
                first as StreamCallbacks
                val stream = first.stream
                val status = second as RpcStatus
                // An OK status is logged at level 1 and any other status at level 2. Both paths
                // then close the stream with the Error state and that status.
                if (status.isOk()) {
                    Support.log(1, stream.javaClass.simpleName, "(%x) Stream closed.", System.identityHashCode(stream))
                } else {
                    Support.log(2, stream.javaClass.simpleName, "(%x) Stream closed with status: %s.", System.identityHashCode(stream), status)
                }
                // The check runs before close, so closing a stream that never started trips the
                // assertion first.
                Assertions.verify("Can't handle server close on non-started stream!", stream.isStarted())
                stream.close(StreamState.Error, status)
            }
            21 -> { val watcher = first as MessageChannel
                    val callback = second as ConnectivityCallback
                    (watcher.connectivity as ConnectivityManager).unregisterNetworkCallback(callback)
            }
            22 -> { val watcher = first as MessageChannel
                    val receiver = second as ConnectivityReceiver
                    (watcher.context as Context).unregisterReceiver(receiver)
            }
            23 -> {
                first as RemoteSync
                second as Reachability
                val tracker = first.onlineTracker

                // The restart is skipped in three cases: the new value is REACHABLE while the
                // tracker state equals ordinal 2, the new value is UNREACHABLE while it equals
                // ordinal 3, or the network is already disabled.
                if ((second != Reachability.REACHABLE || !Ordinals.equal(tracker.state, 2)) &&
                    (second != Reachability.UNREACHABLE || !Ordinals.equal(tracker.state, 3)) &&
                    first.networkEnabled
                ) {
                    // The steps run in a fixed order: disable the network, set the tracker to
                    // state 1, reset both channels, then enable the network again, so both streams
                    // start fresh.
                    Support.log(1, "RemoteStore", "Restarting streams for network reachability change.")
                    first.networkEnabled = false
                    first.disableNetwork()
                    tracker.setState(1)
                    first.writeChannel.reset()
                    first.watchChannel.reset()
                    first.enableNetwork()
                }
            }
            24 -> {
                first as TaskSource<Any?>
                second as Callable<*>
                try {
                    // A thrown exception fails the source and is also rethrown wrapped in
                    // RuntimeException, so the thread running this job sees the failure too.
                    first.complete(second.call())
                } catch (e: Exception) {
                    first.fail(e)
                    throw RuntimeException(e)
                }
            }
            25 -> {val command = first as Runnable
                val permit = second as Permit
                // Releasing in finally returns the permit even if the command throws.
                try{
                command.run()
                }
                finally {
                    (permit as SemaphorePermit).semaphore.release()
                }}
            26 -> {val executor = first as TimedExecutor
            val command = second as Runnable
                // The time is recorded before the command runs, so it marks the start of the run,
                // even if the command later throws.
                executor.lastRunTime=Date().time
                command.run()
            }
            27 -> {val executor = first as BoundedExecutor
            val command = second as Runnable
                // As in kind 25 the permit is released in finally, so a throwing runnable
                // still returns it.
                try{
                command.run()
                }
                finally {
                executor.semaphore.release()}}
            28 -> {val intent = first as Intent
            val latch = second as CountDownLatch

                FlutterFirebaseMessagingBackgroundService.t.a0(intent, latch)}
            else ->{
                // Every kind without its own branch arrives here, so a wrong kind ends in a cast
                // failure on these two values.
                first as TileRequest
                second as TilePoint
                val owner = first.owner
                val callbacks = owner.value as MapsCallbacks
                val tileOverlayId = owner.key as String
                val zoom = first.zoomLevel
                // Two callbacks are chained: the outer one passed to the relay wraps the reply
                // callback, which in turn wraps the tile request.
                val reply = ChainedCallback(6, first)
                val callback = ChainedCallback(5, reply)

                val suffix = callbacks.channelSuffix
                // The suffix is added with a dot only when it is non-empty. For example, suffix
                // "2" makes the name end in ".getTileOverlayTile.2".
                val channelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile" + (if (suffix.isNotEmpty()) "." + suffix else "")
                val channel = MessageChannel(callbacks.messenger, channelName, Support.channelCodec(), null)
                // The arguments are sent in the order overlay id, point, zoom level.
                channel.send(listOf(tileOverlayId, second, zoom), ReplyRelay(13, callback, channelName))
            }
        }
    }

    private fun terminateFirestore() {
        val config = first as AppConfig
        val reply = second as ResultReply<Any?>
        try {
            // The store for the config is awaited first. It is then removed from the shared
            // registry under that registry's lock, and only if it is still registered.
            val firestore = FirestorePlugin.firestoreFor(config)
            Support.await(firestore.j())
            synchronized(FirestorePlugin.instances) {
                val registered = FirestorePlugin.instances[firestore]
                if (registered != null) {
                    FirestorePlugin.instances.remove(firestore)
                }
            }
            // The reply succeeds only after both steps; any exception along the way goes to the
            // error reply instead.
            reply.success(null)
        }
        catch (e: Exception) { Support.replyError(reply, e) }
    }


}
