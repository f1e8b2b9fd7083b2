/* Stand-in for Firebase Messaging's RemoteMessage (not served here): a data map plus whether the
 * message has a notification part. See README. */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /** A message with no notification part when both title and body are null. */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data == null ? Collections.<String, String>emptyMap() : data));
        // Title and body are dropped here, while the SDK's Notification returns them through
        // getTitle and getBody.
        this.notification = title == null && body == null ? null : new Notification();
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        Notification() {
        }
    }
}
