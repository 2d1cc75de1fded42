/*
 * Keeps quiz rows in the quiz table and lets screens watch them. Writes go through shared
 * statements filled by update(), which binds string values by position and turns a null into SQL
 * NULL. insert adds the row with OR IGNORE and then fills any placeholder row that
 * updateCompanionResult left for a result that came first, so that result is kept. Reads are
 * LiveData queries that Room reruns whenever the quiz table changes; each cursor row is mapped to
 * a new Quiz.
 */
package app.data.quiz.local.db;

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

/**
 * Room DAO over the quiz table of MessageDatabase. Each write runs in its own transaction; each
 * shared statement is acquired for one call and released afterwards.
 */
public final class QuizDaoImpl implements QuizDao {
    /**
     * Every transaction here begins and ends on this database, and the shared statements compile
     * against it.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<Quiz> insertionAdapter;

    private final SharedSQLiteStatement updateMyResultStatement;

    private final SharedSQLiteStatement updateCompanionResultStatement;

    /**
     * Makes a row holding only the id, with companionid '' as the mark of a placeholder.
     * updatetime 0 puts it after the stored quizzes in getQuizzes' newest-first order.
     */
    private final SharedSQLiteStatement placeholderStatement;

    /**
     * Matches only rows whose companionid is '', so it can complete a placeholder but never
     * changes a quiz stored through the insert adapter with a real companion.
     */
    private final SharedSQLiteStatement fillPlaceholderStatement;

    private final SharedSQLiteStatement markPlayedStatement;

    public QuizDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Quiz>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE keeps a stored quiz, and the results already written to it, when the
                // same quiz arrives again.
                return "INSERT OR IGNORE INTO `quiz`(`id`,`companionid`,`myresult`,`companionresult`,`questions`,`resultout`,`updatetime`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Quiz value) {
                // Parameters 1 to 7 follow the column order of createQuery; a null field is stored
                // as NULL.
                bindText(statement, 1, value.getId());
                bindText(statement, 2, value.getCompanionId());
                bindText(statement, 3, value.getMyScore());
                bindText(statement, 4, value.getFriendScore());
                bindText(statement, 5, value.getQuestion());
                // resultout holds 1 or 0; observe reads it back as true for any nonzero value.
                statement.bindLong(6, value.isPlayed() ? 1 : 0);
                statement.bindLong(7, value.getUpdateTime());
            }
        };
        this.updateMyResultStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE quiz SET myresult = ? WHERE id = ?";
            }
        };
        this.updateCompanionResultStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE quiz SET companionresult = ? WHERE id = ?";
            }
        };
        // A result can come before its quiz: a phone that was off gets both from the inbox at
        // once, and the quiz is stored only after its sender is looked up. The result then waits
        // in a row of its own (no companion yet), which the quiz fills in when it is stored.
        this.placeholderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Leaves myresult and questions NULL. When a row with this id already exists,
                // whether it is the quiz or an earlier placeholder, OR IGNORE changes nothing.
                return "INSERT OR IGNORE INTO quiz(id, companionid, resultout, updatetime) VALUES (?, '', 0, 0)";
            }
        };
        this.fillPlaceholderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // updatetime arrives as decimal text, because update() binds only strings.
                return "UPDATE quiz SET companionid = ?, questions = ?, updatetime = ? WHERE id = ? AND companionid = ''";
            }
        };
        this.markPlayedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE quiz SET resultout = 1 WHERE id = ?";
            }
        };
    }

    /**
     * Keeps a null field as SQL NULL rather than passing null to bindString.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void insert(final Quiz quiz) {
        database.beginTransaction();
        try {
            // Insert first, then fill. Example: companion result "7" arrives for q1 and makes the
            // row (q1, '', NULL, '7', NULL, 0, 0). When quiz q1 from companion c arrives, its
            // insert is ignored, and the fill sets companionid c, the questions and the time,
            // keeping companionresult 7.
            insertionAdapter.insert(quiz);
            // The fill's own transaction nests inside this one, so the insert and the fill commit
            // together or not at all.
            update(fillPlaceholderStatement, quiz.getCompanionId(), quiz.getQuestion(),
                    String.valueOf(quiz.getUpdateTime()), quiz.getId());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateMyResult(final String id, final String result) {
        // Changes no row if the quiz is not stored yet; only the companion's result gets a
        // placeholder.
        update(updateMyResultStatement, result, id);
    }

    @Override
    public void updateCompanionResult(final String id, final String result) {
        // The placeholder must come first so the UPDATE below has a row to hit when the quiz has
        // not arrived. For an existing quiz the insert is ignored.
        update(placeholderStatement, id);
        update(updateCompanionResultStatement, result, id);
    }

    @Override
    public void markPlayed(final String id) {
        update(markPlayedStatement, id);
    }

    /**
     * Binds the values in order, runs the statement in a transaction and releases it.
     */
    private void update(final SharedSQLiteStatement shared, final String... values) {
        // acquire hands out the shared compiled statement, and release below gives it back;
        // between the two, nothing else may bind it.
        final SupportSQLiteStatement _stmt = shared.acquire();
        for (int _i = 0; _i < values.length; _i++) {
            // Values bind to the ? marks 1..n in the order given. updateMyResult therefore passes
            // (result, id) for "myresult = ? WHERE id = ?".
            bindText(_stmt, _i + 1, values[_i]);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after the transaction ends, even when the update throws.
            shared.release(_stmt);
        }
    }

    @Override
    public LiveData<List<Quiz>> getQuizzes() {
        return observe(RoomSQLiteQuery.acquire("SELECT * FROM quiz ORDER BY updatetime DESC", 0));
    }

    @Override
    public LiveData<List<Quiz>> getQuiz(final String id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM quiz WHERE id = ?", 1);
        // A null id binds NULL, and "id = NULL" matches no row, so the list stays empty.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        return observe(_statement);
    }

    /**
     * Reruns the query whenever the quiz table changes.
     */
    private LiveData<List<Quiz>> observe(final RoomSQLiteQuery _statement) {
        // Only the quiz table is watched; a write to any other table does not rerun the query.
        return database.getInvalidationTracker().createLiveData(new String[]{"quiz"}, new Callable<List<Quiz>>() {
            @Override
            protected void finalize() {
                // The query stays bound for as long as the LiveData can rerun it, so it goes back
                // to Room's pool only when this callable is collected.
                _statement.release();
            }

            @Override
            public List<Quiz> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    // Columns are found by name once per run, so the order of SELECT * does not
                    // matter; a missing column throws.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCompanionid = CursorUtil.getColumnIndexOrThrow(_cursor, "companionid");
                    final int _cursorIndexOfMyresult = CursorUtil.getColumnIndexOrThrow(_cursor, "myresult");
                    final int _cursorIndexOfCompanionresult = CursorUtil.getColumnIndexOrThrow(_cursor, "companionresult");
                    final int _cursorIndexOfQuestions = CursorUtil.getColumnIndexOrThrow(_cursor, "questions");
                    final int _cursorIndexOfResultout = CursorUtil.getColumnIndexOrThrow(_cursor, "resultout");
                    final int _cursorIndexOfUpdatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatetime");
                    final List<Quiz> _result = new ArrayList<Quiz>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Quiz _item = new Quiz();
                        _item.setId(_cursor.getString(_cursorIndexOfId));
                        _item.setCompanionId(_cursor.getString(_cursorIndexOfCompanionid));
                        _item.setMyResult(_cursor.getString(_cursorIndexOfMyresult));
                        _item.setCompanionResult(_cursor.getString(_cursorIndexOfCompanionresult));
                        _item.setQuestions(_cursor.getString(_cursorIndexOfQuestions));
                        _item.setResultOut(_cursor.getInt(_cursorIndexOfResultout) != 0);
                        _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdatetime));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor closes even if mapping a row throws.
                    _cursor.close();
                }
            }
        });
    }
}
