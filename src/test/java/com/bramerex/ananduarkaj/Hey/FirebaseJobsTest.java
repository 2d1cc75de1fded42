/*
 * Runs app code that talks to Firebase under Robolectric: the home feed's paging, the inbox
 * service storing a message and deleting it, and AppBackgroundTask tasks 27 and 6 reporting
 * through a ReceiverCallback. Firebase data lasts for the whole JVM, so every document id starts
 * with a nanoTime-based prefix. Room singletons are dropped before each test and the user is
 * signed out after it. Results are read back from Room LiveData, Firestore documents or the
 * callback's list, polled with the shared await and first helpers until they appear.
 */
package com.bramerex.ananduarkaj.Hey;

import static com.bramerex.ananduarkaj.Host.fields;
import static com.bramerex.ananduarkaj.Host.await;
import static com.bramerex.ananduarkaj.Host.first;
import static com.bramerex.ananduarkaj.Host.forgetDatabases;

import static org.junit.Assert.*;

import android.os.AsyncTask;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.*;
import com.bramerex.ananduarkaj.Data.GiftDatabase.GiftDatabase;
import com.bramerex.ananduarkaj.Data.MessageDatabase.*;
import com.bramerex.ananduarkaj.Data.SearchUserCache.SearchUserDatabase;
import com.bramerex.ananduarkaj.Data.UserData.UserDataDatabase;
import com.bramerex.ananduarkaj.Hey.Model.BlogPost;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.Services.FirebaseServices;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import app.data.quiz.local.db.MessageWithQuizzes;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Firebase jobs as the app's own code runs them over the in-memory stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseJobsTest {
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /** Stand-in state lives for the whole JVM: every test names its own documents. */
    private final String run = "t" + System.nanoTime();

    @org.junit.After
    public void signOut() {
        // Without this the next test's App would start with this user already signed in.
        FirebaseAuth.getInstance().signOut();
    }

    /** Room singletons belong to the last test's App: forget them. */
    @Before
    public void resetDatabases() throws Exception {
        forgetDatabases();
    }

    /**
     * Signs in with a Google id token (JWT form, unsigned) naming the account; returns the uid the app
     * uses, which App.onCreate took from the user already signed in when an earlier test left one.
     */
    private static String signIn(String account) throws Exception {
        // Token segments are base64url with no padding and no line breaks, which is what these
        // three flags produce.
        String payload = Base64.encodeToString(("{\"sub\":\"" + account + "\",\"name\":\"Me\"}").getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Task<AuthResult> t = FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential("eyJhbGciOiJub25lIn0." + payload + ".", null));
        // Idling the main looper lets the sign-in task complete before its result is read.
        ShadowLooper.idleMainLooper();
        assertNotNull(t.getResult().getUser());
        return ((App) RuntimeEnvironment.getApplication()).getCurrentUser().getUid();
    }

    @Test
    public void homeFeedPagesThreePostsNewestFirst() throws Exception {
        String uid = signIn(run);
        // Adding this to the current time puts these posts after any other test's posts in a
        // newest-first order.
        long base = 4_000_000_000_000L + System.currentTimeMillis(); // newer than any other post
        // Post i has time base + i, so p5 is the newest. Its communityid is the number 3 when i is
        // even and the string "4" when i is odd, so both forms are read.
        for (int i = 1; i <= 5; i++)
            db.collection(AppConstant.api5()).document(run + "p" + i).set(fields("desc", "post " + i,
                    "userid", uid, "time", new Date(base + i), "communityid", i % 2 == 0 ? 3 : "4"));

        // A bare activity hosts the fragment; commitNow attaches it at once, so its views and
        // first load start before the next line.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // The fragment's private list is read by reflection, because the loaded posts are not
        // exposed any other way.
        Field postsField = HomeFragment.class.getDeclaredField("posts");
        postsField.setAccessible(true);
        @SuppressWarnings("unchecked") List<BlogPost> posts = (List<BlogPost>) postsField.get(home);
        // Entries with an ad view are ads placed between pages, so only posts are counted.
        Supplier<Long> count = () -> posts.stream().filter(p -> p.getAdView() == null).count();
        await(() -> count.get() >= 3 ? posts : null);
        // Page 1 as loadPosts builds it; page 2 after its last document, as the scroll listener asks
        // when the list's bottom shows (unless a layout pass has asked already)
        Method more = HomeFragment.class.getDeclaredMethod("loadMorePosts", int.class);
        more.setAccessible(true);
        // Page 2 is asked for by hand only if a layout pass has not already loaded it; a second
        // request would load the page twice.
        if (count.get() < 5) more.invoke(home, 0);
        await(() -> count.get() >= 5 ? posts : null);

        List<BlogPost> shown = new ArrayList<>(); // the native ads placed between pages left out
        StringBuilder order = new StringBuilder();
        for (BlogPost p : posts)
            if (p.getAdView() == null) { shown.add(p); order.append(p.getDesc().substring(5)); }
        // Each desc is "post N" and substring(5) keeps N, so "54321" means both pages arrived
        // newest first with no gaps.
        assertEquals("54321", order.toString());
        assertEquals(run + "p4", shown.get(1).getPostid());
        // p4 had the number 3 and p3 the string "4"; both are read as ints.
        assertEquals(3, shown.get(1).getCommunityid());
        assertEquals(4, shown.get(2).getCommunityid());
        // The third post shown is p3, whose time was base + 3.
        assertEquals(base + 3, shown.get(2).gettime().getTime());
    }

    @Test
    public void serviceStoresAnAddedInboxMessageAndDeletesIt() throws Exception {
        String uid = signIn(run);
        String sender = run + "sender";
        db.collection(AppConstant.api2()).document(sender).set(fields("name", "Sam", "image", "pic"));
        // Started directly, with no intent, so the service starts listening for inbox documents
        // addressed to me.
        Robolectric.buildService(FirebaseServices.class).create().startCommand(0, 1);

        String key = run + "m1";
        // The sender has no friend row yet, so storing the message needs the sender's profile
        // first.
        db.collection(AppConstant.api()).document(key).set(fields("friendid", uid, "senderid", sender,
                "message", "hello", "time", new Date(1000L), "type", 2L));
        // the unknown sender's profile is fetched (task 3), then friend and message are stored
        Message m = first(new MessageRepository(RuntimeEnvironment.getApplication()).getMessages(sender)).getMessage();
        assertEquals(key, m.getKeyId());
        assertEquals("hello", m.getMessage());
        assertEquals(1000L, m.getTime());
        Friend f = first(new FriendRepository(RuntimeEnvironment.getApplication()).getFriend(sender));
        assertEquals("Sam", f.getName());
        assertEquals("hello", f.getLastMessage());
        // The inbox document is gone once the message is stored.
        assertFalse(db.collection(AppConstant.api()).document(key).get().getResult().exists());
    }

    @Test
    public void userListAndFieldUpdateTasksReportThroughTheCallback() throws Exception {
        String uid = signIn(run);
        CollectionReference users = db.collection(AppConstant.api2());
        // My own profile is Male, while the four other users mostly carry the made-up gender g.
        users.document(uid).set(fields("name", "Me", "Gender", "Male"));
        String g = "G" + run; // a gender no other test writes
        // u1, u2 and u4 have gender g and online times 1000, 2000 and 4000 ms; u3 is Male and
        // falls outside the query.
        for (int i = 1; i <= 4; i++)
            users.document(run + "u" + i).set(fields("name", "U" + i, "Gender", i == 3 ? "Male" : g,
                    "online", new Date(1000L * i)));
        // u2 is stored as a friend, so its card should be marked as already a friend.
        new FriendRepository(RuntimeEnvironment.getApplication()).insertFriend(new Friend(run + "u2"));

        // Collects whatever the callback reports, in arrival order, so a test can wait on the
        // first entry.
        List<Object> got = new ArrayList<>();
        ReceiverCallback cb = new ReceiverCallback() {
            public void onAction() { got.add("action"); }
            public void onValue(Object obj) { got.add(obj); }
            public void onFlag(boolean flag) { got.add(flag); }
        };
        // as SearchFragment loads users: task 27 runs the query, continueWith maps each to a UserModal
        Query query = users.whereEqualTo("Gender", g).orderBy("online", Query.Direction.DESCENDING).limit(2);
        new AppBackgroundTask().execute(27, RuntimeEnvironment.getApplication(), cb, query, users);
        // The first report is the mapped list, delivered through onValue.
        @SuppressWarnings("unchecked") List<UserModal> list = (List<UserModal>) await(() -> got.isEmpty() ? null : got.get(0));
        assertEquals(2, list.size());
        assertEquals(run + "u4", list.get(0).getid());
        assertEquals("U2", list.get(1).getname());
        assertEquals(2000L, list.get(1).getonline().getTime());
        assertFalse(list.get(0).isAlreadyfriend());
        assertTrue(list.get(1).isAlreadyfriend());

        // as SettingsFragment renames: task 6 updates api2/{uid} and then the local user data
        got.clear();
        // Task 6 is handed the new name and 1; it reports success as onFlag(true).
        new AppBackgroundTask().execute(6, RuntimeEnvironment.getApplication(), cb, "Ann", 1);
        assertEquals(true, await(() -> got.isEmpty() ? null : got.get(0)));
        assertEquals("Ann", users.document(uid).get().getResult().get("name"));
    }
}
