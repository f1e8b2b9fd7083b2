package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.service.DaemonServer;

import app.support.AsyncExecutor;
import app.support.Constant;
import support.DaemonHelper;

public class BootReceiver extends BroadcastReceiver {
    @Override 
    public void onReceive(final Context context, Intent intent) {
        // Only BOOT_COMPLETED is handled; any other action, an empty action or a null intent does
        // nothing.
        if (intent != null && !TextUtils.isEmpty(intent.getAction()) && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            DaemonHelper.initialize(context.getApplicationContext(), DaemonServer.class, 360000);
            // The flag is cleared before the service starts, because DaemonServer's shouldStopService
            // returns it and a set flag makes the service stop its work.
            DaemonServer.stopped = false;
            DaemonHelper.startService(DaemonServer.class);
            // The one-second delay lets DaemonServer.onCreate register its receiver before
            // "show_fast_notification" is sent.
            AsyncExecutor.Companion.runDelayed(1000L, ()->context.sendBroadcast(new Intent(Constant.Action.SHOW_FAST_NOTIFICATION)));
        }
    }
}
