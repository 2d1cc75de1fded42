/*
 * Room database for gifts, one instance per process built on first use over the file named gift
 * from the application context.
 */
package com.bramerex.ananduarkaj.Data.GiftDatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class GiftDatabase extends RoomDatabase {
    public abstract GiftDao giftDao();

    private static volatile GiftDatabase instance;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check stops two threads building two instances.
     */
    static GiftDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (GiftDatabase.class){
                if(instance==null){
                    Builder<GiftDatabase> databaseBuilder = Room.databaseBuilder(context.getApplicationContext(), GiftDatabase.class, "gift");
                    // With no migrations added, a schema version change drops and recreates Gift,
                    // so stored gifts are lost.
                    databaseBuilder.fallbackToDestructiveMigration();
                    databaseBuilder.addCallback(callback);
                    instance = databaseBuilder.build();


                }
            }

        }
        return instance;
    }
    private static Callback callback = new Callback() {
        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);
        }
    };


}
