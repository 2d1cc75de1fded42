/*
 * Maps UserData objects to rows of the UserData table and back through Room's SQLite wrappers. The
 * constructor prepares one whole-row insertion adapter and twelve reusable UPDATE statements, each
 * keyed by userid. Every write method follows the same order: acquire its statement, bind values
 * in placeholder order, execute inside a transaction, then end the transaction and release the
 * statement in a finally block. Reads go through loadUserData, which returns a list at once, or
 * observeUserData, which returns LiveData that re-runs the same query whenever the UserData table
 * changes. Booleans are stored as 0/1, and nullable Integer and Boolean fields round-trip as SQL
 * NULL.
 */
package com.bramerex.ananduarkaj.Data.UserData;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements UserDataDao, and each public method below is an override of that interface.
 */
@SuppressWarnings("unchecked")
public final class UserDataDaoImpl implements UserDataDao {
  /**
   * Every statement runs against this database. Its transaction calls wrap each write, and its
   * invalidation tracker drives observeUserData.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole rows with INSERT OR REPLACE, so a row that conflicts on a unique key is removed
   * and the new one written instead of the insert failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserData;

  /**
   * Sets search_min and search_max together in one statement, so both bounds change in the same
   * transaction.
   */
  private final SharedSQLiteStatement __updateSearchAgeQuery;

  private final SharedSQLiteStatement __updateCoinsQuery;

  private final SharedSQLiteStatement __updateNameQuery;

  private final SharedSQLiteStatement __updateStatusQuery;

  private final SharedSQLiteStatement __updateImageQuery;

  private final SharedSQLiteStatement __updateSearchPlaceQuery;

  private final SharedSQLiteStatement __updateSearchGenderQuery;

  private final SharedSQLiteStatement __updateSubscribtionQuery;

  private final SharedSQLiteStatement __updateNotificationQuery;

  private final SharedSQLiteStatement __updateGenderQuery;

  private final SharedSQLiteStatement __updateRequestQuery;

  private final SharedSQLiteStatement __updateMessageQuery;

  /**
   * Only builds statement wrappers. SharedSQLiteStatement compiles its SQL when it is first
   * acquired, so no query runs in the constructor.
   */
  public UserDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserData = new EntityInsertionAdapter<UserData>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholders 1 to 16, and bind must use the same indices.
        // Adding a column means changing both this list and every bind call.
        return "INSERT OR REPLACE INTO `UserData`(`userid`,`request`,`message`,`subscribtion`,`search_gender`,`search_place`,`gif`,`name`,`status`,`gender`,`country`,`image`,`coins`,`notification`,`search_min`,`search_max`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserData value) {
        if (value.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUserId());
        }
        // request and message are bound as numbers with no NULL branch, unlike coins and the
        // search bounds.
        statement.bindLong(2, value.getRequest());
        statement.bindLong(3, value.getMessage());
        final int _tmp;
        // The subscription boolean is stored as 1 or 0. Loads turn any nonzero value back into
        // true.
        _tmp = value.isSubscription() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (value.getSearchGender() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSearchGender());
        }
        if (value.getSearchPlace() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSearchPlace());
        }
        // gif is bound directly as a number with no NULL branch.
        statement.bindLong(7, value.getGif());
        if (value.getName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getName());
        }
        if (value.getStatus() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getStatus());
        }
        if (value.getGender() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getGender());
        }
        if (value.getCountry() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getCountry());
        }
        if (value.getImage() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getImage());
        }
        // A null coin count stays SQL NULL rather than becoming 0, so a later load gives back
        // null, not zero.
        if (value.getCoins() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, value.getCoins());
        }
        final Integer _tmp_1;
        // notification has three states: null is stored as NULL, true as 1 and false as 0. The
        // load methods decode these same three cases.
        if (value.getNotification() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getNotification() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_1);
        }
        // Both search bounds are nullable and stored as NULL when unset, so a missing bound stays
        // distinct from 0 after a load.
        if (value.getSearchMin() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, value.getSearchMin());
        }
        if (value.getSearchMax() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, value.getSearchMax());
        }
      }
    };
    // The update adapter is built but never kept or used.
    new EntityDeletionOrUpdateAdapter<UserData>(__db) {
      @Override
      public String createQuery() {
        // userid appears twice. Placeholder 1 sets the column and placeholder 17 picks the row in
        // the WHERE clause.
        return "UPDATE OR ABORT `UserData` SET `userid` = ?,`request` = ?,`message` = ?,`subscribtion` = ?,`search_gender` = ?,`search_place` = ?,`gif` = ?,`name` = ?,`status` = ?,`gender` = ?,`country` = ?,`image` = ?,`coins` = ?,`notification` = ?,`search_min` = ?,`search_max` = ? WHERE `userid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserData value) {
        if (value.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUserId());
        }
        statement.bindLong(2, value.getRequest());
        statement.bindLong(3, value.getMessage());
        final int _tmp;
        _tmp = value.isSubscription() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (value.getSearchGender() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getSearchGender());
        }
        if (value.getSearchPlace() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSearchPlace());
        }
        statement.bindLong(7, value.getGif());
        if (value.getName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getName());
        }
        if (value.getStatus() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getStatus());
        }
        if (value.getGender() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getGender());
        }
        if (value.getCountry() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getCountry());
        }
        if (value.getImage() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getImage());
        }
        if (value.getCoins() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, value.getCoins());
        }
        final Integer _tmp_1;
        if (value.getNotification() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getNotification() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_1);
        }
        if (value.getSearchMin() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, value.getSearchMin());
        }
        if (value.getSearchMax() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, value.getSearchMax());
        }
        // Index 17 is the WHERE key, bound from the same getUserId value as index 1.
        if (value.getUserId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getUserId());
        }
      }
    };
    // Placeholder order is 1 minimum, 2 maximum, 3 userid, which updateSearchRange binds in that
    // order.
    this.__updateSearchAgeQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table is spelled Userdata here. SQLite matches identifiers case-insensitively, so
        // this is the same table as UserData.
        final String _query = "UPDATE Userdata SET search_min = ? , search_max =  ? WHERE userid = ?";
        return _query;
      }
    };
    this.__updateCoinsQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userdata SET coins = ? WHERE userid = ?";
        return _query;
      }
    };
    this.__updateNameQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userdata SET name = ? WHERE userid = ?";
        return _query;
      }
    };
    this.__updateStatusQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userdata SET status = ? WHERE userid = ?";
        return _query;
      }
    };
    this.__updateImageQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userdata SET image = ? WHERE userid = ?";
        return _query;
      }
    };
    this.__updateSearchPlaceQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userdata SET search_place = ? WHERE userid = ?";
        return _query;
      }
    };
    this.__updateSearchGenderQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userdata SET search_gender = ? WHERE userid = ?";
        return _query;
      }
    };
    // The column is spelled subscribtion, matching the insert and select column lists. Renaming it
    // in one place but not the others breaks the statement.
    this.__updateSubscribtionQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userdata SET subscribtion = ? WHERE userid = ?";
        return _query;
      }
    };
    this.__updateNotificationQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userdata SET notification = ? WHERE userid = ?";
        return _query;
      }
    };
    this.__updateGenderQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userdata SET gender = ? WHERE userid = ?";
        return _query;
      }
    };
    this.__updateRequestQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userdata SET request = ? WHERE userid = ?";
        return _query;
      }
    };
    this.__updateMessageQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Userdata SET message = ? WHERE userid = ?";
        return _query;
      }
    };
  }

  /**
   * A failed insert skips setTransactionSuccessful, so endTransaction rolls the write back instead
   * of committing it.
   */
  @Override
  public void insertUserData(final UserData userData) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserData.insert(userData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSearchRange(int t_min, int t_max, String userId) {
    // acquire hands out the shared compiled statement. It must be released in the finally block,
    // or later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = __updateSearchAgeQuery.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, t_min);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, t_max);
    _argIndex = 3;
    // A null userId binds NULL. In SQL, userid = NULL is never true, so no row is updated.
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an unknown userId changes nothing and reports no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, so it goes back to the shared
      // wrapper even when the update throws.
      __updateSearchAgeQuery.release(_stmt);
    }
  }

  /**
   * Writes the absolute count, not a delta. For example, coins = 5 sets the column to 5 whatever
   * it held before.
   */
  @Override
  public void updateCoins(int coins, String userId) {
    final SupportSQLiteStatement _stmt = __updateCoinsQuery.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, coins);
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateCoinsQuery.release(_stmt);
    }
  }

  /**
   * A null name binds NULL, which clears the column for that user.
   */
  @Override
  public void updateName(String name, String userId) {
    final SupportSQLiteStatement _stmt = __updateNameQuery.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateNameQuery.release(_stmt);
    }
  }

  @Override
  public void updateStatus(String status, String userId) {
    final SupportSQLiteStatement _stmt = __updateStatusQuery.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStatusQuery.release(_stmt);
    }
  }

  /**
   * The parameter named status holds the value written to the gender column.
   */
  @Override
  public void updateGender(String status, String userId) {
    final SupportSQLiteStatement _stmt = __updateGenderQuery.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateGenderQuery.release(_stmt);
    }
  }

  /**
   * The parameter named status holds the value written to search_place.
   */
  @Override
  public void updateSearchPlace(String status, String userId) {
    final SupportSQLiteStatement _stmt = __updateSearchPlaceQuery.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateSearchPlaceQuery.release(_stmt);
    }
  }

  /**
   * The parameter named status holds the value written to search_gender.
   */
  @Override
  public void updateSearchGender(String status, String userId) {
    final SupportSQLiteStatement _stmt = __updateSearchGenderQuery.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateSearchGenderQuery.release(_stmt);
    }
  }

  /**
   * Overwrites the request column with the given number.
   */
  @Override
  public void updateRequest(int requests, String userId) {
    final SupportSQLiteStatement _stmt = __updateRequestQuery.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, requests);
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateRequestQuery.release(_stmt);
    }
  }

  /**
   * Overwrites the message column with the given number.
   */
  @Override
  public void updateMessage(int messages, String userId) {
    final SupportSQLiteStatement _stmt = __updateMessageQuery.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, messages);
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateMessageQuery.release(_stmt);
    }
  }

  /**
   * A null image binds NULL and clears the stored value.
   */
  @Override
  public void updateImage(String image, String userId) {
    final SupportSQLiteStatement _stmt = __updateImageQuery.acquire();
    int _argIndex = 1;
    if (image == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, image);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateImageQuery.release(_stmt);
    }
  }

  /**
   * The int is stored as given. Loads read any nonzero value as true, so 2 reads back as true and
   * 0 as false.
   */
  @Override
  public void updateNotification(int notification, String userId) {
    final SupportSQLiteStatement _stmt = __updateNotificationQuery.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, notification);
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateNotificationQuery.release(_stmt);
    }
  }

  /**
   * Stored as given in subscribtion. Loads map 0 to false and any other value, such as 1, to true.
   */
  @Override
  public void updateSubscription(int subscription, String userId) {
    final SupportSQLiteStatement _stmt = __updateSubscribtionQuery.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, subscription);
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateSubscribtionQuery.release(_stmt);
    }
  }
  /**
   * Runs the query on the calling thread and returns every matching row. An unknown or null userID
   * gives an empty list, not null.
   */
  @Override
  public List<UserData> loadUserData(String userID) {
    final String _sql = "SELECT * from UserData WHERE userid = ?";
    // Takes a pooled query object sized for one argument. It is returned to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false);
    try {
      // Each lookup throws if the result lacks that column, so a schema without one of these names
      // fails before any row is read.
      final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "request");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfSubscribtion = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribtion");
      final int _cursorIndexOfSearchGender = CursorUtil.getColumnIndexOrThrow(_cursor, "search_gender");
      final int _cursorIndexOfSearchPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "search_place");
      final int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "gif");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "coins");
      final int _cursorIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _cursorIndexOfSearchMin = CursorUtil.getColumnIndexOrThrow(_cursor, "search_min");
      final int _cursorIndexOfSearchMax = CursorUtil.getColumnIndexOrThrow(_cursor, "search_max");
      // Presized to the row count. With no matches, the loop is skipped and an empty list is
      // returned.
      final List<UserData> _result = new ArrayList<UserData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserData _item;
        _item = new UserData();
        final String _tmpUserid;
        _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        _item.setUserId(_tmpUserid);
        final int _tmpRequest;
        _tmpRequest = _cursor.getInt(_cursorIndexOfRequest);
        _item.setRequest(_tmpRequest);
        final int _tmpMessage;
        _tmpMessage = _cursor.getInt(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final boolean _tmpSubscribtion;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSubscribtion);
        // Any nonzero stored value means subscribed. For example, 1 gives true and 0 gives false.
        _tmpSubscribtion = _tmp != 0;
        _item.setSubscription(_tmpSubscribtion);
        final String _tmpSearch_gender;
        _tmpSearch_gender = _cursor.getString(_cursorIndexOfSearchGender);
        _item.setSearchGender(_tmpSearch_gender);
        final String _tmpSearch_place;
        _tmpSearch_place = _cursor.getString(_cursorIndexOfSearchPlace);
        _item.setSearchPlace(_tmpSearch_place);
        final int _tmpGif;
        _tmpGif = _cursor.getInt(_cursorIndexOfGif);
        _item.setGif(_tmpGif);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item.setImage(_tmpImage);
        final Integer _tmpCoins;
        // The isNull check keeps a NULL coin count as null instead of reading it as a number.
        if (_cursor.isNull(_cursorIndexOfCoins)) {
          _tmpCoins = null;
        } else {
          _tmpCoins = _cursor.getInt(_cursorIndexOfCoins);
        }
        _item.setCoins(_tmpCoins);
        final Boolean _tmpNotification;
        final Integer _tmp_1;
        // Decoded in two steps: NULL becomes null, 0 becomes false, and any other integer becomes
        // true.
        if (_cursor.isNull(_cursorIndexOfNotification)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfNotification);
        }
        if (_tmp_1 == null) {
          _tmpNotification = null;
        } else {
          _tmpNotification = _tmp_1 != 0;
        }
        _item.setNotification(_tmpNotification);
        final Integer _tmpSearch_min;
        if (_cursor.isNull(_cursorIndexOfSearchMin)) {
          _tmpSearch_min = null;
        } else {
          _tmpSearch_min = _cursor.getInt(_cursorIndexOfSearchMin);
        }
        _item.setSearchMin(_tmpSearch_min);
        final Integer _tmpSearch_max;
        if (_cursor.isNull(_cursorIndexOfSearchMax)) {
          _tmpSearch_max = null;
        } else {
          _tmpSearch_max = _cursor.getInt(_cursorIndexOfSearchMax);
        }
        _item.setSearchMax(_tmpSearch_max);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query, whether the mapping finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The argument is bound once here. The callable below re-runs that same bound query each time it
   * is invoked.
   */
  @Override
  public LiveData<List<UserData>> observeUserData(String userID) {
    final String _sql = "SELECT * from UserData WHERE userid = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    // Only writes to the UserData table make the tracker re-run the callable and push a fresh list
    // to active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"UserData"}, new Callable<List<UserData>>() {
      @Override
      public List<UserData> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "request");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfSubscribtion = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribtion");
          final int _cursorIndexOfSearchGender = CursorUtil.getColumnIndexOrThrow(_cursor, "search_gender");
          final int _cursorIndexOfSearchPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "search_place");
          final int _cursorIndexOfGif = CursorUtil.getColumnIndexOrThrow(_cursor, "gif");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "coins");
          final int _cursorIndexOfNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
          final int _cursorIndexOfSearchMin = CursorUtil.getColumnIndexOrThrow(_cursor, "search_min");
          final int _cursorIndexOfSearchMax = CursorUtil.getColumnIndexOrThrow(_cursor, "search_max");
          final List<UserData> _result = new ArrayList<UserData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserData _item;
            _item = new UserData();
            final String _tmpUserid;
            _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
            _item.setUserId(_tmpUserid);
            final int _tmpRequest;
            _tmpRequest = _cursor.getInt(_cursorIndexOfRequest);
            _item.setRequest(_tmpRequest);
            final int _tmpMessage;
            _tmpMessage = _cursor.getInt(_cursorIndexOfMessage);
            _item.setMessage(_tmpMessage);
            final boolean _tmpSubscribtion;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubscribtion);
            _tmpSubscribtion = _tmp != 0;
            _item.setSubscription(_tmpSubscribtion);
            final String _tmpSearch_gender;
            _tmpSearch_gender = _cursor.getString(_cursorIndexOfSearchGender);
            _item.setSearchGender(_tmpSearch_gender);
            final String _tmpSearch_place;
            _tmpSearch_place = _cursor.getString(_cursorIndexOfSearchPlace);
            _item.setSearchPlace(_tmpSearch_place);
            final int _tmpGif;
            _tmpGif = _cursor.getInt(_cursorIndexOfGif);
            _item.setGif(_tmpGif);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            _item.setGender(_tmpGender);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _item.setCountry(_tmpCountry);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final Integer _tmpCoins;
            if (_cursor.isNull(_cursorIndexOfCoins)) {
              _tmpCoins = null;
            } else {
              _tmpCoins = _cursor.getInt(_cursorIndexOfCoins);
            }
            _item.setCoins(_tmpCoins);
            final Boolean _tmpNotification;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfNotification)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfNotification);
            }
            if (_tmp_1 == null) {
              _tmpNotification = null;
            } else {
              _tmpNotification = _tmp_1 != 0;
            }
            _item.setNotification(_tmpNotification);
            final Integer _tmpSearch_min;
            if (_cursor.isNull(_cursorIndexOfSearchMin)) {
              _tmpSearch_min = null;
            } else {
              _tmpSearch_min = _cursor.getInt(_cursorIndexOfSearchMin);
            }
            _item.setSearchMin(_tmpSearch_min);
            final Integer _tmpSearch_max;
            if (_cursor.isNull(_cursorIndexOfSearchMax)) {
              _tmpSearch_max = null;
            } else {
              _tmpSearch_max = _cursor.getInt(_cursorIndexOfSearchMax);
            }
            _item.setSearchMax(_tmpSearch_max);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays bound because the callable can run
          // again on the next change.
          _cursor.close();
        }
      }

      // The pooled query goes back to the pool only when this callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
