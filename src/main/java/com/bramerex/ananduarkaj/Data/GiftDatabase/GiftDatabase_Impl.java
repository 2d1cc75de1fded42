package com.bramerex.ananduarkaj.Data.GiftDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.t.f_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class GiftDatabase_Impl extends GiftDatabase {
  private volatile GiftDao _giftDao;

  @Override
  protected c.r.a.c_2 a(DatabaseConfiguration configuration) {
    // Schema version 1. The first hash string here must equal the one inserted into
    // room_master_table in the create step below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Creates the tables
      @Override
      public void a(c.r.a.b_2 _db) {
        // `update` is backquoted because UPDATE is an SQL keyword. Column names, types, NOT NULL
        // flags and the primary key must match the map in h. If they differ, opening the database
        // throws IllegalStateException.
        _db.b("CREATE TABLE IF NOT EXISTS `Gift` (`id` TEXT NOT NULL, `giftid` INTEGER, `update` INTEGER NOT NULL, `fromuserid` TEXT, `shown` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"703411bdac64c42efdfcbdbd43bc815f\")");
      }

      // Drops the tables
      @Override
      public void b(c.r.a.b_2 _db) {
        // Only Gift is dropped, and every stored gift goes with it.
        _db.b("DROP TABLE IF EXISTS `Gift`");
      }

      @Override
      protected void c(c.r.a.b_2 _db) {
        if (GiftDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = GiftDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((Callback) GiftDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(c.r.a.b_2 _db) {
        GiftDatabase_Impl.this.a_4 = _db;
        GiftDatabase_Impl.this.a(_db);
        if (GiftDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = GiftDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((Callback) GiftDatabase_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(c.r.a.b_2 _db) {
      }

      @Override
      public void f(c.r.a.b_2 _db) {
        androidx.room.t.c_2.a(_db);
      }

      // Checks that the stored table matches the expected columns
      @Override
      protected void h(c.r.a.b_2 _db) {
        // One entry per column of the CREATE statement. The NOT NULL columns are flagged true, and
        // id is the only column with a nonzero last argument, matching PRIMARY KEY(`id`).
        final HashMap<String, f_2.a> _columnsGift = new HashMap<String, f_2.a>(5);
        _columnsGift.put("id", new f_2.a("id", "TEXT", true, 1));
        _columnsGift.put("giftid", new f_2.a("giftid", "INTEGER", false, 0));
        _columnsGift.put("update", new f_2.a("update", "INTEGER", true, 0));
        _columnsGift.put("fromuserid", new f_2.a("fromuserid", "TEXT", false, 0));
        _columnsGift.put("shown", new f_2.a("shown", "INTEGER", true, 0));
        // Gift has no foreign keys or indices, so both sets stay empty. Adding either to the table
        // without adding it here fails the check.
        final HashSet<f_2.b_2> _foreignKeysGift = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesGift = new HashSet<f_2.d_2>(0);
        final f_2 _infoGift = new f_2("Gift", _columnsGift, _foreignKeysGift, _indicesGift);
        final f_2 _existingGift = f_2.a(_db, "Gift");
        // A mismatch throws while the database opens, printing both the expected and the found
        // schema. Nothing is repaired.
        if (! _infoGift.equals(_existingGift)) {
          throw new IllegalStateException("Migration didn't properly handle Gift(com.bramerex.ananduarkaj.Data.GiftDatabase.Giftlist).\n"
                  + " Expected:\n" + _infoGift + "\n"
                  + " Found:\n" + _existingGift);
        }
      }
    }, "703411bdac64c42efdfcbdbd43bc815f", "dad9e310aabd4ea6af63453a1096f486");
    final c.r.a.c_2.b_2 _sqliteConfig = c.r.a.c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final c.r.a.c_2 _db = configuration.a.a(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker d() {
    // There are no shadow tables or views. Only Gift is tracked, so observers are told only of
    // writes to Gift.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Gift");
  }

  @Override
  public GiftDao giftDao() {
    // Creates one GiftDaoImpl per database on first use. The volatile field and the lock make
    // concurrent callers share that same instance.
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
