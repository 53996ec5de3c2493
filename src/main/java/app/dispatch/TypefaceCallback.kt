package app.dispatch

import android.graphics.Typeface

/** Receives a typeface once it is loaded; the library's caller supplies it. */
fun interface TypefaceCallback {
    /**
     * DispatchRunnable kind 0 hands the typeface here, the same instance it was given.
     */
    fun onTypefaceReady(typeface: Typeface)
}
