/*
 * Opens a fixed web page in a WebView, with a button that closes the activity. Scrollbars and zoom
 * are turned off. A wide viewport with overview mode fits the page to the screen width.
 * JavaScript, DOM storage and database support are enabled for the page.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.annotation.SuppressLint
import android.webkit.WebSettings

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity

import kotlinx.android.synthetic.main.activity_privacy_policy.*

class PrivacyPolicyActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_privacy_policy

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        ibExit.setOnClickListener {
            finish()
        }
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        webView.isScrollbarFadingEnabled = false
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setNeedInitialFocus(false)
        // Together with useWideViewPort, this zooms the page out so its full width fits the view.
        settings.loadWithOverviewMode = true
        settings.setDisplayZoomControls(false)
        settings.useWideViewPort = true
        settings.setSupportZoom(false)
        settings.allowFileAccess = true
        settings.builtInZoomControls = false
        // Nothing is read from cache, so every opening loads the page from the network.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.loadUrl(
            "https://privacy-policy.example/home"
        )
    }
}
