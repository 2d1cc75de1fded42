/*
 * Stores and reads gifts in the Gift table of the database passed in. insert and markShown each
 * run one write inside its own transaction: insert through a prebuilt INSERT OR IGNORE adapter,
 * and markShown through a shared, reusable UPDATE statement. getGifts returns LiveData backed by
 * one pooled SELECT that the database's invalidation tracker reruns after writes to Gift, mapping
 * each row into a new Gift2, so a committed insert or markShown reaches observers as a fresh list.
 */
package com.bramerex.ananduarkaj.Data.GiftDatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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

public final class GiftDaoImpl implements GiftDao {
    private final RoomDatabase database;

    /**
     * Its INSERT OR IGNORE skips a gift whose id is already stored rather than replacing it, so
     * inserting id "a" twice keeps the first row and its shown flag.
     */
    private final EntityInsertionAdapter<Gift2> insertAdapter;

    /**
     * One compiled UPDATE reused across calls; markShown must acquire it and release it on every
     * call.
     */
    private final SharedSQLiteStatement markShownStatement;

    public GiftDaoImpl(RoomDatabase database) {
        this.database = database;
        // Bind positions 1 to 5 follow the column order of the INSERT in createQuery(). Reordering either
        // one means reordering the other.
        this.insertAdapter = new EntityInsertionAdapter<Gift2>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Gift2 value) {
                // The id column is NOT NULL, so under OR IGNORE a gift with a null id is dropped
                // without an error.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getGiftId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getGiftId());
                }
                // update is a primitive long, so it needs no null branch.
                stmt.bindLong(3, value.getUpdate());
                if (value.getFromUserId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFromUserId());
                }
                // Stored as 1 or 0; getGifts turns any non-zero value back into true.
                stmt.bindLong(5, value.isShown() ? 1L : 0L);
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `Gift`(`id`,`giftid`,`update`,`fromuserid`,`shown`) VALUES (?,?,?,?,?)";
            }
        };
        this.markShownStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "UPDATE Gift SET shown = 1 WHERE id = ?";
                return query;
            }
        };
    }

    @Override
    public void insert(Gift2 gift) {
        // The try/finally makes database.endTransaction() run even when the insert throws.
        database.beginTransaction();
        try {
            insertAdapter.insert(gift);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void markShown(String id) {
        // The same stmt is passed back to markShownStatement in finally, after database.endTransaction(), on
        // both success and failure.
        final SupportSQLiteStatement stmt = markShownStatement.acquire();
        // With a null id the WHERE compares id = NULL, which SQL never treats as true, so no row
        // changes.
        if (id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, id);
        }
        database.beginTransaction();
        try {
            // The affected-row count is ignored; an unknown id simply updates zero rows and still
            // commits.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            markShownStatement.release(stmt);
        }
    }

    @Override
    public LiveData<List<Gift2>> getGifts() {
        // Newest first: a gift with update 2000 is listed before one with update 1000.
        final String _sql = "SELECT * from Gift ORDER BY `update` DESC";
        // Zero bind arguments, since the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watching the Gift table makes the callable rerun after committed writes to it, so
        // observers get a new list without polling.
        return database.getInvalidationTracker().createLiveData(new String[]{"Gift"}, new Callable<List<Gift2>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<Gift2> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    // Column positions are looked up by name once per run, and a missing column
                    // throws instead of reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfGiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "giftid");
                    final int _cursorIndexOfUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "update");
                    final int _cursorIndexOfFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromuserid");
                    final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "shown");
                    // Sized to the row count so the list does not grow while filling.
                    final List<Gift2> _result = new ArrayList<Gift2>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Gift2 _item;
                        _item = new Gift2();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final Integer _tmpGiftId;
                        // Checked first because getInt cannot return null, which keeps a missing
                        // gift id as null.
                        if (_cursor.isNull(_cursorIndexOfGiftId)) {
                            _tmpGiftId = null;
                        } else {
                            _tmpGiftId = _cursor.getInt(_cursorIndexOfGiftId);
                        }
                        _item.setGiftId(_tmpGiftId);
                        final long _tmpUpdate;
                        _tmpUpdate = _cursor.getLong(_cursorIndexOfUpdate);
                        _item.setUpdate(_tmpUpdate);
                        final String _tmpFromUserId;
                        _tmpFromUserId = _cursor.getString(_cursorIndexOfFromUserId);
                        _item.setFromUserId(_tmpFromUserId);
                        final boolean _tmpShown;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfShown);
                        _tmpShown = _tmp != 0;
                        _item.setShown(_tmpShown);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor even when mapping a row throws.
                    _cursor.close();
                }
            }
        });
    }
}
