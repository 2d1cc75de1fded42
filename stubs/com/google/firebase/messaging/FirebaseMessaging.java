// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the topics this app instance is subscribed to, kept in
// memory for the process. (The served firebase-messaging needs the default FirebaseApp, which nothing here
// initialises, and reaches topics through Google Play services and Google's servers.)
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return change(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return change(topic, false);
    }

    private Task<Void> change(String topic, boolean subscribe) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (subscribe)
                    topics.add(topic);
                else
                    topics.remove(topic);
            }
            source.setResult(null);
        });
        return source.getTask();
    }
}
