/*
 * Stateless companion helpers for screens. The auto-start openers try fixed lists of vendor
 * component names through openFirst, which starts the first one that resolves and opens without
 * error. If none opens, they fall back to the app's details page and then to the system settings.
 * autoStartLevel combines AutoStartPolicy and a Once key into a stage from 0 to 2. The rest are
 * small conversions: pixel sizes, time strings in the default locale, a package check and the
 * status bar colour.
 */
package app.support

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import jonathanfinerty.once.Once
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Device helpers: the vendors' auto-start and app settings screens, screen sizes, date formats and
 * the status bar colour.
 */
class AutoStartHelper {
    companion object {
        /** Vendor screens that list the apps allowed to start on their own, tried in this order. */
        private val AUTO_START_SCREENS = listOf(
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.powersaver.PowerSaverSettings")
        )
        /**
         * Kept as its own list so openOppoSettings can try only these; openAutoStartSettings tries
         * them ahead of AUTO_START_SCREENS.
         */
        private val OPPO_AUTO_START_SCREENS = listOf(
            ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity")
        )

        /**
         * 0 before the auto-start guide was shown, 1 once it was shown, 2 once the user also
         * confirmed it (AutoStartPolicy).
         */
        val autoStartLevel: Int
            get() = when {
                // Checked first, so a confirmed guide reads as 2 whatever the guide key holds.
                AutoStartPolicy.isEnabled() -> 2
                Once.beenDone(Constant.KEY.AUTO_START_GUIDE) -> 1
                else -> 0
            }

        fun getScreenWidth(ctx: Context): Int = ctx.resources.displayMetrics.widthPixels

        /**
         * Rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 + 0.5 = 28.0, so 28px,
         * where plain truncation would give 27.
         */
        fun dp2px(ctx: Context, dp: Float): Int = (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()

        fun openUrl(ctx: Context, url: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Starting an activity from a context that is not an Activity needs NEW_TASK, or the
            // platform throws.
            if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                ctx.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // When no app handles the link, the error is printed and nothing opens.
                e.printStackTrace()
            }
        }

        /** The vendor's auto-start screen when the device has one, else this app's settings page. */
        fun openAutoStartSettings(activity: Activity) {
            // Tries the second list first, then the first. If nothing in either opens, the app's
            // own details page opens instead.
            if (!openFirst(activity, OPPO_AUTO_START_SCREENS + AUTO_START_SCREENS)) {
                openAppSettings(activity, activity.packageName)
            }
        }

        /** ColorOS's startup manager, else this app's settings page. */
        fun openOppoSettings(activity: Activity) {
            if (!openFirst(activity, OPPO_AUTO_START_SCREENS)) {
                openAppSettings(activity, activity.packageName)
            }
        }

        fun openAppSettings(activity: Activity, pkg: String) {
            // A "package" URI with the package name selects that one app's details page.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null))
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Falls back to the main settings screen when the details page cannot be opened.
                activity.startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }

        /** Starts the first screen that resolves on this device; false when none does. */
        private fun openFirst(activity: Activity, screens: List<ComponentName>): Boolean {
            for (component in screens) {
                val intent = Intent().setComponent(component)
                // resolveActivity returns null for components this device does not have, so
                // startActivity is tried only on real candidates.
                if (activity.packageManager.resolveActivity(intent, 0) != null) {
                    try {
                        activity.startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        // Not exported or refused: try the next one.
                    }
                }
            }
            return false
        }

        /** e.g. "2024-05-01 13:45". */
        fun formatTime(millis: Long): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))

        /** e.g. "2024-05-01". */
        fun formatDate(millis: Long): String =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(millis))

        /** True when the package is installed on the device and not disabled. */
        fun isAutoStartEnabled(ctx: Context, pkg: String): Boolean = try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false here.
            ctx.packageManager.getApplicationInfo(pkg, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        fun setStatusBarColor(activity: Activity, @ColorRes color: Int) {
            // statusBarColor exists from API 21 on; on older versions this does nothing.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set before the window paints that colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                activity.window.statusBarColor = ContextCompat.getColor(activity, color)
            }
        }
    }
}
