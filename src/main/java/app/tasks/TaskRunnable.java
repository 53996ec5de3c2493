/*
 * Runs one of several unrelated jobs on whatever thread executes it, chosen by the integer kind
 * that each constructor fixes. The three Object slots first, second and third are shared by every
 * job, and each case casts them to its own types, so the kind and slot contents must match or
 * run() throws ClassCastException. Several cases hand results back through a Handler or an
 * Executor instead of returning them. Case 9 opens a plain or TLS socket and installs a frame
 * reader, and case 10 runs one round of outlier detection over a set of trackers.
 */
package app.tasks;

import I.f_2;
import I.g_2;

import L.T_2;
import L.X_2;

import M1.p_2;

import R.u_2;

import R2.v_2;

import Z3.M_2;
import Z3.b0_2;
import Z3.l0_2;
import Z3.o0_2;
import Z3.p0_2;
import Z3.s0_2;
import Z3.t0;
import Z3.y_2;
import Z3.z_2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import b4.D;
import b4.E;
import b4.K_2;
import b4.M0_2;
import b4.Q0_2;
import b4.U0_2;
import b4.b2_2;
import b4.g0_2;

import c4.s_2;

import h3.F_2;

import i4.o;
import i4.t_2;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import me.carda.awesome_notifications.DartBackgroundExecutor;
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException;
import me.carda.awesome_notifications.core.exceptions.ExceptionFactory;
import me.carda.awesome_notifications.core.logs.Logger;
import me.carda.awesome_notifications.core.threads.NotificationThread;

public final class TaskRunnable implements Runnable {

    /**
     * Fixed at construction and read by both run() and toString(); values 0 to 11 have their own
     * branch and any other value falls into the default branch.
     */
    public final int kind;

    /**
     * The meaning of first, second and third depends entirely on kind; the constructors decide
     * which argument lands in which slot.
     */
    public Object first;

    public Object second;

    public Object third;
    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                // Starts as null so that a call that throws still reaches the consumer, which then
                // receives null instead of a value.
                Object result = null;
                try {
                    result = ((f_2) first).call();
                } catch (Exception e) {
                    // a failed call hands on a null result
                }
                // The consumer is not called here; it and the result are wrapped in a G4.h and
                // posted to the Handler in third, so delivery happens on that Handler's thread.
                g_2 consumer = (g_2) second;
                ((Handler) third).post(new G4.h(consumer, result, 2, false));
                break;
            }
            case 1:
            {
                Logger.i("DartBackgroundExec", "Initializing Flutter global instance.");
                Context context = DartBackgroundExecutor.applicationContext.getApplicationContext();

                DartBackgroundExecutor executor = (DartBackgroundExecutor)second;
                // The engine is built from the application context and stored on the executor
                // before the b3 calls below.
                executor.backgroundFlutterEngine = new z3.c_2(context, null);


                // e is called with the application context before b, which gets the engine Handler
                // and a K4.f_2 holding this runnable.
                b3.g_2.s().n
                        .e(DartBackgroundExecutor.applicationContext.getApplicationContext());

                b3.g_2.s().n
                        .b(DartBackgroundExecutor.applicationContext.getApplicationContext(), ((Handler)third),
                                new K4.f_2(0, this));
                break;
            }
            case 2:
            {
                // T_2.h runs with the view and listener before the animator starts, on the same
                // thread.
                T_2.h((View)first, (A1.f_2)second);
                ((ValueAnimator)third).start();
                break;
            }
            case 3:
            {
                // whenComplete is called on second while doInBackground runs on first; the
                // three-argument constructor stores its parameters crosswise.
                NotificationThread notificationThread = (NotificationThread)second;
                try {
                    // Only success goes through the Handler; both error paths below call
                    // whenComplete directly on the current thread.
                    Object result = ((NotificationThread)first).doInBackground();
                    ((Handler)third).post(new G4.h(10, this, result));

                } catch (AwesomeNotificationsException exception) {
                    // whenComplete can itself throw, so that failure is only printed and never
                    // propagates out of run().
                    try {
                        notificationThread.whenComplete(null, exception);
                    } catch (AwesomeNotificationsException ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    // Any other exception is wrapped into an AwesomeNotificationsException with
                    // code NOTIFICATION_THREAD_EXCEPTION before it reaches whenComplete.
                    try {
                        notificationThread.whenComplete(null,
                                ExceptionFactory.getInstance()
                                    .createNewAwesomeException(
                                        "NotificationThread",
                                        "NOTIFICATION_THREAD_EXCEPTION",
                                        "unexpectedError",
                                        e));
                    } catch (AwesomeNotificationsException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
            case 4:
            {
                ((t0)third).execute(((s0_2) first));
                break;
            }
            case 5:
            {
                ((Q0_2)third).f.e(((y_2) first), ((b0_2)second));
                break;
            }
            case 6:
            {
                ((K_2)third).a.g(((o0_2) first), ((b0_2)second));
                break;
            }
            case 7:
            {
                U0_2 channel = ((U0_2)third);
                E stateManager = channel.u;

                Executor executor = channel.k;

                v_2 listener = ((v_2) first);
                Z3.m_2 source = ((Z3.m_2) second);

                // getClass() throws NullPointerException right away if the channel has no state
                // manager.
                stateManager.getClass();
                a.a_2.s(executor, "executor");
                a.a_2.s(source, "source");

                D entry = new D(listener, executor);

                // If the state has already moved away from source, the listener runs now on the
                // executor; only while the state still equals source is the entry queued in
                // stateManager.b.
                Z3.m_2 currentState = stateManager.a_3;
                if (currentState != source) {
                    executor.execute(listener);
                } else {
                    stateManager.b.add(entry);
                }
                break;
            }
            case 8:
            {
                Z3.m_2 state = ((Z3.m_2) second);
                M_2 picker = ((M_2) first);

                M0_2 helper = ((M0_2)third);

                U0_2 channel = helper.e;
                // A helper that is no longer the channel's current A is ignored, so a late update
                // cannot replace the picker.
                if (helper == channel.A) {
                    channel.B = picker;
                    channel.H.h(picker);

                    // For SHUTDOWN the picker is still stored and passed to H, but nothing is
                    // logged and u.b is not called.
                    if (state != Z3.m_2.SHUTDOWN) {
                        helper.e.R.m(2, "Entering {0} state with picker: {1}", state, picker);
                        helper.e.u.b(state);
                    }
                }
                break;
            }
            case 9:
            {
                // The connection waits for the latch first; on interrupt the flag is set again and
                // the connection attempt goes ahead anyway.
                try {
                    ((CountDownLatch) first).await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                // This reader over an empty buffer is what the finally block wraps when connecting
                // fails, so transport.t is never left unset.
                c4.k_2 buffer = new c4.k_2();
                Q4.i_2 source = new Q4.i_2(buffer);

                c4.m_2 transport = ((c4.m_2) third);
                Socket socket = null;
                SSLSession sslSession = null;
                try {
                    // Without a proxy the socket comes from factory A aimed at a_3's address and
                    // port; a proxy needs an InetSocketAddress, and any other type raises p0_2.
                    if (transport.N == null) {
                        socket = transport.A.createSocket(transport.a_3.getAddress(), transport.a_3.getPort());
                    } else {
                        z_2 proxy = transport.N;
                        SocketAddress address = proxy.l;
                        if (!(address instanceof InetSocketAddress)) {
                            throw new p0_2(
                                    o0_2.m.g("Unsupported SocketAddress implementation " +
                                            address.getClass()));
                        }
                        socket = c4.m_2.g(transport, proxy.m, (InetSocketAddress) address,
                                proxy.n, proxy.o);
                    }

                    // TLS is applied only when B is set; the host name is the host part parsed
                    // from b by g0_2.a, or b itself when that host is null.
                    SSLSocketFactory factory = transport.B;
                    if (factory != null) {
                        String canonicalHostName = transport.b;
                        URI uri = g0_2.a(canonicalHostName);

                        if (uri.getHost() != null) {
                            canonicalHostName = uri.getHost();
                        }

                        SSLSocket sslSocket = s_2.a(factory, socket, canonicalHostName, transport.k(), transport.E);

                        socket = sslSocket;
                        sslSession = sslSocket.getSession();
                    }

                    socket.setTcpNoDelay(true);
                    Q4.c_2 socketSource = F_2.J(socket);
                    // Once the socket is connected, the reader source switches from the empty
                    // buffer to the socket's input, and second gets the socket's output side plus
                    // the socket.
                    source = new Q4.i_2(socketSource);

                    ((c4.c_2)second).a(F_2.H(socket), socket);

                    Z3.b_2 attributes = transport.u;

                    attributes.getClass();

                    // Copies the existing attributes and adds remote and local addresses, the TLS
                    // session and a security level: NONE without TLS, PRIVACY_AND_INTEGRITY with
                    // it.
                    L2.F_2 builder = new L2.F_2(attributes);

                    builder.k0(Z3.e.a_3, socket.getRemoteSocketAddress());
                    builder.k0(Z3.e.b, socket.getLocalSocketAddress());
                    builder.k0(Z3.e.c, sslSession);
                    builder.k0(b2_2.a_3, sslSession == null ? l0_2.NONE : l0_2.PRIVACY_AND_INTEGRITY);

                    transport.u = builder.w();
                } catch (p0_2 e) {
                    transport.r(0, e4.a_2.INTERNAL_ERROR, e.l);
                    return;
                } catch (Exception e) {
                    transport.o(e);
                    return;
                } finally {
                    // the frame reader is set up on every path
                    transport.g.getClass();
                    e4.h frameReader = new e4.h(source);
                    transport.t = new c4.l_2(transport, frameReader);
                }

                synchronized (transport.k) {
                    if (sslSession != null) {
                        new Z3.j_2(sslSession);
                    }
                }
                break;
            }
            case 10:
            {
                // One detection time is taken up front and used for every ejection and un-ejection
                // in this round.
                t_2 balancer = (t_2) third;

                balancer.l = balancer.i.f();

                // reset the active counters and swap them with the inactive ones
                for (i4.k_2 tracker : balancer.f.l.values()) {
                    // The zeroed counters end up in b, and c takes the object that was in b; the
                    // algorithms below read counts only from c.
                    L2.F_2 current = tracker.c;

                    current.m.set(0L);
                    current.n.set(0L);

                    L2.F_2 tmp = tracker.b;
                    tracker.b = tracker.c;
                    tracker.c = tmp;
                }

                o config = (o) first;
                Z3.e events = (Z3.e) second;


                // An algorithm is added for each configured part; the arrow switch below uses
                // config.f in case 0 and config.e in the default case, with no fall-through.
                Z3.h builder = l2.d_2.m();
                if (config.e != null) {
                    builder.a(new i4.m_2(config, events, 1));
                }
                if (config.f != null) {
                    builder.a(new i4.m_2(config, events, 0));
                }

                builder.c = true;

                l2.b_2 algorithms = l2.d_2.l(builder.b, builder.d).listIterator(0);

                while (algorithms.hasNext()) {
                    i4.m_2 algorithm = (i4.m_2) algorithms.next();
                    i4.l_2 trackers = balancer.f;
                    long detectionTime = balancer.l;

                    switch (algorithm.a_3) {
                        case 0 -> {
                            o algorithmConfig = algorithm.b;

                            ArrayList<i4.k_2> candidates = t_2.h(trackers, algorithmConfig.f.d);
                            i4.n_2 failurePercentage = algorithmConfig.f;
                            // Nothing is checked unless there are at least c candidates and the
                            // list is not empty.
                            if (candidates.size() >= failurePercentage.c.intValue() && candidates.size() != 0) {
                                for (i4.k_2 tracker : candidates) {
                                    // The candidate loop stops once trackers.a() reaches
                                    // algorithmConfig.d.
                                    if (trackers.a() >= algorithmConfig.d.intValue()) {
                                        break;
                                    }
                                    if (tracker.c() < failurePercentage.d.intValue()) {
                                        continue;
                                    }

                                    // With a = 50 the threshold is 0.5; a tracker with n = 6 of
                                    // c() = 10 gives 0.6 and is an outlier, then ejected only if
                                    // nextInt(100) < b, so b = 100 always ejects and b = 0 never
                                    // does.
                                    double threshold = failurePercentage.a.intValue() / 100.0;
                                    if ((double) tracker.c.n.get() / tracker.c() > threshold) {
                                        algorithm.c.m(1, "FailurePercentage algorithm detected outlier: {0}, failureRate={1}",
                                                new Object[] {tracker, (double) tracker.c.n.get() / tracker.c()});
                                        if (new Random().nextInt(100) < failurePercentage.b.intValue()) {
                                            tracker.b(detectionTime);
                                        }
                                    }
                                }
                            }
                        }
                        default -> {
                            o algorithmConfig = algorithm.b;

                            ArrayList<i4.k_2> candidates = t_2.h(trackers, algorithmConfig.e.d);
                            i4.n_2 successRate = algorithmConfig.e;
                            if (candidates.size() >= successRate.c.intValue() && candidates.size() != 0) {
                                // Mean and population standard deviation of m / c() over the
                                // candidates, dividing by the count rather than count minus one.
                                ArrayList successRates = new ArrayList<>();
                                for (i4.k_2 tracker : candidates) {
                                    successRates.add(Double.valueOf((double) tracker.c.m.get() / tracker.c()));
                                }

                                double sum = 0.0;
                                for (Object rate : successRates) {
                                    sum = (Double) rate + sum;
                                }

                                double successRateAverage = sum / successRates.size();

                                double squaredDeviations = 0.0;
                                for (Object rate : successRates) {
                                    double deviation = (Double) rate - successRateAverage;
                                    squaredDeviations = deviation * deviation + squaredDeviations;
                                }

                                double successRateStandardDeviation = Math.sqrt(squaredDeviations / successRates.size());
                                // a is read in thousandths: with rates 0.9, 0.9 and 0.6 the mean
                                // is 0.8 and stdev about 0.141; a = 1900 gives factor 1.9 and a
                                // required rate of about 0.531, so 0.6 is not an outlier.
                                double ratioStdevFactor = successRate.a.intValue() / 1000.0F;
                                double requiredSuccessRate = successRateAverage - ratioStdevFactor * successRateStandardDeviation;

                                for (i4.k_2 tracker : candidates) {
                                    if (trackers.a() >= algorithmConfig.d.intValue()) {
                                        break;
                                    }

                                    if ((double) tracker.c.m.get() / tracker.c() < requiredSuccessRate) {
                                        algorithm.c.m(1, "SuccessRate algorithm detected outlier: {0}. Parameters: successRate={1}, mean={2}, stdev={3}, requiredSuccessRate={4}",
                                                new Object[] {tracker, (double) tracker.c.m.get() / tracker.c(),
                                                        successRateAverage, successRateStandardDeviation, requiredSuccessRate});

                                        if (new Random().nextInt(100) < successRate.b.intValue()) {
                                            tracker.b(detectionTime);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                final i4.l_2 allTrackers = balancer.f;
                final long currentTime = balancer.l;

                // lower the multiplier of hosts in service, return ejected hosts whose time is up
                for (i4.k_2 snapshot : allTrackers.l.values()) {
                    // A tracker in service has its multiplier e lowered by one each round, but
                    // never below zero.
                    if (!snapshot.d()) {
                        int multiplier = snapshot.e;
                        if (multiplier != 0) {
                            multiplier--;
                        }
                        snapshot.e = multiplier;
                    }

                    if (snapshot.d()) {
                        // A tracker is un-ejected once the time passes ejectedAt plus the smaller
                        // of b times e and max(b, c); with b = 30, c = 300, e = 3 and ejectedAt =
                        // 1000 that happens after 1090.
                        long maxEjection = Math.max(snapshot.a_3.b.longValue(), snapshot.a_3.c.longValue());
                        long ejectedAt = snapshot.d;
                        if (currentTime > Math.min(snapshot.a_3.b.longValue() * snapshot.e, maxEjection) + ejectedAt) {
                            snapshot.e();
                        }
                    }
                }
                break;
            }
            case 11:
            {
                k1.a_2 message = (k1.a_2) second;
                Intent intent = message.l;
                // The id is read from google.message_id, falling back to message_id.
                String messageId = intent.getStringExtra("google.message_id");
                if (messageId == null) {
                    messageId = intent.getStringExtra("message_id");
                }

                Integer productId = null;
                p_2 task;
                // TextUtils.isEmpty covers both null and "", and in either case no request is
                // built and the task comes from G1.d_2.A(null).
                if (TextUtils.isEmpty(messageId)) {
                    task = G1.d_2.A(null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("google.message_id", messageId);
                    // The product id goes into the bundle only when the intent carries that extra,
                    // so the default 0 is never stored.
                    if (message.l.hasExtra("google.product_id")) {
                        productId = message.l.getIntExtra("google.product_id", 0);
                    }
                    if (productId != null) {
                        bundle.putInt("google.product_id", productId);
                    }
                    Context context = (Context) first;
                    bundle.putBoolean("supports_message_handled", true);
                    k1.l_2 messenger = k1.l_2.f(context);
                    int requestId;
                    // The request id is taken and incremented under the messenger's lock, so
                    // concurrent callers get distinct ids.
                    synchronized (messenger) {
                        requestId = messenger.b++;
                    }
                    task = messenger.g(new k1.k_2(requestId, 2, bundle, 0));
                }

                CountDownLatch countDownLatch = (CountDownLatch) third;
                // The latch is handed to the callback that task.b registers on k1.h.m; run()
                // itself does not wait for it.
                task.b(k1.h.m, new u_2(19, countDownLatch));
                break;
            }
            default:
            {
                // u3.l_2.a runs while holding the shared q lock, and second.a(null) is called only
                // after the lock is released.
                synchronized (u3.l_2.q) {
                    u3.l_2.a((u3.l_2) third, (u3.d_2) first);
                }
                ((I3.i_2) second).a(null);
                break;
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            // For case 4 the text comes from second cast to Runnable, with a suffix added.
            case 4: return ((Runnable) this.second).toString() + "(scheduled in SynchronizationContext)";
            default: return super.toString();
        }
    }

    /**
     * Used by case 11, the acknowledgement of a received message intent.
     */
    public TaskRunnable(Context context, k1.a_2 message, CountDownLatch countDownLatch) {
        this.kind = 11;
        this.first = context;
        this.second = message;
        this.third = countDownLatch;
    }

    /**
     * The arguments come in the order third, first, second. Callers must pass values in the order
     * the chosen case casts them.
     */
    public TaskRunnable(Object third, Object first, Object second, int kind) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    /**
     * The first parameter goes to second and receives whenComplete; the second parameter goes to
     * first and runs doInBackground.
     */
    public TaskRunnable(NotificationThread thread, NotificationThread notificationThread, Handler handler){
        this.kind = 3;
        this.second = thread;
        this.first = notificationThread;
        this.third = handler;
    }

    /**
     * The callback handle is stored in first, which case 1 never reads itself.
     */
    public TaskRunnable(DartBackgroundExecutor executor, Handler engineHandler, Long callbackHandleLong) {
        this.kind = 1;
        this.second = executor;
        this.third = engineHandler;
        this.first = callbackHandleLong;
    }

    /**
     * orderApplication is accepted but not stored in any slot.
     */
    public TaskRunnable(View view, X_2 orderApplication, A1.f_2 animateListener, ValueAnimator anim){
        this.kind = 2;
        this.first = view;
        this.second = animateListener;
        this.third = anim;
    }

    /**
     * Case 0 needs first, second and third set through the public fields before run(); with third
     * still null, the post throws NullPointerException.
     */
    public TaskRunnable(){
        this.kind = 0;
    }
}
