/*
 * Sets up the process once in onCreate and then serves as the app's shared state. Membership is
 * answered from two product ids kept in SharedPreferences, while the Purchase objects live only in
 * memory. Ad switches are read afresh from the JSON stored under Constant.KEY.AD_CONFIG on every
 * call. The foreground count and navigation marks sit in the companion object, reachable without
 * an instance but reset whenever a new process runs onCreate.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle

import app.support.Constant
import app.support.InAppBillManager

import com.android.billingclient.api.Purchase
import com.google.gson.JsonParser

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.service.DaemonServer

import jonathanfinerty.once.Once

import org.litepal.LitePal

import support.DaemonHelper

/**
 * The Application. It holds the membership state that InAppBillManager sets and clears (the
 * product ids are stored, so a member stays one across launches until billing says otherwise),
 * the ad switches, and whether any screen of the app is started.
 */
class MApp : Application() {
    private lateinit var prefs: SharedPreferences
    private var subsPurchase: Purchase? = null
    private var inAppPurchase: Purchase? = null

    /**
     * The billing manager started in onCreate.
     */
    var inAppBillHelper: InAppBillManager? = null
        private set

    override fun onCreate() {
        super.onCreate()
        // Set first: getInstance and context throw until this line has run.
        sInstance = this
        // A new process starts with no screen started and no marks set.
        startedCount = 0
        leavingApp = false
        adShowing = false
        fromAddOrClone = false
        launchedFromHome = false
        // Opened before the billing manager is built, so any membership setter or getter reached
        // during billing start-up finds it ready.
        prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        LitePal.initialize(this)
        Once.initialise(this)
        registerActivityLifecycleCallbacks(ForegroundTracker)
        // InAppBillManager reads this instance in its constructor, so it is built only now.
        inAppBillHelper = InAppBillManager.getInstance()
        inAppBillHelper!!.init()
        // The background service starts with the app, as BootReceiver starts it after a reboot.
        DaemonHelper.initialize(this, DaemonServer::class.java, 360000)
        // Cleared before startService runs, so the flag is already false when the service starts.
        DaemonServer.stopped = false
        DaemonHelper.startService(DaemonServer::class.java)
    }

    /**
     * A missing key reads as empty, so clearSubsStatus alone is enough to make hadVip depend on
     * the one-time id only.
     */
    private fun subsProductId(): String = prefs.getString(KEY_SUBS_PRODUCT_ID, "") ?: ""

    private fun inAppProductId(): String = prefs.getString(KEY_IN_APP_PRODUCT_ID, "") ?: ""

    /**
     * A subscription or a one-time purchase is held.
     */
    fun hadVip(): Boolean = subsProductId().isNotEmpty() || inAppProductId().isNotEmpty()

    /**
     * True only for Constant.InApp.LIFETIME_ID; any other one-time product counts for hadVip but
     * not here.
     */
    fun hadLifeTime(): Boolean = inAppProductId() == Constant.InApp.LIFETIME_ID

    /**
     * A subscription other than YEAR_ID makes hadVip true and this false, which showVipTier turns
     * into the monthly title.
     */
    fun hadAnnualVip(): Boolean = subsProductId() == Constant.InApp.YEAR_ID

    fun setSubsProductId(productId: String) {
        // apply() writes to disk later, but the in-memory preferences change at once, so the
        // getters see the new id immediately.
        prefs.edit().putString(KEY_SUBS_PRODUCT_ID, productId).apply()
    }

    fun setInAppProductId(productId: String) {
        prefs.edit().putString(KEY_IN_APP_PRODUCT_ID, productId).apply()
    }

    fun clearSubsStatus() {
        prefs.edit().remove(KEY_SUBS_PRODUCT_ID).apply()
    }

    fun clearInAppStatus() {
        prefs.edit().remove(KEY_IN_APP_PRODUCT_ID).apply()
    }

    fun setSubsPurchase(purchase: Purchase) {
        subsPurchase = purchase
    }

    fun setInAppPurchase(purchase: Purchase) {
        inAppPurchase = purchase
    }

    fun clearSubsPurchase() {
        subsPurchase = null
    }

    fun clearInAppPurchase() {
        inAppPurchase = null
    }

    /**
     * A consumed one-time product is no longer owned.
     */
    fun onProductConsumed(productId: String) {
        // Only the one-time id stored last is compared; consuming any other product leaves
        // membership untouched.
        if (productId == inAppProductId()) {
            clearInAppStatus()
            clearInAppPurchase()
        }
    }

    /**
     * The switch for an ad or purchase-guide key of the stored ad config (the AdControlBean
     * JSON: groups such as "banner_ad" holding "all_enable" and keys like "banner_home"). With no
     * stored config, or a key it lacks, the switch is off.
     */
    fun isAdEnable(key: String): Boolean {
        // Parsed on every call, so a newly stored config takes effect at once.
        val json = prefs.getString(Constant.KEY.AD_CONFIG, null) ?: return false
        try {
            // Groups are searched in the JSON object's order and the first group holding the key
            // decides, e.g. {"banner_ad":{"all_enable":false,"banner_home":true}} gives false for
            // banner_home, and no later group with that key is looked at.
            for ((_, group) in JsonParser.parseString(json).asJsonObject.entrySet()) {
                if (!group.isJsonObject || !group.asJsonObject.has(key)) continue
                val g = group.asJsonObject
                // A group without all_enable counts as switched on, so only an explicit false
                // silences all its keys.
                val all = !g.has("all_enable") || g.get("all_enable").asBoolean
                return all && g.get(key).asBoolean
            }
        } catch (e: RuntimeException) {
            // A malformed config turns every switch off.
        }
        return false
    }

    /**
     * Leaves the app for the launcher's home screen.
     */
    fun goHome(activity: Activity) {
        val home = Intent(Intent.ACTION_MAIN)
        home.addCategory(Intent.CATEGORY_HOME)
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(home)
    }

    /**
     * Counts the started screens of this process; at zero the app is in the background. On the
     * way back to the foreground the marks for an intended departure are cleared.
     */
    private object ForegroundTracker : ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // Post-increment: the test sees the count before this start, so the marks are cleared
            // only on 0 -> 1, not on 1 -> 2.
            if (startedCount++ == 0) {
                leavingApp = false
                adShowing = false
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // Never lets the count go below zero, since a negative count would make isInBackground
            // false even with no screen started.
            if (startedCount > 0) startedCount--
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        private const val PREFS = "mapp"
        private const val KEY_SUBS_PRODUCT_ID = "subs_product_id"
        private const val KEY_IN_APP_PRODUCT_ID = "in_app_product_id"

        private lateinit var sInstance: MApp
        private var startedCount = 0
        private var leavingApp = false
        private var adShowing = false
        private var fromAddOrClone = false
        private var launchedFromHome = false

        /**
         * The running Application; throws if it has not been created yet.
         */
        fun getInstance(): MApp = sInstance

        val context: Context
            get() = sInstance

        /**
         * True between the last screen stopping and the next one starting, and also before any
         * screen has started.
         */
        fun isInBackground(): Boolean = startedCount == 0

        /**
         * Marks that the user leaves the app on purpose (system settings, a store page); cleared
         * when the app comes back to the foreground.
         */
        fun setLeavingApp(leaving: Boolean) {
            leavingApp = leaving
        }

        /**
         * Marks that a page shown over the app (an ad, the privacy policy) is up; cleared when the
         * app comes back to the foreground.
         */
        fun setAdShowing(showing: Boolean) {
            adShowing = showing
        }

        /**
         * Set while the home screen has a pending add or clone to act on.
         */
        fun setFromAddOrClone(from: Boolean) {
            fromAddOrClone = from
        }

        /**
         * Set once the home screen has been shown in this process.
         */
        fun isLaunchedFromHome(): Boolean = launchedFromHome

        fun setLaunchedFromHome(launched: Boolean) {
            launchedFromHome = launched
        }
    }
}
