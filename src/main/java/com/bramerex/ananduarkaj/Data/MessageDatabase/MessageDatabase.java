/*
 * Room database for chat messages and quizzes in the file message_database, one shared instance
 * built on first use. Two migrations carry older files forward: a version 1 file gains the recv
 * column, and a version 2 file gains the quiz table.
 */
package com.bramerex.ananduarkaj.Data.MessageDatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.data.quiz.local.db.QuizDao;

public abstract class MessageDatabase extends RoomDatabase {
    public abstract MessageDao messageDao();

    abstract public QuizDao quizDao ();

    private static volatile MessageDatabase instance;
    private static final Migration migration1To2=new Migration(1,2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite accepts a NOT NULL added column only when it has a default; existing rows get
            // 0, that is, not received.
            database.execSQL("ALTER TABLE Message ADD COLUMN recv INTEGER DEFAULT 0 NOT NULL ");
        }
    };
    private static final Migration migration2To3=new Migration(2,3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // This text must give the same columns as createAllTables in MessageDatabase_Impl, or
            // validateMigration rejects the upgraded file.
            database.execSQL("CREATE TABLE IF NOT EXISTS `quiz` (`id` TEXT NOT NULL, `companionid` TEXT NOT NULL, `myresult` TEXT, `companionresult` TEXT, `questions` TEXT, `resultout` INTEGER NOT NULL, `updatetime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
    };


    static MessageDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (MessageDatabase.class){
                if(instance==null){
                    Builder<MessageDatabase> databaseBuilder = Room.databaseBuilder(context.getApplicationContext(), MessageDatabase.class, "message_database");

                    // Room applies migrations first and falls back to dropping only when no path
                    // exists; a version 1 file runs migration1To2 and then migration2To3.
                    databaseBuilder.fallbackToDestructiveMigration();
                    databaseBuilder.addCallback(callback);
                    databaseBuilder.addMigrations(migration1To2);
                    databaseBuilder.addMigrations(migration2To3);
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
