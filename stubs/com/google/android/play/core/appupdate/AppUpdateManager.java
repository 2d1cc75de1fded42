// Stand-in for Play Core's AppUpdateManager. No store is reachable here, so the installed version
// is the newest: getAppUpdateInfo() reports no update, and no update flow starts.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Task.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE));
    }

    /** Starts no flow (returns false) unless the info offers an update of that type. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
                                            int requestCode) throws IntentSender.SendIntentException {
        return appUpdateInfo.isUpdateTypeAllowed(appUpdateType);
    }
}
