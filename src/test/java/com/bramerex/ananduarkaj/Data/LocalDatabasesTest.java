/*
 * Each test builds a repository on the Robolectric application, writes through it, and reads the
 * result back through LiveData or a callback once the queued work has finished. Writes are queued
 * AsyncTasks, so every read goes through drain or await instead of reading at once. resetDatabases
 * runs both before and after each test, so a test never sees another test's database singletons.
 * The two migration tests plant a hand-built version-1 SQLite file before the repository first
 * opens it, so the database must be upgraded while keeping the old rows.
 */
package com.bramerex.ananduarkaj.Data;

import static com.bramerex.ananduarkaj.Host.forgetDatabases;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.*;
import com.bramerex.ananduarkaj.Data.GiftDatabase.*;
import com.bramerex.ananduarkaj.Data.MessageDatabase.*;
import com.bramerex.ananduarkaj.Data.SearchUserCache.*;
import com.bramerex.ananduarkaj.Data.UserData.*;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import app.data.quiz.local.db.MessageWithQuizzes;
import app.data.quiz.local.db.Quiz;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J28: the five Room databases, opened, written and read through their repositories. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabasesTest {
    /**
     * Refreshed in resetDatabases; every repository in these tests is built on it.
     */
    private Application app;

    /** Each test has its own files: close and forget the singletons the last test built. */
    @Before @After
    public void resetDatabases() throws Exception {
        // Waits for writes still queued by the previous test before forgetDatabases runs, so none
        // of them reaches a database that has been forgotten.
        drain();
        forgetDatabases();
        app = RuntimeEnvironment.getApplication();
    }

    /** The repositories' AsyncTasks run in order on the serial executor: wait for all queued. */
    private static void drain() throws Exception {
        // A no-op task queued behind all pending work: the serial executor runs tasks one at a
        // time in order, so once this one finishes, every task queued before it has finished too.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        // After 10 seconds a TimeoutException fails the test instead of letting it hang.
        done.get(10, TimeUnit.SECONDS);
    }

    /** Observes as the app does, idling the main looper until the value passes the check. */
    private static <T> T await(LiveData<T> live, Predicate<T> ok) throws Exception {
        // Drains first, so writes queued before the call are stored before the LiveData is
        // observed.
        drain();
        // A LiveData only becomes active while it has an observer, so without this no-op observer
        // getValue could stay null.
        Observer<T> observer = v -> { };
        live.observeForever(observer);
        try {
            // Gives up after 500 rounds of 10 ms sleeps, roughly five seconds plus the time spent
            // idling.
            for (int i = 0; i < 500; i++) {
                // Values posted from a background thread reach the LiveData only when the main
                // looper runs.
                ShadowLooper.idleMainLooper();
                T v = live.getValue();
                // A null value means nothing has been emitted yet, so it is skipped rather than
                // tested.
                if (v != null && ok.test(v)) return v;
                Thread.sleep(10);
            }
            throw new AssertionError("LiveData never matched, last " + live.getValue());
        } finally {
            // Removed in finally, so the LiveData does not stay active into the next await or the
            // next test.
            live.removeObserver(observer);
        }
    }

    private static Friend friend(String id, int messages, long time) {
        Friend f = new Friend(id);
        f.setNoOfMessages(messages);
        f.setUpdateTime(time);
        return f;
    }

    /**
     * Joins the ids in list order, so an ordering can be checked as one string: friends a then b
     * give "ab".
     */
    private static String ids(List<Friend> friends) {
        StringBuilder s = new StringBuilder();
        for (Friend f : friends) s.append(f.getUserId());
        return s.toString();
    }

    @Test
    public void friendsAreOrderedByMessagesThenTimeAndBlockedOnesHidden() throws Exception {
        FriendRepository repo = new FriendRepository(app);
        repo.insertFriend(friend("a", 3, 100));
        repo.insertFriend(friend("b", 3, 200));
        repo.insertFriend(friend("c", 5, 50));
        repo.insertFriend(friend("d", 9, 50));
        repo.insertFriend(friend("a", 7, 900)); // OR IGNORE: the stored "a" stays
        repo.blockFriend("d");
        // Blocked d is hidden. The rest sort by message count, highest first, then by newer time:
        // c (5), then b (3, time 200), then a (3, time 100).
        assertEquals("cba", ids(await(repo.getAllFriends(), l -> l.size() == 3)));
        // A blocked friend still counts as existing.
        assertTrue(repo.checkFriendExists("d"));
        assertFalse(repo.checkFriendExists("x"));

        repo.updateSendStatus("a", "hi", true);
        repo.updateLastSendMessage("a", "m9", 77L);
        // updateSendStatus raises a's count from 3 to 4, and the check waits for that value.
        List<Friend> a = await(repo.getFriend("a"), l -> l.size() == 1 && l.get(0).getNoOfMessages() == 4);
        assertEquals("hi", a.get(0).getLastMessage());
        assertEquals("m9", a.get(0).getLastSendMessageId());
        assertEquals(77L, a.get(0).getLastSendMessageTime());
        // With 4 messages, a now sorts ahead of b (3), so the order becomes c, a, b.
        assertEquals("cab", ids(await(repo.getAllFriends(), l -> l.get(1).getUserId().equals("a"))));

        // loadFriend: unknown -> onAction; known and blocked -> onFlag(true), unblocked, onValue
        List<Object> events = new ArrayList<>();
        ReceiverCallback cb = new ReceiverCallback() {
            public void onAction() { events.add("action"); }
            public void onValue(Object obj) { events.add(((Friend) obj).getUserId()); }
            public void onFlag(boolean flag) { events.add(flag); }
        };
        repo.loadFriend("zz", cb);
        repo.loadFriend("d", cb);
        // Both loads run as queued tasks, so their events are read only after the drain. The
        // serial order puts zz's event first.
        drain();
        assertEquals("[action, true, d]", events.toString());
        // Loading d unblocked it, and with 9 messages it now leads the list.
        assertEquals("dcab", ids(await(repo.getAllFriends(), l -> l.size() == 4)));
        repo.deleteFriend("c");
        assertEquals("dab", ids(await(repo.getAllFriends(), l -> l.size() == 3)));
    }

    @Test
    public void messagesCarryTheirQuizAndQuizResultsUpdate() throws Exception {
        MessageRepository repo = new MessageRepository(app);
        Message m = new Message();
        m.setKeyId("m1");
        m.setUserId("f1");
        m.setMessage("hello");
        m.setId(2);
        repo.insertMessage(m);
        Quiz q = new Quiz();
        q.setId("q1");
        q.setCompanionId("f1");
        // The first answer string holds comma-separated choices. The second question has no answer
        // at all but still counts as a question.
        q.setQuestions("[{\"question\":\"Sky?\",\"answer\":\"blue,red\",\"answerNr\":1},{\"question\":\"Sea?\"}]");
        repo.insertQuiz(q);

        // Only one message was inserted, yet the chat has two rows, because inserting a quiz also
        // adds a message row for its companion f1.
        List<MessageWithQuizzes> chat = await(repo.getMessages("f1"), l -> l.size() == 2);
        for (MessageWithQuizzes e : chat) {
            if (e.getMessage().getKeyId().equals("m1")) {
                assertEquals("hello", e.getMessage().getMessage());
                assertTrue(e.getQuizzes().isEmpty());
            } else {
                assertEquals(4, e.getMessage().getId());
                assertEquals("Played Quiz", e.getMessage().getMessage());
                Quiz stored = e.getQuizzes().get(0);
                // The companion id set on insert is read back as the friend id.
                assertEquals("f1", stored.getFriendId());
                assertEquals(2, stored.getQuestions().size());
                // "blue,red" is split on the comma, so the first answer is "blue".
                assertEquals("blue", stored.getQuestions().get(0).getAnswer()[0]);
            }
        }

        repo.updateMyResult("q1", "3");
        repo.updateCompanionResult("q1", "4");
        repo.markPlayed("q1");
        // Waits for the played flag, the last of the three writes, so both scores are stored by
        // then.
        Quiz done = await(repo.getQuiz("q1"), l -> l.size() == 1 && l.get(0).isPlayed()).get(0);
        assertEquals("3", done.getMyScore());
        assertEquals("4", done.getFriendScore());
        assertEquals(1, await(repo.getQuizzes(), l -> true).size());

        repo.deleteMessage("m1");
        // Once m1 is deleted, only the quiz's row is left, and it is keyed by the quiz id.
        assertEquals("q1", await(repo.getMessages("f1"), l -> l.size() == 1).get(0).getMessage().getKeyId());
    }

    @Test
    public void giftsAreNewestFirstAndMarkedShown() throws Exception {
        GiftRepository repo = new GiftRepository(app);
        for (int i = 1; i <= 2; i++) {
            Gift2 g = new Gift2();
            g.setId("g" + i);
            g.setGiftId(i);
            g.setUpdate(i * 100L);
            g.setFromUserId("u" + i);
            repo.insert(g);
        }
        repo.markShown("g1");
        // The check waits until the oldest gift, now last, shows as shown.
        List<Gift2> gifts = await(repo.getGifts(), l -> l.size() == 2 && l.get(1).isShown());
        // g2 has update 200 and g1 has 100, so g2 comes first and stays unshown.
        assertEquals("g2", gifts.get(0).getId());
        assertFalse(gifts.get(0).isShown());
        assertEquals(Integer.valueOf(1), gifts.get(1).getGiftId());
    }

    @Test
    public void searchCacheKeepsNewestFirstUntilCleared() throws Exception {
        SearchUserRepository repo = new SearchUserRepository(app);
        for (int i = 1; i <= 2; i++) {
            UserModal u = new UserModal();
            u.setId("s" + i);
            u.setName("N" + i);
            u.setTime(i);
            repo.insert(u);
        }
        // getAllUsers returns a plain list rather than LiveData, so it is read without await. s2,
        // with time 2, sorts ahead of s1.
        List<UserModal> users = repo.getAllUsers();
        assertEquals("s2", users.get(0).getId());
        assertEquals("N1", users.get(1).getName());
        repo.deleteAll();
        assertTrue(repo.getAllUsers().isEmpty());
    }

    @Test
    public void userDataFieldsUpdateByKey() throws Exception {
        UserDataRepository repo = new UserDataRepository(app);
        UserData u = new UserData();
        u.setUserId("me");
        repo.insertUser(u);
        String[][] updates = {{"name", "Ann"}, {"image", "img"}, {"status", "hey"}, {"coins", "25"},
                {"subs", "1"}, {"search_gender", "Female"}, {"search_place", "IN"}, {"updatenotification", "0"}};
        // Each key names one column, and its value arrives as a String: "25" is read back as coins
        // 25, "1" as a subscription, and "0" as notifications off.
        for (String[] kv : updates) repo.updateField(kv[0], kv[1], "me");
        repo.updateSearchAge("18", "30", "me");
        // Waits on the maximum age of 30, since updateSearchAge is the last write queued.
        UserData d = await(repo.observeUser("me"), l -> l.size() == 1 && l.get(0).getSearchMax() == 30).get(0);
        assertEquals("Ann", d.getName());
        assertEquals("img", d.getImage());
        assertEquals("hey", d.getStatus());
        assertEquals(Integer.valueOf(25), d.getCoins());
        assertTrue(d.isSubscription());
        assertEquals("Female", d.getSearchGender());
        assertEquals("IN", d.getSearchPlace());
        assertEquals(Boolean.FALSE, d.getNotification());
        assertEquals(Integer.valueOf(18), d.getSearchMin());
        List<Boolean> flag = new ArrayList<>();
        repo.fetchUserStatus("me", new ReceiverCallback() {
            public void onAction() { }
            public void onValue(Object obj) { }
            public void onFlag(boolean f) { flag.add(f); }
        });
        // The flag arrives from a queued task, so the test drains before reading it.
        drain();
        assertEquals("[true]", flag.toString());
    }

    /** Makes a database file at an old version, as an older install left it. */
    private void oldDatabase(String name, int version, String... sql) {
        // Uses the same path the app opens by name, so the repository finds this file instead of
        // creating a new one.
        File file = app.getDatabasePath(name);
        // The databases folder may not exist yet on a fresh install.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String s : sql) db.execSQL(s);
        // SQLite's user_version is what Room compares with its own version to decide that an
        // upgrade is needed.
        db.setVersion(version);
        db.close();
    }

    @Test
    public void userDataMigratesFromVersion1() throws Exception {
        oldDatabase("userdata_database", 1,
                "CREATE TABLE UserData (userid TEXT NOT NULL, request INTEGER NOT NULL, message INTEGER NOT NULL, "
                        + "subscribtion INTEGER NOT NULL, gif INTEGER NOT NULL, PRIMARY KEY(userid))",
                "INSERT INTO UserData VALUES ('old', 2, 3, 1, 4)");
        // The repository is opened only after the old file exists, so opening it upgrades version
        // 1 with the row in place.
        UserData d = await(new UserDataRepository(app).observeUser("old"), l -> l.size() == 1).get(0);
        assertEquals(2, d.getRequest());
        assertEquals(4, d.getGif());
        assertTrue(d.isSubscription());
        // Columns added by the upgrade come through as null coins and as a search range of 10 to
        // 100. The old request, gif and subscription values survive.
        assertNull(d.getCoins());
        assertEquals(Integer.valueOf(10), d.getSearchMin());
        assertEquals(Integer.valueOf(100), d.getSearchMax());
    }

    @Test
    public void messagesMigrateFromVersion1() throws Exception {
        oldDatabase("message_database", 1,
                "CREATE TABLE Message (key_id TEXT NOT NULL, chatting TEXT, userid TEXT NOT NULL, message TEXT, "
                        + "time INTEGER NOT NULL, src TEXT, id INTEGER NOT NULL, PRIMARY KEY(key_id))",
                "INSERT INTO Message VALUES ('k1', 'f1', 'f1', 'old text', 5, 'no', 2)");
        MessageRepository repo = new MessageRepository(app);
        Quiz q = new Quiz();
        q.setId("q1");
        q.setCompanionId("f1");
        // Writing a quiz shows that the upgraded file accepts quiz rows next to the old message.
        repo.insertQuiz(q);
        List<MessageWithQuizzes> chat = await(repo.getMessages("f1"), l -> l.size() == 2);
        MessageWithQuizzes old = chat.get(0).getMessage().getKeyId().equals("k1") ? chat.get(0) : chat.get(1);
        assertEquals("old text", old.getMessage().getMessage());
        // The old row, which has no received flag in version 1, reads back as not received.
        assertFalse(old.getMessage().isRecv());
        assertEquals(1, await(repo.getQuiz("q1"), l -> l.size() == 1).size());
    }
}
