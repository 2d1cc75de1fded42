/*
 * Declares the reads and writes for the UserData table, keyed by user id: insert a whole record,
 * load or observe the rows for an id, and update single columns in place. Each update method takes
 * the new value first and the user id last.
 */
package com.bramerex.ananduarkaj.Data.UserData;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface UserDataDao {

    void insertUserData(UserData userData);

    List<UserData> loadUserData(  String  userId);

    LiveData<List<UserData>> observeUserData(  String userId);

    void updateGender(String gender, String userId);

    void updateStatus(String status, String userId);

    void updateImage(String image, String userId);

    void updateSearchPlace(String search_place, String userId);

    void updateSearchGender(String search_gender, String userId);

    void updateRequest(int request, String userId);

    void updateMessage(int message, String userId);

    /**
     * Notification and subscription are passed as int rather than boolean because both are stored
     * in INTEGER columns, where 1 stands for true and 0 for false.
     */
    void updateNotification(int notification, String userId);

    void updateSubscription(int subscription, String userId);

    void updateName(String name, String userId);

    void updateCoins(int coins, String userId);

    void updateSearchRange(int min, int max, String userId);


}
