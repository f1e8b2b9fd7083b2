/*
 * Shows the details of one cloned app passed in through the intent, and lets the user open, stop,
 * rename, pin, uninstall or mark it for direct launch. initViews must run first, because it reads
 * the AppInfo extra that every other method uses and registers with EventBus, which onDestroy
 * undoes. The running time is computed from the stored start time on a background executor. A
 * Timer then advances it on the UI thread each second. Several actions are gated by hadVip() and
 * ad flags. Changes are saved through LitePal and announced with a DataChangedEvent.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.View
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo
import app.support.ActionCallback
import app.support.AdManager
import app.support.AnalyticsLogger
import app.support.AppHolder
import app.support.AutoStartHelper
import app.support.BitmapConverter
import app.support.OnCheckStateChangeListener
import app.support.CustomDialog
import app.support.DataChangedEvent
import app.support.DeviceInfo
import app.support.DirectlyEvent
import app.support.EditDialog
import app.support.InstallReferrerHelper
import app.support.OnNegativeListener
import app.support.OnPositiveListener
import app.support.AsyncExecutor
import app.support.TimeEvent
import app.support.TimeFormatter
import app.support.ToastUtils
import app.support.VirtualEngine
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Callable
import kotlinx.android.synthetic.main.activity_app_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class AppInfoActivity : BaseActivity() {

    /**
     * Ticks the displayed running time once per second; null means no ticker is active, and
     * stopApp and onDestroy cancel it and set it back to null.
     */
    private var timer: Timer? = null
    private var running: Boolean = false
    /**
     * Filled from the "app_info" extra in initViews; any earlier access throws because it is
     * lateinit.
     */
    private lateinit var appInfo: AppInfo

    /**
     * Gets a callback after an interstitial shown with the "remove_app" tag, and continues to the
     * uninstall confirmation; other tags are ignored.
     */
    private val removeAppListener = object : ActionCallback {
        override fun onDone(type: String) {
            if (TextUtils.equals("remove_app", type))
                showUninstallTip()
        }
    }

    private fun onRenameClick(v: View) {
        showEditDlg()
    }

    override fun finish() {
        // The banner is destroyed on every exit path that goes through finish, including back and
        // the exit button.
        super.finish()
        banner?.destroy()
    }

    private fun addDesktopShortcut() {
        VirtualEngine.get().createShortcut(appInfo.userId, appInfo.packagerName,
                object : VirtualEngine.ShortcutCallback {
                    override fun onIcon(icon: Bitmap?): Bitmap {
                        return icon!!
                    }

                    override fun onLabel(label: String?): String {
                        return appInfo.appLabel
                    }
                })
        // The success toast is shown only up to API 25 (N_MR1); on newer versions no toast follows
        // the request.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
            ToastUtils.showToast(R.string.create_short_cut_success)
    }

    override fun initViews() {
        AutoStartHelper.setStatusBarColor(this, R.color.bgColorGray)
        // Must stay paired with the unregister in onDestroy, or the destroyed activity keeps
        // receiving TimeEvent and DirectlyEvent.
        EventBus.getDefault().register(this)
        appInfo = intent.getSerializableExtra("app_info") as AppInfo
        appIcon.setImageDrawable(BitmapConverter.toDrawable(appInfo.appIcon))
        appLabel.text = appInfo.appLabel
        appName.text = appInfo.appLabel
        itemAppName.text = appInfo.appLabel
        date.text = AutoStartHelper.formatDate(appInfo.createDate)
        ib_directly.isSelected = appInfo.isDirectly
        ibExit.setOnClickListener { onExitClick(it) }
        open.setOnClickListener { onOpenClick(it) }
        stop.setOnClickListener { onStopClick(it) }
        addDesktop.setOnClickListener { onAddDesktopClick(it) }
        uninstall.setOnClickListener { onUninstallClick(it) }
        ib_directly.setOnClickListener { onDirectlyClick(it) }
        rename.setOnClickListener { onRenameClick(it) }
        // isAppRunning may throw a RuntimeException; it is treated the same as not running, so the
        // duration shows the placeholder.
        try {
            if (VirtualEngine.get().isAppRunning(appInfo.packagerName, appInfo.userId, false)) {
                updateRunningTime()
            } else {
                duration.text = "--:--"
            }
        } catch (e: RuntimeException) {
            duration.text = "--:--"
        }
        // The banner container is hidden unless the "banner_info" ad flag is on; otherwise the
        // AdView is built in code.
        if (!MApp.getInstance().isAdEnable("banner_info")) {
            adView.visibility = View.GONE
        } else {
            initBanner()
        }
    }

    /**
     * Created only by initBanner, so it stays null when banners are disabled, and every use goes
     * through a safe call.
     */
    private var banner: AdView? = null

    override val layoutId: Int
        get() = R.layout.activity_app_info

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops the per-second task so it does not post text updates after the activity is gone.
        timer?.cancel()
        timer = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDirectlyEvent(event: DirectlyEvent) {
        if (MApp.getInstance().hadVip()) {
            showDirectlyTip()
        }
    }

    override fun onPause() {
        super.onPause()
        banner?.pause()
    }

    override fun onResume() {
        super.onResume()
        // If hadVip() is now true (for example after returning from VipActivity), the existing
        // banner is destroyed and its container hidden, instead of resuming it.
        if (MApp.getInstance().hadVip()) {
            banner?.let {
                it.destroy()
                adView.visibility = View.GONE
            }
        } else {
            banner?.resume()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeEvent(e: TimeEvent) {
        // Each event re-reads the start time from the database; showRunningTime redraws the value
        // but does not start a second timer.
        updateRunningTime()
    }

    private fun showDesktopTip() {
        val dialog = CustomDialog(this, R.style.Custom_dialog)
        dialog.setDialogTitle(R.string.desktop_tip_title)
                .setDialogContent(R.string.desktop_tip_content)
                .setShowRadioButton(true)
                .setPositive(R.string.set)
                .setNegative(R.string.ok)
                .setPositiveListener(object : OnPositiveListener {
                    override fun onPositiveClick(v: View) {
                        // One device brand gets its own settings screen, and all others get the
                        // app settings page for this package; both close the dialog.
                        if ("OPPO" == DeviceInfo.getBrand()) {
                            AutoStartHelper.openOppoSettings(this@AppInfoActivity)
                            dialog.dismiss()
                        } else {
                            AutoStartHelper.openAppSettings(this@AppInfoActivity, "jallario.parallelspace.dualspace.clonewhatsapp.appcloner")
                            dialog.dismiss()
                        }
                    }
                })
                .setNegativeListener(object : OnNegativeListener {
                    override fun onNegativeClick(v: View) {
                        // The negative button still creates the shortcut, so the tip informs the
                        // user but does not block the action.
                        addDesktopShortcut()
                    }
                })
                .setOnCheckStateChangeListener(object : OnCheckStateChangeListener {
                    override fun onCheckStateChanged(checked: Boolean) {
                        // The checkbox state is inverted before storing, so checked means the tip
                        // is not hidden.
                        AppHolder.setTipHidden(!checked)
                    }
                })
                .createDialog()
        dialog.show()
    }

    private fun showDirectlyTip() {
        val dialog = CustomDialog(this, R.style.Custom_dialog)
        dialog.setDialogTitle(R.string.directly_tip_title)
                .setDialogContent(R.string.directly_tip_content)
                .setPositive(R.string.ok)
                .setPositiveListener(object : OnPositiveListener {
                    override fun onPositiveClick(v: View) {
                        // The button turns selected at once, while the flag is saved on the
                        // background executor; listeners hear about it only after the save
                        // finishes.
                        ib_directly.isSelected = true
                        AsyncExecutor.getInstance().`when`(Runnable {
                            appInfo.isDirectly = true
                            appInfo.update(appInfo.id.toLong())
                        }).done {
                            EventBus.getDefault().post(DataChangedEvent())
                        }

                    }
                })
                .createDialog()
        dialog.show()
    }

    private fun showEditDlg() {
        val dialog = EditDialog(this, R.style.Custom_dialog)
        dialog.setPositiveListener(object : EditDialog.OnPositiveListener {
            override fun onPositiveClick(text: String) {
                // The label is changed and saved off the main thread; the three text views showing
                // it are refreshed in done, after the save.
                AsyncExecutor.getInstance().`when`(Callable<AppInfo> {
                    appInfo.appLabel = text
                    appInfo.update(appInfo.id.toLong())
                    return@Callable appInfo
                }).done {
                    appLabel.text = this@AppInfoActivity.appInfo.appLabel
                    appName.text = this@AppInfoActivity.appInfo.appLabel
                    itemAppName.text = this@AppInfoActivity.appInfo.appLabel
                    EventBus.getDefault().post(DataChangedEvent())
                }
            }
        }).createDialog(appInfo)
        dialog.show()
    }

    private fun showUninstallTip() {
        val dialog = CustomDialog(this, R.style.Custom_dialog)
        dialog.setDialogTitle(R.string.uninstall_tip_title)
                .setDialogContent(R.string.uninstall_tip_content)
                .setPositive(R.string.no)
                .setNegative(R.string.yes)
                .setNegativeListener(object : OnNegativeListener {
                    override fun onNegativeClick(v: View) {
                        val intent = Intent(this@AppInfoActivity, RemoveActivity::class.java)
                        intent.putExtra("package_name", appInfo.packagerName)
                        intent.putExtra("package_user_id", appInfo.userId)
                        startActivity(intent)
                        // The activity closes so it is not left showing an app that RemoveActivity
                        // is about to delete.
                        finish()
                    }
                })
                .createDialog()
        dialog.show()
    }

    private fun stopApp() {
        // Does nothing when the app is not running, so the timer and duration are left alone.
        if (VirtualEngine.get().isAppRunning(appInfo.packagerName, appInfo.userId, false)) {
            VirtualEngine.get().stopPackage(appInfo.packagerName, appInfo.userId)
            ToastUtils.showToast(R.string.stop_running)
            duration.text = "--:--"
            timer?.cancel()
            timer = null
        }
    }

    private fun updateRunningTime() {
        running = true
        // The database read runs on the background executor; showRunningTime runs in done and
        // touches the views.
        AsyncExecutor.getInstance().`when`(Callable<Long> { calcRunningTime() }).done { showRunningTime(it) }
    }

    private fun calcRunningTime(): Long {
        val stored = LitePal.find(AppInfo::class.java, appInfo.id.toLong())
        // A start time of 0 means not started and is returned as 0, which showRunningTime turns
        // into the placeholder. Otherwise it returns elapsed milliseconds: a start time 90000 ms
        // before now gives 90000.
        return if (stored.startTime == 0L) stored.startTime
        else System.currentTimeMillis() - stored.startTime
    }

    private fun showRunningTime(t: Long) {
        if (t != 0L) {
            duration.text = TimeFormatter.formatDuration(t, 0)
            if (timer == null) {
                var time = t
                timer = Timer()
                // While a timer exists no second one is created, so repeated TimeEvents just redraw
                // the value. The count then advances locally from the first reading: t = 65000 ms
                // shows 1:05 and reaches 68000 ms after three ticks, without touching the database
                // again.
                timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            time += 1000
                            duration.text = TimeFormatter.formatDuration(time, 0)
                        }
                    }
                }, 1000, 1000)
            }
        } else {
            duration.text = "--:--"
        }
    }

    private fun loadInterstitialAd() {
        AnalyticsLogger.logEvent(pageName(), "holdOnInter")
        // The uninstall button is hidden while the loading overlay shows, so it cannot be pressed
        // again until onAdReady restores it.
        uninstall.visibility = View.GONE
        fl_ad_loading.visibility = View.VISIBLE
        AsyncExecutor.getInstance().`when`(Runnable { waitForAd() }).done { onAdReady() }
    }

    // Polls for the interstitial for up to five seconds; otherwise just waits three seconds
    private fun waitForAd() {
        // Checks at most five times with a one second sleep after each miss, so a miss costs about
        // five seconds. An ad found on the third check returns after two seconds. When hadVip() is
        // true or the ad is already loaded, there is a fixed three second wait.
        if (!MApp.getInstance().hadVip() && !AdManager.getInstance().isAdLoaded) {
            for (i in 0..4) {
                if (AdManager.getInstance().isAdLoaded) {
                    break
                }
                AsyncExecutor.sleep(1000)
            }
        } else {
            AsyncExecutor.sleep(3000)
        }
    }

    private fun onAdReady() {
        uninstall.visibility = View.VISIBLE
        fl_ad_loading.visibility = View.GONE
        val instance = AdManager.getInstance()
        // If the wait ends without an ad, the user goes straight to the confirmation; with an ad,
        // removeAppListener shows it after the ad.
        if (instance.isAdLoaded) {
            instance.showAd(this, "remove_app", removeAppListener)
        } else {
            showUninstallTip()
        }
    }

    private fun initBanner() {
        adView.visibility = View.VISIBLE
        banner = AdView(this)
        adView.addView(banner)
        // The ad size and unit id are set before loadAd, as the AdView needs them before a request
        // is made.
        banner?.setAdSize(getBannerAdSize())
        banner?.adUnitId = getString(R.string.banner_other)
        banner?.adListener = object : AdListener() {
            override fun onAdLoaded() {

            }
        }
        banner?.loadAd(AdRequest.Builder().build())
    }

    private fun onExitClick(v: View) {
        finish()
    }

    private fun onOpenClick(v: View) {
        val intent = Intent(this, StartActivity::class.java)
        // The whole AppInfo is passed on under the same "app_info" key this activity reads.
        intent.putExtra("app_info", appInfo)
        startActivity(intent)
    }

    private fun onStopClick(v: View) {
        stopApp()
    }

    private fun onAddDesktopClick(v: View) {
        // When hadVip() is false, VipActivity opens with vip_type 1. When it is true,
        // isProVersion() decides between showing the shortcut tip first and creating the shortcut
        // at once.
        if (MApp.getInstance().hadVip()) {
            if (AppHolder.isProVersion()) {
                showDesktopTip()
            } else {
                addDesktopShortcut()
            }
        } else {
            val intent = Intent(this, VipActivity::class.java)
            intent.putExtra("vip_type", 1)
            startActivity(intent)
        }
    }

    private fun onUninstallClick(v: View) {
        // When hadVip() is true, or the install referrer check says no ads, the confirmation opens
        // at once. Otherwise a loaded interstitial is shown first, or ads are requested and
        // loadInterstitialAd waits for one.
        if (MApp.getInstance().hadVip()) {
            showUninstallTip()
        } else {
            if (InstallReferrerHelper.getInstance().isAds(this)) {
                val instance = AdManager.getInstance()
                if (instance.isAdLoaded) {
                    instance.showAd(this, "remove_app", removeAppListener)
                } else {
                    instance.loadAds()
                    loadInterstitialAd()
                }
            } else {
                showUninstallTip()
            }
        }
    }

    private fun onDirectlyClick(v: View) {
        // VipActivity opens with vip_type 2 only when hadVip() is false and the "fast_open_info"
        // flag is on; otherwise the toggle works freely.
        if (!MApp.getInstance().hadVip() && MApp.getInstance().isAdEnable("fast_open_info")) {
            val intent = Intent(this, VipActivity::class.java)
            intent.putExtra("vip_type", 2)
            startActivity(intent)
        } else {
            // Turning the option on goes through the confirmation dialog, but turning it off is
            // immediate and saved on the main thread.
            if (!appInfo.isDirectly) {
                showDirectlyTip()
            } else {
                appInfo.isDirectly = false
                ib_directly.isSelected = false
                // LitePal's update skips fields holding their default value, so false would not be
                // written without marking the column with setToDefault.
                appInfo.setToDefault("isDirectly")
                appInfo.update(appInfo.id.toLong())
                EventBus.getDefault().post(DataChangedEvent())
            }
        }
    }
}
