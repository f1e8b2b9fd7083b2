/*
 * Handles Firebase Cloud Messaging callbacks. New tokens are logged through AnalyticsLogger, and
 * an incoming message may raise a local notification through NotifyManager, depending on its data
 * payload.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.service;

import androidx.annotation.NonNull;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.MsgConfig;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.support.AnalyticsLogger;
import app.support.NotifyManager;

public class MessagingService extends FirebaseMessagingService {

    private static final String LOG_TAG = "MessagingService";

    private MsgConfig msgConfig = null;

    private void logToken(String token) {
        AnalyticsLogger.Companion.log(LOG_TAG, "token:" + token);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        msgConfig = null;
        // Each data entry overwrites msgConfig, so only the last key in the map's iteration order
        // counts. An empty data map leaves msgConfig null, and then nothing is shown.
        for (String key : remoteMessage.getData().keySet()) {
            msgConfig = new MsgConfig(key, remoteMessage.getData().get(key));
        }
        if (remoteMessage.getNotification() != null) {
            // A notification needs both a notification payload and a data value other than
            // "boost". A message whose only data entry has the value "boost" shows nothing.
            if (msgConfig!=null && !"boost".equals(msgConfig.getValue())) NotifyManager.showNotification(this);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        logToken(token);
    }
}
