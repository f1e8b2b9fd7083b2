/*
 * Gives every screen one start-up order: the layout is set before requestPermissions and initViews
 * run, so overrides can already find their views. It also keeps an id-to-view cache that onDestroy
 * empties, and exposes the banner size and the class name for ads and analytics.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdSize

/**
 * Base of the app's screens: onCreate shows layoutId, then runs requestPermissions() and
 * initViews(), both empty unless a screen overrides them.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Filled only by findCachedView; an id missing from the layout is looked up again on every
     * call.
     */
    private val cachedViews = HashMap<Int, View>()

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        requestPermissions()
        initViews()
    }

    open fun requestPermissions() {}

    open fun initViews() {}

    /**
     * Views are cached by id until clearViewCache. A lookup that finds nothing returns null and
     * caches nothing.
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T : View> findCachedView(viewId: Int): T? {
        val view = cachedViews[viewId] ?: findViewById<View>(viewId)?.also { cachedViews[viewId] = it }
        // The cast is unchecked, so asking for the wrong view type fails where the result is used,
        // not here.
        return view as T?
    }

    open fun clearViewCache() {
        cachedViews.clear()
    }

    /**
     * The size of the banners shown at the bottom of a screen.
     */
    fun getBannerAdSize(): AdSize = AdSize.BANNER

    /**
     * The name analytics events are logged under.
     */
    fun pageName(): String = javaClass.simpleName

    override fun onDestroy() {
        super.onDestroy()
        clearViewCache()
    }
}
