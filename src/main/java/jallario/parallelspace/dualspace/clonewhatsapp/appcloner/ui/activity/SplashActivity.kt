/*
 * Runs the app's launch screen: it checks or requests storage, media and installed-apps
 * permissions, loads app data in the background, and then decides when the start button appears
 * and which ad, if any, shows before the app is entered. Permission handling leads into
 * startLoadingData, which calls init. Init runs one-time analytics, wires the start button,
 * requests ad consent when needed and calls scheduleNextStep. After a 1.5 second delay,
 * scheduleNextStep either enters the app or waits for an interstitial, native or banner ad. Every
 * way into the app passes through jumpNext, which records the "show_statement" flag and finishes
 * the activity, and the overridden finish releases the banner, native and listener state held in
 * the fields.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Intent
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.NativeBean

import app.support.ActionCallback
import app.support.AdConfig
import app.support.AdConsentCallback
import app.support.AdManager
import app.support.AppHolder
import app.support.AppTracker
import app.support.AsyncExecutor
import app.support.InstallReferrerHelper
import app.support.NativeManager
import app.support.OnPositiveListener
import app.support.PermissionUtils

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import jonathanfinerty.once.Once

class SplashActivity : BaseActivity() {

    /**
     * Created only in loadBanner and added to the native container. It stays null when no banner
     * was shown, so the lifecycle and finish hooks skip it.
     */
    private var bannerView: AdView? = null
    /**
     * Set in showNativeAd from AppTracker. When it is non-null, finish asks AppTracker to destroy
     * the native ad of its type.
     */
    private var nativeInfo: NativeBean? = null
    /**
     * Starts false and is set only by enterAppListener, just before jumpNext reads it.
     */
    private var showAd = false
    /**
     * Defaults to true when the "from_home" extra is missing. It decides whether init waits for
     * the consent callback before loading ads.
     */
    private var fromHome = true

    /**
     * Registered while the activity's fields are initialised, because the Activity Result API
     * requires registration before the activity is started. Every result is forwarded to
     * onPermissionResult.
     */
    var permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            onPermissionResult(result)
        }

    /**
     * Kept as one stored Runnable so that the same instance passed to runDelayed can later be
     * passed to removeCallbacks, which matches by identity. When it runs, it hides the native
     * container and shows the start button.
     */
    private val nativeCallback = Runnable {
        findViewById<FrameLayout>(R.id.fl_native_container).visibility = View.GONE
        showStartButton()
    }

    /**
     * Attached to AdConfig. Only a failed or closed ad brings up the start button; the loaded and
     * finished events do nothing.
     */
    private val interAdListener = object : AdConfig.AdConfigListener {
        override fun onAdLoaded() {}
        override fun onAdFailed() {
            showStartButton()
        }
        override fun onAdClosed() {
            showStartButton()
        }
        override fun onAdFinished() {}
    }

    /**
     * Passed to AdManager.showAd with the "enter_app" placement. Any other type string reported to
     * onDone is ignored.
     */
    private val enterAppListener = object : ActionCallback {
        override fun onDone(type: String) {
            if ("enter_app" == type) {
                showAd = true
                jumpNext()
            }
        }
    }

    override val layoutId: Int get() = R.layout.activity_splash

    /**
     * The permission set depends on the SDK level. TIRAMISU and above use the three READ_MEDIA
     * permissions, P through 12 use READ_EXTERNAL_STORAGE, and below P WRITE_EXTERNAL_STORAGE is
     * added. GET_INSTALLED_APPS is included at every level. For example, on SDK 30 the check
     * covers READ_EXTERNAL_STORAGE and GET_INSTALLED_APPS.
     */
    override fun requestPermissions() {
        val permissionsGranted: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtils.checkPermissions(
                this,
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES", "com.android.permission.GET_INSTALLED_APPS"
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PermissionUtils.checkPermissions(
                this,
                "android.permission.READ_EXTERNAL_STORAGE", "com.android.permission.GET_INSTALLED_APPS"
            )
        } else {
            PermissionUtils.checkPermissions(
                this,
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "com.android.permission.GET_INSTALLED_APPS"
            )
        }
        // Both paths end in startLoadingData: directly when everything is granted, or through the
        // launcher's result. The launched arrays must match the checked lists for each SDK range.
        if (permissionsGranted) {
            startLoadingData()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(
                    arrayOf(
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO",
                        "android.permission.READ_MEDIA_IMAGES",
                        "com.android.permission.GET_INSTALLED_APPS"
                    )
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                permissionLauncher.launch(
                    arrayOf(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "com.android.permission.GET_INSTALLED_APPS"
                    )
                )
            } else {
                permissionLauncher.launch(
                    arrayOf(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "com.android.permission.GET_INSTALLED_APPS"
                    )
                )
            }
        }
    }

    /**
     * Called from the done step of startLoadingData, so the data loads have finished before the
     * button or any ad logic is set up.
     */
    private fun init() {
        fromHome = intent.getBooleanExtra("from_home", true)
        AppHolder.prepare()

        // The flag is marked before tracking, so enter-app tracking and analytics initialisation
        // happen once per install even if init runs again.
        if (!Once.beenDone("firebase_enter_app")) {
            Once.markDone("firebase_enter_app")
            AppHolder.trackEnterApp()
            AppHolder.initAnalytics()
        }

        // "show_statement" is marked only in jumpNext. Until the app has been entered once, the
        // privacy text stays visible and the button uses onFirstStartClicked.
        if (Once.beenDone("show_statement")) {
            findViewById<View>(R.id.main_view).findViewById<TextView>(R.id.tv_privacy).visibility = View.GONE
            findViewById<Button>(R.id.btn_start).setOnClickListener { onStartClicked(it) }
        } else {
            findViewById<Button>(R.id.btn_start).setOnClickListener { onFirstStartClicked(it) }
        }

        // Both branches run the same four steps in the same order. The only difference is that the
        // from-home path first waits for the consent callback.
        if (fromHome) {
            AdManager.getInstance().requestGDPR(this, object : AdConsentCallback {
                override fun onConsentDone() {
                    AdManager.getInstance().loadAds()
                    NativeManager.getInstance().preload()
                    setupPrivacyPolicy()
                    scheduleNextStep()
                }
            })
        } else {
            AdManager.getInstance().loadAds()
            NativeManager.getInstance().preload()
            setupPrivacyPolicy()
            scheduleNextStep()
        }
    }

    /**
     * The opposite of showStartButton: it shows the ad-loading overlay and hides the start button,
     * so the button cannot be tapped again while an ad wait is running.
     */
    private fun showAdLoadingLayout() {
        findViewById<View>(R.id.loading_view).visibility = View.GONE
        findViewById<View>(R.id.main_view).visibility = View.VISIBLE
        findViewById<View>(R.id.fl_ad_loading).visibility = View.VISIBLE
        findViewById<View>(R.id.btn_start).visibility = View.GONE
    }

    /**
     * On the first run, while "finish_init_data" is not yet marked, system apps load and then app
     * data, followed by initData. Later runs load only the app data. Init is called in both cases
     * once loading is done.
     */
    private fun startLoadingData() {
        if (!Once.beenDone("finish_init_data")) {
            AsyncExecutor.getInstance()
                .`when` { DataManager.instance.loadSystemApp(this@SplashActivity) }
                .then { DataManager.instance.loadData(this@SplashActivity) }
                .done {
                    DataManager.instance.initData()
                    init()
                }
        } else {
            AsyncExecutor.getInstance()
                .`when` { DataManager.instance.loadData(this@SplashActivity) }
                .done { init() }
        }
    }

    /**
     * Continues with data loading whatever the user granted. The result map is not read.
     */
    private fun onPermissionResult(result: Map<String, Boolean>?) {
        startLoadingData()
    }

    /**
     * Shows a banner only for non-VIP users when "banner_open" is enabled, reusing the native
     * container. The start button appears after 3000 ms whether or not the banner has loaded, or
     * at once when no banner is shown.
     */
    private fun loadBanner() {
        if (!MApp.getInstance().hadVip() && MApp.getInstance().isAdEnable("banner_open")) {
            bannerView = AdView(this)
            findViewById<FrameLayout>(R.id.fl_native_container).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_native_container).addView(bannerView)
            // AdView needs its ad unit ID and size set before loadAd is called.
            bannerView!!.adUnitId = getString(R.string.banner_splash)
            bannerView!!.setAdSize(AdSize.LARGE_BANNER)
            bannerView!!.loadAd(AdRequest.Builder().build())
            bannerView!!.adListener = object : AdListener() {
                override fun onAdLoaded() {}
            }
            AsyncExecutor.runDelayed(3000) { showStartButton() }
        } else {
            showStartButton()
        }
    }

    /**
     * Called from showAfterPreload once AppTracker reports a loaded native. The start button
     * appears after 3000 ms through nativeCallback, which also hides the ad. A positive click
     * shows the button sooner and cancels the timed callback, so the ad stays visible.
     */
    private fun showNativeAd() {
        nativeInfo = AppTracker.getInstance().nativeBean
        if (nativeInfo != null) {
            findViewById<FrameLayout>(R.id.fl_native_container).visibility = View.VISIBLE
            AppTracker.getInstance().showNative(
                this, "native_open", nativeInfo!!.nativeAd,
                findViewById(R.id.fl_native_container),
                object : OnPositiveListener {
                    override fun onPositiveClick(view: View) {
                        AsyncExecutor.handler().removeCallbacks(nativeCallback)
                        showStartButton()
                    }
                }
            )
            AsyncExecutor.runDelayed(3000, nativeCallback)
        }
    }

    /**
     * Back presses are ignored while the launch screen is up.
     */
    override fun onBackPressed() {}

    /**
     * Finds the policy string inside the tips text and makes only that range clickable. For
     * example, if the tips text is "Read our Privacy Policy" and the policy text is "Privacy
     * Policy", the span covers indices 9 to 23. LinkMovementMethod is what lets a ClickableSpan
     * receive taps.
     */
    private fun setupPrivacyPolicy() {
        val policy = getString(R.string.privacy_policy)
        val fullText = getString(R.string.privacy_click_tips)
        val policyStart = fullText.indexOf(policy)
        val spannableString = SpannableStringBuilder(fullText)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The ad-showing flag is set on MApp before the policy screen is started.
                MApp.setAdShowing(true)
                startActivity(Intent(this@SplashActivity, PrivacyPolicyActivity::class.java))
            }
        }, policyStart, policyStart + policy.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tv_privacy).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_privacy).text = spannableString
    }

    /**
     * The end state of each wait path that does not enter the app directly. It can be called more
     * than once without harm, because it only sets visibility.
     */
    private fun showStartButton() {
        findViewById<View>(R.id.loading_view).visibility = View.GONE
        findViewById<View>(R.id.main_view).visibility = View.VISIBLE
        findViewById<View>(R.id.fl_ad_loading).visibility = View.GONE
        findViewById<View>(R.id.btn_start).visibility = View.VISIBLE
    }

    /**
     * Used once "show_statement" is marked. A ready interstitial is shown at once. Otherwise, when
     * the install referrer indicates ads, the loading overlay appears during the wait. In all
     * other cases the app is entered directly.
     */
    private fun onStartClicked(view: View) {
        if (AdManager.getInstance().isInterLoaded()) {
            AdManager.getInstance().showAd(this, "enter_app", enterAppListener)
        } else if (InstallReferrerHelper.getInstance().isAds(this)) {
            showAdLoadingLayout()
            AsyncExecutor.getInstance()
                .`when` {
                    // Waits up to eight seconds for the ad to load
                    if (!MApp.getInstance().hadVip() && !AdManager.getInstance().isAdLoaded()) {
                        for (i in 0..7) {
                            if (AdManager.getInstance().isAdLoaded()) break
                            AsyncExecutor.sleep(1000)
                        }
                    } else {
                        AsyncExecutor.sleep(3000)
                    }
                }
                .done {
                    // For example, if the statement was already shown, isAds is true and no
                    // interstitial loaded during the wait, the app is entered through jumpNext
                    // without an ad.
                    if (Once.beenDone("show_statement")) {
                        if (InstallReferrerHelper.getInstance().isAds(this)) {
                            if (AdManager.getInstance().isInterLoaded()) {
                                AdManager.getInstance().showAd(this, "enter_app", enterAppListener)
                            } else {
                                jumpNext()
                            }
                        } else if (AdConfig.interEnabled) {
                            AdConfig.getInstance().setAdListener(interAdListener)
                        } else {
                            showStartButton()
                        }
                    } else {
                        if (InstallReferrerHelper.getInstance().isAds(this)) {
                            jumpNext()
                        } else {
                            showStartButton()
                        }
                    }
                }
        } else {
            jumpNext()
        }
    }

    /**
     * Used before the app has ever been entered. If data initialisation is not yet finished, it
     * starts a background loadSystemApp without waiting for it, then follows the same choices as
     * onStartClicked.
     */
    private fun onFirstStartClicked(view: View) {
        if (!Once.beenDone("finish_init_data")) {
            AsyncExecutor.getInstance().`when` { DataManager.instance.loadSystemApp(this) }
        }
        if (AdManager.getInstance().isInterLoaded()) {
            AdManager.getInstance().showAd(this, "enter_app", enterAppListener)
        } else if (InstallReferrerHelper.getInstance().isAds(this)) {
            showAdLoadingLayout()
            AsyncExecutor.getInstance()
                .`when` {
                    // Waits up to eight seconds for the ad to load
                    if (!MApp.getInstance().hadVip() && !AdManager.getInstance().isAdLoaded()) {
                        for (i in 0..7) {
                            if (AdManager.getInstance().isAdLoaded()) break
                            AsyncExecutor.sleep(1000)
                        }
                    } else {
                        AsyncExecutor.sleep(3000)
                    }
                }
                .done {
                    if (Once.beenDone("show_statement")) {
                        if (InstallReferrerHelper.getInstance().isAds(this)) {
                            if (AdManager.getInstance().isInterLoaded()) {
                                AdManager.getInstance().showAd(this, "enter_app", enterAppListener)
                            } else {
                                jumpNext()
                            }
                        } else if (AdConfig.interEnabled) {
                            AdConfig.getInstance().setAdListener(interAdListener)
                        } else {
                            showStartButton()
                        }
                    } else {
                        if (InstallReferrerHelper.getInstance().isAds(this)) {
                            jumpNext()
                        } else {
                            showStartButton()
                        }
                    }
                }
        } else {
            jumpNext()
        }
    }

    /**
     * The flag is marked first, so later launches hide the privacy text and use onStartClicked.
     * The finish call at the end triggers the ad cleanup in the overridden finish.
     */
    private fun jumpNext() {
        Once.markDone("show_statement")
        if (AppHolder.isGestureSet()) {
            startActivity(Intent(this, GestureActivity::class.java))
        } else {
            val intent = Intent(this, MainActivity::class.java)
            // This is true only when enterAppListener received "enter_app" after an interstitial,
            // and false for every other path.
            intent.putExtra("is_show_ad", showAd)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Runs 1500 ms after init's consent or load step. VIP users enter the app at once. When the
     * referrer indicates ads, the AdConfig interstitial is awaited and then showAfterPreload picks
     * an ad. Otherwise the AdManager wait and decision used by the start buttons runs.
     */
    private fun scheduleNextStep() {
        AsyncExecutor.runDelayed(1500) {
            if (MApp.getInstance().hadVip()) {
                jumpNext()
            } else {
                if (InstallReferrerHelper.getInstance().isAds(this)) {
                    AsyncExecutor.getInstance()
                        .`when` { preloadInter() }
                        .done { v -> showAfterPreload(v) }
                } else {
                    AsyncExecutor.getInstance()
                        .`when` {
                            // Waits up to eight seconds for the ad to load
                            if (!MApp.getInstance().hadVip() && !AdManager.getInstance().isAdLoaded()) {
                                for (i in 0..7) {
                                    if (AdManager.getInstance().isAdLoaded()) break
                                    AsyncExecutor.sleep(1000)
                                }
                            } else {
                                AsyncExecutor.sleep(3000)
                            }
                        }
                        .done {
                            if (Once.beenDone("show_statement")) {
                                if (InstallReferrerHelper.getInstance().isAds(this)) {
                                    if (AdManager.getInstance().isInterLoaded()) {
                                        AdManager.getInstance().showAd(this, "enter_app", enterAppListener)
                                    } else {
                                        jumpNext()
                                    }
                                } else if (AdConfig.interEnabled) {
                                    AdConfig.getInstance().setAdListener(interAdListener)
                                } else {
                                    showStartButton()
                                }
                            } else {
                                if (InstallReferrerHelper.getInstance().isAds(this)) {
                                    jumpNext()
                                } else {
                                    showStartButton()
                                }
                            }
                        }
                }
            }
        }
    }

    // Waits up to five seconds for the AdConfig ad to load
    private fun preloadInter() {
        // The range 0..4 gives at most five checks with a one-second sleep after each, and the
        // loop stops early once the ad reports loaded. VIP users, or an already loaded ad, skip
        // the wait.
        if (!MApp.getInstance().hadVip() && !AdConfig.getInstance().isLoaded()) {
            for (i in 0..4) {
                if (AdConfig.getInstance().isLoaded()) break
                AsyncExecutor.sleep(1000)
            }
        } else {
            AsyncExecutor.sleep(0)
        }
    }

    /**
     * Falls back in order: an interstitial if AdConfig has one loaded, then a loaded native, then
     * a banner. The Void parameter only matches the done callback and is not read.
     */
    private fun showAfterPreload(v: Void?) {
        if (AdConfig.getInstance().isLoaded()) {
            AdConfig.getInstance().setAdListener(interAdListener)
            AdConfig.getInstance().showInterAd(this)
        } else if (AppTracker.getInstance().isNativeLoaded) {
            showNativeAd()
        } else {
            loadBanner()
        }
    }

    /**
     * Runs each time the activity becomes visible. It preloads the AdConfig interstitial only
     * after the first data initialisation is done and the referrer indicates ads.
     */
    override fun onStart() {
        super.onStart()
        if (Once.beenDone("finish_init_data") && InstallReferrerHelper.getInstance().isAds(this)) {
            AdConfig.getInstance().loadInterAd()
        }
    }

    /**
     * Pauses the banner with the activity; this is skipped when no banner exists.
     */
    override fun onPause() {
        super.onPause()
        if (bannerView != null) {
            bannerView!!.pause()
        }
    }

    /**
     * Resumes the banner with the activity; this is skipped when no banner exists.
     */
    override fun onResume() {
        super.onResume()
        if (bannerView != null) {
            bannerView!!.resume()
        }
    }

    /**
     * Cleanup runs after super.finish on every exit through jumpNext. It clears the AdManager
     * listener, destroys the native ad by its type and destroys the banner when each one exists.
     */
    override fun finish() {
        super.finish()
        AdManager.getInstance().destroyListener()
        if (nativeInfo != null) {
            AppTracker.getInstance().destroyNative(nativeInfo!!.type)
        }
        if (bannerView != null) {
            bannerView!!.destroy()
        }
    }
}
