package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model

import org.litepal.crud.LitePalSupport

/**
 * A web app (a site opened in the app's WebView) stored with LitePal: its name, its link and its
 * type (0 for the built-in sites). The defaults give LitePal its no-argument constructor.
 */
class WebAppInfo(val name: String? = null, val linkUrl: String? = null, val type: Int = 0) : LitePalSupport()
