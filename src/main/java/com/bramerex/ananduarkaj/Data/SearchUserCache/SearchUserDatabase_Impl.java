/*
 * Supplies the concrete database behind SearchUserDatabase by building its SQLite open helper,
 * change tracker and DAO. The open helper's delegate is declared at schema version 2. On a new
 * file it creates the UserModal table and Room's master table holding the identity hash. After an
 * upgrade it reads the UserModal table back from disk and throws unless it matches the expected
 * columns exactly. onOpen stores the handle and starts the invalidation tracker before any
 * registered callbacks run, and the DAO is built once and reused.
 */
package com.bramerex.ananduarkaj.Data.SearchUserCache;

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

public final class SearchUserDatabase_Impl extends SearchUserDatabase {
  private volatile UserModalDao _userModalDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // id is the primary key, so a later insert with the same id replaces that row; time and
        // alreadyfriend are NOT NULL and every other column accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserModal` (`name` TEXT, `image` TEXT, `status` TEXT, `Gender` TEXT, `country` TEXT, `time` INTEGER NOT NULL, `rating` REAL, `id` TEXT NOT NULL, `birth` INTEGER, `alreadyfriend` INTEGER NOT NULL, `images` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the first hash passed to RoomOpenHelper below, because
        // Room compares the two when the file is opened and rejects a mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b883be26a77a7ea6a31ca5fe1f287885\")");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `UserModal`");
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
        // Each Column gives name, SQL type, NOT NULL flag and primary-key position; only id has
        // position 1, matching PRIMARY KEY(`id`) in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsUserModal = new HashMap<String, TableInfo.Column>(11);
        _columnsUserModal.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUserModal.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsUserModal.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsUserModal.put("Gender", new TableInfo.Column("Gender", "TEXT", false, 0));
        _columnsUserModal.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsUserModal.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsUserModal.put("rating", new TableInfo.Column("rating", "REAL", false, 0));
        _columnsUserModal.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsUserModal.put("birth", new TableInfo.Column("birth", "INTEGER", false, 0));
        _columnsUserModal.put("alreadyfriend", new TableInfo.Column("alreadyfriend", "INTEGER", true, 0));
        _columnsUserModal.put("images", new TableInfo.Column("images", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserModal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserModal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserModal = new TableInfo("UserModal", _columnsUserModal, _foreignKeysUserModal, _indicesUserModal);
        final TableInfo _existingUserModal = TableInfo.read(_db, "UserModal");
        // Any difference in column names, types, nullability, keys or indices fails the open, e.g.
        // an upgraded table whose alreadyfriend column was added without NOT NULL would throw
        // here.
        if (! _infoUserModal.equals(_existingUserModal)) {
          throw new IllegalStateException("Migration didn't properly handle UserModal(com.bramerex.ananduarkaj.Hey.Model.UserModal).\n"
                  + " Expected:\n" + _infoUserModal + "\n"
                  + " Found:\n" + _existingUserModal);
        }
      }
    }, "b883be26a77a7ea6a31ca5fe1f287885", "e04062510119fada30f5a3cd339d7a2b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(_openCallback)
            .build();
    // The configured factory picks the concrete SQLite helper, and the database file name comes
    // from config.name.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only UserModal is observed, with no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UserModal");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserModal`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint after the transaction has ended; the returned
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the step is skipped while an outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserModalDao getUserDao() {
    // Double-checked creation under this instance's lock; the volatile field lets the unlocked
    // first read see a fully built DAO.
    if (_userModalDao != null) {
      return _userModalDao;
    } else {
      synchronized(this) {
        if(_userModalDao == null) {
          _userModalDao = new UserModalDaoImpl(this);
        }
        return _userModalDao;
      }
    }
  }
}
