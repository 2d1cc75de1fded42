// Stand-in for Firebase Cloud Messaging's RemoteMessage: a message as its bundle carries it (data keys, and the
// notification in gcm.n.* keys, as the real one reads them).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key"))
                data.put(key, value);
        }
        return data;
    }

    public Notification getNotification() {
        return "1".equals(bundle.getString("gcm.n.e")) ? new Notification(bundle) : null;
    }

    public static class Notification {

        private final String title;
        private final String body;

        private Notification(Bundle bundle) {
            title = bundle.getString("gcm.n.title");
            body = bundle.getString("gcm.n.body");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
