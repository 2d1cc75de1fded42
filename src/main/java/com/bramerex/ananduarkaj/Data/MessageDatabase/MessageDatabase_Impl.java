/*
 * Concrete Room database for messages and quizzes: it tells RoomOpenHelper how to create, drop and
 * verify the Message and quiz tables at schema version 3, and hands out one lazily built DAO of
 * each kind. On open it stores the handle and starts the invalidation tracker before the builder
 * callbacks, so LiveData over either table refreshes after writes. clearAllTables empties both
 * tables in a single transaction and then compacts the file.
 */
package com.bramerex.ananduarkaj.Data.MessageDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.quiz.local.db.QuizDao;
import app.data.quiz.local.db.QuizDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MessageDatabase_Impl extends MessageDatabase {
  /**
   * Both DAO fields start null and are built on first request; volatile lets the unlocked read see
   * a fully built object.
   */
  private volatile MessageDao _messageDao;

  private volatile QuizDao _quizDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 must match the end of the migration chain in MessageDatabase; opening a version 2
    // file runs migration2To3 before validateMigration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Creates the tables
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Names, types, NOT NULL flags and the primary key must match the map in validateMigration. recv is NOT
        // NULL here and in migration1To2, so fresh and upgraded files agree on it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`key_id` TEXT NOT NULL, `chatting` TEXT, `userid` TEXT NOT NULL, `recv` INTEGER NOT NULL, `message` TEXT, `time` INTEGER NOT NULL, `src` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`key_id`))");
        // Same text as migration2To3, so new and upgraded files get an identical quiz table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quiz` (`id` TEXT NOT NULL, `companionid` TEXT NOT NULL, `myresult` TEXT, `companionresult` TEXT, `questions` TEXT, `resultout` INTEGER NOT NULL, `updatetime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that RoomOpenHelper compares with the first hash passed
        // to its constructor on each open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8e7b4cd0e97a3b67f734dd96692aeb6f\")");
      }

      // Drops the tables
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used by the destructive fallback; dropping both tables discards all messages and
        // quizzes, and createAllTables then rebuilds them.
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        _db.execSQL("DROP TABLE IF EXISTS `quiz`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs builder callbacks in order, including the one MessageDatabase adds.
        if (MessageDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = MessageDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            MessageDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the tracker wired before callbacks run, so callbacks and DAOs
        // see an opened database.
        MessageDatabase_Impl.this.mDatabase = _db;
        MessageDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (MessageDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = MessageDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            MessageDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks that the stored tables match the expected columns
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 8 matches the eight Message columns.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(8);
        // key_id is the sole primary key (position 1); every other column has position 0.
        _columnsMessage.put("key_id", new TableInfo.Column("key_id", "TEXT", true, 1));
        _columnsMessage.put("chatting", new TableInfo.Column("chatting", "TEXT", false, 0));
        _columnsMessage.put("userid", new TableInfo.Column("userid", "TEXT", true, 0));
        // recv must read back as NOT NULL; migration1To2 adds it that way, so an upgraded version
        // 1 file passes.
        _columnsMessage.put("recv", new TableInfo.Column("recv", "INTEGER", true, 0));
        _columnsMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsMessage.put("src", new TableInfo.Column("src", "TEXT", false, 0));
        // id is NOT NULL but outside the key, so two messages may share an id while key_id stays
        // unique.
        _columnsMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "Message");
        // Message is checked first; a mismatch there throws before quiz is read.
        if (! _infoMessage.equals(_existingMessage)) {
          throw new IllegalStateException("Migration didn't properly handle Message(com.bramerex.ananduarkaj.Data.MessageDatabase.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Same check for quiz, which must match both createAllTables and migration2To3.
        final HashMap<String, TableInfo.Column> _columnsQuiz = new HashMap<String, TableInfo.Column>(7);
        _columnsQuiz.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsQuiz.put("companionid", new TableInfo.Column("companionid", "TEXT", true, 0));
        _columnsQuiz.put("myresult", new TableInfo.Column("myresult", "TEXT", false, 0));
        _columnsQuiz.put("companionresult", new TableInfo.Column("companionresult", "TEXT", false, 0));
        _columnsQuiz.put("questions", new TableInfo.Column("questions", "TEXT", false, 0));
        _columnsQuiz.put("resultout", new TableInfo.Column("resultout", "INTEGER", true, 0));
        _columnsQuiz.put("updatetime", new TableInfo.Column("updatetime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuiz = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuiz = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuiz = new TableInfo("quiz", _columnsQuiz, _foreignKeysQuiz, _indicesQuiz);
        final TableInfo _existingQuiz = TableInfo.read(_db, "quiz");
        if (! _infoQuiz.equals(_existingQuiz)) {
          throw new IllegalStateException("Migration didn't properly handle quiz(com.bramerex.ananduarkaj.Data.QuizDb.Quiz).\n"
                  + " Expected:\n" + _infoQuiz + "\n"
                  + " Found:\n" + _existingQuiz);
        }
      }
    }, "8e7b4cd0e97a3b67f734dd96692aeb6f", "798b017bfe3eb888ff0dfab0fa5e6722");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _db = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are tracked, so a write to either invalidates LiveData queries that name it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Message","quiz");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes share one transaction: if the second fails, the first is rolled back too.
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `quiz`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the WAL, then VACUUMs only outside a transaction, which SQLite requires.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    // Double-checked creation of MessageDaoImpl, locked on this database.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDaoImpl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public QuizDao quizDao() {
    // Separate lazy field under the same lock, so each DAO is created at most once.
    if (_quizDao != null) {
      return _quizDao;
    } else {
      synchronized(this) {
        if(_quizDao == null) {
          _quizDao = new QuizDaoImpl(this);
        }
        return _quizDao;
      }
    }
  }
}
