/*
 * Puts an optional interstitial between a tap and the launch: initViews picks ad-then-open or open
 * at once, and both paths end in open, which passes app_info on unchanged and finishes.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Intent

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo

import app.support.ActionCallback
import app.support.AdManager

/**
 * Opens the clone in app_info through StartActivity and closes. is_show_ad: no interstitial was
 * shown on the way here, so one is shown first when it is ready.
 */
class OpenActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_open

    override fun initViews() {
        // A missing or non-AppInfo extra gives null through as?, and the screen closes without
        // opening anything.
        val appInfo = intent.getSerializableExtra("app_info") as? AppInfo
        if (appInfo == null) {
            finish()
            return
        }
        val isShowAd = intent.getBooleanExtra("is_show_ad", false)
        // All three must hold; VIP members never see the ad even when the caller allows one.
        if (isShowAd && !MApp.getInstance().hadVip() && AdManager.getInstance().isInterLoaded()) {
            AdManager.getInstance().showAd(this, "click_app", object : ActionCallback {
                override fun onDone(type: String) {
                    open(appInfo)
                }
            })
        } else {
            open(appInfo)
        }
    }

    private fun open(appInfo: AppInfo) {
        val intent = Intent(this, StartActivity::class.java)
        intent.putExtra("app_info", appInfo)
        startActivity(intent)
        finish()
    }
}
