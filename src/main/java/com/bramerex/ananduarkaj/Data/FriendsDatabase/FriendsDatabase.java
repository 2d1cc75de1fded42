/*
 * Room database for the friends table, built lazily once per process with double-checked locking
 * and handed to every caller.
 */
package com.bramerex.ananduarkaj.Data.FriendsDatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Room database holding the friends table. getInstance hands out one shared instance per process.
 */
public abstract class FriendsDatabase extends RoomDatabase {
    public abstract FriendDao friendDao();

    /**
     * Volatile, so a thread passing the unlocked null check sees a fully built database.
     */
    private static volatile FriendsDatabase instance;

    static FriendsDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (FriendsDatabase.class) {
                if (instance == null) {
                    // The application context keeps this process-wide instance from holding on to
                    // an activity.
                    Builder<FriendsDatabase> databaseBuilder = Room.databaseBuilder(context.getApplicationContext(), FriendsDatabase.class, "friends_database");
                    // A schema version change with no migration drops and recreates the tables,
                    // losing stored friends.
                    databaseBuilder.fallbackToDestructiveMigration();
                    instance = databaseBuilder.build();
                }
            }
        }
        return instance;
    }
}
