// Stand-in for Play Core's AppUpdateManagerFactory (in-app updates).
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
