/*
 * Single object that reads and writes one private preferences file, plus the purchase flag that
 * MApp reports. prepare must run before initAnalytics, because initAnalytics reads the
 * first-launch stamp that prepare writes. The reminder count is kept per day: getNotifyCount
 * compares the day of the saved reminder time with today and treats an earlier day as zero. Writes
 * use apply, so they show up in reads at once and reach disk later.
 */
package app.support

import android.content.Context
import android.content.SharedPreferences

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * App-wide settings kept in SharedPreferences: the gesture lock and its pattern, the desktop tip,
 * the screen-on reminder count, and the purchase state read from MApp.
 */
object AppHolder {
    private const val PREFS = "app_holder"
    private const val KEY_GESTURE = "gesture"
    private const val KEY_NOTIFY_COUNT = "notify_count"
    private const val KEY_NOTIFY_TIME = "notify_time"

    /**
     * Fetched anew on every access; the platform caches SharedPreferences per name, so each fetch
     * returns the same file's data.
     */
    private val prefs: SharedPreferences
        get() = MApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Day key as eight digits, year then month then day, in a fixed locale, so two times on the
     * same local day give equal strings.
     */
    private fun day(time: Long): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(time))

    /**
     * Runs at every launch: stamps the first launch time once.
     */
    fun prepare() {
        // Uses contains rather than a default value, so the stamp is written only on the first
        // launch and is never moved later.
        if (!prefs.contains(Constant.KEY.FIRST_INSTALL_TIME)) {
            prefs.edit().putLong(Constant.KEY.FIRST_INSTALL_TIME, System.currentTimeMillis()).apply()
        }
    }

    /**
     * First launch only: reports the first entry.
     */
    fun trackEnterApp() {
        AnalyticsLogger.logEvent("app", Constant.AD.TYPE_ENTER_APP)
    }

    /**
     * First launch only: reports the install day, so later events can be grouped by it.
     */
    fun initAnalytics() {
        AnalyticsLogger.logEvent(Constant.KEY.INSTALL_DATE,
            day(prefs.getLong(Constant.KEY.FIRST_INSTALL_TIME, System.currentTimeMillis())))
    }

    /**
     * Whether the gesture lock is on: the app then asks for the pattern at launch.
     */
    fun isGestureSet(): Boolean = prefs.getBoolean(Constant.KEY.GESTURE_SWITCH, false)

    /**
     * Turns the gesture lock on or off.
     */
    fun setGestureSet(set: Boolean) {
        prefs.edit().putBoolean(Constant.KEY.GESTURE_SWITCH, set).apply()
    }

    /**
     * The stored lock pattern, null when none is stored.
     */
    fun getGesturePassword(): String? = prefs.getString(KEY_GESTURE, null)

    /**
     * Stores the lock pattern; null forgets it.
     */
    fun setGesturePassword(password: String?) {
        prefs.edit().putString(KEY_GESTURE, password).apply()
    }

    /**
     * The desktop-shortcut tip's "ask again" box: hidden = not ticked.
     */
    fun setTipHidden(hidden: Boolean) {
        // Stored inverted: ASK_AGAIN holds true when the tip is not hidden, and isProVersion reads
        // it with a default of true.
        prefs.edit().putBoolean(Constant.KEY.ASK_AGAIN, !hidden).apply()
    }

    /**
     * A member whose desktop-shortcut tip is still asked for (shown until its box is left
     * unticked).
     */
    fun isProVersion(): Boolean = isPurchased() && prefs.getBoolean(Constant.KEY.ASK_AGAIN, true)

    /**
     * Only a real purchase (MApp's stored products, set by InAppBillManager) counts.
     */
    fun isPurchased(): Boolean = MApp.getInstance().hadVip()

    /**
     * Whether every clone opens directly from the home grid, not only those marked direct.
     */
    fun shouldLaunchDirectly(): Boolean = prefs.getBoolean(Constant.KEY.FAST_OPEN, false)

    /**
     * Whether the background service shows its notification with the stored apps.
     */
    fun isFastNotificationEnabled(): Boolean = prefs.getBoolean(Constant.KEY.FAST_SWITCH, true)

    /**
     * Screen-on reminders shown today; a reminder saved on an earlier day counts as none.
     */
    fun getNotifyCount(): Int {
        val last = prefs.getLong(KEY_NOTIFY_TIME, 0L)
        // A zero time means no reminder was ever saved. Example: a count of 3 saved yesterday
        // reads as 0 today.
        if (last == 0L || day(last) != day(System.currentTimeMillis())) return 0
        return prefs.getInt(KEY_NOTIFY_COUNT, 0)
    }

    fun increaseNotifyCount() {
        // Adds one to today's value, so the first increase on a new day stores 1. It does not
        // update the time, so without saveNotifyTime the saved day stays old and every increase
        // stores 1 again.
        prefs.edit().putInt(KEY_NOTIFY_COUNT, getNotifyCount() + 1).apply()
    }

    fun saveNotifyTime() {
        prefs.edit().putLong(KEY_NOTIFY_TIME, System.currentTimeMillis()).apply()
    }
}
