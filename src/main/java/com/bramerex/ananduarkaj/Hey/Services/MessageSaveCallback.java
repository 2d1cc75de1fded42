/*
 * Callback given to the friend lookup for one incoming chat message; it carries the sender id,
 * type, text and the prepared Message. onFlag runs for a sender that already has a friend row: it
 * updates that row, stores the message and may post a toast. onAction runs for an unknown sender
 * and hands off to ProfileCallback after a profile fetch. Its fields are package-private so that
 * ProfileCallback and ShowNotificationRunnable can read them.
 */
package com.bramerex.ananduarkaj.Hey.Services;

import android.os.Handler;
import android.os.Looper;

import com.bramerex.ananduarkaj.Data.MessageDatabase.Message;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

class MessageSaveCallback implements ReceiverCallback {
    final FirebaseServices service;
    final  String s_id;
    final Integer type;
    final Message message;
    final String messageText;
    final boolean updateFriend;
    MessageSaveCallback(FirebaseServices firebaseServices, String s_id, Integer type, String messageText, Message message, boolean updateFriend) {
        this.service = firebaseServices;
        this.s_id = s_id;
        this.type = type;
        this.messageText = messageText;
        this.message = message;
        this.updateFriend = updateFriend;
    }

    @Override
    public void onAction() {
        // Uses the same task code 3 that handleQuestion uses for fetching a sender profile; the
        // result goes to ProfileCallback.
        new AppBackgroundTask().execute(3, this.service, new ProfileCallback(this), this.s_id);
    }

    @Override
    public void onValue(Object results) {

    }

    @Override
    public void onFlag(boolean hasResults) {
        if (updateFriend) {
            // Type 1 and type 3 set a fixed label and type 2 shows the text itself; any other type
            // leaves the friend row unchanged, but the message is still stored. A null type would
            // throw when it is unboxed.
            switch (this.type) {
                case 1:
                    this.service.friendsRepo.updateSendStatus(s_id, "Gif received", true);
                    break;
                case 2:
                    this.service.friendsRepo.updateSendStatus(s_id, this.messageText, true);
                    break;
                case 3:

                    this.service.friendsRepo.updateSendStatus(s_id, "Picture received", true);
                    break;
            }
        }
        this.service.messageRepo.insertMessage(this.message);

        // Messages from the AppConstant label id get no toast, and neither do debug builds. The
        // toast is posted to the main looper so it is shown on the main thread whatever thread
        // calls onFlag.
        if (updateFriend && !s_id.equals(AppConstant.getLabel()) && !AppConstant.isDebug()) {
            //Notification
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new ShowNotificationRunnable(this);
            mainHandler.post(myRunnable);
        }
    }
}
