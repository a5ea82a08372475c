// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging): holds a push's data
// map and notification title/body. Built from a Bundle (FCM-style keys: "gcm.notification.title",
// "gcm.notification.body"; "google."/"gcm." keys and "from", "collapse_key", "message_type" are not
// data) or from a data Map.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> map = new LinkedHashMap<>();
        String title = null;
        String body = null;
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (KEY_TITLE.equals(key)) {
                    title = value == null ? null : String.valueOf(value);
                } else if (KEY_BODY.equals(key)) {
                    body = value == null ? null : String.valueOf(value);
                } else if (!key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("collapse_key")
                        && !key.equals("message_type") && value != null) {
                    map.put(key, String.valueOf(value));
                }
            }
        }
        this.data = Collections.unmodifiableMap(map);
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public RemoteMessage(Map<String, String> data) {
        this(data, null, null);
    }

    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = Collections.unmodifiableMap(
                data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data));
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
