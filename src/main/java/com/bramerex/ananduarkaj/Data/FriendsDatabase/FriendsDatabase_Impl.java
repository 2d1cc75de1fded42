/*
 * Creates, opens and checks the SQLite file behind FriendsDatabase. The open helper's delegate
 * creates the friends table and the master table that stores the identity hash. After a migration
 * it checks that the table has exactly the expected columns, and it runs the registered callbacks
 * on create and on open. The class also sets up change tracking for friends so LiveData queries
 * rerun, empties the table in clearAllTables, and builds a single FriendsDaoImpl on first use.
 */
package com.bramerex.ananduarkaj.Data.FriendsDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Schema version 1 with the single friends table. The columns follow FriendsDaoImpl's statements
 * and Friend's field types. The identity hash is the MD5 of the CREATE statement below, the
 * legacy hash the MD5 of the table name.
 */
public final class FriendsDatabase_Impl extends FriendsDatabase {
  /**
   * volatile lets the double-checked creation in friendDao hand other threads a fully built
   * object.
   */
  private volatile FriendDao _friendDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Version 1 is compared with the version stored in the file. When they differ and no migration
    // is given, fallbackToDestructiveMigration (set in FriendsDatabase) makes Room drop and
    // recreate the table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // userid is the primary key, so there is one row per friend. The INTEGER columns are NOT
        // NULL and the TEXT columns may be NULL; validateMigration expects exactly this shape.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `friends` (`userid` TEXT NOT NULL, `name` TEXT, `noofmessages` INTEGER NOT NULL, `lastmessage` TEXT, `picture` TEXT, `send` INTEGER NOT NULL, `callaccept` INTEGER NOT NULL, `updatetime` INTEGER NOT NULL, `lastsendmessageid` TEXT, `lastsendmessagetime` INTEGER NOT NULL, `blocked` INTEGER NOT NULL, PRIMARY KEY(`userid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // On each open, Room compares this stored hash with the one passed at the end of the
        // delegate. A schema changed without a new version number then fails rather than reading
        // the wrong columns.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fa046a56ab15bf23e8dcd9b1ce0b8b60\")");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Used when a destructive migration recreates the table.
        _db.execSQL("DROP TABLE IF EXISTS `friends`");
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The database and its invalidation tracker are set on every open, before any registered
        // callback runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(final SupportSQLiteDatabase _db) {
        // Each entry gives the name, type, NOT NULL flag and position in the primary key; userid
        // is the first and only key column.
        final HashMap<String, TableInfo.Column> _columnsFriends = new HashMap<String, TableInfo.Column>(11);
        _columnsFriends.put("userid", new TableInfo.Column("userid", "TEXT", true, 1));
        _columnsFriends.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsFriends.put("noofmessages", new TableInfo.Column("noofmessages", "INTEGER", true, 0));
        _columnsFriends.put("lastmessage", new TableInfo.Column("lastmessage", "TEXT", false, 0));
        _columnsFriends.put("picture", new TableInfo.Column("picture", "TEXT", false, 0));
        _columnsFriends.put("send", new TableInfo.Column("send", "INTEGER", true, 0));
        _columnsFriends.put("callaccept", new TableInfo.Column("callaccept", "INTEGER", true, 0));
        _columnsFriends.put("updatetime", new TableInfo.Column("updatetime", "INTEGER", true, 0));
        _columnsFriends.put("lastsendmessageid", new TableInfo.Column("lastsendmessageid", "TEXT", false, 0));
        _columnsFriends.put("lastsendmessagetime", new TableInfo.Column("lastsendmessagetime", "INTEGER", true, 0));
        _columnsFriends.put("blocked", new TableInfo.Column("blocked", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFriends = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFriends = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFriends = new TableInfo("friends", _columnsFriends, _foreignKeysFriends, _indicesFriends);
        // Reads the actual table from the file. Any difference in columns, types, nullability or
        // key throws, and the message shows both shapes.
        final TableInfo _existingFriends = TableInfo.read(_db, "friends");
        if (! _infoFriends.equals(_existingFriends)) {
          throw new IllegalStateException("Migration didn't properly handle friends(com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend).\n"
                  + " Expected:\n" + _infoFriends + "\n"
                  + " Found:\n" + _existingFriends);
        }
      }
    }, "fa046a56ab15bf23e8dcd9b1ce0b8b60", "28f20a02bf8a021fab4fcec48afb584e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(_openCallback)
            .build();
    // The configuration's factory builds the helper; the open callback above is passed in through
    // _sqliteConfig.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow or view tables, so invalidation concerns only "friends".
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "friends");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `friends`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint copies the write-ahead log into the file. VACUUM runs only outside a
      // transaction, because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FriendDao friendDao() {
    // Fast path without a lock once the DAO exists; the check inside the lock stops two threads
    // from building two DAOs.
    if (_friendDao != null) {
      return _friendDao;
    } else {
      synchronized(this) {
        if(_friendDao == null) {
          _friendDao = new FriendsDaoImpl(this);
        }
        return _friendDao;
      }
    }
  }
}
