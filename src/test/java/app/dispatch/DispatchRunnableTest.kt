/*
 * Tests each kind of DispatchRunnable under Robolectric. Each test builds the runnable from a kind
 * number and two arguments, runs it on the test thread and then checks the effects on the objects
 * passed in. Helpers register apps and store instances through the shared static registries,
 * record answers in Reply, and build JPEG bytes for the image tests. Several tests change
 * process-wide state: the app registry, the store instance map, Support.logLevel and ShadowLog.
 * Each of these tests therefore uses its own app names or restores the value it changed.
 */
package app.dispatch

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.NetworkRequest
import apps.AppHandle
import bundles.BundleInfo
import channels.MessageChannel
import channels.Messenger
import client.AsyncListener
import client.Client
import client.StreamCallbacks
import com.google.firebase.firestore.FirebaseFirestore
import compresscall.CompressCall
import firestoreplugin.AppConfig
import firestoreplugin.FirestorePlugin
import holders.Holder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import local.LocalCache
import maps.MapsCallbacks
import maps.TilePoint
import maps.TileRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pigeon.ResultReply
import remote.ConnectivityCallback
import remote.ConnectivityReceiver
import remote.Reachability
import remote.RemoteStream
import remote.RemoteSync
import remote.StreamState
import rpc.Headers
import rpc.RpcStatus
import store.Dispatcher
import store.StoreEvent
import store.StoreException
import tasks.TaskSource
import util.Support
import worker.BoundedExecutor
import worker.SemaphorePermit
import worker.TimedExecutor
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    class Reply : ResultReply<Any?> {
        // Starts as a marker string, so a test can tell a null success value apart from no answer
        // at all.
        var value: Any? = "unanswered"
        var error: Throwable? = null

        override fun success(value: Any?) {
            this.value = value
        }

        override fun error(error: Throwable) {
            this.error = error
        }
    }

    /**
     * Runs synchronously, so every assertion can follow the call directly.
     */
    private fun run(kind: Int, first: Any?, second: Any?) = DispatchRunnable(kind, first, second).run()

    /** A registered app's store instance and its client. */
    private fun plugin(app: String): Pair<AppConfig, Client> {
        // Constructing the handle registers it, and firestoreFor below needs that registration to
        // find the app's context.
        AppHandle(app, context)
        val config = AppConfig(app, "(default)")
        // firestoreFor returns the instance already registered for this config, or makes and
        // registers a new one.
        val holder = FirestorePlugin.firestoreFor(config).k
        // Holder calls create only while its value is null, so repeated calls reuse one client.
        holder.ensureReady()
        return config to holder.value as Client
    }

    /**
     * Returns the recorder, so a test can read either its value or its error.
     */
    private fun replyOf(kind: Int, first: Any?) = Reply().also { run(kind, first, it) }

    @Test
    fun typefaceReachesItsCallback() {
        var got: Typeface? = null
        // Kind 0 must hand the exact typeface instance to the callback.
        run(0, TypefaceCallback { got = it }, Typeface.MONOSPACE)
        assertSame(Typeface.MONOSPACE, got)
    }

    @Test
    fun clearingPersistenceDeletesTheDatabaseOrFails() {
        // The name follows firestore.<persistenceKey>.<databaseId>, which is "key" and "db" for
        // the instances built below.
        val file = context.getDatabasePath("firestore.key.db")
        file.parentFile!!.mkdirs()
        file.writeText("data")
        // A journal file is written too, so the check below also covers the companion files
        // removed by deleteDatabase.
        File(file.path + "-journal").writeText("log")
        assertNull(Support.await(FirebaseFirestore(context, "db", "key").a()))
        assertFalse(file.exists() || File(file.path + "-journal").exists())

        // Turning the path into a non-empty directory keeps it from being deleted. The failure
        // must then arrive as a StoreException in the task, not be thrown.
        File(file, "inside").apply { parentFile!!.mkdirs() }.writeText("x")
        assertTrue(FirebaseFirestore(context, "db", "key").a().exception is StoreException)
    }

    @Test
    fun storeEventReachesTheHandler() {
        val event = StoreEvent()
        var got: StoreEvent? = null
        // Kind 2 must pass the same event to the target's handler.
        run(2, Dispatcher(Dispatcher.Target { got = it }), event)
        assertSame(event, got)
    }

    @Test
    fun pendingWritesCompleteAtOnceOrWaitForTheHighestBatch() {
        val firestore = FirebaseFirestore(context, "db", "writes")
        // The awaited task must settle with null before the client is read.
        assertNull(Support.await(firestore.l()))

        val client = firestore.k.value as Client
        // With batches 3, 7 and 5 pending, the highest is 7. The waiting task must therefore be
        // filed under 7 and stay unsettled, with a latch count of 1.
        client.localCache.mutations.pendingBatchIds.addAll(listOf(3, 7, 5))
        val waiting = TaskSource<Any?>()
        run(3, client, waiting)
        assertEquals(listOf(waiting), client.syncCoordinator.pendingWriteCallbacks[7])
        assertEquals(1L, waiting.settled.count)
    }

    @Test
    fun indexesAreConfigured() {
        val client = Client(LocalCache(), RemoteSync())
        // Kind 4 must replace the cache's field indexes with the given list.
        run(4, client, arrayListOf("name", "age"))
        assertEquals(listOf("name", "age"), client.localCache.fieldIndexes)
    }

    @Test
    fun syncListenerIsAddedFiredAndRemoved() {
        val client = Client(LocalCache(), RemoteSync())
        var calls = 0
        val listener = object : AsyncListener {
            override fun onEvent(value: Any?, error: Exception?) {
                // Counts only calls with neither value nor error, which is what adding the
                // listener must produce.
                if (value == null && error == null) calls++
            }
        }
        // Kind 6 must add the listener and fire it once. Kind 5 must remove it again.
        run(6, client, listener)
        assertEquals(setOf(listener), client.eventHub.syncListeners)
        assertEquals(1, calls)
        run(5, client, listener)
        assertTrue(client.eventHub.syncListeners.isEmpty())
    }

    private fun jpeg(width: Int, height: Int): ByteArray {
        val out = ByteArrayOutputStream()
        // Encodes a blank bitmap as JPEG at quality 90, giving decodable input of a known size.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }

    private fun compress(bytes: ByteArray, format: Int, keepExif: Boolean): Bitmap? {
        val reply = Reply()
        // The target size is 40 by 20, keepExif and the format code sit in the sixth and seventh
        // places, and quality 80 comes last.
        run(7, CompressCall(MethodCall(listOf(bytes, 40, 20, 0, 0, keepExif, format, false, 80)), reply), context)
        // A null reply value stays null here, which is how a missing result shows up.
        return (reply.value as ByteArray?)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    @Test
    fun imageIsCompressedToTheTargetSize() {
        val image = compress(jpeg(80, 60), 1, false)!!
        assertEquals(listOf(40, 20), listOf(image.width, image.height))
        // Format code 9 has no encoder in FormatRegistry, so no decodable image may come back.
        assertNull(compress(jpeg(80, 60), 9, false))
    }

    @Test
    fun exifRotationSwapsTheTargetSize() {
        val file = File(context.cacheDir, "turned.jpg").apply { writeBytes(jpeg(80, 60)) }
        // Orientation 6 is the EXIF rotate-90 value, which ExifReader maps to 90 degrees. The
        // 40x20 target therefore comes out 20x40.
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        val image = compress(file.readBytes(), 0, true)!!
        assertEquals(listOf(20, 40), listOf(image.width, image.height))
    }

    @Test
    fun replyIsDelivered() {
        var got: Any? = null
        // Kind 8 must deliver the value to the reply handler unchanged.
        run(8, messaging.ReplyHandler<Any?> { got = it }, "answer")
        assertEquals("answer", got)
    }

    @Test
    fun bundleAndStreamTokenAreKept() {
        val cache = LocalCache()
        // Kind 9 saves the bundle under its id. Kind 10 then stores the same token instance as the
        // stream token.
        run(9, cache, BundleInfo("b1"))
        val token = com.google.protobuf.ByteString.copyFrom(byteArrayOf(1))
        run(10, cache, token)
        assertEquals(setOf("b1"), cache.bundles.saved.keys)
        assertSame(token, cache.mutations.streamToken)
    }

    @Test
    fun appIsDeletedOrTheLookupFails() {
        AppHandle("gone", context)
        // Deleting a registered name must settle the task with no exception. A second delete of
        // the same name must fail it with IllegalStateException, because the lookup throws.
        val deleted = TaskSource<Any?>().also { run(11, "gone", it) }
        assertEquals(0L, deleted.settled.count)
        assertNull(deleted.exception)
        val missing = TaskSource<Any?>().also { run(11, "gone", it) }
        assertTrue(missing.exception is IllegalStateException)
    }

    @Test
    fun pluginClearsPersistenceAndWaitsForWrites() {
        val (config, _) = plugin("clear")
        // firestoreFor passes the app name as the persistence key and "(default)" as the database
        // id, which gives firestore.clear.(default).
        val file = context.getDatabasePath("firestore.clear.(default)").apply { parentFile!!.mkdirs(); writeText("x") }
        // Kinds 12 and 17 must answer with null, not leave the unanswered marker.
        assertNull(replyOf(12, config).value)
        assertFalse(file.exists())
        assertNull(replyOf(17, config).value)
    }

    @Test
    fun pluginSwitchesTheNetworkAndFailsOnATerminatedClient() {
        val (config, client) = plugin("net")
        val remote = client.syncCoordinator.remote
        replyOf(13, config)
        // Enabling must start both streams, since each starts from Initial.
        assertTrue(remote.networkEnabled && remote.writeChannel.isStarted() && remote.watchChannel.isStarted())
        replyOf(16, config)
        assertFalse(remote.networkEnabled)
        // Disabling must set the online state to 3, which OnlineTracker lists as offline.
        assertEquals(3, remote.onlineTracker.state)

        // After j() has run, kind 13 must answer with an IllegalStateException instead of
        // switching the network.
        FirestorePlugin.firestoreFor(config).j()
        assertTrue(replyOf(13, config).error is IllegalStateException)
    }

    @Test
    fun pluginSetsTheLogLevel() {
        // Kind 14 with true must set level 1, so debug lines are logged. With false it must set
        // level 2 again.
        assertNull(replyOf(14, true).value)
        assertTrue(Support.isDebugLogging())
        replyOf(14, false)
        assertEquals(2, Support.logLevel)
    }

    @Test
    fun pluginTerminatesInstances() {
        val (config, client) = plugin("one")
        // Kind 18 must mark the config's client terminated and remove the config from the shared
        // instance map.
        assertNull(replyOf(18, config).value)
        assertTrue(client.terminated)
        assertFalse(FirestorePlugin.instances.containsValue(config))

        val (_, other) = plugin("all")
        val plugin = FirestorePlugin().apply { eventChannels["events"] = Any() }
        // Kind 15 must terminate every registered instance, empty the map, clear the plugin's
        // event channels and settle its task.
        val task = TaskSource<Any?>().also { run(15, plugin, it) }
        assertEquals(0L, task.settled.count)
        assertTrue(other.terminated && FirestorePlugin.instances.isEmpty() && plugin.eventChannels.isEmpty())
    }

    @Test
    fun onlyLoggedHeadersAreLogged() {
        // Header lines are logged only at debug level. The level is set back to 2 afterwards, so
        // later tests see the default.
        Support.logLevel = 1
        val stream = RemoteStream()
        // Only names in RemoteHeaders.loggedNames are logged. The second call has none of them and
        // must log nothing, which leaves one line in total.
        run(19, StreamCallbacks(stream), Headers("date" to "today", "secret" to "x"))
        run(19, StreamCallbacks(stream), Headers("secret" to "y"))
        Support.logLevel = 2
        val lines = ShadowLog.getLogsForTag("RemoteStream").map { it.msg }
        assertEquals(1, lines.size)
        assertTrue(lines[0].endsWith("Stream received headers: {date=today}"))
    }

    @Test
    fun serverCloseMovesAStartedStreamToError() {
        val stream = RemoteStream().apply { start() }
        val status = RpcStatus(14, "unavailable")
        // A started stream must move to Error and keep the server's status.
        run(20, StreamCallbacks(stream), status)
        assertEquals(StreamState.Error, stream.state)
        assertSame(status, stream.status)
        // Closing a stream that was never started must throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { run(20, StreamCallbacks(RemoteStream()), status) }
    }

    @Test
    fun connectivityWatchersAreUnregistered() {
        // No messenger is needed here, because the context alone yields the ConnectivityManager.
        val watcher = MessageChannel(null, "connectivity", Support.channelCodec(), null, context)
        val manager = watcher.connectivity!!
        val callback = ConnectivityCallback(RemoteSync())
        manager.registerNetworkCallback(NetworkRequest.Builder().build(), callback)
        // Kind 21 must unregister the network callback, and kind 22 below the broadcast receiver.
        // Both are checked through Robolectric shadows.
        run(21, watcher, callback)
        assertTrue(shadowOf(manager).networkCallbacks.isEmpty())

        val receiver = ConnectivityReceiver(RemoteSync())
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        run(22, watcher, receiver)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.none { it.broadcastReceiver === receiver })
    }

    @Test
    fun reachabilityChangeRestartsStreamsUnlessTheStateMatches() {
        val remote = RemoteSync().apply { enableNetwork(); onlineTracker.setState(2) }
        remote.writeChannel.close(StreamState.Error, RpcStatus(14, "down"))
        // Online state 2 with REACHABLE is treated as a match, so the errored write stream must be
        // left as it is.
        run(23, remote, Reachability.REACHABLE)
        assertEquals(StreamState.Error, remote.writeChannel.state)

        // UNREACHABLE does not match, so the state must drop to 1 and both streams must run again.
        // Since start only works from Initial, the write stream's Error state must have been reset
        // first.
        run(23, remote, Reachability.UNREACHABLE)
        assertEquals(1, remote.onlineTracker.state)
        assertTrue(remote.networkEnabled && remote.writeChannel.isStarted() && remote.watchChannel.isStarted())
    }

    @Test
    fun callableCompletesOrFailsItsTask() {
        // Kind 24 must complete the task with the callable's result, here 42.
        val done = TaskSource<Any?>().also { run(24, it, Callable { 42 }) }
        assertEquals(42, Support.await(done))
        val failure = IllegalArgumentException("bad")
        val failed = TaskSource<Any?>()
        // A throwing callable must fail the task with that same exception, and the run itself must
        // throw a RuntimeException.
        assertThrows(RuntimeException::class.java) { run(24, failed, Callable { throw failure }) }
        assertSame(failure, failed.exception)
    }

    @Test
    fun permitComesBackEvenWhenTheWorkThrows() {
        // With zero permits at the start, the final count equals the number of releases: one per
        // run, the failing run included.
        val semaphore = Semaphore(0)
        var ran = false
        run(25, Runnable { ran = true }, SemaphorePermit(semaphore))
        assertThrows(IllegalStateException::class.java) { run(25, Runnable { error("fails") }, SemaphorePermit(semaphore)) }
        assertTrue(ran)
        assertEquals(2, semaphore.availablePermits())
    }

    @Test
    fun executorsRunTheirWork() {
        var runs = 0
        // Direct executors run work on the calling thread, so effects are visible at once.
        val timed = TimedExecutor { it.run() }
        timed.execute { runs++ }
        assertTrue(timed.lastRunTime > 0)
        val bounded = BoundedExecutor({ it.run() }, Semaphore(1))
        bounded.execute { runs++ }
        assertThrows(IllegalStateException::class.java) { bounded.execute { error("fails") } }
        assertEquals(2, runs)
        // The failing piece of work must still give its permit back, so the single permit is
        // available again.
        assertEquals(1, bounded.semaphore.availablePermits())
    }

    @Test
    fun messageIntentGoesToTheBackgroundService() {
        val intent = Intent("message")
        val latch = CountDownLatch(1)
        // Kind 28 must hand the intent on and count the latch down before run returns.
        run(28, intent, latch)
        assertEquals(0L, latch.count)
        assertTrue(FlutterFirebaseMessagingBackgroundService.t.handled.contains(intent))
    }

    private fun askTile(answer: List<Any?>?): Pair<TileRequest, List<*>> {
        var sent: List<*>? = null
        val messenger = Messenger { name, bytes, reply ->
            assertEquals("dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile.7", name)
            // Decodes the request with the same codec, so its contents can be compared with what
            // was sent.
            sent = Support.channelCodec().decode(bytes) as List<*>
            // Answering inside send means the tile is set before run returns.
            reply.reply(Support.channelCodec().encode(answer))
        }
        // Completing with "stale" first shows that an error answer overwrites the tile with null
        // rather than leaving the old value in place.
        val request = TileRequest(Holder("overlay", MapsCallbacks(messenger, "7")) { null }, 3).apply { complete("stale") }
        run(99, request, TilePoint(1, 2))
        return request to sent!!
    }

    @Test
    fun tileIsAskedOfTheDartSide() {
        val (request, sent) = askTile(listOf("tile"))
        // The message must carry the overlay id from the holder's key, then the point, then the
        // zoom level.
        assertEquals(listOf("overlay", TilePoint(1, 2), 3), sent)
        assertEquals("tile", request.tile)
    }

    @Test
    fun tileErrorGivesNoTile() {
        // A two-element answer is an error code and message, so it must complete the tile with
        // null.
        assertNull(askTile(listOf("code", "message")).first.tile)
    }
}
