/*
 * Keeps the application context from initialize and uses it for every later start, so startService
 * needs only the service class and no caller context.
 */
package support;

import android.content.Context;
import android.content.Intent;

import com.xdandroid.hellodaemon.AbsWorkService;

/**
 * Starts the background service, in place of HelloDaemon's DaemonEnv. Unlike HelloDaemon it sets
 * up no periodic wake-up, so the interval is accepted and not used.
 */
public final class DaemonHelper {
    private static Context sContext;

    private DaemonHelper() {
    }

    public static void initialize(Context context, Class<? extends AbsWorkService> serviceClass, int wakeUpIntervalMs) {
        // The application context, not the caller's, so no activity is kept alive by this static
        // field.
        sContext = context.getApplicationContext();
    }

    /** Starts the service; does nothing before initialize(). */
    public static void startService(Class<? extends AbsWorkService> serviceClass) {
        if (sContext == null) {
            return;
        }
        try {
            // Starting a service that already runs only delivers it another start command.
            sContext.startService(new Intent(sContext, serviceClass));
        } catch (IllegalStateException e) {
            // API 26+ refuses background starts outside the allowed windows (boot is one of them).
            e.printStackTrace();
        }
    }
}
