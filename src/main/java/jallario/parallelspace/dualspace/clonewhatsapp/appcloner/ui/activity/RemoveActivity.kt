/*
 * Runs the removal through AsyncExecutor, then posts DataChangedEvent, shows an interstitial if
 * allowed and leaves. Inside remove the uninstall comes before the row deletion, and the same
 * onRemoved path follows success and failure alike.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Intent

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager

import org.greenrobot.eventbus.EventBus

import app.support.ActionCallback
import app.support.AdManager
import app.support.AsyncExecutor
import app.support.DataChangedEvent

/**
 * Removes the clone of package_name for package_user_id from the clone space and deletes its
 * home-grid entry. from_home: the home screen lies underneath, so finishing returns to it;
 * otherwise the home screen is brought back. is_show_ad: no interstitial was shown on the way
 * here, so one may be shown once the clone is gone.
 */
class RemoveActivity : BaseActivity() {
    private var isShowAd = false
    private var fromHome = false

    override val layoutId: Int
        get() = R.layout.activity_remove

    override fun initViews() {
        val pkg = intent.getStringExtra("package_name")
        if (pkg.isNullOrEmpty()) {
            finish()
            return
        }
        val userId = intent.getIntExtra("package_user_id", 0)
        isShowAd = intent.getBooleanExtra("is_show_ad", false)
        fromHome = intent.getBooleanExtra("from_home", false)
        // done and fail both lead to onRemoved, so the screen leaves and listeners hear of the
        // change either way.
        AsyncExecutor.getInstance().`when`(Runnable { remove(pkg, userId) })
            .done { onRemoved() }
            .fail { onRemoved() }
    }

    private fun remove(pkg: String, userId: Int) {
        // An entry that was never cloned is not in the clone space; its row goes all the same.
        DataManager.clientCore.uninstallPackageAsUser(pkg, userId)
        // With no row for this package and user the lookup gives null and nothing is deleted.
        DataManager.instance.loadAppInfo(pkg, userId)?.delete()
    }

    private fun onRemoved() {
        // Posted before the ad is shown, so subscribers hear of the change even while the ad is
        // up.
        EventBus.getDefault().post(DataChangedEvent())
        if (isShowAd && !MApp.getInstance().hadVip() && AdManager.getInstance().isInterLoaded()) {
            AdManager.getInstance().showAd(this, "remove_app", object : ActionCallback {
                override fun onDone(type: String) {
                    leave()
                }
            })
        } else {
            leave()
        }
    }

    private fun leave() {
        // From elsewhere MainActivity is started with CLEAR_TOP and SINGLE_TOP, reusing an
        // existing instance rather than stacking another.
        if (!fromHome) {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
        finish()
    }
}
