/*
 * Turns image bytes into an encoded image on an output stream. The one implementation decodes the
 * bytes, scales them to the target size, rotates the result and then compresses it in its format
 * at the given quality.
 */
package encoders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.OutputStream

interface ImageEncoder {
    fun encode(
        context: Context,
        bytes: ByteArray,
        out: OutputStream,
        width: Int,
        height: Int,
        rotate: Int,
        totalRotation: Int,
        autoRotate: Boolean,
        quality: Int,
    )
}

/** Scales and turns the image, then writes it in [format]. */
class BitmapEncoder(val format: Bitmap.CompressFormat) : ImageEncoder {
    override fun encode(
        context: Context,
        bytes: ByteArray,
        out: OutputStream,
        width: Int,
        height: Int,
        rotate: Int,
        totalRotation: Int,
        autoRotate: Boolean,
        quality: Int,
    ) {
        val scaled = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size), width, height, true)
        // With autoRotate, totalRotation is used and rotate is ignored. For example, autoRotate
        // with totalRotation 90 and rotate 0 turns the image 90 degrees.
        val turn = Matrix().apply { postRotate((if (autoRotate) totalRotation else rotate).toFloat()) }
        // The rotated copy covers the rotated bounds, so a 40x20 bitmap turned by 90 degrees comes
        // out 20x40.
        Bitmap.createBitmap(scaled, 0, 0, width, height, turn, true).compress(format, quality, out)
    }
}
