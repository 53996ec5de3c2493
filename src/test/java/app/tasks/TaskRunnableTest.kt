/*
 * Tests TaskRunnable, whose constructor overloads each set up a different job that run() then
 * performs against small fakes of the Android, Flutter, notification, RPC and messaging code it
 * drives. Each test builds a runnable, calls run() on the test thread and then inspects the fakes.
 * Work posted to the main Looper happens only once idle() drains Robolectric's main queue, so
 * tests that pass the handler assert after it, while the others assert at once. Several tests
 * reuse one fake across runs to check how state left by an earlier run changes the next.
 */
package app.tasks

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import Z3.l0_2
import Z3.m_2
import b4.M0_2
import b4.U0_2
import i4.k_2
import i4.n_2
import i4.o
import i4.t_2
import me.carda.awesome_notifications.DartBackgroundExecutor
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException
import me.carda.awesome_notifications.core.threads.NotificationThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.SocketAddress
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val handler = Handler(Looper.getMainLooper())
    private val loopback = InetAddress.getLoopbackAddress()

    /**
     * Runs every task queued on the main Looper; nothing posted through handler happens before
     * this call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the supplied outcome, or throws what it throws, and keeps whatever whenComplete is
     * told so a test can read it afterwards.
     */
    class Work(val outcome: () -> Any?) : NotificationThread() {
        var result: Any? = null
        var error: AwesomeNotificationsException? = null

        override fun doInBackground() = outcome()

        override fun whenComplete(result: Any?, exception: AwesomeNotificationsException?) {
            this.result = result
            error = exception
        }
    }

    @Test
    fun callResultIsPostedToTheConsumer() {
        var got: Any? = null
        // The callable's value reaches the consumer through a task posted on handler, so got stays
        // null until idle() runs that task.
        TaskRunnable().apply { first = I.f_2 { "done" }; second = I.g_2 { got = it }; third = handler }.run()
        idle()
        assertEquals("done", got)
    }

    @Test
    fun engineStartsAndReceivesTheCallbackHandle() {
        DartBackgroundExecutor.applicationContext = context
        val executor = DartBackgroundExecutor()
        TaskRunnable(executor, handler, 42L).run()
        // The loader fake posts its completion callback on the handler, and that callback copies
        // the task's Long (42 here) into the engine, so the handle is set only after idle().
        idle()
        assertEquals(42L, executor.backgroundFlutterEngine.callbackHandle)
    }

    @Test
    fun viewIsUpdatedThenAnimated() {
        val view = View(context)
        var started: View? = null
        val animator = ValueAnimator.ofInt(0, 1)
        // The view compat fake calls the listener at once with the view, so started and the
        // animator can be checked without idle().
        TaskRunnable(view, L.X_2(), A1.f_2 { started = it }, animator).run()
        assertSame(view, started)
        assertTrue(animator.isStarted)
    }

    @Test
    fun notificationWorkReportsItsResultOrItsFailure() {
        val reporter = Work { null }
        // The first Work receives the second one's outcome; only this success report is posted and
        // needs idle(), while the two failures below are checked straight after run().
        TaskRunnable(reporter, Work { "result" }, handler).run()
        idle()
        assertEquals("result", reporter.result)

        val own = AwesomeNotificationsException("CODE", "own", null)
        // An AwesomeNotificationsException is expected to arrive unchanged, as the same instance.
        TaskRunnable(reporter, Work { throw own }, handler).run()
        assertSame(own, reporter.error)

        val other = IOException("io")
        // Any other exception is expected to be wrapped under the code
        // NOTIFICATION_THREAD_EXCEPTION, keeping the original as its cause.
        TaskRunnable(reporter, Work { throw other }, handler).run()
        assertEquals("NOTIFICATION_THREAD_EXCEPTION", reporter.error!!.code)
        assertSame(other, reporter.error!!.cause)
    }

    @Test
    fun taskRunsInTheSynchronizationContext() {
        var ran = false
        val described = object : Runnable {
            override fun run() {}
            override fun toString() = "tick"
        }
        // The synchronization context fake runs each task inline; described contributes only its
        // toString, which the runnable is expected to suffix with the scheduling note.
        val task = TaskRunnable(Z3.t0(), Z3.s0_2 { ran = true }, described, 4)
        task.run()
        assertTrue(ran)
        assertEquals("tick(scheduled in SynchronizationContext)", task.toString())
    }

    @Test
    fun callStartsAndItsListenerHearsTheClose() {
        var closed: Any? = null
        val listener = Z3.y_2 { status, headers -> closed = status to headers }
        val headers = Z3.b0_2()
        val call = b4.Q0_2()
        // The pending call's inner call records the listener and headers it is started with.
        TaskRunnable(call, listener, headers, 5).run()
        assertSame(listener, call.f.listener)
        assertSame(headers, call.f.headers)
        // This overload is expected to close the call by passing the INTERNAL status and the
        // headers to the held listener.
        TaskRunnable(b4.K_2(listener), Z3.o0_2.m, headers, 6).run()
        assertEquals(Z3.o0_2.m to headers, closed)
    }

    @Test
    fun stateListenerRunsAtOnceOrOnTheNextChange() {
        // Runs each listener inline, so every state listener effect is visible right after the
        // call that causes it.
        val channel = U0_2 { it.run() }
        var runs = 0
        val listener = R2.v_2 { runs++ }
        // CONNECTING differs from the state manager's initial IDLE, so the listener runs at once
        // (runs = 1); asking for IDLE while already IDLE only queues it.
        TaskRunnable(channel, listener, m_2.CONNECTING, 7).run()
        assertEquals(1, runs)
        TaskRunnable(channel, listener, m_2.IDLE, 7).run()
        assertEquals(1, runs)
        // Moving to READY runs and clears the queued listener (runs = 2); moving back to IDLE
        // finds nothing queued, so runs stays 2.
        channel.u.b(m_2.READY)
        channel.u.b(m_2.IDLE)
        assertEquals(2, runs)
    }

    @Test
    fun currentHelperInstallsThePickerAndEntersTheState() {
        val channel = U0_2 { it.run() }
        // The helper is made the channel's current one; the third run below uses a fresh helper
        // that is not.
        val helper = M0_2(channel).also { channel.A = it }
        val picker = object : Z3.M_2() {}
        // With the current helper and READY, the picker goes to the pending-call holder, the state
        // is entered and one log line is written.
        TaskRunnable(helper, picker, m_2.READY, 8).run()
        assertSame(picker, channel.H.picker)
        assertEquals(m_2.READY, channel.u.a_3)
        assertEquals(listOf("Entering READY state with picker: $picker"), channel.R.lines)

        val last = object : Z3.M_2() {}
        // For SHUTDOWN the picker is expected to be kept in B while the state stays READY.
        TaskRunnable(helper, last, m_2.SHUTDOWN, 8).run()
        assertSame(last, channel.B)
        assertEquals(m_2.READY, channel.u.a_3)

        // A helper that is not the channel's current one changes nothing: B keeps the last picker
        // and no log line is added.
        TaskRunnable(M0_2(channel), picker, m_2.IDLE, 8).run()
        assertSame(last, channel.B)
        assertEquals(1, channel.R.lines.size)
    }

    /**
     * A latch of zero lets any await by the runnable return at once; the returned writer keeps the
     * socket the transport connected.
     */
    private fun connect(transport: c4.m_2) = c4.c_2().also { TaskRunnable(transport, CountDownLatch(0), it, 9).run() }

    @Test
    fun transportConnectsStraightToTheTarget() {
        // Port 0 picks a free port; the backlog of 1 lets the connect complete without accept().
        ServerSocket(0, 1, loopback).use { server ->
            val transport = c4.m_2(InetSocketAddress(loopback, server.localPort), "localhost:${server.localPort}", null)
            val writer = connect(transport)
            // No SSL factory is set on the transport, and the test expects security level NONE
            // along with the server as remote address and the writer's socket as local address.
            val attributes = transport.u.data
            assertEquals(server.localSocketAddress, attributes[Z3.e.a_3])
            assertEquals(writer.socket.localSocketAddress, attributes[Z3.e.b])
            assertEquals(l0_2.NONE, attributes[b4.b2_2.a_3])
            assertNotNull(transport.t)
        }
    }

    @Test
    fun transportConnectsThroughAProxy() {
        ServerSocket(0, 1, loopback).use { proxy ->
            val lines = ArrayList<String>()
            // Plays the proxy: reads request lines up to the blank one, answers 200, then blocks
            // on read() until the client closes its socket, which lets join() return.
            val peer = thread(isDaemon = true) {
                proxy.accept().use { socket ->
                    val reader = socket.getInputStream().bufferedReader()
                    while (reader.readLine().also { lines.add(it) }.isNotEmpty()) continue
                    socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
                    reader.read()
                }
            }
            // An unresolved address keeps the host name as given and avoids a DNS lookup.
            val target = InetSocketAddress.createUnresolved("example.test", 443)
            val transport = c4.m_2(target, "example.test:443", Z3.z_2(proxy.localSocketAddress, target, "user", "pw"))
            connect(transport).socket.close()
            peer.join()
            assertEquals("CONNECT example.test:443 HTTP/1.1", lines[0])
            // m_2.g builds this header by Base64-encoding user + ":" + password.
            assertTrue(lines.contains("Proxy-Authorization: Basic dXNlcjpwdw=="))
            // Through a proxy the remote address attribute is the proxy, not the target.
            assertEquals(proxy.localSocketAddress, transport.u.data[Z3.e.a_3])
        }
    }

    @Test
    fun proxyOfAnotherAddressTypeFailsTheTransport() {
        val target = InetSocketAddress(loopback, 1)
        // An anonymous SocketAddress is not an InetSocketAddress, so the proxy cannot be connected
        // to.
        val transport = c4.m_2(target, "localhost:1", Z3.z_2(object : SocketAddress() {}, target, null, null))
        connect(transport)
        // The failure is expected to be recorded on the transport as INTERNAL_ERROR, not thrown,
        // and the frame handler is still set.
        assertEquals(e4.a_2.INTERNAL_ERROR, transport.failureCode)
        assertNotNull(transport.t)
    }

    /**
     * Sets the active counters (m successes, n failures) and stores the tracker under the map's
     * current size, so each tracker gets a distinct key 0, 1, 2.
     */
    private fun tracker(balancer: t_2, config: o, successes: Long, failures: Long) =
        k_2(config).also {
            it.b.m.set(successes)
            it.b.n.set(failures)
            balancer.f.l[balancer.f.l.size] = it
        }

    @Test
    fun failurePercentageEjectsAndReturnsHostsWhoseTimeIsUp() {
        // No success-rate settings; failure percentage uses threshold 50, enforcement 100, minimum
        // hosts 1 and request volume 10.
        val config = o(30L, 300L, 100, null, n_2(50, 100, 1, 10))
        val balancer = t_2()
        val events = Z3.e()
        // failing has 15 failures out of 20 calls, 75 percent, which is at least the threshold of
        // 50 with a volume of at least 10, so it is expected to be ejected; healthy has 0 percent.
        val failing = tracker(balancer, config, 5, 15)
        val healthy = tracker(balancer, config, 20, 0)
        // Ejected one second before the run against a base ejection time of 30, and the test
        // expects it to be let back in.
        val returning = tracker(balancer, config, 0, 0).apply { b(System.nanoTime() - 1_000_000_000) }
        TaskRunnable(balancer, config, events, 10).run()
        assertTrue(failing.d())
        assertFalse(healthy.d() || returning.d())
        // Only failing is expected to be logged, as the single line.
        assertTrue(events.lines.single().startsWith("FailurePercentage algorithm detected outlier"))
    }

    @Test
    fun successRateEjectsTheOutlier() {
        // Success-rate settings with a minimum of 3 hosts, which the three trackers below meet;
        // the failure-percentage settings are null.
        val config = o(30L, 300L, 100, n_2(1000, 100, 3, 10), null)
        val balancer = t_2()
        // healthy starts with an ejection count of 2, and the test expects a host that stays in to
        // have it lowered to 1.
        val healthy = tracker(balancer, config, 20, 0).apply { e = 2 }
        tracker(balancer, config, 20, 0)
        // 2 successes out of 20 gives 10 percent against 100 percent for the other two, so slow is
        // the outlier.
        val slow = tracker(balancer, config, 2, 18)
        TaskRunnable(balancer, config, Z3.e(), 10).run()
        assertTrue(slow.d())
        assertFalse(healthy.d())
        assertEquals(1, healthy.e)
    }

    @Test
    fun cloudMessageIsAcknowledgedWhenItHasAnId() {
        val messenger = k1.l_2.f(context)
        // Each run is expected to count the latch down once, with or without a message id, so two
        // runs reach 0.
        val latch = CountDownLatch(2)
        val intent = Intent().putExtra("google.message_id", "m1").putExtra("google.product_id", 7)
        // The intent carries a message id, so an acknowledgement holding the id and product id is
        // expected to be sent.
        TaskRunnable(context, k1.a_2(intent), latch).run()
        val sent = messenger.sent.size
        val request = messenger.sent.last().data
        assertEquals("m1", request.getString("google.message_id"))
        assertEquals(7, request.getInt("google.product_id"))

        // Without a message id nothing is sent, so the count of sent messages is unchanged.
        TaskRunnable(context, k1.a_2(Intent()), latch).run()
        assertEquals(sent, messenger.sent.size)
        assertEquals(0L, latch.count)
    }

    @Test
    fun itemIsRegisteredThenCompleted() {
        val registry = u3.l_2()
        val item = u3.d_2()
        val completion = I3.i_2()
        TaskRunnable(registry, item, completion, 12).run()
        assertEquals(listOf(item), registry.registered)
        assertTrue(completion.done)
    }
}
