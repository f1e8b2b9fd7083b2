/*
 * Groups stateless checks made from an Activity: runtime permission grants, whether the device
 * defines a vendor permission, whether notifications are on, and opening a settings screen where
 * they can be turned on.
 */
package app.support

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    /** Some vendors' ROMs guard the installed-app list with this permission; others don't have it. */
    private const val GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS"

    /** True when every permission given is granted. */
    fun checkPermissions(activity: Activity, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    /** True when this device defines the installed-apps permission (so it must be asked for). */
    fun isSupported(activity: Activity): Boolean = try {
        // getPermissionInfo throws NameNotFoundException when no installed package defines the
        // permission, and that is the only way false comes back.
        activity.packageManager.getPermissionInfo(GET_INSTALLED_APPS, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Reflects the app-wide notification switch, not any single channel.
     */
    fun isNotificationEnabled(activity: Activity): Boolean =
        NotificationManagerCompat.from(activity).areNotificationsEnabled()

    /** This app's notification settings (API 26+), else its app details page. */
    fun openNotificationSettings(activity: Activity) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            // Before API 26 there is no per-app notification screen, so the app details page is
            // opened instead.
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Some devices lack the chosen screen, so the general settings page is the last
            // resort.
            activity.startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }
}
