/*
 * Supplies the concrete Room database. It opens the SQLite file through an open helper whose
 * delegate creates, drops and checks the UserData table at schema version 6, tracks that table for
 * change notifications, and hands out one lazily built DAO. On open, the delegate records the live
 * database and starts the invalidation tracker before running any registered callbacks, such as
 * the one UserDataDatabase adds. After a migration, validateMigration compares the table on disk
 * with the expected columns and stops startup with an exception on any mismatch.
 */
package com.bramerex.ananduarkaj.Data.UserData;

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

public final class UserDataDatabase_Impl extends UserDataDatabase {
  /**
   * Built on the first call to getUserDataDao and then reused. It is volatile for the unlocked
   * first check there.
   */
  private volatile UserDataDao userDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 6 must equal the highest migration target. The two hash strings passed at
    // the end of this call are compared with what room_master_table holds, so a schema change
    // without a version bump is caught.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list and its nullability must match the map built in validateMigration(). Otherwise a fresh
        // install fails its own schema check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserData` (`userid` TEXT NOT NULL, `request` INTEGER NOT NULL, `message` INTEGER NOT NULL, `subscribtion` INTEGER NOT NULL, `search_gender` TEXT, `search_place` TEXT, `gif` INTEGER NOT NULL, `name` TEXT, `status` TEXT, `gender` TEXT, `country` TEXT, `image` TEXT, `coins` INTEGER, `notification` INTEGER, `search_min` INTEGER, `search_max` INTEGER, PRIMARY KEY(`userid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity hash passed to RoomOpenHelper below, in the single row with id
        // 42, so the next open recognizes this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"68b0f9baf02657a4bf721b6d4368de8d\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when the destructive fallback rebuilds the schema, before createAllTables recreates
        // the table empty.
        _db.execSQL("DROP TABLE IF EXISTS `UserData`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was added to the builder. Otherwise each callback's
        // onCreate runs in registration order, after the tables exist.
        if (UserDataDatabase_Impl.this.mCallbacks != null) {
          int _size = UserDataDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            UserDataDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker are set before callbacks run, so a
        // callback that queries or observes already has a working database.
        UserDataDatabase_Impl.this.mDatabase = _db;
        UserDataDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (UserDataDatabase_Impl.this.mCallbacks != null) {
          int _size = UserDataDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            UserDataDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before migration SQL runs. With only the
        // plain UserData table here, there are none to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity of 16 matches the sixteen columns. In each Column, the boolean
        // means NOT NULL and the last number is the column's position in the primary key, so 1
        // marks userid as the sole key and 0 means not part of it.
        final HashMap<String, TableInfo.Column> _columnsUserData = new HashMap<String, TableInfo.Column>(16);
        _columnsUserData.put("userid", new TableInfo.Column("userid", "TEXT", true, 1));
        _columnsUserData.put("request", new TableInfo.Column("request", "INTEGER", true, 0));
        _columnsUserData.put("message", new TableInfo.Column("message", "INTEGER", true, 0));
        _columnsUserData.put("subscribtion", new TableInfo.Column("subscribtion", "INTEGER", true, 0));
        _columnsUserData.put("search_gender", new TableInfo.Column("search_gender", "TEXT", false, 0));
        _columnsUserData.put("search_place", new TableInfo.Column("search_place", "TEXT", false, 0));
        _columnsUserData.put("gif", new TableInfo.Column("gif", "INTEGER", true, 0));
        _columnsUserData.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUserData.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsUserData.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsUserData.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsUserData.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsUserData.put("coins", new TableInfo.Column("coins", "INTEGER", false, 0));
        _columnsUserData.put("notification", new TableInfo.Column("notification", "INTEGER", false, 0));
        _columnsUserData.put("search_min", new TableInfo.Column("search_min", "INTEGER", false, 0));
        _columnsUserData.put("search_max", new TableInfo.Column("search_max", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserData = new TableInfo("UserData", _columnsUserData, _foreignKeysUserData, _indicesUserData);
        final TableInfo _existingUserData = TableInfo.read(_db, "UserData");
        // For example, if MIGRATION_3_4 had not added coins, a version 3 file upgraded to 6 would
        // lack that column and startup would throw here, with both schemas in the message.
        if (! _infoUserData.equals(_existingUserData)) {
          throw new IllegalStateException("Migration didn't properly handle UserData(com.bramerex.ananduarkaj.Data.UserData.UserData).\n"
                  + " Expected:\n" + _infoUserData + "\n"
                  + " Found:\n" + _existingUserData);
        }
      }
    }, "68b0f9baf02657a4bf721b6d4368de8d", "5d5f92f34b7efb37bf667a27b65c8df9");
    // The open helper is built from the configured factory with this callback, so create, upgrade
    // and open events all route through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so only UserData is tracked, and writes to it
    // notify its observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UserData");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the delete, checkpoint and VACUUM all block on
    // disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so it runs even if the delete fails. A full WAL checkpoint copies
      // logged pages back into the main file, and VACUUM then reclaims freed space. VACUUM is
      // skipped while an outer transaction is open because SQLite refuses to run it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDataDao getUserDataDao() {
    // Same double-checked pattern as getDatabase, but locking on this instance, so each database
    // owns one DAO.
    if (userDataDao != null) {
      return userDataDao;
    } else {
      synchronized(this) {
        if(userDataDao == null) {
          userDataDao = new UserDataDaoImpl(this);
        }
        return userDataDao;
      }
    }
  }
}
