/*
 * Builds and posts tap-to-open notifications through one shared path. Each public method picks a
 * fixed id, two string resources and the intent to open, and show creates the channel, wraps the
 * intent and posts the notification. Reusing an id replaces the notification already shown under
 * it, so an added app and a removed app share one slot.
 */
package app.support;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.MainActivity;

/**
 * The app's one-off notifications (reminder, low storage, app installed or removed), on their own
 * channel. Id 2 belongs to DaemonServer's foreground notification, so these use 3 to 5.
 */
public final class NotifyManager {
    private static final String CHANNEL_ID = "AppClonerTips";
    private static final int ID_REMINDER = 3;
    private static final int ID_LOW_STORAGE = 4;
    private static final int ID_PACKAGE = 5;

    private NotifyManager() {
    }

    /** A reminder that opens the app the way the launcher does (so the lock screen still applies). */
    public static void showNotification(Context ctx) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // A package with no launcher entry has no launch intent, so MainActivity is opened
        // directly instead.
        if (intent == null) {
            intent = new Intent(ctx, MainActivity.class);
        }
        show(ctx, ID_REMINDER, R.string.notify_reminder_title, R.string.notify_reminder_text, intent);
    }

    /** Low device storage; tapping opens the system's storage settings. */
    public static void showLowNotification(Context ctx) {
        show(ctx, ID_LOW_STORAGE, R.string.notify_low_storage_title, R.string.notify_low_storage_text,
                new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
    }

    /** An app was installed (tapping opens the add list) or removed (tapping opens home). */
    public static void showPackageHandleNotification(Context ctx, boolean added) {
        // The extra is set in both cases, true or false, so MainActivity can tell an install from
        // a removal.
        Intent intent = new Intent(ctx, MainActivity.class).putExtra(Constant.KEY.IS_ADD, added);
        if (added) {
            show(ctx, ID_PACKAGE, R.string.notify_app_added_title, R.string.notify_app_added_text, intent);
        } else {
            show(ctx, ID_PACKAGE, R.string.notify_app_removed_title, R.string.notify_app_removed_text, intent);
        }
    }

    private static void show(Context ctx, int id, int title, int text, Intent intent) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(ctx);
        // Creating the channel on every post does no harm, because creating an existing channel id
        // again does not reset the user's settings for it.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("AppCloner Tips").build());
        // The context may be a service or the application, which can only start activities in a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id doubles as the request code, so each kind keeps its own
        // PendingIntent. FLAG_UPDATE_CURRENT puts the newest extras into it, and FLAG_IMMUTABLE is
        // required from API 31.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(ctx.getString(title))
                .setContentText(ctx.getString(text))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        try {
            manager.notify(id, builder.build());
        } catch (SecurityException e) {
            // POST_NOTIFICATIONS not granted (API 33+): nothing is shown.
            e.printStackTrace();
        }
    }
}
