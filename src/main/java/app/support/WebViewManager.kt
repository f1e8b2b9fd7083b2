/*
 * Keeps one shared registry of WebViews keyed by app link url, reached through instance, alongside
 * the running apps and their urls in insertion order. setWebView stores or replaces a view and
 * records each url once, removeWebView and removeAllWebView clear the entries and destroy the
 * views, and getWebView only looks up a view and marks it current.
 */
package app.support

import android.view.View
import android.webkit.WebView
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.WebAppInfo

class WebViewManager {
    var showFloatList: Boolean = false
    var currentUrl: String? = null
    var runningApps = ArrayList<WebAppInfo>()
    var webViewCache = HashMap<String, WebView>()
    var linkUrlCache = ArrayList<String>()

    /**
     * Stops and hides the view, then frees its children, cache and history before the final
     * destroy.
     */
    private fun destroyWebView(view: WebView) {
        view.let {
            it.stopLoading()
            it.visibility = View.GONE
            it.removeAllViews()
            it.clearCache(false)
            it.clearHistory()
            it.destroy()
        }
    }

    fun getSize(): Int {
        return webViewCache.size
    }

    /**
     * currentUrl is set even on a miss, so an uncached url still becomes current.
     */
    fun getWebView(webHome: String): WebView? {
        currentUrl = webHome
        return if (webViewCache.containsKey(webHome))
            webViewCache[webHome]!!
        else null
    }

    fun removeAllWebView() {
        runningApps.clear()
        linkUrlCache.clear()
        for (webView in webViewCache.values) {
            destroyWebView(webView)
        }
        webViewCache.clear()
    }

    fun removeWebView(app: WebAppInfo) {

        // Throws if app.linkUrl is null, and only the first matching running app is removed.
        linkUrlCache.remove(app.linkUrl!!)

        var position = -1

        for (i in runningApps.indices) {
            if (runningApps[i].linkUrl == app.linkUrl) {
                position = i
                break
            }
        }
        if (position >= 0) runningApps.removeAt(position)

        webViewCache.remove(app.linkUrl!!)?.let { destroyWebView(it) }
        if (currentUrl == app.linkUrl)
            currentUrl = null

    }

    /**
     * Both linkUrl and view must be non-null, or !! throws. A url already running keeps its entry
     * and its old view is destroyed.
     */
    fun setWebView(app: WebAppInfo, view: WebView?) {
        currentUrl = app.linkUrl
        webViewCache.put(app.linkUrl!!, view!!)?.let { if (it !== view) destroyWebView(it) }
        // Skipping known urls keeps runningApps at one app per url.
        if (linkUrlCache.contains(app.linkUrl!!)) return
        linkUrlCache.add(app.linkUrl!!)
        runningApps.add(app)
    }

    /**
     * The holder object creates the shared instance on first access.
     */
    private object WebManagerHolder {
        val instance = WebViewManager()
    }

    companion object {
        val instance: WebViewManager
            get() = WebManagerHolder.instance
    }
}
