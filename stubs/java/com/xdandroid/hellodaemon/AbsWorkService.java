/* Stand-in for HelloDaemon's AbsWorkService (not served here): a plain Service base calling the
 * service's start, stop and running hooks; it schedules no wake-up job. See README. */
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsWorkService extends Service {

    /** Should the work stop? DaemonServer answers with its stopped flag. */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    /** Is the work already running? DaemonServer answers with the negation of its stopped flag. */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    /** Start the work. */
    public abstract void startWork(Intent intent, int flags, int startId);

    /** Stop the work; DaemonServer calls cancelJobAlarmSub() here. */
    public abstract void stopWork(Intent intent, int flags, int startId);

    /** The binder to hand out; the second argument is always null. DaemonServer returns none. */
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /** Called when the service is destroyed or its task removed. */
    public abstract void onServiceKilled(Intent rootIntent);

    /**
     * Cancels the periodic wake-up, as DaemonServer.stopDaemon asks. This stand-in schedules none,
     * so there is nothing to cancel.
     */
    public static void cancelJobAlarmSub() {
    }

    /** If the work should stop, stop it; otherwise start it unless it is already running. */
    private void onStart(Intent intent, int flags, int startId) {
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (shouldStop == null) {
            return;
        }
        if (shouldStop) {
            stopWork(intent, flags, startId);
        } else if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
            startWork(intent, flags, startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStart(intent, 0, 0);
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        onServiceKilled(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onServiceKilled(null);
    }
}
