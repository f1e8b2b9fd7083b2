package app.support

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Entry to Glide's request builders, e.g. with(ctx).asFile().load(url).submit().get() downloads
 * a GIF into Glide's cache and gives its file (blocking, so not on the main thread).
 */
object RequestManager {
    fun with(context: Context): com.bumptech.glide.RequestManager = Glide.with(context)
}
