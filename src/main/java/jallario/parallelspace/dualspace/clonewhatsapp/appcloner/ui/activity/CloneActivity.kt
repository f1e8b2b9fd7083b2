/*
 * Runs the clone through AsyncExecutor and reports on it in onCloned. clone picks the user id,
 * installs, then either updates the listed row or saves a new one, and records which in
 * clonedInPlace so onCloned posts the matching event. A refused install or a missing AppInfo ends
 * in the failure text, and the screen then stays open.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Intent
import android.view.View

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo

import java.util.concurrent.Callable

import kotlinx.android.synthetic.main.activity_clone.*

import org.greenrobot.eventbus.EventBus

import app.support.ActionCallback
import app.support.AdManager
import app.support.AddInfoEvent
import app.support.AsyncExecutor

/**
 * Clones the package named by package_name into the clone space, under the first clone user the
 * package does not have yet, stores it as a home-grid entry and returns to the home screen. The
 * entry the caller listed (package_name with package_user_id) becomes the clone when it is a
 * suggestion not cloned yet; otherwise the clone gets an entry of its own. Users without VIP who
 * already have three clones get the VIP screen instead. is_show_ad: no interstitial was shown on
 * the way here, so one may be shown once the clone is done.
 */
class CloneActivity : BaseActivity() {
    private var isShowAd = false
    private var clonedInPlace = false

    override val layoutId: Int
        get() = R.layout.activity_clone

    override fun initViews() {
        val pkg = intent.getStringExtra("package_name")
        if (pkg.isNullOrEmpty()) {
            finish()
            return
        }
        val listedUserId = intent.getIntExtra("package_user_id", 0)
        isShowAd = intent.getBooleanExtra("is_show_ad", false)
        // Checked before any work, so a free user never reaches the install, e.g. a count of 3
        // opens VipActivity and closes this screen.
        if (!MApp.getInstance().hadVip() && DataManager.instance.getInstallAppCount() >= 3) {
            startActivity(Intent(this, VipActivity::class.java))
            finish()
            return
        }
        // fail also lands in onCloned(null), so an exception in clone shows the same failure text
        // as a refused install.
        AsyncExecutor.getInstance().`when`(Callable<AppInfo?> { clone(pkg, listedUserId) })
            .done { info -> onCloned(info) }
            .fail { onCloned(null) }
    }

    private fun clone(pkg: String, listedUserId: Int): AppInfo? {
        val manager = DataManager.instance
        // The first installed app with this package name, if any, decides the user id through
        // getUid; with none, user 0 is used.
        val installed = DataManager.clientCore.getInstalledApps(0)?.firstOrNull { it.packageName == pkg }
        val userId = if (installed == null) 0 else manager.getUid(installed)
        if (!manager.installApp(pkg, userId)) {
            return null
        }
        // A createDate of -1 marks a listed entry not cloned yet; with any other value the listed
        // row is left alone and a new row is made.
        val listed = manager.loadAppInfo(pkg, listedUserId)?.takeIf { it.createDate == -1L }
        // Without such a row a fresh AppInfo is saved; if getAppInfo also gives null, onCloned
        // shows the failure text.
        val info = listed ?: manager.getAppInfo(pkg) ?: return null
        info.userId = userId
        info.createDate = System.currentTimeMillis()
        clonedInPlace = listed != null
        // update(info.id) keeps the listed row's id so its tile changes in place; save() adds a
        // row.
        if (clonedInPlace) info.update(info.id) else info.save()
        return info
    }

    private fun onCloned(info: AppInfo?) {
        if (info == null) {
            progress.visibility = View.GONE
            tv_progress.visibility = View.GONE
            tv_failed.visibility = View.VISIBLE
            return
        }
        // MainFragment updates the listed tile in place, or adds the new one and shows the auto-start guide.
        EventBus.getDefault().post(if (clonedInPlace) AddInfoEvent(info) else info)
        // backHome waits for the ad's callback, so the home screen appears only after the ad is
        // done.
        if (isShowAd && !MApp.getInstance().hadVip() && AdManager.getInstance().isInterLoaded()) {
            AdManager.getInstance().showAd(this, "add_app", object : ActionCallback {
                override fun onDone(type: String) {
                    backHome()
                }
            })
        } else {
            backHome()
        }
    }

    private fun backHome() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }
}
