/*
 * Receives the fetched profile of a message sender who had no friend row. It creates that row with
 * the sender's name and picture, a label chosen by message type and a count of one, stores the
 * message, and may post a toast. If a row appeared in the meantime it defers to
 * MessageSaveCallback.onFlag(true) instead, so the message is stored only once.
 */
package com.bramerex.ananduarkaj.Hey.Services;

import android.os.Handler;
import android.os.Looper;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

class ProfileCallback implements ReceiverCallback {final MessageSaveCallback messageCallback;

    ProfileCallback(MessageSaveCallback messageSaveCallback) {
        this.messageCallback = messageSaveCallback;
    }

    @Override
    public void onAction() {

    }

    @Override
    public void onValue(Object results) {
        // an earlier message of this sender may have stored the row since the lookup missed: count this one on it
        if (messageCallback.service.friendsRepo.checkFriendExists(messageCallback.s_id)) {
            messageCallback.onFlag(true);
            return;
        }
        // The task result must be a UserModal, or the cast throws.
        UserModal senderDetails = ((UserModal) results);
        Friend newFriend = new Friend(messageCallback.s_id);
        newFriend.setName(senderDetails.getname());
        newFriend.setPicture(senderDetails.getimage());
        // These labels differ from the ones onFlag uses for existing friends; an unknown type
        // leaves the last message unset.
        switch (messageCallback.type) {
            case 1:
                newFriend.setLastMessage("GIF");
                break;
            case 2:
                newFriend.setLastMessage(this.messageCallback.messageText);
                break;
            case 3:
                newFriend.setLastMessage("Picture Recieved");
                break;
        }
        newFriend.setNoOfMessages(1);
        this.messageCallback.service.friendsRepo.insertFriend(newFriend);
        this.messageCallback.service.messageRepo.insertMessage(this.messageCallback.message);
        // Same toast condition as MessageSaveCallback.onFlag, posted to the main looper for the
        // same reason.
        if (messageCallback.updateFriend && !messageCallback.s_id.equals(AppConstant.getLabel()) && !AppConstant.isDebug()) {
            //Notification
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new ProfileNotificationTask(this);
            mainHandler.post(myRunnable);
        }
    }

    @Override
    public void onFlag(boolean hasResults) {

    }
}
