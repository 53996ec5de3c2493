/*
 * Maps format codes 0, 1 and 2 to JPEG, PNG and WEBP encoders. Other codes have no entry.
 */
package formats

import android.graphics.Bitmap
import encoders.BitmapEncoder

object FormatRegistry {
    val handlers = mapOf(
        0 to BitmapEncoder(Bitmap.CompressFormat.JPEG),
        1 to BitmapEncoder(Bitmap.CompressFormat.PNG),
        2 to BitmapEncoder(Bitmap.CompressFormat.WEBP),
    )
}
