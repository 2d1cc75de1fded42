/*
 * Builds and hands out one process-wide Room database for the UserData table, and upgrades older
 * on-disk copies one schema version at a time. getDatabase creates the instance lazily under a
 * class lock. It registers five migrations that each add columns with ALTER TABLE, a destructive
 * fallback for versions those migrations cannot reach, and an open callback. Callers get the DAO
 * through getUserDataDao on that shared instance.
 */
package com.bramerex.ananduarkaj.Data.UserData;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class UserDataDatabase extends RoomDatabase {
    public abstract UserDataDao getUserDataDao();

    /**
     * volatile so that a thread skipping the lock in getDatabase still sees a fully built instance
     * once the reference is published.
     */
    private static volatile UserDataDatabase INSTANCE;
    /**
     * Double-checked locking: the outer null check avoids taking the lock after the first build,
     * and the inner check stops two threads that both saw null from building two databases.
     */
    static UserDataDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (UserDataDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is used so the singleton never holds on to the
                    // Activity or Service that first asked for it.
                    RoomDatabase.Builder builder = Room.databaseBuilder(context.getApplicationContext(), UserDataDatabase.class, "userdata_database");
                    // Migrations chain by version. For example, a version 2 file runs 2-3, 3-4,
                    // 4-5 and 5-6 in order to reach version 6.
                    builder.addMigrations(MIGRATION_1_2);
                    builder.addMigrations(MIGRATION_2_3);
                    builder.addMigrations(MIGRATION_3_4);
                    builder.addMigrations(MIGRATION_4_5);
                    builder.addMigrations(MIGRATION_5_6);
                    // If no chain of migrations reaches the current version, Room drops and
                    // recreates the tables instead of failing, which deletes every stored row.
                    builder.fallbackToDestructiveMigration();
                    builder.addCallback(roomCallback);
                    INSTANCE = (UserDataDatabase) builder.build();
                }
            }
        }
        return INSTANCE;
    }

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Each ALTER adds a nullable column with no default, so existing rows get null in it.
            database.execSQL(
                    "ALTER TABLE UserData ADD COLUMN search_gender TEXT "
            );
            database.execSQL(
                    "ALTER TABLE UserData ADD COLUMN search_place TEXT "
            );
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE UserData ADD COLUMN name TEXT "
            );
            database.execSQL(
                    "ALTER TABLE UserData ADD COLUMN status TEXT "
            );
            database.execSQL(
                    "ALTER TABLE UserData ADD COLUMN gender TEXT "
            );
            database.execSQL(
                    "ALTER TABLE UserData ADD COLUMN country TEXT "
            );
            database.execSQL(
                    "ALTER TABLE UserData ADD COLUMN image TEXT "
            );
        }
    };
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase  database) {
            database.execSQL(
                    "ALTER TABLE UserData ADD COLUMN coins INTEGER "
            );
        }
    };
    private static final Migration MIGRATION_4_5 = new Migration(4,5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE UserData ADD COLUMN notification INTEGER "
            );
        }
    };
    private static final Migration MIGRATION_5_6 = new Migration(5,6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE UserData ADD COLUMN search_min INTEGER DEFAULT 10"
            );
            database.execSQL(
                    "ALTER TABLE UserData ADD COLUMN search_max INTEGER DEFAULT 100"
            );
        }
    };
    /**
     * Only forwards to the base onOpen, so opening the database runs no extra work.
     */
    private static RoomDatabase.Callback roomCallback =new RoomDatabase.Callback(){

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);
        }
    };
}
