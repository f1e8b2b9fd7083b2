/*
 * Loads images by URL through three Glide calls that differ only in how the image is scaled.
 * Glide.with(target) ties each request to the view's lifecycle, and loading into the same view
 * again cancels its earlier request. One instance is created eagerly and shared through
 * getInstance.
 */
package app.support

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads GIF URLs into ImageViews through Glide; an animated GIF plays once it is shown.
 */
class GifLoader private constructor() {

    /** The whole GIF, fitted into the view (the sticker detail banner). */
    fun load(url: String, target: ImageView) {
        Glide.with(target).load(url).fitCenter().into(target)
    }

    /** A grid cell: the GIF cropped to fill the view. */
    fun loadGif(url: String, target: ImageView) {
        Glide.with(target).load(url).centerCrop().into(target)
    }

    /** A grid cell whose size is already known, so the GIF is decoded at that size. */
    fun loadGifResized(url: String, target: ImageView, width: Int, height: Int) {
        // width and height are in pixels, and decoding at that size uses less memory than decoding
        // the full frame.
        Glide.with(target).load(url).override(width, height).centerCrop().into(target)
    }

    companion object {
        private val loader = GifLoader()

        fun getInstance(): GifLoader = loader
    }
}
