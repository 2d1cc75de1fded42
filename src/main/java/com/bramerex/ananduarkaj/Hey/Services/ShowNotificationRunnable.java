/*
 * Runnable that MessageSaveCallback posts to the main looper; it shows a fixed toast with the
 * callback's service as context.
 */
package com.bramerex.ananduarkaj.Hey.Services;

import com.bramerex.ananduarkaj.Hey.Utils.ToastHelper;

class ShowNotificationRunnable implements Runnable {
    final MessageSaveCallback m_messageCallback;

    ShowNotificationRunnable(MessageSaveCallback m_messageCallback) {
        this.m_messageCallback = m_messageCallback;
    }

    @Override
    public void run() {
        new ToastHelper().showToast(m_messageCallback.service, "Friend sent a message");
    }
}
