package com.bramerex.ananduarkaj.Hey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendsDatabase;
import com.bramerex.ananduarkaj.Data.GiftDatabase.GiftDatabase;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageDatabase;
import com.bramerex.ananduarkaj.Data.SearchUserCache.SearchUserDatabase;
import com.bramerex.ananduarkaj.Data.UserData.UserData;
import com.bramerex.ananduarkaj.Data.UserData.UserDataDatabase;
import com.bramerex.ananduarkaj.Data.UserData.UserDataRepository;
import com.bramerex.ananduarkaj.backend.Backend;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import androidx.fragment.app.Fragment;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendRepository;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerex.ananduarkaj.Data.GiftDatabase.GiftRepository;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FieldValue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Switch;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: sign-up and the main screens (J2-J8), run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final String run = "m" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.bramerex.ananduarkaj.com.squareup.picasso");
        FirebaseAuth.getInstance().signOut();
        for (Class<?> c : new Class<?>[]{FriendsDatabase.class, GiftDatabase.class, MessageDatabase.class,
                SearchUserDatabase.class, UserDataDatabase.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() != c) continue;
                f.setAccessible(true);
                if (f.get(null) != null) ((RoomDatabase) f.get(null)).close();
                f.set(null, null);
            }
        }
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** Runs queued background work and main-looper callbacks until the value is there. */
    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            FutureTask<Void> done = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(done);
            done.get(10, TimeUnit.SECONDS);
            idle(); // layout passes wait on the choreographer's next frame
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(10);
        }
        throw new AssertionError("never arrived");
    }

    static <T> List<T> rows(LiveData<List<T>> live, int size) throws Exception {
        live.observeForever(v -> { });
        return await(() -> live.getValue() != null && live.getValue().size() == size ? live.getValue() : null);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The last screen the activity opened (the permission request, which has no component, left out). */
    static Intent opened(Activity activity) {
        Intent next;
        do next = shadowOf(activity).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return next;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void j2SignUpSavesTheProfileAndOpensUsermain() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        register.findViewById(R.id.login_with_google).performClick();
        assertEquals(register.getString(R.string.name_info), ShadowToast.getTextOfLatestToast());

        type(register, R.id.username, "Ana");
        ((RadioButton) register.findViewById(R.id.female)).setChecked(true);
        type(register, R.id.spinner, "25");
        await(() -> !"in".equals(field(register, "countryCode"))); // the location lookup (task 24) answered
        register.findViewById(R.id.login_with_google).performClick();
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("email", run + "@example.com"));

        Intent next = await(() -> opened(register));
        assertEquals(Usermain.class.getName(), next.getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DocumentSnapshot doc = await(() -> {
            DocumentSnapshot d = db.collection(AppConstant.api2()).document(uid).get().getResult();
            return d.exists() ? d : null;
        });
        assertEquals("Ana", doc.get("name"));
        assertEquals("Female", doc.get("Gender"));
        assertEquals("no", doc.get("image"));
        assertEquals(30L, doc.get("birth"));
        String code = (String) field(register, "countryCode");
        assertEquals(code, doc.get("country"));
        UserData row = rows(new UserDataRepository(RuntimeEnvironment.getApplication()).observeUser(uid), 1).get(0);
        assertEquals("Ana", row.getName());
        assertEquals("Female", row.getGender());
        assertEquals(field(register, "country"), row.getCountry());
        assertTrue(((Set<?>) field(FirebaseMessaging.getInstance(), "topics")).contains("new"));
    }

    @Test
    public void j3LaunchExtrasRouteToTheirScreens() throws Exception {
        String[][] routes = {{"id", "1", ChatRoom.class.getName()}, {"likeduser", "u42", ProfileActivity.class.getName()},
                {"question", "q1", com.bramerex.ananduarkaj.Quiz.PlayActivity.class.getName()}};
        for (String[] route : routes) {
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), Register.class).putExtra(route[0], route[1]);
            Register register = Robolectric.buildActivity(Register.class, launch).setup().get();
            Intent next = opened(register);
            assertEquals(route[2], next.getComponent().getClassName());
            assertTrue(register.isFinishing());
            if (route[0].equals("likeduser")) assertEquals("u42", next.getStringExtra("userid"));
            if (route[0].equals("question")) assertTrue(next.getBooleanExtra("playnow", false));
        }
    }

    /** Opens Usermain for the signed-in user, as the splash does. */
    private Usermain usermain() throws Exception {
        Usermain main = Robolectric.buildActivity(Usermain.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    private static Fragment shown(Usermain main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void j4MainShellSwapsTabsCountsUnreadAndOpensMenuScreens() throws Exception {
        StartTest.signIn(run + "@example.com");
        FriendRepository friends = new FriendRepository(RuntimeEnvironment.getApplication());
        friends.insertFriend(friend("f1", "Bo", 2));
        friends.insertFriend(friend("f2", "Cy", 3));
        Usermain main = usermain();
        assertTrue(shown(main) instanceof UsersFragment);
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        assertNull(nav.getMenu().findItem(R.id.action_explore));
        assertEquals(5, (int) await(() -> nav.getBadge(R.id.action_item2) == null ? null : nav.getBadge(R.id.action_item2).getNumber()));
        main.findViewById(R.id.action_item1).performClick();
        assertTrue(shown(main) instanceof SearchFragment);
        main.findViewById(R.id.action_item4).performClick();
        assertTrue(shown(main) instanceof SettingsFragment);
        main.findViewById(R.id.action_item2).performClick();
        assertTrue(shown(main) instanceof UsersFragment);

        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(Aboutus.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertEquals(AllSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static Friend friend(String id, String name, int unread) {
        Friend f = new Friend(id);
        f.setUserId(id);
        f.setName(name);
        f.setPicture("no");
        f.setNoOfMessages(unread);
        return f;
    }

    private static Map<String, Object> fields(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** What the realtime database holds at the path, read with a listener as the app does. */
    static Object rtdb(String... path) throws Exception {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String p : path) ref = ref.child(p);
        Object[] value = {null};
        ref.addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        idle();
        return value[0];
    }

    private static void longPress(View child) {
        RecyclerView list = (RecyclerView) child.getParent();
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void j5FriendsListGiftStripBlockAndSearch() throws Exception {
        StartTest.signIn(run + "@example.com");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Usermain main = usermain();
        await(() -> main.findViewById(R.id.list_item).getVisibility() == View.VISIBLE); // no chats yet
        main.findViewById(R.id.search).performClick();
        assertTrue(shown(main) instanceof SearchFragment);

        FriendRepository friends = new FriendRepository(RuntimeEnvironment.getApplication());
        friends.insertFriend(friend("f1", "Bo", 2));
        friends.insertFriend(friend("f2", "Cy", 0));
        for (int i = 1; i <= 3; i++) // three gifts received, as the send-gift endpoint stores them
            db.collection(AppConstant.api6()).document(run + "g" + i).set(fields("userid", uid, "from", "s" + i, "id", (long) i, "time", FieldValue.serverTimestamp()));
        main.findViewById(R.id.action_item2).performClick();
        assertTrue(shown(main) instanceof UsersFragment);
        RecyclerView list = main.findViewById(R.id.FriendsList);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        assertEquals("Bo", ((TextView) list.getChildAt(0).findViewById(R.id.version_number)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.circle1)).getText().toString());
        RecyclerView gifts = main.findViewById(R.id.gift);
        await(() -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() == 3);
        assertEquals(3, rows(new GiftRepository(RuntimeEnvironment.getApplication()).getGifts(), 3).size());

        longPress(list.getChildAt(0));
        Dialog block = ShadowDialog.getLatestDialog();
        assertTrue(block instanceof BlockUserDialog);
        block.findViewById(R.id.dialogButtonOK).performClick();
        await(() -> Boolean.TRUE.equals(rtdb("Friends", uid, "f1")));
        assertEquals("Success", await(ShadowToast::getTextOfLatestToast));
    }

    /** Me as Register leaves me: signed in, my UserData row in place. */
    private String signUp(String name) throws Exception {
        StartTest.signIn(run + "@example.com");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        UserData me = new UserData();
        me.setUserId(uid);
        me.setName(name);
        me.setStatus("Hi");
        me.setImage("no");
        me.setCountry("Norway");
        new UserDataRepository(RuntimeEnvironment.getApplication()).insertUser(me);
        return uid;
    }

    /** Other users in the users collection, newest first from u1, as Register saves them. */
    private String[] others(int count) {
        long newest = 6_000_000_000_000L + System.nanoTime() / 1000;
        String[] ids = new String[count];
        for (int i = 1; i <= count; i++) {
            ids[i - 1] = run + "u" + i;
            db.collection(AppConstant.api2()).document(ids[i - 1]).set(fields("name", "U" + i, "Gender", i % 2 == 1 ? "Female" : "Male",
                    "status", "Hi", "image", "no", "country", "no", "birth", 30L, "online", new java.util.Date(newest - i * 60000L)));
        }
        return ids;
    }

    private static String cards(SearchFragment search) throws Exception {
        StringBuilder names = new StringBuilder();
        for (Object u : (List<?>) field(search, "users")) names.append(((com.bramerex.ananduarkaj.Hey.Model.UserModal) u).getname()).append(' ');
        return names.toString().trim();
    }

    private static void touch(View view, float fraction) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * fraction, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() * fraction, 1, 0));
    }

    /** Opens the filter dialog, picks the gender and, when given, drags the age thumbs; returns the dialog. */
    private static Dialog filter(Usermain main, int gender, float... ages) throws Exception {
        main.findViewById(R.id.searchfilter).performClick();
        idle();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((RadioButton) filter.findViewById(gender)).setChecked(true);
        for (float age : ages) touch(filter.findViewById(R.id.agerangeselect), age / 100);
        return filter;
    }

    @Test
    public void j6DiscoverPagesFiltersAndSaysHey() throws Exception {
        String uid = signUp("Me");
        String[] ids = others(16);
        Usermain main = usermain();
        main.findViewById(R.id.action_item1).performClick();
        SearchFragment search = (SearchFragment) shown(main);
        RecyclerView list = main.findViewById(R.id.users_list);
        assertEquals("U1 U2 U3 U4 U5 U6 U7", await(() -> cards(search).split(" ").length == 7 ? cards(search) : null));
        assertEquals("U1, 30s", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        list.scrollToPosition(6); // the end of the page asks for the next one
        assertEquals("U1 U2 U3 U4 U5 U6 U7 U8 U9 U10 U11 U12 U13", await(() -> cards(search).split(" ").length == 13 ? cards(search) : null));

        Dialog dialog = filter(main, R.id.female, 60, 40, 18); // each touch moves the nearer thumb
        assertEquals("18", ((TextView) dialog.findViewById(R.id.textMin1)).getText().toString());
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("U1 U3 U5 U7 U9 U11 U13", await(() -> cards(search).startsWith("U1 U3 U5 U7 U9 U11 U13") ? cards(search) : null));
        UserData row = rows(new UserDataRepository(RuntimeEnvironment.getApplication()).observeUser(uid), 1).get(0);
        assertEquals("Female", row.getSearchGender());
        assertEquals(18, (int) row.getSearchMin());
        assertEquals(40, (int) row.getSearchMax());
        dialog = filter(main, R.id.female); // opened again, it shows the kept range
        assertEquals("18", ((TextView) dialog.findViewById(R.id.textMin1)).getText().toString());
        assertEquals("40", ((TextView) dialog.findViewById(R.id.textMax1)).getText().toString());
        dialog.dismiss();

        idle();
        TextView hey = list.getChildAt(0).findViewById(R.id.dialogButtonOK);
        assertEquals("Hey!", hey.getText().toString());
        hey.performClick();
        await(() -> "Sent".contentEquals(hey.getText()));
        DocumentSnapshot inbox = db.collection(AppConstant.api()).whereEqualTo("friendid", ids[0]).get().getResult().getDocuments().get(0);
        assertEquals(uid, inbox.get("senderid"));
        assertEquals("Hey!", inbox.get("message"));
        assertEquals("U1", rows(new FriendRepository(RuntimeEnvironment.getApplication()).getFriend(ids[0]), 1).get(0).getName());
    }

    @Test
    public void searchShowsEachUserOnceAndTheFilterReplacesAShortList() throws Exception {
        signUp("Me");
        others(16);
        Usermain main = usermain();
        main.findViewById(R.id.action_item1).performClick();
        SearchFragment first = (SearchFragment) shown(main);
        await(() -> cards(first).split(" ").length == 7);
        main.findViewById(R.id.action_item2).performClick();
        shown(main);
        main.findViewById(R.id.action_item1).performClick(); // back again: the cached cards, once each
        SearchFragment again = (SearchFragment) shown(main);
        for (int i = 0; i < 10; i++) idle();
        assertEquals("U1 U2 U3 U4 U5 U6 U7", await(() -> cards(again).split(" ").length >= 7 ? cards(again) : null));

        filter(main, R.id.male).findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("U2 U4 U6 U8 U10 U12 U14", await(() -> cards(again).startsWith("U2 U4 U6 U8 U10 U12 U14") ? cards(again) : null));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the name / status dialog and saves. */
    private static void saveText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.changer)).setText(text);
        dialog.findViewById(R.id.status_save_btn).performClick();
    }

    @Test
    public void j7SettingsChangesLandAndShow() throws Exception {
        String uid = signUp("Me");
        db.collection(AppConstant.api2()).document(uid).set(fields("name", "Me", "status", "Hi", "image", "no", "birth", 30L));
        Usermain main = usermain();
        main.findViewById(R.id.action_item4).performClick();
        assertTrue(shown(main) instanceof SettingsFragment);
        assertEquals("Me", await(() -> text(main, R.id.nameTextView).isEmpty() ? null : text(main, R.id.nameTextView)));
        assertEquals("0 Coins", text(main, R.id.coins));
        Supplier<DocumentSnapshot> doc = () -> db.collection(AppConstant.api2()).document(uid).get().getResult();

        main.findViewById(R.id.changename).performClick();
        saveText("Ana B");
        await(() -> "Ana B".equals(text(main, R.id.nameTextView)));
        assertEquals("Ana B", doc.get().get("name"));
        main.findViewById(R.id.changestatus).performClick();
        saveText("Out hiking");
        await(() -> "Out hiking".equals(text(main, R.id.text)));
        assertEquals("Out hiking", doc.get().get("status"));

        main.findViewById(R.id.changebirth).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) years.findViewById(R.id.numberPicker1)).setValue(1995);
        years.findViewById(R.id.button1).performClick();
        await(() -> Long.valueOf(1995).equals(doc.get().get("birth")));

        Switch notify = main.findViewById(R.id.notificationswitch);
        assertTrue(notify.isChecked());
        notify.performClick();
        UserDataRepository repo = new UserDataRepository(RuntimeEnvironment.getApplication());
        await(() -> Boolean.FALSE.equals(rows(repo.observeUser(uid), 1).get(0).getNotification()) ? "off" : null);
        assertFalse(((Set<?>) field(FirebaseMessaging.getInstance(), "topics")).contains("new"));

        // photo: pick an image, the crop screen crops it, task 5 uploads it
        File picked = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(R.id.settings_image_btn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        String url = await(() -> (String) (doc.get().get("image").equals("no") ? null : doc.get().get("image")));
        assertEquals(url, rows(repo.observeUser(uid), 1).get(0).getImage());
        assertEquals("Success Uploading.", await(ShadowToast::getTextOfLatestToast));
        assertNotNull(((ImageView) main.findViewById(R.id.image)).getDrawable());
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void j8ExploreTabShowsThePostFeedWhenRemoteConfigSaysY() throws Exception {
        StartTest.signIn(run + "@example.com");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        db.collection(AppConstant.api5()).document(run + "p").set(fields("desc", "Sunset " + run, "userid", uid,
                "time", new java.util.Date(7_000_000_000_000L + System.nanoTime() / 1000), "communityid", 2));
        FirebaseRemoteConfig.publish("showdisc", "y");
        try {
            // the app's start (Register, signed in) fetches and activates remote config, then opens Usermain
            Register register = Robolectric.buildActivity(Register.class).setup().get();
            Usermain main = Robolectric.buildActivity(Usermain.class, opened(register)).setup().get();
            BottomNavigationView nav = main.findViewById(R.id.navigation);
            assertNotNull(nav.getMenu().findItem(R.id.action_explore));
            main.findViewById(R.id.action_explore).performClick();
            assertTrue(shown(main) instanceof ExploreFragment);
            RecyclerView feed = main.findViewById(R.id.blog_list_view);
            await(() -> feed.getChildCount() > 0 && texts(feed.getChildAt(0)).contains("Sunset " + run));
            assertEquals(View.VISIBLE, main.findViewById(R.id.app_bar).getVisibility()); // every user's posts, with the community strip
        } finally {
            FirebaseRemoteConfig.publish("showdisc", null);
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        }
    }
}
