/*
 * Turns each incoming push message into user feedback: onMessageReceived takes title and body from
 * the notification payload or the data map, drops messages whose uid equals the signed-in user's
 * id, and hands the rest to showNotification. That method reads the flag AppLifecycleObserver
 * sets, posting a toast on the main thread while it is false and a system notification that opens
 * Register while it is true. Any exception during this path is swallowed, so a failing message is
 * simply not shown.
 */
package com.bramerex.ananduarkaj.Hey.Services;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Register;
import com.bramerex.ananduarkaj.Hey.Utils.ToastHelper;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private App app;

    /**
     * The refreshed token is neither stored nor sent anywhere by this override.
     */
    @Override
    public void onNewToken(String s) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            app = (App) this.getApplicationContext();
            String title, body;
            if (remoteMessage.getNotification() != null) {
                body = remoteMessage.getNotification().getBody();
                title = remoteMessage.getNotification().getTitle();
            } else {
                // Data keys land crosswise here, and the builder again puts body in the title
                // slot, so a data "title" value still ends up as the shown title.
                body = remoteMessage.getData().get("title");
                title = remoteMessage.getData().get("body");
            }

            // Messages sent by the current user are not shown to them
            if (remoteMessage.getData().containsKey("uid") && app != null && app.getCurrentUser() != null) {
                String userid = remoteMessage.getData().get("uid");
                if (!userid.equals(app.getCurrentUser().getUid())) {
                    showNotification(title, body, remoteMessage);
                }
            } else {
                showNotification(title, body, remoteMessage);
            }
        } catch (Exception ignored) {
        }
    }

    private void showNotification(String title, String body, RemoteMessage remoteMessage) {
        if (!AppConstant.isNotifications()) {
            // onMessageReceived runs off the main thread, so the toast is posted to the main
            // looper.
            Handler handler = new Handler(Looper.getMainLooper());
            String msg = body;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new ToastHelper().showToast(FirebaseMessagingService.this, msg);
                }
            });
        } else {
            Intent style = new Intent(this, Register.class);
            style.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Extras are chosen in order: a question wins, then a liked id under the key
            // likeduser, then an id of "1" when the body mentions Live.
            if (remoteMessage.getData().containsKey("question")) {
                style.putExtra("question", remoteMessage.getData().get("question"));
            } else {
                if (remoteMessage.getData().containsKey("liked")) {
                    style.putExtra("likeduser", remoteMessage.getData().get("liked"));

                } else {
                    if (body.contains("Live")) {
                        style.putExtra("id", String.valueOf(1));
                    }
                }
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message,
            // so tapping an older notification opens Register with the newest extras.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, style, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManagerCompat mNotificationManager;
            mNotificationManager = NotificationManagerCompat.from(this);
            // setDefaults(3) combines the default sound (1) and vibration (2) flags.
            NotificationCompat.Builder mBuilder = (new NotificationCompat.Builder(this, "Hey_Meet_Friends"))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(body)
                    .setDefaults(3)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setContentText(title)
                    .setAutoCancel(true)
                    .setTicker(body)
                    .setContentIntent(contentIntent)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setVibrate(new long[]{});
            }
            NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(this, "Hey_Meet_Friends")
                    .setContentTitle(body)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setTicker(body)
                    .setGroupSummary(true);
            // The summary always uses id 0, so each message replaces the previous summary.
            mNotificationManager.notify(0, summaryBuilder.build());

            // Live notifications always replace each other under id 1
            int n = (int) System.currentTimeMillis();
            if (body.contains("Live")) {
                try {
                    mNotificationManager.cancel(1);
                } catch (Exception ignored) {
                }
                n = 1;
            }
            mNotificationManager.notify(n, mBuilder.build());


        }
    }

}
