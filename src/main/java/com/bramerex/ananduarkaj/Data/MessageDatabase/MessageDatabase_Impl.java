package com.bramerex.ananduarkaj.Data.MessageDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.t.f_2;

import app.data.quiz.local.db.QuizDao;
import app.data.quiz.local.db.QuizDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MessageDatabase_Impl extends MessageDatabase {
  private volatile MessageDao _messageDao;

  private volatile QuizDao _quizDao;

  @Override
  protected c.r.a.c_2 a(DatabaseConfiguration configuration) {
    // Schema version 3. The first hash string must equal the one inserted into room_master_table
    // below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Creates the tables
      @Override
      public void a(c.r.a.b_2 _db) {
        // Names, types, NOT NULL flags and the primary key must match the map in h. recv is NOT
        // NULL here and in migration1To2, so fresh and upgraded files agree on it.
        _db.b("CREATE TABLE IF NOT EXISTS `Message` (`key_id` TEXT NOT NULL, `chatting` TEXT, `userid` TEXT NOT NULL, `recv` INTEGER NOT NULL, `message` TEXT, `time` INTEGER NOT NULL, `src` TEXT, `id` INTEGER NOT NULL, PRIMARY KEY(`key_id`))");
        // Must stay in step with migration2To3, which creates the same table on upgrade.
        _db.b("CREATE TABLE IF NOT EXISTS `quiz` (`id` TEXT NOT NULL, `companionid` TEXT NOT NULL, `myresult` TEXT, `companionresult` TEXT, `questions` TEXT, `resultout` INTEGER NOT NULL, `updatetime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8e7b4cd0e97a3b67f734dd96692aeb6f\")");
      }

      // Drops the tables
      @Override
      public void b(c.r.a.b_2 _db) {
        // Both tables are dropped, and the data in each is lost.
        _db.b("DROP TABLE IF EXISTS `Message`");
        _db.b("DROP TABLE IF EXISTS `quiz`");
      }

      @Override
      protected void c(c.r.a.b_2 _db) {
        if (MessageDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = MessageDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((Callback) MessageDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(c.r.a.b_2 _db) {
        MessageDatabase_Impl.this.a_4 = _db;
        MessageDatabase_Impl.this.a(_db);
        if (MessageDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = MessageDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((Callback) MessageDatabase_Impl.this.h.get(_i)).c(_db);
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

      // Checks that the stored tables match the expected columns
      @Override
      protected void h(c.r.a.b_2 _db) {
        // Eight entries, one per column of the CREATE statement. key_id is the only column with a
        // nonzero last argument, matching PRIMARY KEY(`key_id`).
        final HashMap<String, f_2.a> _columnsMessage = new HashMap<String, f_2.a>(8);
        _columnsMessage.put("key_id", new f_2.a("key_id", "TEXT", true, 1));
        _columnsMessage.put("chatting", new f_2.a("chatting", "TEXT", false, 0));
        _columnsMessage.put("userid", new f_2.a("userid", "TEXT", true, 0));
        // recv is flagged NOT NULL. An upgraded file where recv was added without NOT NULL fails
        // here.
        _columnsMessage.put("recv", new f_2.a("recv", "INTEGER", true, 0));
        _columnsMessage.put("message", new f_2.a("message", "TEXT", false, 0));
        _columnsMessage.put("time", new f_2.a("time", "INTEGER", true, 0));
        _columnsMessage.put("src", new f_2.a("src", "TEXT", false, 0));
        _columnsMessage.put("id", new f_2.a("id", "INTEGER", true, 0));
        final HashSet<f_2.b_2> _foreignKeysMessage = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesMessage = new HashSet<f_2.d_2>(0);
        final f_2 _infoMessage = new f_2("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final f_2 _existingMessage = f_2.a(_db, "Message");
        // Message is checked first, so a Message mismatch throws before quiz is looked at.
        if (! _infoMessage.equals(_existingMessage)) {
          throw new IllegalStateException("Migration didn't properly handle Message(com.bramerex.ananduarkaj.Data.MessageDatabase.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Mirrors the quiz CREATE statement: id is the text primary key, and companionid,
        // resultout and updatetime are NOT NULL.
        final HashMap<String, f_2.a> _columnsQuiz = new HashMap<String, f_2.a>(7);
        _columnsQuiz.put("id", new f_2.a("id", "TEXT", true, 1));
        _columnsQuiz.put("companionid", new f_2.a("companionid", "TEXT", true, 0));
        _columnsQuiz.put("myresult", new f_2.a("myresult", "TEXT", false, 0));
        _columnsQuiz.put("companionresult", new f_2.a("companionresult", "TEXT", false, 0));
        _columnsQuiz.put("questions", new f_2.a("questions", "TEXT", false, 0));
        _columnsQuiz.put("resultout", new f_2.a("resultout", "INTEGER", true, 0));
        _columnsQuiz.put("updatetime", new f_2.a("updatetime", "INTEGER", true, 0));
        final HashSet<f_2.b_2> _foreignKeysQuiz = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesQuiz = new HashSet<f_2.d_2>(0);
        // The table name is lowercase quiz, as in both CREATE statements, while Message starts
        // uppercase.
        final f_2 _infoQuiz = new f_2("quiz", _columnsQuiz, _foreignKeysQuiz, _indicesQuiz);
        final f_2 _existingQuiz = f_2.a(_db, "quiz");
        if (! _infoQuiz.equals(_existingQuiz)) {
          throw new IllegalStateException("Migration didn't properly handle quiz(com.bramerex.ananduarkaj.Data.QuizDb.Quiz).\n"
                  + " Expected:\n" + _infoQuiz + "\n"
                  + " Found:\n" + _existingQuiz);
        }
      }
    }, "8e7b4cd0e97a3b67f734dd96692aeb6f", "798b017bfe3eb888ff0dfab0fa5e6722");
    final c.r.a.c_2.b_2 _sqliteConfig = c.r.a.c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final c.r.a.c_2 _db = configuration.a.a(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are tracked, so observers are told of writes to Message or quiz.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Message","quiz");
  }

  @Override
  public MessageDao messageDao() {
    // One MessageDaoImpl per database, created on first use. The volatile field and the lock make
    // concurrent callers share it.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDaoImpl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public QuizDao quizDao() {
    // Same lazy pattern as messageDao, with its own field, so the two DAOs are created
    // independently.
    if (_quizDao != null) {
      return _quizDao;
    } else {
      synchronized(this) {
        if(_quizDao == null) {
          _quizDao = new QuizDaoImpl(this);
        }
        return _quizDao;
      }
    }
  }
}
