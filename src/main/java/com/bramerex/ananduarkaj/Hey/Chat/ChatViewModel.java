package com.bramerex.ananduarkaj.Hey.Chat;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendRepository;
import com.bramerex.ananduarkaj.Data.GiftDatabase.Gift2;
import com.bramerex.ananduarkaj.Data.GiftDatabase.GiftRepository;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageRepository;
import com.bramerex.ananduarkaj.Data.UserData.UserData;
import com.bramerex.ananduarkaj.Data.UserData.UserDataRepository;

import app.data.quiz.local.db.MessageWithQuizzes;

import java.util.List;

/**
 * The local databases as the chat, friends, settings and search screens see them: friends,
 * the messages of one chat, received gifts and the signed-in user's own row.
 */
public class ChatViewModel extends AndroidViewModel {
    private FriendRepository friendRepository;
    private MessageRepository messageRepository;
    private GiftRepository giftRepository;
    private UserDataRepository userDataRepository;
    /**
     * Set by loadChat and by setUserId; null until then.
     */
    private LiveData<List<MessageWithQuizzes>> messages;
    private LiveData<List<UserData>> userData;

    public ChatViewModel(@NonNull Application application) {
        super(application);
        friendRepository = new FriendRepository(application);
        messageRepository = new MessageRepository(application);
        giftRepository = new GiftRepository(application);
        userDataRepository = new UserDataRepository(application);
    }

    public LiveData<List<Friend>> getFriends() {
        return friendRepository.getAllFriends();
    }

    // Blocks until the lookup has run.
    public boolean isFriend(String userId) {
        return friendRepository.checkFriendExists(userId);
    }

    public void removeFriend(String userId) {
        friendRepository.deleteFriend(userId);
    }

    // Declining a friend's request drops the friend row, as removing a friend does.
    public void rejectRequest(String userId) {
        friendRepository.deleteFriend(userId);
    }

    public LiveData<List<Friend>> getFriend(String userId) {
        return friendRepository.getFriend(userId);
    }

    /**
     * Shows text as the friend's last message and clears their unread count. An empty text keeps
     * the last message and only clears the count, which is what opening a chat does.
     */
    public void updateLastMessage(String userId, String text) {
        friendRepository.updateSendStatus(userId, text, false);
    }

    public void loadChat(String userId) {
        messages = messageRepository.getMessages(userId);
    }

    public LiveData<List<MessageWithQuizzes>> getMessages() {
        return messages;
    }

    // A snapshot can be opened once: once seen, its message row is deleted.
    public void markSnapshotSeen(String keyId) {
        messageRepository.deleteMessage(keyId);
    }

    public LiveData<List<Gift2>> getGifts() {
        return giftRepository.getGifts();
    }

    public void markGiftOpened(String giftId) {
        giftRepository.markShown(giftId);
    }

    public void setUserId(String userId) {
        userData = userDataRepository.observeUser(userId);
    }

    public LiveData<List<UserData>> getUserData() {
        return userData;
    }

    public void insertUser(UserData user) {
        userDataRepository.insertUser(user);
    }

    // "1" turns notifications on, "0" off.
    public void updateNotification(String value, String userId) {
        userDataRepository.updateField("updatenotification", value, userId);
    }

    public void updateSearchGender(String gender, String userId) {
        userDataRepository.updateField("search_gender", gender, userId);
    }

    public void updateAgeRange(String min, String max, String userId) {
        userDataRepository.updateSearchAge(min, max, userId);
    }
}
