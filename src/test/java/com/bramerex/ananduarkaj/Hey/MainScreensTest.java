/*
 * Drives sign-up and the main screens as a user would under Robolectric: Register's form checks
 * and Google sign-in, launch routing, Usermain's tabs and unread badge, the friends list with its
 * gift strip and blocking, Discover's paging and filters, the settings dialogs and the explore
 * feed. setUp starts Backend, registers Picasso's provider, signs out and drops Room singletons.
 * The after-test method deletes the users and the post this run wrote, because Firebase data lasts
 * for the JVM and other tests' newest-first queries would meet them. Helpers find views, read
 * private fields by reflection and press list rows with touch events. await pushes queued
 * AsyncTask work and the main looper along until a value arrives.
 */
package com.bramerex.ananduarkaj.Hey;

import static com.bramerex.ananduarkaj.Host.fields;
import static com.bramerex.ananduarkaj.Host.forgetDatabases;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.*;
import com.bramerex.ananduarkaj.Data.GiftDatabase.*;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageDatabase;
import com.bramerex.ananduarkaj.Data.SearchUserCache.SearchUserDatabase;
import com.bramerex.ananduarkaj.Data.UserData.*;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.backend.Backend;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.*;
import com.google.firebase.firestore.*;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import me.gujun.android.taggroup.TagGroup;

import java.io.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Supplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Issue 6: sign-up and the main screens (J2-J8), run as a user runs them, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * The nanoTime prefix keeps this run's users, posts and messages apart from every other run's.
     */
    private final String run = "m" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Registered by hand, because Robolectric does not start content providers, so Picasso can
        // load images on these screens.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.bramerex.ananduarkaj.com.squareup.picasso");
        // Signed out before each test, so no screen starts with a user an earlier test left.
        FirebaseAuth.getInstance().signOut();
        forgetDatabases(); // Room singletons belong to the last test's App
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        // the stand-ins live for the JVM: take away the users and the post other tests' newest-first queries would meet
        for (int i = 1; i <= 16; i++) db.collection(AppConstant.api2()).document(run + "u" + i).delete();
        db.collection(AppConstant.api5()).document(run + "p").delete();
    }

    /** Runs queued background work and the main looper (a frame at a time) until the value is there. */
    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            FutureTask<Void> done = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(done);
            done.get(10, TimeUnit.SECONDS);
            idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(10);
        }
        throw new AssertionError("never arrived");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * The observer keeps the LiveData active so its query runs; it is never removed. A null or
     * empty list counts as not yet.
     */
    static <T> T first(LiveData<List<T>> live) throws Exception {
        live.observeForever(v -> { });
        return await(() -> live.getValue() == null || live.getValue().isEmpty() ? null : live.getValue().get(0));
    }

    /**
     * Looks only in the owner's own class, so a field declared in a superclass throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * FirebaseMessaging's private topics set, read to check which topics the app subscribed to.
     */
    private static Set<?> topics() throws Exception {
        return (Set<?>) field(FirebaseMessaging.getInstance(), "topics");
    }

    /** The last screen the activity opened (the permission request, which has no component, left out). */
    static Intent opened(Activity activity) {
        Intent next;
        do next = shadowOf(activity).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return next;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Object in, int id) {
        return (V) (in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id));
    }

    private static String text(Object in, int id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    private UserData myRow(String uid) throws Exception {
        return first(new UserDataRepository(RuntimeEnvironment.getApplication()).observeUser(uid));
    }

    /** Fills the sign-up form and taps Google sign-in; returns the toast it shows. */
    private static String signUpForm(Register r, String name, boolean female, String age) {
        // Reset first, so a null return means this tap showed no toast, which is how the tests
        // recognise a valid form.
        ShadowToast.reset();
        ((EditText) view(r, R.id.username)).setText(name);
        ((RadioGroup) view(r, R.id.radioGroup)).clearCheck();
        ((RadioButton) view(r, R.id.female)).setChecked(female);
        ((EditText) view(r, R.id.spinner)).setText(age);
        r.findViewById(R.id.login_with_google).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j2SignUpChecksTheFormSavesTheProfileAndOpensUsermain() throws Exception {
        Register r = Robolectric.buildActivity(Register.class).setup().get();
        ConnectivityManager cm = r.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network makes the tap fail with the internet message before any field is
        // checked.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(r.getString(R.string.Interenet_info), signUpForm(r, "Ana", true, "25"));
        shadowOf(cm).setActiveNetworkInfo(network);
        // Each row is name, age and the name of the expected string; an age of "-" means no gender
        // and age "25", so {"Ana", "-"} checks the gender message.
        String[][] checks = {{"", "25", "name_info"}, {"Ana", "-", "gender_info"}, {"Ana", "", "age_info1"}, {"Ana", "2x", "age_info"},
                {"Ana", "101", "age_info"}, {"Anastasia Belova!", "25", "name_error"}, {"Ana_B", "25", "special_character"}};
        // The expected toast is looked up by resource name, so the table can hold plain names.
        for (String[] c : checks)
            assertEquals(c[2], r.getString(r.getResources().getIdentifier(c[2], "string", r.getPackageName())),
                    signUpForm(r, c[0], !c[1].equals("-"), c[1].replace("-", "25")));
        assertEquals(200, shadowOf(r).getNextStartedActivityForResult().requestCode); // the permission request only: no sign-in yet

        // countryCode starts as "in" and changes once the location lookup answers, and sign-up
        // waits for that.
        await(() -> !"in".equals(field(r, "countryCode"))); // the location lookup (task 24) answered
        // A valid form shows no toast and starts the account picker.
        assertNull(signUpForm(r, "Ana", true, "30"));
        // Cancelling the picker should close the progress dialog and show a toast, not leave the
        // dialog up.
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // backed out of the account picker: said, not left waiting
        assertEquals("Sign in was not completed . Please try again ", ShadowToast.getTextOfLatestToast());
        assertNull(signUpForm(r, "Ana", true, "30"));
        Intent pick = shadowOf(r).getNextStartedActivityForResult().intent;
        // The picker's result carries the chosen address in the "email" extra.
        shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("email", run + "@example.com"));
        // Sign-in and the profile save run in the background, so the next screen is polled for.
        assertEquals(Usermain.class.getName(), await(() -> opened(r)).getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DocumentSnapshot doc = await(() -> db.collection(AppConstant.api2()).document(uid).get().getResult().exists()
                ? db.collection(AppConstant.api2()).document(uid).get().getResult() : null);
        // birth holds 30 for the age 30, and country holds the countryCode field.
        assertEquals("Ana Female no 30 " + field(r, "countryCode"), // birth: the age's ten-year step, shown as "30s"
                doc.get("name") + " " + doc.get("Gender") + " " + doc.get("image") + " " + doc.get("birth") + " " + doc.get("country"));
        UserData row = myRow(uid);
        // The local row takes its country from the country field, not from countryCode.
        assertEquals("Ana Female " + field(r, "country"), row.getName() + " " + row.getGender() + " " + row.getCountry());
        // Signing up subscribes to the "new" topic.
        assertTrue(topics().contains("new"));
    }

    @Test
    public void signUpGoesOnWhenTheScreenTurnsDuringTheAccountPicker() throws Exception {
        org.robolectric.android.controller.ActivityController<Register> screen = Robolectric.buildActivity(Register.class).setup();
        assertNull(signUpForm(screen.get(), "Ana", true, "30"));
        Intent pick = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // The result comes back to the recreated instance, so the sign-up has to carry on in a
        // Register that never started the picker.
        Register r = screen.recreate().get();
        shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("email", run + "@example.com"));
        assertEquals(Usermain.class.getName(), await(() -> opened(r)).getComponent().getClassName());
        DocumentReference mine = db.collection(AppConstant.api2()).document(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // birth arriving as 30 shows the form's values lasted through the recreation.
        assertEquals(30L, await(() -> mine.get().getResult().get("birth")));
    }

    @Test
    public void j3LaunchExtrasRouteToTheirScreens() throws Exception {
        // Each row gives the launch extra's key, its value and the screen it should open.
        String[][] routes = {{"id", "1", ChatRoom.class.getName()}, {"likeduser", "u42", ProfileActivity.class.getName()},
                {"question", "q1", com.bramerex.ananduarkaj.Quiz.PlayActivity.class.getName()}};
        for (String[] route : routes) {
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), Register.class).putExtra(route[0], route[1]);
            Register register = Robolectric.buildActivity(Register.class, launch).setup().get();
            Intent next = opened(register);
            assertEquals(route[2], next.getComponent().getClassName());
            // Register finishes after handing off, so Back does not return to it.
            assertTrue(register.isFinishing());
            // likeduser is passed on as userid; question opens PlayActivity with playnow true.
            if (route[0].equals("likeduser")) assertEquals("u42", next.getStringExtra("userid"));
            if (route[0].equals("question")) assertTrue(next.getBooleanExtra("playnow", false));
        }
    }

    /** Opens Usermain for the signed-in user, as the splash does. */
    private static Usermain usermain() {
        Usermain main = Robolectric.buildActivity(Usermain.class).setup().get();
        idle();
        return main;
    }

    /**
     * Taps the bottom-navigation item, idles so the swap commits, and returns whatever fragment
     * now fills frame_layout.
     */
    private static Fragment tab(Usermain main, int item) {
        main.findViewById(item).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * The unread count set here is what the badge adds up.
     */
    private static Friend friend(String id, String name, int unread) {
        Friend f = new Friend(id);
        f.setUserId(id);
        f.setName(name);
        f.setPicture("no");
        f.setNoOfMessages(unread);
        return f;
    }

    @Test
    public void j4MainShellSwapsTabsCountsUnreadAndOpensMenuScreens() throws Exception {
        StartTest.signIn(run + "@example.com");
        FriendRepository friends = new FriendRepository(RuntimeEnvironment.getApplication());
        friends.insertFriend(friend("f1", "Bo", 2));
        friends.insertFriend(friend("f2", "Cy", 3));
        Usermain main = usermain();
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        assertNull(nav.getMenu().findItem(R.id.action_explore)); // remote config "showdisc" is "n"
        assertTrue(topics().contains("user_" + FirebaseAuth.getInstance().getCurrentUser().getUid()));
        // The badge sums unread counts over friends: 2 + 3 = 5.
        assertEquals(5, (int) await(() -> nav.getBadge(R.id.action_item2) == null ? null : nav.getBadge(R.id.action_item2).getNumber()));
        assertTrue(tab(main, R.id.action_item1) instanceof SearchFragment);
        assertTrue(tab(main, R.id.action_item4) instanceof SettingsFragment);
        assertTrue(tab(main, R.id.action_item2) instanceof UsersFragment);
        friends.updateSendStatus("f1", "", false); // both chats read: the badge goes
        friends.updateSendStatus("f2", "", false);
        await(() -> !nav.getBadge(R.id.action_item2).isVisible());
        friends.insertFriend(friend("f3", "Di", 1)); // a new message after that: the badge is back
        // Only f3's unread count of 1 is left, so the badge shows 1.
        await(() -> nav.getBadge(R.id.action_item2).isVisible() && nav.getBadge(R.id.action_item2).getNumber() == 1);

        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(Aboutus.class.getName(), opened(main).getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertEquals(AllSettings.class.getName(), opened(main).getComponent().getClassName());
    }

    @Test
    public void messagesFromANewSenderSyncedTogetherEachCountAsUnread() throws Exception {
        StartTest.signIn(run + "@example.com");
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid(), felix = run + "u1";
        db.collection(AppConstant.api2()).document(felix).set(fields("name", "Felix", "image", "no"));
        // Times of 1000, 2000 and 3000 ms make "Hi 3" the latest.
        for (int i = 1; i <= 3; i++) // sent while the phone was away: the sync's first snapshot holds all three
            db.collection(AppConstant.api()).document(run + "m" + i).set(fields("friendid", me, "senderid", felix,
                    "message", "Hi " + i, "time", new Date(1000L * i), "type", 2L));
        Usermain main = usermain();
        Intent sync = await(() -> shadowOf(main.getApplication()).getNextStartedService()); // task 1 asks for it
        // Started with the intent Usermain's request produced, as the system would.
        Robolectric.buildService(com.bramerex.ananduarkaj.Hey.Services.FirebaseServices.class, sync).create().startCommand(0, 1);
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        // Three messages from one sender count as three unread, not one.
        await(() -> nav.getBadge(R.id.action_item2) != null && nav.getBadge(R.id.action_item2).getNumber() == 3);
        Friend row = first(new FriendRepository(RuntimeEnvironment.getApplication()).getFriend(felix));
        assertEquals("Felix", row.getName());
        assertEquals(3, row.getNoOfMessages());
        assertEquals("Hi 3", row.getLastMessage());
    }

    /** A finger on a list row: a tap, or held for a long press. */
    private static void press(View row, boolean hold) {
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void j5FriendsListGiftStripBlockAndSearch() throws Exception {
        StartTest.signIn(run + "@example.com");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Usermain main = usermain();
        // With no friends yet the empty-list view is shown.
        await(() -> main.findViewById(R.id.list_item).getVisibility() == View.VISIBLE); // no chats yet
        assertTrue(tab(main, R.id.search) instanceof SearchFragment);

        FriendRepository friends = new FriendRepository(RuntimeEnvironment.getApplication());
        friends.insertFriend(friend("f1", "Bo", 2));
        friends.insertFriend(friend("f2", "Cy", 0));
        // Gifts i = 1..3 come from s1..s3 with id i, so the sender can be matched to the gift.
        for (int i = 1; i <= 3; i++) // three gifts to me, as the send-gift endpoint stores them
            db.collection(AppConstant.api6()).document(run + "g" + i).set(fields("userid", uid, "from", "s" + i, "id", (long) i, "time", FieldValue.serverTimestamp()));
        assertTrue(tab(main, R.id.action_item2) instanceof UsersFragment);
        RecyclerView list = main.findViewById(R.id.FriendsList), gifts = main.findViewById(R.id.gift);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        // Row 0 shows Bo's name and his unread count, 2.
        assertEquals("Bo 2", text(list.getChildAt(0), R.id.version_number) + " " + text(list.getChildAt(0), R.id.circle1));
        await(() -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() == 3 && gifts.getChildCount() > 0);
        // Kept so the test can tell when the strip gets a new adapter.
        Object strip = gifts.getAdapter();
        press(gifts.getChildAt(0), false);
        Intent show = opened(main);
        assertEquals(GiftShow.class.getName(), show.getComponent().getClassName());
        // Gift id 2, for example, must come with user "s2".
        assertEquals("s" + show.getIntExtra("id", 0), show.getStringExtra("user")); // the gift and its sender
        await(() -> gifts.getAdapter() != strip && gifts.getChildCount() > 0); // marked opened: a new list
        SystemClock.sleep(500); // a second tap, not a double tap
        press(gifts.getChildAt(0), false);
        assertEquals(GiftShow.class.getName(), opened(main).getComponent().getClassName());
        assertNull(opened(main)); // one screen a tap
        friends.insertFriend(friend("f3", "Di", 0)); // and a new friends list
        // More than one child must be laid out, because row 1 is long-pressed below.
        await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1);
        press(list.getChildAt(0), false);
        // Row 0 opens the chat, with the Friend passed as a serializable extra.
        assertEquals("f1", ((Friend) opened(main).getSerializableExtra("friend")).getUserId()); // Chat with Bo
        assertNull(opened(main));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Only one dialog may open for one long press, whichever row it is.
        press(list.getChildAt(1), true); // one dialog, for the row shown
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();

        press(list.getChildAt(0), true);
        Dialog block = ShadowDialog.getLatestDialog();
        assertTrue(block instanceof BlockUserDialog);
        // Confirming the block writes true under Friends/me/f1 in the realtime database and shows
        // "Success".
        block.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("Success", await(ShadowToast::getTextOfLatestToast));
        // An array, so the anonymous listener can store the value the lambda below reads.
        Object[] blocked = {null};
        FirebaseDatabase.getInstance().getReference().child("Friends").child(uid).child("f1").addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { blocked[0] = snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        assertEquals(true, await(() -> blocked[0]));
    }

    @Test
    public void j5GiftStripScrolledShowsEachGiftAsOpenedOrNot() throws Exception {
        StartTest.signIn(run + "@example.com");
        for (int i = 1; i <= 12; i++) { // as task 22 keeps them, newest first: six unopened, then six opened
            Gift2 gift = new Gift2();
            gift.setId(run + i);
            gift.setGiftId(1);
            gift.setUpdate(i);
            // Gifts 1 to 6 are marked shown; the asserts expect adapter positions 6 and up to show
            // the community image and the first six not to.
            gift.setShown(i <= 6);
            new GiftRepository(RuntimeEnvironment.getApplication()).insert(gift);
        }
        Usermain main = usermain();
        tab(main, R.id.action_item2);
        RecyclerView strip = main.findViewById(R.id.gift);
        await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 12 && strip.getChildCount() > 0);
        for (int i = 0; i < 12; i++) { // scrolled along, the cells are recycled
            // Each scroll recycles cells, so every visible cell is checked again against its
            // current position.
            strip.scrollBy(100, 0);
            for (int c = 0; c < strip.getChildCount(); c++)
                assertEquals(strip.getChildAdapterPosition(strip.getChildAt(c)) >= 6,
                        strip.getChildAt(c).findViewById(R.id.community_img).getVisibility() == View.VISIBLE);
        }
    }

    /** Me as Register leaves me: signed in, my UserData row in place. */
    private String signUp() throws Exception {
        StartTest.signIn(run + "@example.com");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        UserData me = new UserData();
        me.setUserId(uid);
        me.setName("Me");
        me.setStatus("Hi");
        me.setImage("no");
        new UserDataRepository(RuntimeEnvironment.getApplication()).insertUser(me);
        return uid;
    }

    /** Other users in the users collection, newest first from U1, odd ones female. */
    private String[] others(int count) {
        long newest = 6_000_000_000_000L + System.nanoTime() / 1000;
        String[] ids = new String[count];
        for (int i = 1; i <= count; i++)
            db.collection(AppConstant.api2()).document(ids[i - 1] = run + "u" + i).set(fields("name", "U" + i, "Gender", i % 2 == 1 ? "Female" : "Male",
                    "status", "Hi", "image", "no", "country", "no", "birth", 30L, "online", new Date(newest - i * 60000L)));
        return ids;
    }

    /** SearchFragment holds the expected cards (waited for). */
    private static void cards(SearchFragment search, String expected) throws Exception {
        String[] held = {null};
        try {
            await(() -> {
                StringBuilder names = new StringBuilder();
                for (Object u : (List<?>) field(search, "users")) names.append(' ').append(((UserModal) u).getname());
                return (held[0] = names.toString().trim()).equals(expected);
            });
        } catch (AssertionError e) {
            assertEquals(expected, held[0]);
        }
    }

    /** Opens the filter dialog, picks the gender and touches the age bar (each touch moves the nearer thumb). */
    private static Dialog filter(Usermain main, int gender, float... ages) {
        // Opens the dialog with the filter button; idling lets it show before it is read.
        main.findViewById(R.id.searchfilter).performClick();
        idle();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((RadioButton) filter.findViewById(gender)).setChecked(true);
        View bar = filter.findViewById(R.id.agerangeselect);
        for (float age : ages)
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() * age / 100, 1, 0));
        return filter;
    }

    @Test
    public void j6DiscoverPagesFiltersAndSaysHey() throws Exception {
        String uid = signUp();
        String[] ids = others(16);
        for (int i = 1; i <= 2; i++) // U1's photos, as MyImageActivity's task 26 keeps them
            db.collection(AppConstant.api2() + "/" + ids[0] + "/Image").document("i" + i).set(fields("url", "https://photos.test/" + i));
        Usermain main = usermain();
        SearchFragment search = (SearchFragment) tab(main, R.id.action_item1);
        RecyclerView list = main.findViewById(R.id.users_list);
        // The first page holds seven cards, U1 to U7.
        cards(search, "U1 U2 U3 U4 U5 U6 U7");
        // U1's two subcollection photos are loaded into her card's image list.
        assertEquals("[https://photos.test/1, https://photos.test/2]", ((UserModal) ((List<?>) field(search, "users")).get(0)).getImagesList().toString());
        // Birth 30 is shown as "30s" after the name.
        assertEquals("U1, 30s", text(list.getChildAt(0), R.id.name));
        // Scrolling to the last card loads the next page, six more cards.
        list.scrollToPosition(6); // the end of the page asks for the next one
        cards(search, "U1 U2 U3 U4 U5 U6 U7 U8 U9 U10 U11 U12 U13");

        // Touches at 60, 40 and 18 should leave the range 18-40, with Female chosen.
        filter(main, R.id.female, 60, 40, 18).findViewById(R.id.dialogButtonOK).performClick();
        // Female only gives the odd-numbered users.
        cards(search, "U1 U3 U5 U7 U9 U11 U13");
        UserData row = myRow(uid);
        // The filter is saved in the local user row.
        assertEquals("Female 18-40", row.getSearchGender() + " " + row.getSearchMin() + "-" + row.getSearchMax());
        Dialog dialog = filter(main, R.id.female); // opened again, it shows the kept range
        assertEquals("18 40", text(dialog, R.id.textMin1) + " " + text(dialog, R.id.textMax1));
        dialog.dismiss();

        idle();
        TextView hey = list.getChildAt(0).findViewById(R.id.dialogButtonOK);
        assertEquals("Hey!", hey.getText().toString());
        hey.performClick();
        // The button text turns to "Sent" once the message is written.
        await(() -> "Sent".contentEquals(hey.getText()));
        DocumentSnapshot inbox = db.collection(AppConstant.api()).whereEqualTo("friendid", ids[0]).get().getResult().getDocuments().get(0);
        // The inbox message goes to U1 with me as sender and "Hey!" as text.
        assertEquals(uid + " Hey!", inbox.get("senderid") + " " + inbox.get("message"));
        // Saying hey also stores U1 as a friend.
        assertEquals("U1", first(new FriendRepository(RuntimeEnvironment.getApplication()).getFriend(ids[0])).getName());
    }

    @Test
    public void searchShowsEachCardOnceFiltersAShortListAndRefusesABlockedHey() throws Exception {
        String uid = signUp();
        String[] ids = others(16);
        // U2 blocks me: Friends/U2/me is true.
        FirebaseDatabase.getInstance().getReference().child("Friends").child(ids[1]).child(uid).setValue(true); // U2 blocked me
        Usermain main = usermain();
        cards((SearchFragment) tab(main, R.id.action_item1), "U1 U2 U3 U4 U5 U6 U7");
        tab(main, R.id.action_item2);
        // Switching away and back shows the cached cards, each only once.
        SearchFragment again = (SearchFragment) tab(main, R.id.action_item1); // back again: the cached cards, once each
        // Extra idles give any duplicate binding a chance to show.
        for (int i = 0; i < 10; i++) idle();
        cards(again, "U1 U2 U3 U4 U5 U6 U7");

        filter(main, R.id.male).findViewById(R.id.dialogButtonOK).performClick();
        cards(again, "U2 U4 U6 U8 U10 U12 U14");
        idle();
        ((RecyclerView) main.findViewById(R.id.users_list)).getChildAt(0).findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(" Blocked by Friend ", await(ShadowToast::getTextOfLatestToast));
        // A refused hey adds no friend row.
        assertFalse(new FriendRepository(RuntimeEnvironment.getApplication()).checkFriendExists(ids[1]));
    }

    /** A picture of one colour, as a file; returns its address. */
    private static String photo(int colour) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + colour + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    public void j6ACardInMyHiddenCardsPlaceShowsAndStepsThroughItsPhotos() throws Exception {
        String uid = signUp();
        String[] ids = others(16);
        int red = 0xFFFF0000, blue = 0xFF0000FF;
        db.collection(AppConstant.api2() + "/" + ids[0] + "/Image").document("i1").set(fields("url", photo(red)));
        db.collection(AppConstant.api2() + "/" + ids[0] + "/Image").document("i2").set(fields("url", photo(blue)));
        DocumentReference me = db.collection(AppConstant.api2()).document(uid);
        try {
            Usermain main = usermain();
            // Waits for the presence write made at start, so the profile set next is not
            // overwritten by it.
            await(() -> me.get().getResult().get("online")); // the start's presence, then my profile: my own card first
            // My card's online time is newer than every other user's, so my own card comes first.
            me.set(fields("name", "Me", "Gender", "Male", "image", "no", "birth", 30L, "online", new Date(6_000_000_000_000L + System.nanoTime() / 1000)));
            SearchFragment search = (SearchFragment) tab(main, R.id.action_item1);
            cards(search, "Me U1 U2 U3 U4 U5 U6");
            filter(main, R.id.female, 60, 40, 18).findViewById(R.id.dialogButtonOK).performClick();
            cards(search, "U1 U3 U5 U7 U9 U11 U13");
            // the gender and the ages are saved one after the other: the cards are bound again after the last save's load
            await(() -> Integer.valueOf(40).equals(field(search, "maxAge"))
                    && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) field(search, "swipeRefresh")).isRefreshing());
            idle();
            View card = ((RecyclerView) main.findViewById(R.id.users_list)).getChildAt(0);
            assertEquals("U1, 30s", text(card, R.id.name));
            assertTrue(card.getWidth() > 0); // in the row that held my hidden card
            // the story bar's steps: U1's own photo, then each of her photos; a tap past the last keeps it
            int[] taps = {R.id.skip, R.id.skip, R.id.skip, R.id.reverse}, shown = {red, blue, blue, red};
            ImageView photo = card.findViewById(R.id.image);
            for (int i = 0; i < taps.length; i++) {
                card.findViewById(taps[i]).performClick();
                // Copied into a local so the lambda can capture it.
                int colour = shown[i];
                // The first pixel is enough, because each photo is one colour.
                await(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0) == colour);
            }
        } finally {
            // Deleted even on failure, because a profile newer than everyone's would lead other
            // tests' searches.
            me.delete();
        }
    }

    /** Opens a settings row's dialog, types the text and saves; returns the toast it shows. */
    private static String change(Usermain main, int row, String text) {
        ShadowToast.reset();
        main.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.changer)).setText(text);
        dialog.findViewById(R.id.status_save_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** My settings tab, with my profile in the users collection as task 16 left it. */
    private Usermain settings(String uid) throws Exception {
        db.collection(AppConstant.api2()).document(uid).set(fields("name", "Me", "status", "Hi", "image", "no", "birth", 30L));
        Usermain main = usermain();
        assertTrue(tab(main, R.id.action_item4) instanceof SettingsFragment);
        await(() -> "Me".equals(text(main, R.id.nameTextView)));
        return main;
    }

    @Test
    public void j7SettingsChangesLandAndShow() throws Exception {
        String uid = signUp();
        Usermain main = settings(uid);
        // No coins are set, so the label shows 0.
        assertEquals("0 Coins", text(main, R.id.coins));
        Supplier<DocumentSnapshot> doc = () -> db.collection(AppConstant.api2()).document(uid).get().getResult();
        change(main, R.id.changename, "Ana B");
        await(() -> "Ana B".equals(text(main, R.id.nameTextView)));
        change(main, R.id.changestatus, "Out hiking");
        await(() -> "Out hiking".equals(text(main, R.id.text)));
        assertEquals("Ana B Out hiking", doc.get().get("name") + " " + doc.get().get("status"));
        main.findViewById(R.id.changebirth).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        ((NumberPicker) years.findViewById(R.id.numberPicker1)).setValue(1995);
        years.findViewById(R.id.button1).performClick();
        // The picker's year is saved to birth as a number.
        await(() -> Long.valueOf(1995).equals(doc.get().get("birth")));

        // interests: with the dialog open the main looper goes idle, and a tapped tag is the one selected
        main.findViewById(R.id.MyInterest).performClick();
        Dialog interests = ShadowDialog.getLatestDialog();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time until none are left, with at most 1000 runs.
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue(looper.isIdle());
        ((ViewGroup) interests.findViewById(R.id.tag_group)).getChildAt(2).performClick();
        assertArrayEquals(new String[]{"Stylish"}, ((TagGroup) interests.findViewById(R.id.tag_group_selected)).getTags());
        interests.dismiss();

        Switch notify = main.findViewById(R.id.notificationswitch);
        assertTrue(notify.isChecked());
        notify.performClick();
        // await treats FALSE as not yet, so the condition is wrapped in Boolean.FALSE.equals.
        await(() -> Boolean.FALSE.equals(myRow(uid).getNotification()));
        assertFalse(topics().contains("new"));
        notify.performClick();
        // Here the returned Boolean itself is the condition, so this waits for true.
        await(() -> myRow(uid).getNotification());
        assertTrue(notify.isChecked() && topics().contains("new"));

        // photo: pick an image, the crop screen crops it, task 5 uploads it
        File picked = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(R.id.settings_image_btn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The chooser returns the picked file's URI, which starts the crop screen.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        // The crop screen is built from the app's crop intent, and its result is handed back to
        // Usermain.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Waits until image is no longer "no"; the uploaded URL should then also be in the local
        // row.
        String url = await(() -> "no".equals(doc.get().get("image")) ? null : (String) doc.get().get("image"));
        assertEquals(url, myRow(uid).getImage());
        assertEquals("Success Uploading.", await(ShadowToast::getTextOfLatestToast));
        assertNotNull(((ImageView) main.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void settingsRefusesLongOrSpecialNamesAndLongStatus() throws Exception {
        String uid = signUp();
        Usermain main = settings(uid);
        // Each refused change shows its message and saves nothing.
        assertEquals(main.getString(R.string.name_error), change(main, R.id.changename, "Anastasia Belovaa"));
        assertEquals(main.getString(R.string.special_character), change(main, R.id.changename, "Ana_B"));
        assertEquals("Too long Or No network", change(main, R.id.changestatus, "Out hiking in the hills"));
        for (int i = 0; i < 5; i++) idle();
        // Name and status are still the ones settings() wrote.
        assertEquals("Me Hi", db.collection(AppConstant.api2()).document(uid).get().getResult().get("name") + " " + text(main, R.id.text));
    }

    @Test
    public void j8ExploreTabShowsThePostFeedWhenRemoteConfigSaysY() throws Exception {
        StartTest.signIn(run + "@example.com");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The far-future time keeps this post at the top of the feed.
        db.collection(AppConstant.api5()).document(run + "p").set(fields("desc", "Sunset " + run, "userid", uid,
                "time", new Date(7_000_000_000_000L + System.nanoTime() / 1000), "communityid", 2));
        // Published before Register starts, so its fetch and activate see "y".
        FirebaseRemoteConfig.publish("showdisc", "y");
        try {
            // the app's start (Register, signed in) fetches and activates remote config, then opens Usermain
            Register register = Robolectric.buildActivity(Register.class).setup().get();
            // Usermain is built from the intent Register started, as the real launch would.
            Usermain main = Robolectric.buildActivity(Usermain.class, opened(register)).setup().get();
            assertNotNull(((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu().findItem(R.id.action_explore));
            assertTrue(tab(main, R.id.action_explore) instanceof ExploreFragment);
            RecyclerView feed = main.findViewById(R.id.blog_list_view);
            ArrayList<View> post = new ArrayList<>();
            await(() -> {
                // Adds each view showing the post's text to the list; an empty list means not yet.
                feed.findViewsWithText(post, "Sunset " + run, View.FIND_VIEWS_WITH_TEXT);
                return !post.isEmpty();
            });
            assertEquals(View.VISIBLE, main.findViewById(R.id.app_bar).getVisibility()); // every user's posts, with the community strip
        } finally {
            // Reset and fetched again so later tests see the explore tab hidden.
            FirebaseRemoteConfig.publish("showdisc", null);
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        }
    }
}
