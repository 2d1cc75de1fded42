/*
 * Runnable that ProfileCallback posts to the main looper; it shows a fixed toast, using the
 * service reached through the callback chain as context.
 */
package com.bramerex.ananduarkaj.Hey.Services;

import com.bramerex.ananduarkaj.Hey.Utils.ToastHelper;

class ProfileNotificationTask implements  Runnable {
    final ProfileCallback profileCallback;

    ProfileNotificationTask(ProfileCallback profileCallback) {
        this.profileCallback = profileCallback;
    }

    @Override
    public void run() {
        new ToastHelper().showToast(this.profileCallback.messageCallback.service, "Friend sent a message");
    }

}
