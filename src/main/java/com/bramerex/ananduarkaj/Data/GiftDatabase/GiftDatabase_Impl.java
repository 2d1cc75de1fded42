/*
 * Concrete Room database for gifts: it tells RoomOpenHelper how to create, drop and verify the
 * single Gift table at schema version 1, and hands out one lazily built GiftDaoImpl. On open it
 * stores the handle and starts the invalidation tracker before running the builder callbacks,
 * which is what lets the LiveData from getGifts refresh. clearAllTables empties Gift inside a
 * transaction and then compacts the file.
 */
package com.bramerex.ananduarkaj.Data.GiftDatabase;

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

public final class GiftDatabase_Impl extends GiftDatabase {
  /**
   * Built lazily by giftDao() and then shared; volatile so the unlocked first read sees a fully
   * published object.
   */
  private volatile GiftDao _giftDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version the file is opened at; changing it with no migration triggers
    // the destructive fallback set in GiftDatabase.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Creates the tables
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `update` is backquoted because UPDATE is an SQL keyword. Column names, types, NOT NULL
        // flags and the primary key must match the map in validateMigration. If they differ, opening the database
        // throws IllegalStateException.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Gift` (`id` TEXT NOT NULL, `giftid` INTEGER, `update` INTEGER NOT NULL, `fromuserid` TEXT, `shown` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the schema's identity hash; on open RoomOpenHelper compares it with the
        // first hash passed to its constructor and throws on a mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"703411bdac64c42efdfcbdbd43bc815f\")");
      }

      // Drops the tables
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only Gift is dropped; room_master_table stays, and createAllTables then rewrites its
        // row.
        _db.execSQL("DROP TABLE IF EXISTS `Gift`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs builder callbacks in the order they were added, such as the one GiftDatabase
        // registers.
        if (GiftDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GiftDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            GiftDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle and the invalidation tracker are set up before the callbacks run, so a
        // callback that queries already sees a working database.
        GiftDatabase_Impl.this.mDatabase = _db;
        GiftDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (GiftDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GiftDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            GiftDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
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

      // Checks that the stored table matches the expected columns
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsGift = new HashMap<String, TableInfo.Column>(5);
        // true marks NOT NULL; the last argument is the primary-key position, 1 for id and 0 for
        // columns outside the key.
        _columnsGift.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsGift.put("giftid", new TableInfo.Column("giftid", "INTEGER", false, 0));
        _columnsGift.put("update", new TableInfo.Column("update", "INTEGER", true, 0));
        _columnsGift.put("fromuserid", new TableInfo.Column("fromuserid", "TEXT", false, 0));
        _columnsGift.put("shown", new TableInfo.Column("shown", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGift = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGift = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGift = new TableInfo("Gift", _columnsGift, _foreignKeysGift, _indicesGift);
        // Reads the columns, foreign keys and indices as the file actually has them after a
        // migration.
        final TableInfo _existingGift = TableInfo.read(_db, "Gift");
        // Any difference, such as giftid declared NOT NULL in the file, fails the open.
        if (! _infoGift.equals(_existingGift)) {
          throw new IllegalStateException("Migration didn't properly handle Gift(com.bramerex.ananduarkaj.Data.GiftDatabase.Giftlist).\n"
                  + " Expected:\n" + _infoGift + "\n"
                  + " Found:\n" + _existingGift);
        }
      }
    }, "703411bdac64c42efdfcbdbd43bc815f", "dad9e310aabd4ea6af63453a1096f486");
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
    // Only Gift is tracked, so only writes to that table refresh LiveData from this database.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Gift");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Gift`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint first, then VACUUM only when no outer transaction is open, since
      // SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GiftDao giftDao() {
    // Same double-checked pattern as GiftDatabase.getInstance, locking on this database.
    if (_giftDao != null) {
      return _giftDao;
    } else {
      synchronized(this) {
        if(_giftDao == null) {
          _giftDao = new GiftDaoImpl(this);
        }
        return _giftDao;
      }
    }
  }
}
