/*
 * Implements the Message data access for a Room database, using the shared RoomDatabase for every
 * statement and transaction. insert() uses INSERT OR IGNORE, and delete() removes by key_id
 * through one prepared statement that it acquires and releases on each call. getMessages() returns
 * LiveData that reruns when either the Message or the quiz table changes. Each run makes a first
 * cursor pass to collect key_ids and runs a batched quiz lookup. It then makes a second pass that
 * pairs each message with the quizzes whose id equals its key_id.
 */
package com.bramerex.ananduarkaj.Data.MessageDatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.data.quiz.local.db.MessageWithQuizzes;
import app.data.quiz.local.db.Quiz;

import androidx.collection.ArrayMap;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class MessageDaoImpl implements MessageDao {
  /**
   * Every statement, query and transaction in this class runs against this one database.
   */
  private final RoomDatabase __db;

  /**
   * Binds a Message into the eight placeholders of the INSERT, in the same order as the column
   * list.
   */
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  /**
   * Shared by every delete() call, so each call must acquire it and then release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that breaks a table constraint is dropped without an exception, so
        // insert() gives no sign that nothing was written.
        return "INSERT OR IGNORE INTO `Message`(`key_id`,`chatting`,`userid`,`recv`,`message`,`time`,`src`,`id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        if (value.getKeyId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKeyId());
        }
        if (value.getChatting() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChatting());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        // The boolean is stored as 1 or 0. getMessages reads any nonzero value back as true.
        final int _tmp = value.isRecv() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessage());
        }
        stmt.bindLong(6, value.getTime());
        if (value.getSrc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSrc());
        }
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Message WHERE key_id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Message";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Message SET recv = 1 where userid = ? and time < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Message message) {
    // setTransactionSuccessful() is reached only when the insert did not throw. endTransaction() runs in every case.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String keyId) {
    // If keyId is null, the bound NULL matches no row, because "key_id = NULL" is never true in
    // SQL.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    if (keyId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, keyId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is handed back after endTransaction(), even when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public LiveData<List<MessageWithQuizzes>> getMessages(final String userId) {
    // A null userId likewise returns an empty list, because "userid = NULL" never matches.
    final String _sql = "SELECT * from Message where userid = ?  ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    // Both tables are watched because each result carries quiz rows. A change to either table
    // reruns call() and emits a new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"quiz","Message"}, new Callable<List<MessageWithQuizzes>>() {
      @Override
      public List<MessageWithQuizzes> call() throws Exception {
        // The message rows and the quiz lookup are read inside one transaction, so both see the
        // same state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true);
          try {
            final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "key_id");
            final int _cursorIndexOfChatting = CursorUtil.getColumnIndexOrThrow(_cursor, "chatting");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfRecv = CursorUtil.getColumnIndexOrThrow(_cursor, "recv");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "src");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final ArrayMap<String, ArrayList<Quiz>> _collectionQuiz = new ArrayMap<String, ArrayList<Quiz>>();
            // First pass: creates one empty list for each distinct non-null key_id. Rows that
            // share a key_id share one map entry.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfKeyId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfKeyId);
                ArrayList<Quiz> _tmpQuizzesCollection = _collectionQuiz.get(_tmpKey);
                if (_tmpQuizzesCollection == null) {
                  _tmpQuizzesCollection = new ArrayList<Quiz>();
                  _collectionQuiz.put(_tmpKey, _tmpQuizzesCollection);
                }
              }
            }
            // Rewinds to before the first row, so the second moveToNext() loop starts again at row
            // 0.
            _cursor.moveToPosition(-1);
            // Load the quizzes of every key before building the results
            __fetchRelationshipquizAsQuiz(_collectionQuiz);
            final ArrayList<MessageWithQuizzes> _result = new ArrayList<MessageWithQuizzes>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Message _item;
              // The Message is null only when all eight columns are NULL. Otherwise every column
              // is copied, with recv read as nonzero meaning true.
              if (!(_cursor.isNull(_cursorIndexOfKeyId) && _cursor.isNull(_cursorIndexOfChatting) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfRecv) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfSrc) && _cursor.isNull(_cursorIndexOfId))) {
                _item = new Message();
                _item.setKeyId(_cursor.getString(_cursorIndexOfKeyId));
                _item.setChatting(_cursor.getString(_cursorIndexOfChatting));
                _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRecv);
                _item.setRecv(_tmp != 0);
                _item.setMessage(_cursor.getString(_cursorIndexOfMessage));
                _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                _item.setSrc(_cursor.getString(_cursorIndexOfSrc));
                _item.setId(_cursor.getInt(_cursorIndexOfId));
              }  else  {
                _item = null;
              }
              // A row with a null key_id, or a key_id that has no quizzes, gets an empty list
              // rather than null.
              ArrayList<Quiz> _tmpQuizzesCollection = null;
              if (!_cursor.isNull(_cursorIndexOfKeyId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfKeyId);
                _tmpQuizzesCollection = _collectionQuiz.get(_tmpKey);
              }
              if (_tmpQuizzesCollection == null) {
                _tmpQuizzesCollection = new ArrayList<Quiz>();
              }
              final MessageWithQuizzes _tmpObject = new MessageWithQuizzes();
              // Two rows with the same key_id receive the same ArrayList instance, not copies.
              _tmpObject.setMessage(_item);
              _tmpObject.setQuizzes(_tmpQuizzesCollection);
              _result.add(_tmpObject);
            }
            // This is reached only if building the results did not throw. Otherwise
            // endTransaction() rolls the read transaction back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The same RoomSQLiteQuery is reused on every rerun, so it is released only when this
      // Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Fills each list in _map with the quiz rows whose id equals that list's key. Keys with no
   * matching quiz keep their empty list, and an empty map returns without any query.
   */
  private void __fetchRelationshipquizAsQuiz(
      final ArrayMap<String, ArrayList<Quiz>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Query in chunks of at most 999 keys
    if (_map.size() > 999) {
      // For example, 2500 keys are split into batches of 999, 999 and 502. Each batch recurses
      // with at most 999 keys and so takes the single-query path below.
      ArrayMap<String, ArrayList<Quiz>> _tmpInnerMap = new ArrayMap<String, ArrayList<Quiz>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipquizAsQuiz(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<Quiz>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial batch, here the 502 leftover keys. Without this call those keys
      // would keep empty lists.
      if (_tmpIndex > 0) {
        __fetchRelationshipquizAsQuiz(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`companionid`,`myresult`,`companionresult`,`questions`,`resultout`,`updatetime` FROM `quiz` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one "?" per key, separated by commas, so the IN list has exactly _inputSize
    // placeholders.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in key-set iteration order, one placeholder each, starting at index 1.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      // If the result has no id column, nothing can be matched, so every list stays empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCompanionid = CursorUtil.getColumnIndexOrThrow(_cursor, "companionid");
      final int _cursorIndexOfMyresult = CursorUtil.getColumnIndexOrThrow(_cursor, "myresult");
      final int _cursorIndexOfCompanionresult = CursorUtil.getColumnIndexOrThrow(_cursor, "companionresult");
      final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
      final int _cursorIndexOfResultout = CursorUtil.getColumnIndexOrThrow(_cursor, "resultout");
      final int _cursorIndexOfUpdatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatetime");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // The lookup uses the quiz id as the key. A row whose id is not in this batch's map is
          // skipped.
          final ArrayList<Quiz> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Quiz _item_1 = new Quiz();
            _item_1.setId(_cursor.getString(_cursorIndexOfId));
            _item_1.setCompanionId(_cursor.getString(_cursorIndexOfCompanionid));
            _item_1.setMyResult(_cursor.getString(_cursorIndexOfMyresult));
            _item_1.setCompanionResult(_cursor.getString(_cursorIndexOfCompanionresult));
            _item_1.setQuestions(_cursor.getString(_cursorIndexOfQuestions));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfResultout);
            // The resultout column is read as an int, and any nonzero value means true.
            _item_1.setResultOut(_tmp != 0);
            _item_1.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdatetime));
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
