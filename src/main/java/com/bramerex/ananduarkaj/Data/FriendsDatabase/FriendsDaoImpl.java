/*
 * Implements FriendDao over Room. Each write binds a Friend, or a few values, into a prepared
 * SQLite statement and runs it inside its own transaction. Each read maps cursor rows back into
 * Friend objects column by column. The insert and update adapters and the shared statements are
 * built once in the constructor and reused for every call, with each shared statement acquired
 * before use and released afterwards. The two LiveData queries register with Room's invalidation
 * tracker on the friends table, so writes to that table make them run again and emit a fresh list.
 */
package com.bramerex.ananduarkaj.Data.FriendsDatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FriendsDaoImpl implements FriendDao {
    /**
     * The Room database that every statement, transaction and query here runs against.
     */
    private final RoomDatabase database;

    /**
     * Prepared INSERT for a whole Friend; bind fills the eleven placeholders in column order.
     */
    private final EntityInsertionAdapter<Friend> insertionAdapter;

    /**
     * Prepared UPDATE for a whole Friend, matched on userid.
     */
    private final EntityDeletionOrUpdateAdapter<Friend> updateAdapter;

    /**
     * A shared statement compiles its SQL once and hands out a reusable SupportSQLiteStatement
     * through acquire. Each use must be paired with release.
     */
    private final SharedSQLiteStatement deleteStatement;

    private final SharedSQLiteStatement updateLastSendStatement;

    private final SharedSQLiteStatement blockStatement;

    private final SharedSQLiteStatement unblockStatement;

    public FriendsDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Friend>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that the table's constraints reject, without raising an
                // error. Inserting a friend whose row is rejected therefore leaves the stored row,
                // its counter and its block flag unchanged.
                return "INSERT OR IGNORE INTO `friends`(`userid`,`name`,`noofmessages`,`lastmessage`,`picture`,`send`,`callaccept`,`updatetime`,`lastsendmessageid`,`lastsendmessagetime`,`blocked`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Friend value) {
                // Placeholder indexes are 1-based and follow the column list in createQuery.
                // Reordering one without the other shifts values into the wrong columns.
                if (value.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUserId());
                }
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                statement.bindLong(3, value.getNoOfMessages());
                if (value.getLastMessage() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLastMessage());
                }
                // getPicture already turns null into "no", so this null branch is not taken for
                // the picture and the column receives "no" instead of NULL.
                if (value.getPicture() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPicture());
                }
                final int _tmp;
                // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false;
                // the readers below treat any nonzero value as true.
                _tmp = value.isSend() ? 1 : 0;
                statement.bindLong(6, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isCallAccept() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
                // Timestamps are bound as the long milliseconds held in the object.
                statement.bindLong(8, value.getUpdateTime());
                if (value.getLastSendMessageId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getLastSendMessageId());
                }
                statement.bindLong(10, value.getLastSendMessageTime());
                final int _tmp_2;
                _tmp_2 = value.isBlocked() ? 1 : 0;
                statement.bindLong(11, _tmp_2);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Friend>(database) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 11 set every field, including userid itself, and placeholder
                // 12 is the userid that selects the row, so the key is rewritten to the same
                // value. A userid with no row changes nothing, and OR IGNORE skips an update that
                // breaks a constraint.
                return "UPDATE OR IGNORE `friends` SET `userid` = ?,`name` = ?,`noofmessages` = ?,`lastmessage` = ?,`picture` = ?,`send` = ?,`callaccept` = ?,`updatetime` = ?,`lastsendmessageid` = ?,`lastsendmessagetime` = ?,`blocked` = ? WHERE `userid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Friend value) {
                if (value.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUserId());
                }
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                statement.bindLong(3, value.getNoOfMessages());
                if (value.getLastMessage() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLastMessage());
                }
                if (value.getPicture() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPicture());
                }
                final int _tmp;
                _tmp = value.isSend() ? 1 : 0;
                statement.bindLong(6, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isCallAccept() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
                statement.bindLong(8, value.getUpdateTime());
                if (value.getLastSendMessageId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getLastSendMessageId());
                }
                statement.bindLong(10, value.getLastSendMessageTime());
                final int _tmp_2;
                _tmp_2 = value.isBlocked() ? 1 : 0;
                statement.bindLong(11, _tmp_2);
                // The WHERE value comes from the same getter as placeholder 1, so the update
                // targets the row whose userid the object already carries.
                if (value.getUserId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getUserId());
                }
            }
        };
        // Statement for clearing the whole table; created but never kept.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM friends";
                return _query;
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes by userid. A null id binds NULL, and because NULL = NULL is not true in
                // SQL, no row is removed.
                final String _query = "DELETE FROM friends WHERE userid = ?";
                return _query;
            }
        };
        this.updateLastSendStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Touches only the two last-sent columns, leaving the counter, flags and other
                // fields as they are.
                final String _query = "UPDATE friends SET lastsendmessageid = ? , lastsendmessagetime = ? where userid = ?";
                return _query;
            }
        };
        this.blockStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // blocked = 1 hides the friend from getFriends, whose query keeps only rows with
                // blocked = 0.
                final String _query = "UPDATE friends SET blocked = 1 where userid = ?";
                return _query;
            }
        };
        this.unblockStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Clears the flag so the friend shows up in getFriends again.
                final String _query = "UPDATE friends SET blocked = 0 where userid = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertFriend(final Friend friend) {
        // The transaction makes the insert atomic, and ending it lets Room's invalidation tracker
        // refresh the LiveData queries. If the insert throws, setTransactionSuccessful is skipped
        // and endTransaction rolls the change back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(friend);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateFriend(final Friend friend) {
        database.beginTransaction();
        try {
            // handle binds the friend and runs the UPDATE; nothing is written if no row has the
            // friend's userid.
            updateAdapter.handle(friend);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteFriend(final String userId) {
        // The statement is bound before the transaction starts and released in finally after it
        // ends, so it is returned for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        if (userId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, userId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStatement.release(_stmt);
        }
    }

    @Override
    public void updateLastSendMessage(final String userId, final String messageId,
                                      final long time) {
        final SupportSQLiteStatement _stmt = updateLastSendStatement.acquire();
        // The binding order differs from the parameter order: messageId fills placeholder 1, time
        // fills 2 and userId fills 3, matching the SQL text.
        if (messageId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, messageId);
        }
        _stmt.bindLong(2, time);
        if (userId == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, userId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateLastSendStatement.release(_stmt);
        }
    }

    @Override
    public void blockFriend(final String userId) {
        // Uses the same acquire, bind, run, release sequence as deleteFriend; a userid with no row
        // updates nothing and raises no error.
        final SupportSQLiteStatement _stmt = blockStatement.acquire();
        if (userId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, userId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            blockStatement.release(_stmt);
        }
    }

    @Override
    public void unblockFriend(final String userId) {
        // LoadFriendTask calls this when a stored friend is blocked; it uses the same statement
        // lifecycle as blockFriend.
        final SupportSQLiteStatement _stmt = unblockStatement.acquire();
        if (userId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, userId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            unblockStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<Friend>> getFriends() {
        // Example: rows (A, 3 messages, time 100), (B, 3 messages, time 200) and (C, 0 messages,
        // time 300) come out B, A, C. The message count sorts first, and the newer update time
        // breaks ties. Blocked rows are left out.
        final String _sql = "SELECT * from friends where blocked = 0 ORDER BY noofmessages DESC , updatetime DESC";
        // Acquired with no arguments and kept by the Callable for the LiveData's whole life,
        // because the query runs again on each invalidation.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // createLiveData runs call() on a background executor while the LiveData is observed, and
        // again after each change to the friends table.
        return database.getInvalidationTracker().createLiveData(new String[]{"friends"}, new Callable<List<Friend>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<Friend> call() {
                // false means no cancellation signal is passed. The cursor is closed in finally
                // but the statement is not, because it is reused.
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    // getColumnIndexOrThrow throws if the result lacks a column, so a table
                    // missing any of these eleven names fails here instead of reading wrong data.
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNoOfMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "noofmessages");
                    final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastmessage");
                    final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
                    final int _cursorIndexOfSend = CursorUtil.getColumnIndexOrThrow(_cursor, "send");
                    final int _cursorIndexOfCallAccept = CursorUtil.getColumnIndexOrThrow(_cursor, "callaccept");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatetime");
                    final int _cursorIndexOfLastSendMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastsendmessageid");
                    final int _cursorIndexOfLastSendMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastsendmessagetime");
                    final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
                    // Sized to the row count, so the list does not grow while it fills.
                    final List<Friend> _result = new ArrayList<Friend>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpUserId;
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        // The constructor takes the userid and each other column goes in through
                        // its setter, which also replaces the creation-time updateTime with the
                        // stored one.
                        final Friend _item = new Friend(_tmpUserId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final int _tmpNoOfMessages;
                        _tmpNoOfMessages = _cursor.getInt(_cursorIndexOfNoOfMessages);
                        _item.setNoOfMessages(_tmpNoOfMessages);
                        final String _tmpLastMessage;
                        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
                        _item.setLastMessage(_tmpLastMessage);
                        final String _tmpPicture;
                        // A NULL picture column arrives here as null, and getPicture then reports
                        // it as "no".
                        _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                        _item.setPicture(_tmpPicture);
                        final boolean _tmpSend;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfSend);
                        // Any nonzero integer maps to true, so stored values other than 0 and 1
                        // still read as set.
                        _tmpSend = _tmp != 0;
                        _item.setSend(_tmpSend);
                        final boolean _tmpCallAccept;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCallAccept);
                        _tmpCallAccept = _tmp_1 != 0;
                        _item.setCallAccept(_tmpCallAccept);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final String _tmpLastSendMessageId;
                        _tmpLastSendMessageId = _cursor.getString(_cursorIndexOfLastSendMessageId);
                        _item.setLastSendMessageId(_tmpLastSendMessageId);
                        final long _tmpLastSendMessageTime;
                        _tmpLastSendMessageTime = _cursor.getLong(_cursorIndexOfLastSendMessageTime);
                        _item.setLastSendMessageTime(_tmpLastSendMessageTime);
                        final boolean _tmpBlocked;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
                        _tmpBlocked = _tmp_2 != 0;
                        _item.setBlocked(_tmpBlocked);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public List<Friend> getFriend(final String userId) {
        // Returns every matching row as a list. An empty list means no friend with that userid,
        // and the repository tasks use only the first element.
        final String _sql = "SELECT * from friends where userid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // Unlike the LiveData queries, this one releases its RoomSQLiteQuery in finally right
        // after reading, since it is used only once.
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNoOfMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "noofmessages");
            final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastmessage");
            final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
            final int _cursorIndexOfSend = CursorUtil.getColumnIndexOrThrow(_cursor, "send");
            final int _cursorIndexOfCallAccept = CursorUtil.getColumnIndexOrThrow(_cursor, "callaccept");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatetime");
            final int _cursorIndexOfLastSendMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastsendmessageid");
            final int _cursorIndexOfLastSendMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastsendmessagetime");
            final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
            final List<Friend> _result = new ArrayList<Friend>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final Friend _item = new Friend(_tmpUserId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final int _tmpNoOfMessages;
                _tmpNoOfMessages = _cursor.getInt(_cursorIndexOfNoOfMessages);
                _item.setNoOfMessages(_tmpNoOfMessages);
                final String _tmpLastMessage;
                _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
                _item.setLastMessage(_tmpLastMessage);
                final String _tmpPicture;
                _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                _item.setPicture(_tmpPicture);
                final boolean _tmpSend;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSend);
                _tmpSend = _tmp != 0;
                _item.setSend(_tmpSend);
                final boolean _tmpCallAccept;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCallAccept);
                _tmpCallAccept = _tmp_1 != 0;
                _item.setCallAccept(_tmpCallAccept);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final String _tmpLastSendMessageId;
                _tmpLastSendMessageId = _cursor.getString(_cursorIndexOfLastSendMessageId);
                _item.setLastSendMessageId(_tmpLastSendMessageId);
                final long _tmpLastSendMessageTime;
                _tmpLastSendMessageTime = _cursor.getLong(_cursorIndexOfLastSendMessageTime);
                _item.setLastSendMessageTime(_tmpLastSendMessageTime);
                final boolean _tmpBlocked;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
                _tmpBlocked = _tmp_2 != 0;
                _item.setBlocked(_tmpBlocked);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean isFriend(final String userId) {
        // EXISTS yields a single row holding 1 or 0, so the answer is read from column 0 of the
        // first row.
        final String _sql = "SELECT EXISTS(SELECT * from friends where userid =?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final boolean _result;
            // moveToFirst returns false only for an empty cursor, in which case the friend is
            // reported absent.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Friend>> getFriendLiveData(final String userId) {
        // Runs the same single-user query as getFriend, but wrapped in LiveData so observers get a
        // new list whenever the friends table changes, including an empty list after the row is
        // deleted.
        final String _sql = "SELECT * from friends where userid =?";
        // The userid is bound once here, and the LiveData keeps querying that same id for its
        // whole life.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        return database.getInvalidationTracker().createLiveData(new String[]{"friends"}, new Callable<List<Friend>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<Friend> call() {
                // The cursor is closed after each run, while the bound statement stays alive for
                // later runs.
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNoOfMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "noofmessages");
                    final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastmessage");
                    final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
                    final int _cursorIndexOfSend = CursorUtil.getColumnIndexOrThrow(_cursor, "send");
                    final int _cursorIndexOfCallAccept = CursorUtil.getColumnIndexOrThrow(_cursor, "callaccept");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatetime");
                    final int _cursorIndexOfLastSendMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastsendmessageid");
                    final int _cursorIndexOfLastSendMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastsendmessagetime");
                    final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
                    final List<Friend> _result = new ArrayList<Friend>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpUserId;
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        final Friend _item = new Friend(_tmpUserId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final int _tmpNoOfMessages;
                        _tmpNoOfMessages = _cursor.getInt(_cursorIndexOfNoOfMessages);
                        _item.setNoOfMessages(_tmpNoOfMessages);
                        final String _tmpLastMessage;
                        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
                        _item.setLastMessage(_tmpLastMessage);
                        final String _tmpPicture;
                        _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                        _item.setPicture(_tmpPicture);
                        final boolean _tmpSend;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfSend);
                        _tmpSend = _tmp != 0;
                        _item.setSend(_tmpSend);
                        final boolean _tmpCallAccept;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCallAccept);
                        _tmpCallAccept = _tmp_1 != 0;
                        _item.setCallAccept(_tmpCallAccept);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        final String _tmpLastSendMessageId;
                        _tmpLastSendMessageId = _cursor.getString(_cursorIndexOfLastSendMessageId);
                        _item.setLastSendMessageId(_tmpLastSendMessageId);
                        final long _tmpLastSendMessageTime;
                        _tmpLastSendMessageTime = _cursor.getLong(_cursorIndexOfLastSendMessageTime);
                        _item.setLastSendMessageTime(_tmpLastSendMessageTime);
                        final boolean _tmpBlocked;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
                        _tmpBlocked = _tmp_2 != 0;
                        _item.setBlocked(_tmpBlocked);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
