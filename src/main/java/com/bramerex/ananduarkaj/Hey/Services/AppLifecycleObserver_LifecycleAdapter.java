/*
 * Dispatches lifecycle events to AppLifecycleObserver by direct calls, mapping ON_START to
 * onEnterForeground and ON_STOP to onEnterBackground.
 */
package com.bramerex.ananduarkaj.Hey.Services;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final AppLifecycleObserver observer;

    AppLifecycleObserver_LifecycleAdapter(AppLifecycleObserver app) {
        observer = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // Without a logger each matching method is called unconditionally; with one, approveCall
        // lets a method run only once for its name and call type within a dispatch.
        boolean hasLogger = logger != null;
        // The onAny pass does nothing because the observer has no ON_ANY method.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
                    observer.onEnterForeground();
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
                    observer.onEnterBackground();
                }
            }
        }
    }
}
