/*
 * Keeps one process-wide Room database named search_database for the searched-user cache and hands
 * out its DAO. getInstance builds it lazily with double-checked locking on the class, using the
 * application context so no caller's context is kept alive, and later calls return the same
 * object. If the stored schema version has no registered migration path, the destructive fallback
 * drops and recreates the tables, so cached rows are lost rather than upgraded.
 */
package com.bramerex.ananduarkaj.Data.SearchUserCache;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class SearchUserDatabase extends RoomDatabase {

    /**
     * volatile so a thread that skips the lock still sees a fully built instance.
     */
    private static volatile SearchUserDatabase INSTANCE;

    public abstract UserModalDao getUserDao();

    static SearchUserDatabase getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (SearchUserDatabase.class) {
                if (INSTANCE == null) {
                    RoomDatabase.Builder<SearchUserDatabase> builder = Room.databaseBuilder(context.getApplicationContext(),
                            SearchUserDatabase.class, "search_database");

                    builder.fallbackToDestructiveMigration();

                    builder.addCallback(sRoomCallback);
                    INSTANCE = builder.build();
                }
            }
        }
        return INSTANCE;
    }

    private static RoomDatabase.Callback sRoomCallback =
            new RoomDatabase.Callback(){

                @Override
                public void onOpen(@NonNull SupportSQLiteDatabase db) {
                    super.onOpen(db);

                }
            };

    // Built but never registered with the builder
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE UserModal ADD COLUMN alreadyfriend INTEGER DEFAULT 0 NOT NULL");
            database.execSQL("ALTER TABLE UserModal ADD COLUMN images TEXT");

        }
    };

}
