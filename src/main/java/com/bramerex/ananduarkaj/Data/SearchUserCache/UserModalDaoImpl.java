/*
 * Implements the UserModal cache operations with statements bound by hand over the given
 * RoomDatabase. The insertion adapter maps each getter to a numbered placeholder and binds SQL
 * NULL for null objects, and getAllUsers maps cursor columns back through setters. Each write runs
 * in its own transaction, and the shared delete statement must be acquired before use and released
 * after. No method here switches threads, so callers must keep them off the main thread, as the
 * repository's tasks do.
 */
package com.bramerex.ananduarkaj.Data.SearchUserCache;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bramerex.ananduarkaj.Hey.Model.UserModal;

import java.util.ArrayList;
import java.util.List;

public final class UserModalDaoImpl implements UserModalDao {
  private final RoomDatabase database;

  /**
   * Built once per DAO and reused for every insert.
   */
  private final EntityInsertionAdapter<UserModal> insertionAdapter;

  /**
   * A shared DELETE statement; deleteAll acquires it and must release it so the next call can
   * reuse it.
   */
  private final SharedSQLiteStatement deleteAdapter;

  public UserModalDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<UserModal>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose id already exists is removed and written again with the new
        // values, so inserting the same user twice leaves one row.
        return "INSERT OR REPLACE INTO `UserModal`(`name`,`image`,`status`,`Gender`,`country`,`time`,`rating`,`id`,`birth`,`alreadyfriend`,`images`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserModal value) {
        if (value.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getName());
        }
        if (value.getImage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getImage());
        }
        if (value.getStatus() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getStatus());
        }
        if (value.getGender() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getGender());
        }
        if (value.getCountry() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getCountry());
        }
        // time is bound without a null check, matching its NOT NULL column.
        statement.bindLong(6, value.getTime());
        if (value.getRating() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, value.getRating());
        }
        // id must be non-null: NULL in this NOT NULL key column has no default to fall back on, so
        // the insert aborts with a constraint error.
        if (value.getId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getId());
        }
        if (value.getBirth() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getBirth());
        }
        final int _tmp;
        // Stored as 1 for true and 0 for false; getAllUsers reads any non-zero value back as true.
        _tmp = value.isAlreadyfriend() ? 1 : 0;
        statement.bindLong(10, _tmp);
        if (value.getImages() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getImages());
        }
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM UserModal";
      }
    };
  }

  @Override
  public void insert(UserModal userModal) {
    // An exception skips setTransactionSuccessful, so endTransaction rolls the insert back instead
    // of committing it.
    database.beginTransaction();
    try {
      insertionAdapter.insert(userModal);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement returns to the adapter even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAdapter.release(_stmt);
    }
  }

  @Override
  public List<UserModal> getAllUsers() {
    // Newest rows come first by time, and rows with equal time come back in no defined order.
    final String _sql = "SELECT * from UserModal ORDER BY time DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // Indices are looked up by name once before the loop; a missing column throws here instead
      // of reading the wrong field.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "Gender");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "birth");
      final int _cursorIndexOfAlreadyfriend = CursorUtil.getColumnIndexOrThrow(_cursor, "alreadyfriend");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      // Sized to the row count, so an empty table yields an empty list, never null.
      final List<UserModal> _result = new ArrayList<UserModal>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserModal _item;
        _item = new UserModal();
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final Float _tmpRating;
        // rating and birth check isNull first so a NULL column reads back as null rather than 0.
        if (_cursor.isNull(_cursorIndexOfRating)) {
          _tmpRating = null;
        } else {
          _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
        }
        _item.setRating(_tmpRating);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Integer _tmpBirth;
        if (_cursor.isNull(_cursorIndexOfBirth)) {
          _tmpBirth = null;
        } else {
          _tmpBirth = _cursor.getInt(_cursorIndexOfBirth);
        }
        _item.setBirth(_tmpBirth);
        final boolean _tmpAlreadyfriend;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAlreadyfriend);
        _tmpAlreadyfriend = _tmp != 0;
        _item.setAlreadyfriend(_tmpAlreadyfriend);
        final String _tmpImages;
        _tmpImages = _cursor.getString(_cursorIndexOfImages);
        _item.setImages(_tmpImages);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally keeps both from leaking when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
