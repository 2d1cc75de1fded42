/*
 * Gives the rest of the app one entry point to the friends table by turning each request into a
 * small AsyncTask that runs a FriendDao call off the calling thread. Writes run in the background
 * and return nothing. Reads come back as LiveData, through a ReceiverCallback, or, for the
 * existence check, by blocking on the task's result. All tasks share the one DAO taken from the
 * FriendsDatabase singleton.
 */
package com.bramerex.ananduarkaj.Data.FriendsDatabase;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class FriendRepository {

    private FriendDao dao;
    /**
     * Created once in the constructor and handed to every caller, so all observers share the same
     * query of non-blocked friends.
     */
    private LiveData<List<Friend>> allFriendsLiveData;
    /**
     * Overwritten by each getFriend call, so only the most recent per-user LiveData is held here.
     */
    private LiveData<List<Friend>> singleFriendLiveData;

    public FriendRepository(Application application) {
        FriendsDatabase database = FriendsDatabase.getInstance(application);
        dao = database.friendDao();
        allFriendsLiveData = dao.getFriends();
    }

    public LiveData<List<Friend>> getAllFriends() {
        return allFriendsLiveData;
    }

    // Blocks the caller until the background lookup has finished.
    public Boolean checkFriendExists(String userId) {
        try {
            // get() waits for doInBackground. If the wait is interrupted or the DAO throws, the
            // stack trace is printed and false is returned, so false can mean either no row or a
            // failed lookup.
            return new ExistsFriendTask(dao).execute(userId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void insertFriend(Friend friend) {
        new InsertFriendTask(dao).execute(friend);
    }

    public void updateLastSendMessage(String userId, String messageId, long time) {
        // time is autoboxed to Long here and unboxed again by the cast in UpdateLastSendTask, so
        // the argument order userId, messageId, time must match those casts.
        new UpdateLastSendTask(dao).execute(userId, messageId, time);
    }

    public void updateSendStatus(String userId, String lastMessage, boolean send) {
        // Runs a read-then-write on a worker thread. With AsyncTask's default serial executor,
        // queued tasks run one after another, so two calls to this method don't interleave.
        new UpdateFriendStatsTask(dao).execute(userId, lastMessage, send);
    }

    public boolean loadFriend(String userId, ReceiverCallback receiverCallback) {
        new LoadFriendTask(dao).execute(userId, receiverCallback);
        // Returns true as soon as the task is queued. The real outcome arrives later through the
        // callback, which runs on the background thread, not the caller's.
        return  true;
    }

    public void deleteFriend(String friend) {
        new DeleteFriendTask(dao).execute(friend);
    }

    public LiveData<List<Friend>> getFriend(String userId) {
        // Each call builds a fresh LiveData bound to this userId rather than reusing the previous
        // one.
        singleFriendLiveData = dao.getFriendLiveData(userId);
        return singleFriendLiveData;
    }

    public  void blockFriend(String userId) {
        new BlockFriendTask(dao).execute(userId);
    }

    private static class UpdateLastSendTask extends AsyncTask<Object, Void, Void> {

        private FriendDao dao;

        UpdateLastSendTask(FriendDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Object... objects) {
            dao.updateLastSendMessage((String) objects[0], (String) objects[1], (Long) objects[2]);
            return null;
        }
    }

    private static class InsertFriendTask extends AsyncTask<Friend, Void, Void> {

        private FriendDao dao;

        InsertFriendTask(FriendDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Friend... friends) {
            dao.insertFriend(friends[0]);
            return null;
        }
    }

    private static class UpdateFriendStatsTask extends AsyncTask<Object, Void, Void> {

        private FriendDao dao;

        UpdateFriendStatsTask(FriendDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Object... objects) {
            // Only the first matching row is used; when no row matches, nothing is written.
            List<Friend> friends = dao.getFriend((String) objects[0]);
            if (friends.size() > 0) {
                Friend friend = friends.get(0);
                friend.setUpdateTime(System.currentTimeMillis());

                // With send true, a stored counter of 2 becomes 3; with send false, it resets to
                // 0. The Boolean cast expects a non-null third argument.
                if ((Boolean) objects[2]) {
                    friend.setNoOfMessages(friends.get(0).getNoOfMessages() + 1);
                } else {
                    friend.setNoOfMessages(0);
                }
                // lastMessage must be non-null. An empty string keeps the stored last message, so
                // callers pass "" to change only the counter.
                if (!((String) objects[1]).equals("")) {
                    friend.setLastMessage((String) objects[1]);
                }
                // Writes every column back, so updatetime moves to now even when only the counter
                // changed, which lifts the friend among equals in getFriends' ordering.
                dao.updateFriend(friend);
            }
            return null;
        }
    }

    private static class LoadFriendTask extends AsyncTask<Object, Void, Void> {

        private FriendDao dao;

        LoadFriendTask(FriendDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Object... objects) {
            List<Friend> friends = dao.getFriend((String) objects[0]);
            boolean exists = false;
            if (friends.size() > 0)
                exists = true;
            ReceiverCallback callback = (ReceiverCallback) objects[1];
            // With no row, onAction is the only callback. With a row, onFlag(true) comes first,
            // then a blocked friend is unblocked in the table, then onValue receives the object as
            // it was read before the unblock, so its blocked flag is still true.
            if (!exists) {
                callback.onAction();
            } else {
                callback.onFlag(true);
                try {
                    if(friends.get(0).isBlocked())
                        dao.unblockFriend(friends.get(0).getUserId());
                    callback.onValue(friends.get(0));
                } catch (Exception e) {
                    // Errors while unblocking or notifying are ignored.
                }
            }
            return null;
        }
    }

    private static class DeleteFriendTask extends AsyncTask<String, Void, Void> {

        private FriendDao dao;

        DeleteFriendTask(FriendDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(String... strings) {
            dao.deleteFriend(strings[0]);
            return null;
        }
    }

    private static class BlockFriendTask extends AsyncTask<Object, Void, Void> {
        private FriendDao dao;

        BlockFriendTask(FriendDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(Object... objects) {
            dao.blockFriend((String)objects[0]);

            return null;
        }
    }

    private static class ExistsFriendTask extends AsyncTask<Object, Void, Boolean> {

        private FriendDao dao;

        ExistsFriendTask(FriendDao dao) {
            this.dao = dao;
        }

        @Override
        protected Boolean doInBackground(Object... strings) {
            // Runs the EXISTS query; checkFriendExists receives this value through get().
            return dao.isFriend((String) strings[0]);
        }
    }

}
