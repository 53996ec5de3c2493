// Stand-in for the messaging plugin's background service and its Dart isolate.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService {
    /** The background isolate: keeps each intent it handles. */
    object t {
        val handled = ArrayList<Intent>()

        fun a0(intent: Intent, latch: CountDownLatch) {
            synchronized(handled) { handled.add(intent) }
            latch.countDown()
        }
    }
}
