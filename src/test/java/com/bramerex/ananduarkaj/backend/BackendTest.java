/*
 * Exercises the app's backend callables by passing each AppBackgroundTask task its arguments, then
 * checking the effects in Firestore, the Realtime Database, the local friends table and the
 * callback calls recorded. Before each test, a Google credential signs a user in and three profile
 * documents are written: the signed-in user, bob and carol. bob gets the large online timestamp
 * and the other two get 1000 ms. execute returns before the work is done, so doc, friend and until
 * poll until each asynchronous write shows up.
 */
package com.bramerex.ananduarkaj.backend;

import static com.bramerex.ananduarkaj.Host.until;

import static org.junit.Assert.*;

import android.os.AsyncTask;
import android.util.Base64;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendRepository;
import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.Model.Messagemodal;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import app.data.quiz.local.db.Quiz;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The backend stand-in, each callable reached through the AppBackgroundTask task that calls it. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private App app;
    private String me;
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    // what the task's ReceiverCallback was told: "action", or the value given
    private final List<Object> told = new ArrayList<>();
    /**
     * Records every call in order. Tests look for "action" with contains, or take told.get(0) as
     * the value a task produced. onFlag adds a Boolean.
     */
    private final ReceiverCallback callback = new ReceiverCallback() {
        @Override public void onAction() { told.add("action"); }
        @Override public void onValue(Object o) { told.add(o); }
        @Override public void onFlag(boolean s) { told.add(s); }
    };

    @Before
    public void signIn() throws Exception {
        Backend.start();
        app = (App) RuntimeEnvironment.getApplication();
        // No padding and URL-safe, with sub, email and name claims.
        String payload = Base64.encodeToString("{\"sub\":\"g-me\",\"email\":\"me@x.test\",\"name\":\"Me\"}".getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("e30." + payload + ".", null));
        ShadowLooper.idleMainLooper();
        // Read after the looper idle, which lets the sign-in complete.
        me = app.getCurrentUser().getUid();
        for (String uid : new String[]{me, "bob", "carol"}) {
            Map<String, Object> user = new HashMap<>();
            user.put("name", uid);
            user.put("image", "no");
            user.put("online", new Timestamp(new Date(uid.equals("bob") ? 4529753371092L : 1000L)));
            db.collection(AppConstant.api2()).document(uid).set(user);
        }
    }

    @org.junit.After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Builds the array AppBackgroundTask reads: the task number at index 0, the App at 1, the
     * callback at 2, then the task's own arguments. For example, run(23, "carol", 3) executes [23,
     * app, callback, "carol", 3].
     */
    private void run(int task, Object... args) {
        Object[] all = new Object[3 + args.length];
        all[0] = task; all[1] = app; all[2] = callback;
        System.arraycopy(args, 0, all, 3, args.length);
        new AppBackgroundTask().execute(all);
    }

    /**
     * Returns the first document whose field equals value, re-querying through until until one
     * exists. After until's 500 rounds it fails with an AssertionError.
     */
    private DocumentSnapshot doc(String collection, String field, Object value) throws Exception {
        return until(() -> {
            for (DocumentSnapshot d : db.collection(collection).whereEqualTo(field, value).get().getResult()) return d;
            return null;
        });
    }

    /**
     * Observing makes Room load the row. The observer is removed in finally because
     * friendLastMessage and friendBlocked call this repeatedly inside until, and would otherwise
     * leave one observer behind per poll.
     */
    private Friend friend(String id) throws Exception {
        LiveData<List<Friend>> live = new FriendRepository(app).getFriend(id);
        Observer<List<Friend>> o = v -> { };
        live.observeForever(o);
        try { return until(() -> live.getValue() == null || live.getValue().isEmpty() ? null : live.getValue().get(0)); }
        finally { live.removeObserver(o); }
    }

    private Messagemodal message(String to, int type, String text) {
        Messagemodal m = new Messagemodal();
        // The key is derived from the text, so each message in a test gets its own key. The time
        // is fixed.
        m.setFriend(to); m.setType(type); m.setMessage(text); m.setkey("k" + text); m.setTime(5L);
        return m;
    }

    @Test
    public void messagesReachTheInboxUnlessTheFriendBlockedTheSender() throws Exception {
        // bob is stored locally first, so task 4 has a friend row whose last message it can
        // update.
        new FriendRepository(app).insertFriend(new Friend("bob"));
        run(4, message("bob", 2, "hello"), 0L, new com.bramerex.ananduarkaj.Data.MessageDatabase.Message());
        assertEquals(me, doc(AppConstant.api(), "message", "hello").get("senderid"));
        assertEquals("hello", until(() -> "hello".equals(friendLastMessage("bob")) ? "hello" : null));

        // This test expects the next send to read this flag as bob having blocked the sender. It
        // should then call onAction, mark bob blocked locally and write no inbox document.
        FirebaseDatabase.getInstance().getReference().child("Friends").child("bob").child(me).setValue(true);
        ShadowLooper.idleMainLooper();
        run(4, message("bob", 2, "again"), 0L, new com.bramerex.ananduarkaj.Data.MessageDatabase.Message());
        // until treats false as not yet, so this waits for the first "action".
        until(() -> told.contains("action"));
        assertTrue(until(() -> friendBlocked("bob")));
        assertTrue(db.collection(AppConstant.api()).whereEqualTo("message", "again").get().getResult().isEmpty());

        UserModal carol = new UserModal();
        carol.setId("carol"); carol.setName("carol"); carol.setImage("no");
        // Task 25 with a UserModal is expected to send "Hey!" to carol and mark carol's local
        // friend row as sent.
        run(25, carol);
        assertEquals("Hey!", doc(AppConstant.api(), "friendid", "carol").get("message"));
        assertTrue(friend("carol").isSend());
    }

    private String friendLastMessage(String id) {
        // Lets friend fit a Supplier: its checked exceptions become null, which until reads as not
        // yet.
        try { return friend(id).getLastMessage(); } catch (Exception e) { return null; }
    }

    private boolean friendBlocked(String id) {
        // Here they become false, which until also reads as not yet.
        try { return friend(id).isBlocked(); } catch (Exception e) { return false; }
    }

    @Test
    public void postsPhotosCommunityMessagesAndAccountDeletion() throws Exception {
        HashMap<String, String> post = new HashMap<>();
        post.put("desc", "first post"); post.put("id", "2");
        post.put("image", Base64.encodeToString(new byte[]{1, 2, 3}, Base64.DEFAULT));
        run(7, post);
        DocumentSnapshot p = doc(AppConstant.api5(), "desc", "first post");
        assertEquals(me, p.get("userid"));
        // The id string "2" is expected back as the numeric communityid.
        assertEquals(2L, ((Number) p.get("communityid")).longValue());
        assertTrue(p.get("url").toString().startsWith("file:"));
        assertTrue(told.contains("action"));

        HashMap<String, String> photo = new HashMap<>();
        photo.put("post", Base64.encodeToString(new byte[]{4, 5}, Base64.DEFAULT));
        run(26, photo);
        // Waits until the Image subcollection under the user's profile holds at least one
        // document.
        until(() -> db.collection(AppConstant.api2()).document(me).collection("Image").get().getResult().isEmpty() ? null : true);

        run(14, message("3", 2, "hi all"));
        assertEquals(me, doc("CommunityMessage", "message", "hi all").get("senderid"));

        // Cleared so that the next "action" can only come from task 13.
        told.clear();
        run(13, "testing");
        until(() -> told.contains("action"));
        // Task 13 is expected to remove both the profile document and the user's posts.
        assertFalse(db.collection(AppConstant.api2()).document(me).get().getResult().exists());
        assertTrue(db.collection(AppConstant.api5()).whereEqualTo("userid", me).get().getResult().isEmpty());
    }

    @Test
    public void aQuizIsSharedWithACompanionAndScored() throws Exception {
        run(19);
        // The first value task 19 reports is the Quiz.
        Quiz quiz = (Quiz) until(() -> told.isEmpty() ? null : told.get(0));
        assertNotEquals(me, quiz.getCompanionId());
        assertEquals(5, quiz.getQuestions().size());
        DocumentSnapshot asked = doc(AppConstant.api(), "senderid", "server-questions");
        // The question sent to the inbox carries the quiz id as key inside its JSON message.
        assertEquals(quiz.getId(), new JSONObject((String) asked.get("message")).getString("key"));

        HashMap<String, Object> answers = new HashMap<>();
        answers.put("id", quiz.getId());
        JSONArray questions = new JSONArray(quiz.getQuestion());
        // Only answer1 to answer4 are given, each set to its question's answerNr. The fifth is
        // left out, so the expected score is "4".
        for (int i = 0; i < 4; i++) answers.put("answer" + (i + 1), String.valueOf(questions.getJSONObject(i).getInt("answerNr")));
        run(20, answers);
        JSONObject result = new JSONObject((String) doc(AppConstant.api(), "senderid", "results").get("message"));
        assertEquals("4", result.getString("res"));
        assertEquals(quiz.getId(), result.getString("id"));
        // Cleared so the check below sees only the second submission's callback.
        told.clear();
        run(20, answers);
        until(() -> told.contains("action"));   // "Finished": already answered
    }

    @Test
    public void giftsAndLocationAreServedAndPurchasesRefused() throws Exception {
        run(23, "carol", 3);
        DocumentSnapshot gift = doc(AppConstant.api6(), "from", me);
        assertEquals("carol", gift.get("userid"));
        // The int 3 reads back from Firestore as a Long.
        assertEquals(3L, gift.get("id"));

        run(24);
        Map<?, ?> place = (Map<?, ?>) until(() -> told.isEmpty() ? null : told.get(0));
        // Holds only when the country code is already lower case.
        assertEquals(place.get("countryCode"), place.get("countryCode").toString().toLowerCase());
        assertFalse(place.get("country").toString().isEmpty());

        told.clear();
        run(9, new Purchase("{\"productId\":\"100_coins\",\"purchaseToken\":\"t\"}", "sig"));
        // A fixed number of idle rounds is used instead of until, because the expected outcome is
        // that nothing happens.
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
        assertTrue(told.isEmpty());   // refused: no coins granted, no callback
    }
}
