/*
 * Reacts to the start and stop events of the lifecycle it observes by flipping the app's online
 * state and the shared notifications flag that FirebaseMessagingService reads.
 */
package com.bramerex.ananduarkaj.Hey.Services;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

public class AppLifecycleObserver implements LifecycleObserver {

    private App app;

    public AppLifecycleObserver(App parentapp) {
        this.app = parentapp;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        app.setOnline();
        // With the flag true, incoming messages become system notifications rather than toasts.
        AppConstant.setNotifications(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
        app.setOffline();
        // Task code 18 runs with a callback that ignores every result, so nothing here waits on
        // it.
        new AppBackgroundTask().execute(18, app, new ReceiverCallback() {
            @Override
            public void onValue(Object value) {

            }

            @Override
            public void onAction() {

            }

            @Override
            public void onFlag(boolean flag) {

            }
        });
        AppConstant.setNotifications(false);
    }
}
