/*
 * Companion helpers for stored icon bytes, used as ExitAdapter does: toBitmap and toDrawable
 * decode, drawableToBytes encodes. Decoding yields null for null or empty bytes and for data
 * BitmapFactory cannot decode.
 */
package app.support

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.ByteArrayOutputStream

/** Icons as stored bytes (PNG) and back. */
class BitmapConverter {
    companion object {
        /** Size used for drawables with no intrinsic size (e.g. colours). */
        private const val DEFAULT_SIZE = 96

        fun toBitmap(bytes: ByteArray?): Bitmap? =
            if (bytes == null || bytes.isEmpty()) null else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

        fun toDrawable(bytes: ByteArray?): Drawable? =
            toBitmap(bytes)?.let { BitmapDrawable(Resources.getSystem(), it) }

        /**
         * Draws any drawable (bitmap, vector, adaptive icon...) into a bitmap and returns it as PNG
         * bytes; null for a null drawable.
         */
        fun drawableToBytes(drawable: Drawable?): ByteArray? {
            if (drawable == null) return null
            // A bitmap drawable's own bitmap is used as it is. Anything else is drawn at its
            // intrinsic size, or 96 by 96 pixels when it reports none.
            val bitmap = if (drawable is BitmapDrawable && drawable.bitmap != null) {
                drawable.bitmap
            } else {
                val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else DEFAULT_SIZE
                val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else DEFAULT_SIZE
                val drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // Bounds are saved and restored because setBounds changes the drawable itself,
                // which may also be shown elsewhere.
                val oldBounds = drawable.copyBounds()
                drawable.setBounds(0, 0, width, height)
                drawable.draw(Canvas(drawn))
                drawable.bounds = oldBounds
                drawn
            }
            val out = ByteArrayOutputStream()
            // PNG is lossless, so the quality of 100 is ignored and transparency is kept.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            return out.toByteArray()
        }
    }
}
