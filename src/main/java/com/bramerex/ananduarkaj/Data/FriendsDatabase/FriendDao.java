package com.bramerex.ananduarkaj.Data.FriendsDatabase;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Reads and writes of the friends table, keyed by userId. Implemented in FriendsDaoImpl.
 */
public interface FriendDao {

    void insertFriend(Friend friend);

    void updateFriend(Friend friend);

    void deleteFriend(String userId);

    void updateLastSendMessage(String userId, String messageId, long time);

    void blockFriend(String userId);

    void unblockFriend(String userId);

    /**
     * Unblocked friends, most messages first, then most recently updated.
     */
    LiveData<List<Friend>> getFriends();

    List<Friend> getFriend(String userId);

    boolean isFriend(String userId);

    LiveData<List<Friend>> getFriendLiveData(String userId);
}
