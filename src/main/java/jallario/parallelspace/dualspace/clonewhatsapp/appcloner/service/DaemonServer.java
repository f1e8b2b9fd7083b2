/*
 * Runs as a hellodaemon work service that listens for system and app broadcasts and keeps a
 * foreground notification listing stored apps. onCreate first registers two receivers and then
 * builds the notification channel and builder. The screen receiver limits reminder notifications
 * and shows or hides the list notification. The package receiver adds or removes AppInfo rows for
 * packages in IM_APP_PKGS and posts DataChangedEvent on EventBus. The list is loaded from
 * DataManager asynchronously and posted under id 2, which startForeground also uses.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.MainActivity;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StartActivity;

import com.xdandroid.hellodaemon.AbsWorkService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.LitePalSupport;

import app.support.AppHolder;
import app.support.AsyncExecutor;
import app.support.AutoStartHelper;
import app.support.BitmapConverter;
import app.support.Constant;
import app.support.DataChangedEvent;
import app.support.NotifyManager;
import app.support.PackNameConstant;

public class DaemonServer extends AbsWorkService {
    public static final String SERVICE_TAG = "DaemonService";
    /**
     * Cleared by MApp and BootReceiver before they start the service, set by stopDaemon.
     * isWorkRunning returns its negation, and shouldStopService returns it unchanged.
     */
    public static boolean stopped = false;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while the service
     * exists. The two custom actions let other code, such as BootReceiver, show or hide the list
     * notification.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override 
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (MApp.Companion.isInBackground()) {
                    int autoStartLevel = AutoStartHelper.Companion.getAutoStartLevel();
                    int todayNotifyCount = AppHolder.INSTANCE.getNotifyCount();
                    // A reminder needs the app in the background, an auto-start level of at least
                    // 2 and an AppHolder notify count below 5. With level 2 and count 4, one
                    // reminder is posted after 3 seconds and the count becomes 5, so the next
                    // screen-on is skipped.
                    if (autoStartLevel >= 2 && todayNotifyCount < 5) {
                        AsyncExecutor.Companion.runDelayed(3000L, ()->{
                            AppHolder mAppHolder = AppHolder.INSTANCE;
                            mAppHolder.increaseNotifyCount();
                            mAppHolder.saveNotifyTime();
                            NotifyManager.showNotification(context);
                        });
                        
                        return;
                    }
                    return;
                }
                return;
            } else if (Constant.Action.SHOW_FAST_NOTIFICATION.equals(intent.getAction())) {
                showFastNotification(DaemonServer.this);
                return;
            } else if (Constant.Action.HIDE_FAST_NOTIFICATION.equals(intent.getAction())) {
                hideFastNotification(DaemonServer.this);
                return;
            } else if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
                NotifyManager.showLowNotification(context);
            }
        }
    };
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                // getData() is expected to be non-null because packageFilter requires the package
                // scheme. The scheme-specific part of a URI such as package:com.example.app is the
                // bare package name.
                final String packageName = intent.getData().getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    onPackageAdded(DaemonServer.this, packageName);
                    // This notification is shown for every added or fully removed package. The
                    // IM_APP_PKGS filter applies only later, inside saveAppInfo and deleteAppInfo.
                    NotifyManager.showPackageHandleNotification(context, true);
                } else if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
                    onPackageRemoved(DaemonServer.this, packageName);
                    NotifyManager.showPackageHandleNotification(context, false);
                }
            }
        }
    };

    public static void showFastNotification(DaemonServer service) {
        service.loadAndShowNotification();
    }

    public static void hideFastNotification(DaemonServer service) {
        service.cancelNotification();
    }

    public static void onPackageAdded(DaemonServer service, String packageName) {
        service.saveAppInfo(packageName);
    }

    public static void onPackageRemoved(DaemonServer service, String packageName) {
        service.deleteAppInfo(packageName);
    }

    private void cancelNotification() {
        // Cancels id 2 and then every notification of this app, and stopForeground(true) also
        // removes the foreground notification. Afterwards nothing from this app is showing until
        // buildNotificationViews posts again.
        this.notificationManager.cancel(2);
        this.notificationManager.cancelAll();
        stopForeground(true);
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Constant.Action.SHOW_FAST_NOTIFICATION);
        filter.addAction(Constant.Action.HIDE_FAST_NOTIFICATION);
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        // The custom actions come only from this app, so the receiver is not exported (API 33+).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(this.screenReceiver, filter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(this.screenReceiver, filter);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, and a filter without a data scheme does
        // not match intents that have data. Without this line, neither package action would
        // arrive.
        packageFilter.addDataScheme("package");
        registerReceiver(this.packageReceiver, packageFilter);
    }

    private void initNotification() {
        // Fills notificationManager and notificationBuilder, which cancelNotification and
        // buildNotificationViews then use without null checks.
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "AppCloner");
            NotificationChannel notificationChannel = new NotificationChannel("AppCloner", "AppCloner Channel", NotificationManager.IMPORTANCE_MIN);
            this.notificationManager.createNotificationChannel(notificationChannel);
            this.notificationBuilder.setChannelId("AppCloner");
        } else {
            this.notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            this.notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        this.notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // At creation, the list notification appears only when AppHolder reports the fast
        // notification as enabled. Otherwise it waits for a SHOW_FAST_NOTIFICATION broadcast.
        if (AppHolder.INSTANCE.isFastNotificationEnabled()) {
            loadAndShowNotification();
        }
    }

    private void saveAppInfo(final String packageName) {
        if (!PackNameConstant.INSTANCE.getIM_APP_PKGS().contains(packageName)) {
            return;
        }
        // The lookup and the save run on AsyncExecutor. When getAppInfo returns null, nothing is
        // saved and no DataChangedEvent is posted, so listeners refresh only after a real insert.
        AsyncExecutor.Companion.getInstance().when(()->{
            DataManager.Companion manager = DataManager.Companion;
            // Nothing is stored when the package is already stored.
            if (!manager.getInstance().getInfoWithPkg(packageName).isEmpty()) {
                return;
            } 
            LitePalSupport info = manager.getInstance().getAppInfo(packageName);
            if (info != null) {
                info.save();
                EventBus.getDefault().post(new DataChangedEvent());
            }
        });

    }

    private void buildNotificationViews(List<AppInfo> infos) {
        try {
            // The old notification is removed first. If anything below throws, the catch only
            // prints the trace and no list notification remains.
            cancelNotification();
            RemoteViews container = new RemoteViews(getPackageName(), R.layout.layout_notification_container);
            container.removeAllViews(R.id.listContainer);
            // Each item gets its own request code: 1000, 1001 and so on. PendingIntent matching
            // ignores extras, so with one shared code and FLAG_UPDATE_CURRENT, items aimed at the
            // same activity would overwrite each other's app_info.
            int requestCode = 1000;
            for (AppInfo info : infos) {
                RemoteViews itemViews = new RemoteViews(getPackageName(), R.layout.list_item_notification);
                itemViews.setImageViewBitmap(R.id.icon, BitmapConverter.Companion.toBitmap(info.getAppIcon()));
                Intent intent;
                // A creation date above zero marks a clone, which opens StartActivity with the
                // entry and shows a badge. Other entries open MainActivity, and type 1 is sent as
                // an add request that carries no entry.
                if (info.getCreateDate() > 0) {
                    intent = new Intent(this, StartActivity.class);
                    itemViews.setViewVisibility(R.id.index, View.VISIBLE);
                    // The badge shows userId plus two, so userId 0 displays "2" and userId 1
                    // displays "3".
                    itemViews.setTextViewText(R.id.index, "" + (info.getUserId() + 2));
                    intent.putExtra("app_info", info);
                } else {
                    intent = new Intent(this, MainActivity.class);
                    itemViews.setViewVisibility(R.id.index, View.GONE);
                    if (info.getType() == 1) {
                        intent.putExtra(Constant.KEY.IS_ADD, true);
                    } else {
                        intent.putExtra("app_info", info);
                        intent.putExtra(Constant.KEY.IS_ADD, false);
                    }

                }
                // FLAG_IMMUTABLE satisfies the mutability flag that Android 12 and later require.
                // FLAG_UPDATE_CURRENT refreshes the extras of an intent already held under the
                // same code.
                itemViews.setOnClickPendingIntent(R.id.item, PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                requestCode++;
                container.addView(R.id.listContainer, itemViews);
            }

            this.notificationBuilder.setCustomContentView(container);
            this.notificationBuilder.setCustomBigContentView(container);
            Intent clickIntent = new Intent(this, MainActivity.class);
            this.notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE));
            Notification notification = this.notificationBuilder.build();
            this.notificationManager.notify(2, notification);
            // Both notify and startForeground use id 2, so they refer to one notification rather
            // than two copies.
            startForeground(2, this.notificationBuilder.build());

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void loadAndShowNotification() {
        DataManager.Companion.getInstance().loadNotificationInfo().done((list)->{
            buildNotificationViews(list);
        });

    }

    /**
     * stopped is set before cancelJobAlarmSub runs, so afterwards isWorkRunning returns false and
     * shouldStopService returns true.
     */
    public static void stopDaemon() {
        stopped = true;
        AbsWorkService.cancelJobAlarmSub();
    }

    private void deleteAppInfo(final String packageName) {
        if (!PackNameConstant.INSTANCE.getIM_APP_PKGS().contains(packageName)) {
            return;
        }
        AsyncExecutor.Companion.getInstance().when(()->{
            List<AppInfo> list = DataManager.Companion.getInstance().getInfoWithPkg(packageName);
            if (list != null && list.size() > 0) {
                // Only the first stored entry for the package is considered. DataChangedEvent is
                // posted whenever an entry exists, even when a createDate of -1 keeps it from
                // being deleted.
                AppInfo info = list.get(0);
                //未安装的不删除
                if (info.getCreateDate() != -1) {
                    info.delete();
                }
                EventBus.getDefault().post(new DataChangedEvent());
            }
        });
    }

    @Override 
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        return !stopped;
    }

    @Override 
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return stopped;
    }

    @Override 
    public void stopWork(Intent intent, int flags, int startId) {
    	// When the library stops work, stopDaemon sets the flag and cancels the job alarm, so
    	// later isWorkRunning calls report false.
    	stopDaemon();
    }

    @Override 
    public void startWork(Intent intent, int flags, int startId) {
        
    }

    @Override 
    public void onCreate() {
        super.onCreate();
        registerReceivers();
        initNotification();
    }

    @Override 
    public void onServiceKilled(Intent rootIntent) {
        
    }

    @Override 
    public void onDestroy() {
        super.onDestroy();
        // onCreate registers both receivers once, so each is unregistered exactly once here.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(this.screenReceiver);
        unregisterReceiver(this.packageReceiver);
    }

    @Nullable
    @Override 
    public IBinder onBind(Intent intent, Void alwaysNull) {
        return null;
    }
}
