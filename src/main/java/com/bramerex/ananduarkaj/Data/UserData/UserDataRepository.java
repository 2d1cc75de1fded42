/*
 * Gives app code one entry point to stored user rows. Writes and the subscription lookup are
 * passed to AsyncTask subclasses, which call UserDataDao on a background thread, while observeUser
 * returns the DAO's LiveData directly. The DAO comes from UserDataDatabase.getDatabase in the
 * constructor. Field updates travel as a name string plus string values, which UpdateUserFieldTask
 * maps to typed DAO calls.
 */
package com.bramerex.ananduarkaj.Data.UserData;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import java.util.List;

public class UserDataRepository {

    private UserDataDao userDataDao;

    public UserDataRepository(Application application) {
        UserDataDatabase db = UserDataDatabase.getDatabase(application);
        userDataDao = db.getUserDataDao();
    }

    public LiveData<List<UserData>> observeUser(String userid) {
        return userDataDao.observeUserData(userid);
    }

    public void insertUser(UserData userData) {
        new InsertUserTask(userDataDao).execute(userData);
    }

    public void updateField(String fieldName, String data, String userId) {
        new UpdateUserFieldTask(userDataDao).execute(fieldName, data, userId);
    }

    /**
     * Returns true as soon as the task is queued. The subscription flag arrives later through
     * receiverCallback.onFlag, and only if a row exists.
     */
    public boolean fetchUserStatus(String userId, ReceiverCallback receiverCallback) {
        new FetchUserStatusTask(userDataDao).execute(userId, receiverCallback);
        return true;
    }

    /**
     * min goes in the usual value slot and max as a fourth argument, which UpdateUserFieldTask
     * reads only for "updatesearchage".
     */
    public void updateSearchAge(String min, String max, String userId) {
        new UpdateUserFieldTask(userDataDao).execute("updatesearchage", min, userId, max);
    }


    private static class InsertUserTask extends AsyncTask<UserData, Void, Void> {
        private UserDataDao dao;

        InsertUserTask(UserDataDao userDataDao) {
            dao = userDataDao;
        }

        @Override
        protected Void doInBackground(UserData... userData) {
            dao.insertUserData(userData[0]);
            return null;
        }
    }

    private static class UpdateUserFieldTask extends AsyncTask<Object, Void, Void> {
        private UserDataDao dao;

        UpdateUserFieldTask(UserDataDao userDataDao) {
            dao = userDataDao;
        }

        // Arguments: field name, value, user id and, for "updatesearchage", the maximum age.
        @Override
        protected Void doInBackground(Object... args) {

            String data = (String) args[1];
            String userid = (String) args[2];

            // A name matching no case does nothing. Numeric fields go through Integer.parseInt, so
            // "subs" with "1" calls updateSubscription(1, userid), while non-numeric text throws
            // NumberFormatException on the background thread.
            switch ((String) args[0]) {
                case "name":
                    dao.updateName(data, userid);
                    break;
                case "image":
                    dao.updateImage(data, userid);
                    break;
                case "status":
                    dao.updateStatus(data, userid);
                    break;
                case "coins":
                    dao.updateCoins(Integer.parseInt(data), userid);
                    break;
                case "subs":
                    dao.updateSubscription(Integer.parseInt(data), userid);
                    break;
                case "search_gender":
                    dao.updateSearchGender(data, userid);
                    break;
                case "search_place":
                    dao.updateSearchPlace(data, userid);
                    break;
                case "updatenotification":
                    dao.updateNotification(Integer.parseInt(data), userid);
                    break;
                case "updatesearchage":

                    String minAge = (String) args[1];
                    String maxAge = (String) args[3];

                    dao.updateSearchRange(Integer.parseInt(minAge), Integer.parseInt(maxAge), userid);

                    break;
            }

            return null;
        }
    }

    private static class FetchUserStatusTask extends AsyncTask<Object, Void, Void> {
        private UserDataDao dao;

        FetchUserStatusTask(UserDataDao userDataDao) {
            dao = userDataDao;
        }

        @Override
        protected Void doInBackground(Object... args) {
            // If a row matches, onFlag receives the subscription flag of the first row. With no
            // match, the callback is not called.
            if (dao.loadUserData((String) args[0]).size() > 0)
                ((ReceiverCallback) args[1]).onFlag(dao.loadUserData((String) args[0]).get(0).isSubscription());
            return null;
        }
    }
}
