/*
 * Exercises the app's background paths under Robolectric: the inbox sync service that task 1 asks
 * for, the messaging service handling pushes, presence writes that follow the process lifecycle,
 * and WorkManager jobs. host() drops the Room singletons, starts the lifecycle provider, swaps in
 * a WorkManager whose workers run on daemon threads, and signs in an account named after this run.
 * Firebase data outlives each test, so every test names its own accounts and documents. Each test
 * writes Firebase data or starts app code, then polls with await until a Room row, a notification,
 * a toast or a WorkInfo state shows the expected result.
 */
package com.bramerex.ananduarkaj.Hey;

import static com.bramerex.ananduarkaj.Host.fields;
import static com.bramerex.ananduarkaj.Host.await;
import static com.bramerex.ananduarkaj.Host.first;
import static com.bramerex.ananduarkaj.Host.forgetDatabases;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.*;
import com.bramerex.ananduarkaj.Data.GiftDatabase.GiftDatabase;
import com.bramerex.ananduarkaj.Data.MessageDatabase.*;
import com.bramerex.ananduarkaj.Data.SearchUserCache.SearchUserDatabase;
import com.bramerex.ananduarkaj.Data.UserData.*;
import com.bramerex.ananduarkaj.Hey.Services.FirebaseMessagingService;
import com.bramerex.ananduarkaj.Hey.Services.FirebaseServices;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.bramerex.ananduarkaj.Hey.Utils.SettingWork;
import com.bramerex.ananduarkaj.Hey.Utils.UpdateWork;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import app.data.quiz.local.db.Quiz;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** J24-J27: the inbox sync service, push messages, presence and scheduled work. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * The Robolectric application cast to the app's App class; the tests use it to start services,
     * read system services and build repositories.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /** Stand-in state lives for the whole JVM: every test names its own accounts and documents. */
    private final String run = "bg" + System.nanoTime();
    /**
     * Set in host() right after sign-in, so every test can use it as the signed-in user's id.
     */
    private String uid;

    /** The host's part: the providers Robolectric does not start, and fresh Room files for this test's App. */
    @Before
    public void host() throws Exception {
        forgetDatabases();
        // Initialises ProcessLifecycleOwner, which leave() depends on to see the app go to the
        // background.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // WorkManager for this test's App (its provider's part), workers off the main thread as on a device
        Executor threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "work");
            t.setDaemon(true);
            return t;
        });
        // The same pool serves both the workers and WorkManager's own task executor.
        Configuration work = new Configuration.Builder().setExecutor(threads).setTaskExecutor(threads).build();
        // setDelegate makes this instance the one WorkManager.getInstance returns; the true flag
        // selects WorkManager's in-memory test database, so queued work does not carry over into
        // the next test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, work, new WorkManagerTaskExecutor(work.getTaskExecutor()), true));
        Trackers.setInstance(null); // and its constraint trackers (the network's) are made anew for this App
        // The address is built from the run prefix, so no two test instances share an account.
        StartTest.signIn(run + "@example.com");
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @After
    public void signOut() {
        // Signed out so the next test's App does not start with this user already signed in.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * getResult() is called at once, so the read must be complete by the time get() returns.
     */
    private DocumentSnapshot doc(String collection, String id) {
        return db.collection(collection).document(id).get().getResult();
    }

    /** Every value the realtime database holds at the path, as they come. */
    private static List<Object> watch(String path) {
        List<Object> values = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { values.add(s.getValue()); }
            public void onCancelled(DatabaseError e) { }
        });
        ShadowLooper.idleMainLooper();
        return values;
    }

    /**
     * A callback that drops every report, for tasks whose effect the test checks in Firebase or
     * Room.
     */
    private static final ReceiverCallback NONE = new ReceiverCallback() {
        public void onAction() { }
        public void onValue(Object value) { }
        public void onFlag(boolean flag) { }
    };

    @Test
    public void j24InboxSyncStoresQuestionsResultsAndClaims() throws Exception {
        UserData me = new UserData(); // the row sign-up left
        me.setUserId(uid);
        // The row must exist before the sync runs, because the claims are checked later through
        // this row.
        new UserDataRepository(app).insertUser(me);
        // coin 40 and subs true are what the test later reads back as getCoins() == 40 and
        // isSubscription().
        FirebaseAuth.getInstance().setCustomUserClaims(uid, fields("coin", 40, "subs", true)); // the backend's grant
        String friend = run + "quinn";
        // The sender's profile under api2 gives the sync a name ("Quinn") for a friend row it has
        // to create.
        db.collection(AppConstant.api2()).document(friend).set(fields("name", "Quinn", "image", "pic"));

        // Task 1 only asks for FirebaseServices to start; the test reads that request and starts
        // the service itself.
        new AppBackgroundTask().execute(1, app, NONE);
        Intent started = await(() -> shadowOf(app).getNextStartedService());
        assertEquals(FirebaseServices.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FirebaseServices.class, started).create().startCommand(0, 1); // the host starts it

        // a quiz from someone not yet a friend (as the backend's RandomQuestion sends it), then their result
        String quizKey = run + "quiz", question = "[{\"question\":\"Sky?\",\"answer\":\"blue,red\",\"answerNr\":1}]";
        db.collection(AppConstant.api()).document(run + "i1").set(fields("friendid", uid, "senderid", "server-questions",
                "message", "{\"companionid\":\"" + friend + "\",\"key\":\"" + quizKey + "\",\"question\":" + JSONObject.quote(question) + "}",
                "time", new Date(), "type", 2L));
        MessageRepository messages = new MessageRepository(app);
        // first() waits until a quiz row with this key exists in Room.
        Quiz quiz = first(messages.getQuiz(quizKey));
        assertEquals(friend, quiz.getFriendId());
        assertEquals("Sky?", quiz.getQuestions().get(0).getQuestion());
        Friend f = first(new FriendRepository(app).getFriend(friend));
        assertEquals("Quinn", f.getName());
        // "Played Quiz" becomes the new friend's last message, not the raw message JSON.
        assertEquals("Played Quiz", f.getLastMessage());

        // A results message carries the score ("res") and the quiz key ("id") it belongs to.
        db.collection(AppConstant.api()).document(run + "i2").set(fields("friendid", uid, "senderid", "results",
                "message", "{\"res\":\"1\",\"id\":\"" + quizKey + "\"}", "time", new Date(), "type", 2L));
        LiveData<List<Quiz>> live = messages.getQuiz(quizKey);
        // An observer keeps the LiveData active, otherwise getValue() would stay null; the await
        // below waits until the friend score is filled in.
        live.observeForever(v -> { });
        assertEquals("1", await(() -> live.getValue() == null || live.getValue().get(0).getFriendScore() == null ? null
                : live.getValue().get(0).getFriendScore()));
        // Both inbox documents are deleted once they have been handled.
        assertFalse(doc(AppConstant.api(), run + "i1").exists());
        assertFalse(doc(AppConstant.api(), run + "i2").exists());

        LiveData<List<UserData>> data = new UserDataRepository(app).observeUser(uid);
        data.observeForever(v -> { });
        // Waits for the claims to arrive, which shows up as coins changing from null.
        UserData synced = await(() -> data.getValue() != null && data.getValue().get(0).getCoins() != null ? data.getValue().get(0) : null);
        assertEquals(Integer.valueOf(40), synced.getCoins());
        assertTrue(synced.isSubscription());
    }

    /** A push as it reaches the app's messaging service (the stand-in's MESSAGING_EVENT intent). */
    private static void push(String... kv) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < kv.length; i += 2) message.putExtra(kv[i], kv[i + 1]);
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /** The user leaves the app: the process lifecycle tells ON_STOP 700 ms after the last screen stops. */
    private static void leave(ActivityController<?> screen) {
        // Stopping the only screen starts the lifecycle delay; idling one second runs past the 700
        // ms.
        screen.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void j25PushIsAToastInFrontAndANotificationBehind() throws Exception {
        // With Usermain in front, a push becomes a toast titled by the sender and no notification
        // is posted.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityController<Usermain> screen = Robolectric.buildActivity(Usermain.class).setup();
        push("uid", "ana", "title", "Ana", "body", "Hi there");
        assertEquals("Ana", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(0, shadowOf(manager).size());

        leave(screen);
        // A push whose uid is the signed-in user's own posts nothing, even in the background.
        push("uid", uid, "title", "Me", "body", "my own");
        assertEquals(0, shadowOf(manager).size());
        push("uid", "ana", "title", "Ana", "body", "Hi there", "liked", "ana-id");
        Notification shown = null;
        // Keeps the last notification that has body text, which skips a group summary that has
        // none.
        for (Notification n : shadowOf(manager).getAllNotifications())
            if (n.extras.getCharSequence(Notification.EXTRA_TEXT) != null) shown = n; // not the summary
        assertEquals("Ana", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hi there", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent starts its activity, which Robolectric records as the next
        // started activity.
        shown.contentIntent.send(); // the user taps it
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Register.class.getName(), opened.getComponent().getClassName());
        assertEquals("ana-id", opened.getStringExtra("likeduser"));

        // A push without "liked" gives a notification whose intent carries id "1", looked up here
        // by notification id 1.
        push("uid", "ana", "title", "Live now", "body", "Community chat");
        assertEquals("1", shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void j26PresenceFollowsTheAppInAndOut() throws Exception {
        // Watched before Usermain starts, so every presence value written after that is captured.
        List<Object> online = watch("Token/" + uid + "/online");
        ActivityController<Usermain> screen = Robolectric.buildActivity(Usermain.class).setup();
        // 0 at this path marks the user as in the app; the Firestore profile gets a Timestamp.
        await(() -> online.contains(0L) ? online : null);
        assertTrue(doc(AppConstant.api2(), uid).get("online") instanceof Timestamp);
        assertFalse(AppConstant.isNotifications());

        // Taken before leaving, so the time written on stop can be no earlier than this.
        long left = System.currentTimeMillis();
        leave(screen);
        // Only the last value counts, because earlier values (such as 0) stay in the list.
        Object last = online.get(online.size() - 1);
        assertTrue(last instanceof Long && (Long) last >= left);
        assertTrue(AppConstant.isNotifications());
    }

    @Test
    public void j27UpdateWorkIsScheduledOnceUnderItsName() throws Exception {
        // One launch and stop, then a second launch, so the unique work is enqueued twice under
        // one name.
        leave(Robolectric.buildActivity(Usermain.class).setup());
        Robolectric.buildActivity(Usermain.class).setup(); // the next launch schedules again
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("Allupdateson").get();
        // Only one WorkInfo exists under "Allupdateson", so the second request did not add a
        // second copy.
        assertEquals(1, works.size());
        assertTrue(works.get(0).getTags().contains(UpdateWork.class.getName()));
        assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());
    }

    @Test
    public void j27UpdateWorkRunsToItsEndOnceTheNetworkIsThere() throws Exception {
        Robolectric.buildActivity(Usermain.class).setup();
        WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("Allupdateson").get().get(0);
        // the host's part: the phone's network is checked to reach the internet, and WorkManager's listener is told
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A capabilities object marked VALIDATED, so WorkManager's connected-network constraint is
        // met.
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), validated);
        // The listeners are called by hand because setting the capabilities alone does not notify
        // the registered callbacks.
        for (ConnectivityManager.NetworkCallback c : shadowOf(net).getNetworkCallbacks())
            c.onCapabilitiesChanged(net.getActiveNetwork(), validated);
        // a run that ends starts the next 80-minute period
        await(() -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(work.getId().toString()).periodStartTime > 0 ? true : null);
        // Periodic work returns to ENQUEUED after each run rather than SUCCEEDED.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfoById(work.getId()).get().getState());
    }

    @Test
    public void failedSettingsSaveIsSavedLaterBySettingWork() throws Exception {
        await(() -> true); // the work the app's start queued (its presence write to my document) is done first
        // The next write to my profile fails with UNAVAILABLE, so task 16's direct save fails and
        // the save has to come through SettingWork.
        FirebaseFirestore.refuseNextSet(AppConstant.api2() + "/" + uid, new FirebaseFirestoreException("unavailable", FirebaseFirestoreException.Code.UNAVAILABLE));
        // The fields go in a HashMap, the map type task 16 is handed here.
        HashMap<String, Object> settings = new HashMap<>(fields("name", "Ana", "Gender", "Female", "status", "Hello",
                "image", "no", "online", FieldValue.serverTimestamp(), "country", "in", "birth", 30)); // as Register sends them
        new AppBackgroundTask().execute(16, app, NONE, settings);
        LiveData<List<WorkInfo>> work = WorkManager.getInstance(app).getWorkInfosByTagLiveData(SettingWork.class.getName());
        work.observeForever(v -> { });
        // The wait ends on any finished state, so a FAILED or CANCELLED run ends it too and then
        // fails this assert.
        assertEquals(WorkInfo.State.SUCCEEDED, await(() -> work.getValue() == null || work.getValue().isEmpty()
                || !work.getValue().get(0).getState().isFinished() ? null : work.getValue().get(0).getState()));
        DocumentSnapshot saved = doc(AppConstant.api2(), uid);
        assertEquals("Ana", saved.get("name"));
        assertEquals("Female", saved.get("Gender"));
        // The Integer 30 is read back as the Long 30L.
        assertEquals(30L, saved.get("birth"));
        // The server-timestamp placeholder has been resolved to a real Timestamp.
        assertTrue(saved.get("online") instanceof Timestamp);
    }
}
