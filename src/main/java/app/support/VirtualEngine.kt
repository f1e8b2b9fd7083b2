/*
 * Wraps ClientCore calls for the clone engine and adds a small listener registry.
 * startWithListener parks a listener under the intent's package, and onLaunched, called after a
 * launch attempt, takes it out and reports success or failure. A shortcut combines the engine's
 * launch intent with the icon and label of the app installed on the device. One instance is
 * created eagerly and shared through get().
 */
package app.support

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.RemoteException
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.tab.clone.client.core.ClientCore
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp

/**
 * The app's door to the clone engine for running clones: whether a clone runs, its launch intent,
 * the launch itself (ProcessManager starts it and reports back here to the listener given with the
 * intent), stopping it, and its desktop shortcut.
 */
class VirtualEngine private constructor() {

    /** Told once whether the launch of the intent given to startWithListener succeeded. */
    interface OpenListener {
        @Throws(RemoteException::class)
        fun onAppOpened(packageName: String, userId: Int)

        fun onOpenFailed(packageName: String, userId: Int)
    }

    /** Lets the caller replace the shortcut's icon and label, which come from the device app. */
    interface ShortcutCallback {
        fun onIcon(icon: Bitmap?): Bitmap

        fun onLabel(label: String?): String
    }

    /** Listeners waiting for the launch of their package, keyed by package name. */
    private val pendingListeners = mutableMapOf<String, OpenListener>()

    /** The foreground flag is not told apart: a started clone counts as running until stopped. */
    fun isAppRunning(pkg: String, userId: Int, foreground: Boolean): Boolean =
        ClientCore.get().isAppRunning(pkg, userId)

    fun resolveIntent(pkg: String, userId: Int): Intent? = ClientCore.get().getLaunchIntent(pkg, userId)

    /** Waits for ProcessManager.startProcess to launch the intent, then reports to the listener. */
    fun startWithListener(intent: Intent, l: OpenListener) {
        // An intent that names neither a component nor a package registers nothing, and its
        // listener is never called.
        val pkg = packageOf(intent) ?: return
        // The key is the package alone, so a second launch of the same package, even for another
        // user, replaces the earlier listener.
        synchronized(pendingListeners) { pendingListeners[pkg] = l }
    }

    /** Called by ProcessManager once it has tried to launch the package for the user. */
    internal fun onLaunched(pkg: String, userId: Int, opened: Boolean) {
        // The listener is removed under the lock before it is called, so it hears at most once and
        // the call itself runs outside the lock.
        val listener = synchronized(pendingListeners) { pendingListeners.remove(pkg) } ?: return
        try {
            if (opened) listener.onAppOpened(pkg, userId) else listener.onOpenFailed(pkg, userId)
        } catch (e: RemoteException) {
            // When the success callback throws RemoteException, the listener is told the launch
            // failed instead.
            listener.onOpenFailed(pkg, userId)
        }
    }

    fun stopPackage(pkg: String, userId: Int) {
        ClientCore.get().killAppByPkg(pkg, userId)
    }

    /**
     * Asks the launcher to pin a shortcut to the clone, with the device app's icon and label as
     * the callback returns them. Nothing is pinned when the clone has no launch intent.
     */
    fun createShortcut(userId: Int, pkg: String, callback: ShortcutCallback) {
        val context: Context = MApp.context
        val launchIntent = resolveIntent(pkg, userId) ?: return
        val pm = context.packageManager
        // The label and icon are read from the host's package manager, so a package that is not
        // installed on the device itself yields no shortcut.
        val appInfo = try {
            pm.getApplicationInfo(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return
        }
        val label = callback.onLabel(appInfo.loadLabel(pm).toString())
        val icon = callback.onIcon(toBitmap(appInfo.loadIcon(pm)))
        // The id "<package>@<userId>", for example "com.example@10", gives each clone user a
        // shortcut id of its own.
        val shortcut = ShortcutInfoCompat.Builder(context, "$pkg@$userId")
            .setShortLabel(label)
            .setIcon(IconCompat.createWithBitmap(icon))
            .setIntent(launchIntent)
            .build()
        // The launcher may ask the user to confirm, and with no callback intent the outcome is not
        // reported back.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }

    private fun packageOf(intent: Intent): String? = intent.component?.packageName ?: intent.`package`

    private fun toBitmap(drawable: Drawable): Bitmap {
        // A drawable backed by a bitmap is used as it is; any other kind, such as an adaptive
        // icon, is drawn onto a new ARGB canvas.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        // A drawable with no intrinsic size reports -1, so 96 px is used for that side instead.
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 96
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 96
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    companion object {
        private val engine = VirtualEngine()

        fun get(): VirtualEngine = engine
    }
}
