/*
 * Builds ACTION_VIEW and ACTION_SEND intents and starts them through one helper. The helper adds a
 * new-task flag outside an Activity and prints, rather than throws, when nothing can handle the
 * intent. Files are shared as FileProvider content uris, with read permission granted to the app
 * that receives them.
 */
package app.support

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Store listings and handing files to other apps. */
object StoreLauncher {
    private const val PLAY_STORE = "com.android.vending"
    private const val WHATSAPP = "com.whatsapp"

    /** The package's Play Store listing in the Play Store app, or the url in a browser without it. */
    fun openStore(context: Context, pkg: String, url: String) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")).setPackage(PLAY_STORE)
        // The market uri is pinned to the store package and checked with resolveActivity, so the
        // web url is used when that app is missing or disabled.
        val intent = if (market.resolveActivity(context.packageManager) != null) market
        else Intent(Intent.ACTION_VIEW, Uri.parse(url))
        start(context, intent)
    }

    /** Shares a saved status (image or video) through the system chooser. */
    fun shareFile(activity: Activity, file: File) {
        // A name ending in .mp4 is sent as video, and any other file as an image.
        val type = if (file.name.endsWith(".mp4")) "video/mp4" else "image/*"
        start(activity, Intent.createChooser(streamIntent(activity, file, type), null))
    }

    /** Sends a sticker GIF: straight to WhatsApp when it is installed, else through the chooser. */
    fun sendFile(activity: Activity, file: File) {
        val intent = streamIntent(activity, file, "image/gif")
        // The original intent stays without a package, so the chooser fallback still offers every
        // app.
        val toWhatsApp = Intent(intent).setPackage(WHATSAPP)
        start(activity, if (toWhatsApp.resolveActivity(activity.packageManager) != null) toWhatsApp
        else Intent.createChooser(intent, null))
    }

    /** ACTION_SEND with a content:// uri from this app's FileProvider ("<package>.fileprovider"). */
    private fun streamIntent(context: Context, file: File, type: String): Intent {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        return Intent(Intent.ACTION_SEND)
            .setType(type)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
