/*
 * Drives the profile, one-to-one chat, community chat room, GIF picker and translation settings
 * screens under Robolectric against the locally started backend, switching between accounts whose
 * names carry this instance's run prefix. Helpers create a signed-up user as a profile document in
 * the api2 collection, mark the signed-in user premium through a local UserData row, and open
 * screens with the extras the app's own screens pass. Results are read back either from the
 * laid-out view tree through shown or from Room LiveData through rows. A typical test writes as
 * one user, signs in as another, runs the inbox sync service or a numbered AppBackgroundTask, and
 * then checks that user's screens and local databases. Waits go through until, because Firestore
 * writes, Room queries and background work may finish after the call that starts them, and setUp
 * and signOut clear per-process state around each test.
 */
package com.bramerex.ananduarkaj.Hey;

import static com.bramerex.ananduarkaj.Host.until;

import static com.bramerex.ananduarkaj.Host.forgetDatabases;
import static com.bramerex.ananduarkaj.Host.forgetFirebaseApps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.view.*;
import android.widget.*;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.*;
import com.bramerex.ananduarkaj.Data.GiftDatabase.*;
import com.bramerex.ananduarkaj.Data.MessageDatabase.*;
import com.bramerex.ananduarkaj.Data.SearchUserCache.SearchUserDatabase;
import com.bramerex.ananduarkaj.Data.UserData.*;
import com.bramerex.ananduarkaj.Hey.Chat.Chat;
import com.bramerex.ananduarkaj.Hey.Gifs.picker.GifPickerActivity;
import com.bramerex.ananduarkaj.Hey.Model.BlogPost;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.Services.FirebaseServices;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.bramerex.ananduarkaj.Purchase.BaseActivity;
import com.bramerex.ananduarkaj.backend.Backend;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import app.data.quiz.local.db.MessageWithQuizzes;

/** Issue 7, J9-J13: profile and chat between two users of the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChatTest {
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Gives this test instance its own prefix for account names and document ids, so the users and
     * documents it writes are kept apart from those of other tests sharing the same backend.
     */
    private final String run = "c" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Registers Picasso's content provider by hand, so that Picasso's default instance has a
        // context when the screens load pictures under Robolectric.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Each test's App stands for a new process: no Room database or Firebase app of an earlier one
        forgetDatabases();
        forgetFirebaseApps();
    }

    @After
    public void signOut() throws Exception {
        FirebaseAuth.getInstance().signOut();
        // The premium flag is a private static, so it survives between tests in one JVM; premium()
        // turns it on, and resetting it here makes each test start as a non-premium user.
        field(AppBackgroundTask.class, "loaded").set(null, false); // the process's premium flag
    }

    /**
     * Reflection helper: getDeclaredField sees only fields declared on that exact class (including
     * private ones) and throws NoSuchFieldException for any other name; setAccessible lets the
     * test write the private static.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Signs the account in; returns the uid the app now uses. */
    private String signIn(String account) {
        // The account name is prefixed with run, so "ann" in two tests signs in two distinct
        // accounts; the uid returned is the one the App itself reports, not one derived from the
        // name.
        StartTest.signIn(run + account);
        return ((App) RuntimeEnvironment.getApplication()).getCurrentUser().getUid();
    }

    /** A user signed in who has signed up (the profile Register saves); returns the uid. */
    private String user(String account, String name) {
        String uid = signIn(account);
        // Writes the fields the profile screen reads: country "fr" and birth 30 are shown by
        // ProfileActivity as " FR | 30s", and image "no" later reappears as a post's user image.
        // The online field gets the server's timestamp.
        db.collection(AppConstant.api2()).document(uid).set(new HashMap<>(Map.of("name", name, "Gender", "Female",
                "status", "Hi there", "image", "no", "country", "fr", "birth", 30, "online", FieldValue.serverTimestamp())));
        return uid;
    }

    /** Premium, as the inbox sync leaves it after a verified subscription (the purchase check itself always refuses). */
    private static void premium(String uid) throws Exception {
        // Only the user id and the subscription flag are set on the local row; the flag has to be
        // stored before refreshLoadedFlag reads it, and the wait below makes sure the static flag
        // has actually turned on before the test continues.
        UserData me = new UserData();
        me.setUserId(uid);
        me.setSubscription(true);
        new UserDataRepository(RuntimeEnvironment.getApplication()).insertUser(me);
        AppBackgroundTask.refreshLoadedFlag(RuntimeEnvironment.getApplication());
        until(AppBackgroundTask::isLoaded);
    }

    /** A local database list, observed as the screens do, once it has at least that many rows. */
    private static <T> List<T> rows(LiveData<List<T>> live, int atLeast) throws Exception {
        // Room's LiveData runs its query only while it has an active observer, so an empty
        // observer is attached forever; without it getValue stays null and the wait never ends.
        live.observeForever(v -> { });
        // The supplier yields null until the list holds at least atLeast rows, so until keeps
        // polling; with atLeast 0 it returns as soon as the first query result, even an empty one,
        // arrives.
        return until(() -> live.getValue() != null && live.getValue().size() >= atLeast ? live.getValue() : null);
    }

    /** The newest message of the chat with this friend in the local Message database. */
    private static Message newest(String friend) throws Exception {
        List<MessageWithQuizzes> list = rows(new MessageRepository(RuntimeEnvironment.getApplication()).getMessages(friend), 1);
        // Takes the last row of the chat's list as the newest message; an empty list cannot reach
        // here because rows waits for at least one row.
        return list.get(list.size() - 1).getMessage();
    }

    /** The signed-in user's inbox sync (task 1's service) runs. */
    private static void sync() {
        // Runs the service's onCreate and then onStartCommand with flags 0 and start id 1, as the
        // system would for a first start, on the test thread.
        Robolectric.buildService(FirebaseServices.class).create().startCommand(0, 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts a view shows, after a layout pass. */
    private static String shown(View root) {
        // A RecyclerView creates no child views until measured and laid out, so the root is given
        // an exact 1080 x 1920 size first; otherwise freshly added messages would not appear in
        // the text dump.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        texts(root, out);
        // Texts come out in view-tree order, each followed by '|', so a check like contains("Hello
        // Bea|") needs the whole text to end at the bar, e.g. a row showing "Hello Bea" yields
        // "Hello Bea|".
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden dialogs,
        // gone areas and invisible rows add nothing to the dump.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static ProfileActivity profile(Intent extras) {
        // setup() runs create, start, post-create, resume, visible and post-resume, so the
        // returned screen has already begun its loading.
        return Robolectric.buildActivity(ProfileActivity.class, extras).setup().get();
    }

    /** Opens the chat with a friend as the friends list does. */
    private static Chat chat(String friendUid, String name) {
        // The Friend goes in as the "friend" extra; tests later read it back with
        // getSerializableExtra, and picture "no" matches the image value the profile documents
        // use.
        Friend friend = new Friend(friendUid);
        friend.setName(name);
        friend.setPicture("no");
        return Robolectric.buildActivity(Chat.class, new Intent().putExtra("friend", friend)).setup().get();
    }

    private static void send(Activity screen, String message) {
        ((TextView) screen.findViewById(R.id.messageArea)).setText(message);
        // The typed text stays in messageArea unless the screen clears it, which is what the
        // failure tests check after sending.
        screen.findViewById(R.id.sendButton).performClick();
    }

    /** Runs the activity the screen started for a result until done, and hands its result back. */
    private static <T extends Activity> void answer(Activity screen, Class<T> type, Predicate<T> done) throws Exception {
        // Takes the latest intent started for a result; if the screen started none this is null
        // and the next line throws. The started activity is built from that same intent, so it
        // sees the extras the screen passed.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        T other = Robolectric.buildActivity(type, asked.intent).setup().get();
        until(() -> done.test(other));
        // The result code and intent are whatever the other activity set before the predicate
        // held, handed to the screen as onActivityResult would receive them.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
    }

    /** Picks the first GIF the picker shows (trending). */
    private static void pickGif(Activity screen) throws Exception {
        answer(screen, GifPickerActivity.class, picker -> {
            RecyclerView grid = picker.findViewById(R.id.gif_results);
            // shown is called only for its layout pass, which makes the grid create its cells;
            // performClick returns true only when the first cell has a click listener, so the wait
            // ends once the first trending GIF has been picked.
            return shown(grid) != null && grid.getChildCount() > 0 && grid.getChildAt(0).performClick();
        });
    }

    /** The host's media store (MediaStore.Images.Media.insertImage), which Robolectric lacks: rows are files. */
    public static class MediaStoreHost extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Each insert gets a new last path segment from nanoTime, which openFile turns into a
         * cache file name.
         */
        public Uri insert(Uri uri, ContentValues v) { return uri.buildUpon().appendPath("" + System.nanoTime()).build(); }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Maps a row to the cache file "m" plus the row's last segment; parseMode turns "w" or
            // "rw" into flags that include creating the file, so a write creates it and a later
            // read opens the same bytes.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "m" + uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }
        /**
         * Update and delete report one row changed without storing anything, and query returns no
         * cursor.
         */
        public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
        public int delete(Uri u, String s, String[] a) { return 1; }
        public String getType(Uri u) { return null; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    }

    @Test
    public void j9ProfileShowsUserFromEachExtra() throws Exception {
        // A post document in the api5 collection carries only Bea's uid, a description, a URL and
        // a time, with no name or picture, so what the post screen shows of Bea must come from her
        // profile.
        String bea = user("bea", "Bea");
        db.collection(AppConstant.api5()).document(run).set(new HashMap<>(Map.of("userid", bea, "desc", "My post",
                "url", "file:/post.jpg", "time", FieldValue.serverTimestamp())));
        signIn("ann");
        // UserModal is built from Bea's profile document, which holds no id field, so the id is
        // set from the document key before it is passed as an extra.
        UserModal modal = db.collection(AppConstant.api2()).document(bea).get().getResult().toObject(UserModal.class);
        modal.setid(bea);
        // The same checks run once for each of the three extras a profile can be opened with: a
        // bare uid, or a UserModal under "user" or "usermodal".
        for (Intent extras : new Intent[]{new Intent().putExtra("userid", bea), new Intent().putExtra("user", modal),
                new Intent().putExtra("usermodal", modal)}) {
            ProfileActivity profile = profile(extras);
            until(() -> text(profile, R.id.name).equals("Bea"));
            assertEquals("Hi there", text(profile, R.id.text));
            // " FR | 30s" is built from the profile's country "fr" and birth 30 that user() wrote.
            assertEquals(" FR | 30s", text(profile, R.id.text1));
            GridView grid = profile.findViewById(R.id.gridView);
            until(() -> grid.getAdapter().getCount() == 1);
            grid.getAdapter().getView(0, null, grid).performClick(); // the post opens with Bea's picture and name
            BlogPost post = (BlogPost) shadowOf(profile.getApplication()).getNextStartedActivity().getSerializableExtra("post");
            // "no Bea" is the profile's image value "no" and name "Bea", joined by a space, which
            // shows the post was filled from the profile.
            assertEquals("no Bea", post.getUserimage() + " " + post.getUsername());
            // The block button only becomes visible once the profile has loaded, and it starts
            // unblocked.
            until(() -> profile.findViewById(R.id.block).getVisibility() == View.VISIBLE);
            assertEquals(profile.getString(R.string.block), text(profile, R.id.block));
        }
    }

    @Test
    public void j9BlockChatNowAndGiftArriving() throws Exception {
        String bea = user("bea", "Bea");
        String ann = signIn("ann");
        ProfileActivity profile = profile(new Intent().putExtra("userid", bea));
        until(() -> profile.findViewById(R.id.block).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.block).performClick();
        // Each click toggles the label, block to unblock and back, so two clicks leave Bea
        // unblocked for the chat that follows.
        until(() -> text(profile, R.id.block).equals(profile.getString(R.string.unblock)));
        profile.findViewById(R.id.block).performClick();
        until(() -> text(profile, R.id.block).equals(profile.getString(R.string.block)));

        // chat now: the interstitial shows and closes, task 8 makes Bea a friend, then the chat opens
        profile.findViewById(R.id.dialogButtonOK).performClick();
        // until returns the first non-null started intent, which is the chat opened after the
        // interstitial.
        Intent chat = until(() -> shadowOf(profile).getNextStartedActivity());
        assertEquals(bea, ((Friend) chat.getSerializableExtra("friend")).getUserId());
        // The local friends database must hold Bea by name once the chat has been opened from her
        // profile.
        assertEquals("Bea", rows(new FriendRepository(RuntimeEnvironment.getApplication()).getFriend(bea), 1).get(0).getName());

        // the sheet's second gift (sunglasses), through task 23 to the gift endpoint
        profile.findViewById(R.id.sendgift).performClick();
        // Lets the gift bottom sheet's fragment transaction run, so its view exists; the sheet is
        // expected to be the profile's only fragment.
        ShadowLooper.idleMainLooper();
        View sheet = profile.getSupportFragmentManager().getFragments().get(0).getView();
        GridView grid = sheet.findViewById(R.id.gift_grid);
        // Position 1 is the sheet's second gift, and the assertion below expects it to be stored
        // with gift id 2.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        sheet.findViewById(R.id.send_gift_button).performClick();
        // The gift counts as sent once the api6 collection holds a document addressed to Bea.
        until(() -> db.collection(AppConstant.api6()).whereEqualTo("userid", bea).get().getResult().iterator().hasNext());

        // Bea's gift strip (task 22) stores it; her profile counts it
        signIn("bea");
        // Task 22 runs as Bea, with the application as context, no callback and an empty set, and
        // stores her received gifts in the local gift database.
        new AppBackgroundTask().execute(22, RuntimeEnvironment.getApplication(), null, new HashSet<String>());
        Gift2 gift = rows(new GiftRepository(RuntimeEnvironment.getApplication()).getGifts(), 1).get(0);
        assertEquals(ann, gift.getFromUserId());
        assertEquals(2, (int) gift.getGiftId());
        ProfileActivity hers = profile(new Intent().putExtra("userid", bea));
        // " x 1" is the counter next to the sunglasses on her own profile after one such gift.
        until(() -> text(hers, R.id.glasstext).equals(" x 1"));
    }

    @Test
    public void j10TextAndPictureSentReceivedAndKept() throws Exception {
        String bea = user("bea", "Bea");
        String ann = user("ann", "Ann");
        Chat chat = chat(bea, "Bea");
        send(chat, "Hello Bea");
        // The text bubble must appear in the chat list before the picture part starts.
        until(() -> shown(chat.findViewById(R.id.scrollView)).contains("Hello Bea|"));
        // a picture: camera, crop, compress, sent as task 4's type 3
        Robolectric.setupContentProvider(MediaStoreHost.class, android.provider.MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        chat.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        // A camera thumbnail comes back as the "data" extra; a 64 x 48 bitmap is enough to go
        // through crop and compression.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // The crop screen is accepted as soon as it is set up, and its result goes straight back
        // to the chat.
        answer(chat, CropImageActivity.class, crop -> true);
        // The second row of Ann's chat with Bea must be of type 3, the picture, which is only true
        // once the picture has been stored.
        assertEquals(3, rows(new MessageRepository(RuntimeEnvironment.getApplication()).getMessages(bea), 2).get(1).getMessage().getId()); // once the picture is stored too

        signIn("bea");
        sync();
        StringBuilder got = new StringBuilder();
        for (MessageWithQuizzes m : rows(new MessageRepository(RuntimeEnvironment.getApplication()).getMessages(ann), 2))
            got.append(m.getMessage().getId()).append(m.getMessage().getMessageBody().replaceAll("file:.*", "file:")).append(' ');
        // Bea's synced messages must be a type 2 "Hello Bea" and a type 3 picture, in either
        // order, e.g. "2Hello Bea 3file: ".
        assertTrue(got.toString(), got.toString().matches("(2Hello Bea 3file: |3file: 2Hello Bea )")); // 3: the picture's stored address
        Chat hers = chat(ann, "Ann");
        RecyclerView list = hers.findViewById(R.id.scrollView);
        // On Bea's side the picture bubble shows "Click to See SnapShot" instead of its address.
        until(() -> shown(list).contains("Hello Bea|") && shown(list).contains("Click to See SnapShot|"));
    }

    @Test
    public void j10TranslateRateAndOnlineStatus() throws Exception {
        String bea = user("bea", "Bea");
        String ann = user("ann", "Ann");
        premium(ann);
        // The chat's translator reads its target language from "Lang" in the MyPrefs preferences;
        // premium is set first, since without it the language choice is not kept.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit().putString("Lang", "French").commit();
        db.collection(AppConstant.api2()).document(bea).update("online", new Date(4529753371092L)); // the server's "online now"
        Chat chat = chat(bea, "Bea");
        // The header must read the online string once Bea's online field holds this server time.
        until(() -> text(chat, R.id.custom_bar_seen).equals(chat.getString(R.string.online)));
        send(chat, "Hello Bea");
        RecyclerView list = chat.findViewById(R.id.scrollView);
        until(() -> shown(list).contains("Hello Bea|"));

        // Clicking a bubble opens a translation dialog; its OK button asks for the translation
        // into the stored language.
        list.getChildAt(0).performClick(); // the bubble opens its translator
        Dialog translator = ShadowDialog.getLatestDialog();
        translator.findViewById(R.id.dialogButtonOK).performClick();
        until(() -> ((TextView) translator.findViewById(R.id.text1)).getText().toString().equals("[fr] Hello Bea"));
        // and to the last language of the service's list
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit().putString("Lang", "Japanese").commit();
        // The same bubble is translated again after "Lang" changes to Japanese, the last entry j13
        // finds in the language list.
        list.getChildAt(0).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.dialogButtonOK).performClick();
        until(() -> ((TextView) again.findViewById(R.id.text1)).getText().toString().equals("[ja] Hello Bea"));

        chat.findViewById(R.id.rate).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        rating.findViewById(R.id.OK).performClick();
        // A rating of 4 must be stored as value 4.0 under Bea's profile, in her Rating
        // subcollection, in a document keyed by Ann's uid.
        assertEquals(4.0, ((Number) db.collection(AppConstant.api2()).document(bea).collection("Rating").document(ann)
                .get().getResult().get("value")).doubleValue(), 0);
    }

    @Test
    public void j10ScrolledRowsShowTheirOwnMessageOnly() throws Exception {
        String bea = user("bea", "Bea");
        user("ann", "Ann");
        MessageRepository store = new MessageRepository(RuntimeEnvironment.getApplication());
        // For i from 0 to 31: every fourth row (i = 0, 4, ..., 28) is a quiz, 8 in all, played
        // only for i = 0, 12 and 24; rows with i % 4 == 1 are 8 snapshots of type 3; the other 16
        // are texts of type 2.
        for (int i = 0; i < 32; i++) { // from Bea, as the inbox sync keeps them: quizzes (some played), snapshots, texts
            app.data.quiz.local.db.Quiz quiz = new app.data.quiz.local.db.Quiz();
            quiz.setId(run + i);
            quiz.setCompanionId(bea);
            quiz.setMyResult("3");
            quiz.setResultOut(i % 12 == 0);
            Message message = new Message();
            message.setKeyId(run + i);
            message.setUserId(bea);
            message.setChatting(bea);
            message.setId(i % 4 == 1 ? 3 : 2);
            message.setMessageBody("Text " + i);
            if (i % 4 == 0) store.insertQuiz(quiz);
            else store.insertMessage(message);
        }
        // The wait for all 32 rows means each inserted quiz is expected to show up as a message
        // row too.
        List<MessageWithQuizzes> all = rows(store.getMessages(bea), 32);
        Chat chat = chat(bea, "Bea");
        RecyclerView list = chat.findViewById(R.id.scrollView);
        until(() -> list.getChildCount() > 0);
        // Forty steps of 120 pixels each way, 4800 pixels in all, so rows scrolled out are reused
        // for other messages and must be rebound from scratch.
        for (int step : new int[]{-120, 120}) // up to the first message, then down again: the rows are recycled
            for (int i = 0; i < 40; i++) {
                list.scrollBy(0, step);
                for (int c = 0; c < list.getChildCount(); c++) {
                    View row = list.getChildAt(c);
                    // Each visible row is matched to its message by adapter position, which
                    // assumes the chat lists messages in the same order as the database list read
                    // above.
                    MessageWithQuizzes m = all.get(list.getChildAdapterPosition(row));
                    int kind = m.getMessage().getId();
                    TextView text = row.findViewById(R.id.righttxt_msg);
                    // A text row shows its body, a snapshot row shows "Click to See SnapShot", and
                    // a quiz row shows no text.
                    assertEquals(kind == 2 ? m.getMessage().getMessageBody() : kind == 3 ? "Click to See SnapShot" : "", text.getText().toString());
                    assertEquals(kind == 4, row.findViewById(R.id.quiz).getVisibility() == View.VISIBLE);
                    assertEquals(kind != 4, row.findViewById(R.id.rightcircleImageView).getVisibility() == View.VISIBLE);
                    // The play button is visible only on a quiz row whose quiz has not been
                    // played.
                    assertEquals(kind == 4 && !m.getQuizzes().get(0).isPlayed(), row.findViewById(R.id.chat).getVisibility() == View.VISIBLE);
                    if (kind == 2) text.performClick();
                    // Checked after every row, so a click on a text, or a rebound row left over
                    // from a snapshot, must not start any activity.
                    assertNull(shadowOf(chat).getNextStartedActivity()); // a text opens no snapshot
                }
            }
    }

    @Test
    public void j10RequestRejectedThenAcceptedAndSuggestedMessage() throws Exception {
        String ann = user("ann", "Ann");
        String bea = user("bea", "Bea");
        // J9's friend request, as ProfileActivity.onRewarded runs it once the rewarded ad has paid: task 10
        UserModal toAnn = db.collection(AppConstant.api2()).document(ann).get().getResult().toObject(UserModal.class);
        toAnn.setid(ann);
        // Task 10 runs with Bea's view of Ann's profile as its context, a callback that ignores
        // every event, Ann's UserModal and the "request" action.
        new AppBackgroundTask().execute(10, profile(new Intent().putExtra("userid", ann)), new ReceiverCallback() {
            public void onAction() { }
            public void onValue(Object value) { }
            public void onFlag(boolean flag) { }
        }, toAnn, "request");
        // The request also adds Ann to Bea's local friends database; the wait makes sure it is
        // done before switching account.
        rows(new FriendRepository(RuntimeEnvironment.getApplication()).getFriend(ann), 1);

        signIn("ann");
        // Ann's inbox sync is what brings Bea's request into Ann's local friends database.
        sync();
        LiveData<List<Friend>> requester = new FriendRepository(RuntimeEnvironment.getApplication()).getFriend(bea);
        rows(requester, 1);
        Chat chat = chat(bea, "Bea");
        until(() -> chat.findViewById(R.id.request).getVisibility() == View.VISIBLE);
        // While a request is pending the message input is hidden and the request panel is shown in
        // its place.
        assertEquals(View.GONE, chat.findViewById(R.id.message_area).getVisibility());
        until(() -> shown(chat.findViewById(R.id.scrollView)).contains("Hey!|")); // the message list comes after the request
        chat.findViewById(R.id.reject).performClick();
        assertEquals(Usermain.class.getName(), until(() -> shadowOf(chat).getNextStartedActivity()).getComponent().getClassName());
        // Rejecting returns to Usermain and removes Bea from Ann's local friends list, so
        // requester becomes empty.
        until(() -> requester.getValue().isEmpty());

        // The reopened chat still offers the request, and sendhi accepts it: the input comes back,
        // the request panel goes, and "Hey" is stored as the newest message.
        Chat again = chat(bea, "Bea");
        until(() -> again.findViewById(R.id.request).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.sendhi).performClick();
        until(() -> again.findViewById(R.id.message_area).getVisibility() == View.VISIBLE
                && again.findViewById(R.id.request).getVisibility() == View.GONE);
        LiveData<List<MessageWithQuizzes>> sent = new MessageRepository(RuntimeEnvironment.getApplication()).getMessages(bea);
        rows(sent, 1); // the newest is stored after the views change
        until(() -> "Hey".equals(sent.getValue().get(sent.getValue().size() - 1).getMessage().getMessageBody()));

        // a chat with no messages yet offers a first message from the suggestions database
        for (int i = 1; i <= 270; i++)
            ((App) RuntimeEnvironment.getApplication()).getSuggestionsReference().child("" + i).setValue("How was your day? #" + i);
        String dee = run + "dee";
        // The chat with Dee has no messages, so the suggestion panel is shown with one picked
        // suggestion.
        Chat empty = chat(dee, "Dee");
        until(() -> text(empty, R.id.list_item_text_view).startsWith("How was your day?"));
        String suggested = text(empty, R.id.list_item_text_view);
        empty.findViewById(R.id.sendnow).performClick();
        // sendnow must send exactly the suggestion that was shown as the newest message.
        assertEquals(suggested, newest(dee).getMessageBody());
    }

    @Test
    public void j11ChatRoomLiveMessagesAndNotificationSwitch() throws Exception {
        user("bea", "Bea");
        String ann = user("ann", "Ann");
        // A local UserData row for Ann is needed for the room's notification switch to read and
        // store her setting.
        UserData me = new UserData();
        me.setUserId(ann);
        UserDataRepository local = new UserDataRepository(RuntimeEnvironment.getApplication());
        local.insertUser(me);
        ChatRoom room = Robolectric.buildActivity(ChatRoom.class).setup().get();
        send(room, "Hi all " + run);
        until(() -> shown(room.findViewById(R.id.scrollView)).contains("Hi all " + run + "|"));

        Switch live = room.findViewById(R.id.notificationswitch);
        // The switch starts checked; unchecking it must store notification false in Ann's local
        // row.
        until(live::isChecked);
        live.setChecked(false);
        LiveData<List<UserData>> mine = local.observeUser(ann);
        rows(mine, 1);
        until(() -> !mine.getValue().get(0).getNotification());

        signIn("bea");
        ChatRoom hers = Robolectric.buildActivity(ChatRoom.class).setup().get();
        RecyclerView list = hers.findViewById(R.id.scrollView);
        until(() -> shown(list).contains("Hi all " + run + "|"));

        // a message arrives as she taps a row, before the list is laid out again: the tap finds no row and is lost
        Dialog before = ShadowDialog.getLatestDialog();
        View row = list.getChildAt(0);
        db.collection("CommunityMessage").document(run + "new").set(new HashMap<>(Map.of("communityid", 1, "senderid", ann,
                "message", "New " + run, "userimage", "no", "type", 2, "time", FieldValue.serverTimestamp())));
        // Runs main-looper tasks one by one until the new message's update has detached the old
        // row from the adapter, but before a new layout gives it a position again.
        while (list.getChildViewHolder(row).getAdapterPosition() != RecyclerView.NO_POSITION)
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        row.performClick();
        // The same dialog must still be the latest, i.e. the tap on a row with no adapter position
        // opened nothing.
        assertSame(before, ShadowDialog.getLatestDialog());
        until(() -> shown(list).contains("New " + run + "|"));
    }

    @Test
    public void j12GifPickerReturnsItsUrlToChatAndChatRoom() throws Exception {
        String bea = user("bea", "Bea");
        String ann = user("ann", "Ann");
        Chat chat = chat(bea, "Bea");
        chat.findViewById(R.id.emoji_open).performClick();
        pickGif(chat);
        Message sent = newest(bea);
        // A GIF sent in a chat is stored as type 1, its body being the picked GIF's URL.
        assertEquals(1, sent.getId());
        assertTrue(sent.getMessageBody(), sent.getMessageBody().matches("http://127.0.0.1:\\d+/media/trending-0.gif"));

        ChatRoom room = Robolectric.buildActivity(ChatRoom.class).setup().get();
        room.findViewById(R.id.sendgift).performClick();
        pickGif(room);
        // Yields the first CommunityMessage document sent by Ann, or null so that until keeps
        // waiting while there is none.
        DocumentSnapshot posted = until(() -> {
            for (DocumentSnapshot doc : db.collection("CommunityMessage").whereEqualTo("senderid", ann).get().getResult())
                return doc;
            return null;
        });
        // The room posts the GIF as type 1 with the same URL as the chat did.
        assertEquals(1L, ((Number) posted.get("type")).longValue());
        assertEquals(sent.getMessageBody(), posted.get("message"));

        signIn("bea");
        sync();
        // After Bea's inbox sync, her newest message from Ann must be that same GIF URL.
        assertEquals(sent.getMessageBody(), newest(ann).getMessageBody());
    }

    @Test
    public void j13TranslationLanguageListAndLangChoice() throws Exception {
        String ann = user("ann", "Ann");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
        AllSettings settings = Robolectric.buildActivity(AllSettings.class).setup().get();
        settings.findViewById(R.id.translate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner languages = dialog.findViewById(R.id.countrys);
        until(() -> languages.getAdapter() != null);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < languages.getAdapter().getCount(); i++) names.append(languages.getAdapter().getItem(i)).append(' ');
        // The language spinner lists eight languages in this order, so position 1 is French.
        assertEquals("English French German Spanish Russian Hindi Arabic Japanese ", names.toString());
        // without premium OK offers the subscription, and nothing is kept
        TextView ok = dialog.findViewById(R.id.dialogButtonOK);
        // Without premium, OK is labelled as a subscription offer, opens BaseActivity when
        // clicked, and stores no "Lang".
        assertEquals(settings.getString(R.string.subscribe_now), ok.getText().toString());
        ok.performClick();
        assertEquals(BaseActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.contains("Lang"));

        premium(ann);
        settings.findViewById(R.id.translate).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        Spinner list = choice.findViewById(R.id.countrys);
        until(() -> list.getAdapter() != null);
        // Selecting position 1 and pressing OK must store "French", close the dialog and start no
        // activity.
        list.setSelection(1);
        choice.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("French", prefs.getString("Lang", null));
        assertFalse(choice.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // chosen once: the row opens no dialog again
        settings.findViewById(R.id.translate).performClick();
        // Once a language is stored, tapping the row again must open no new dialog, so the latest
        // is still this one.
        assertSame(choice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sendToAFriendWhoBlockedYouOrWithoutNetworkFails() throws Exception {
        String ann = user("ann", "Ann");
        String bea = user("bea", "Bea");
        // The last user() call left Bea signed in, so this is Bea viewing Ann's profile, and the
        // click blocks Ann.
        ProfileActivity profile = profile(new Intent().putExtra("userid", ann));
        until(() -> profile.findViewById(R.id.block).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.block).performClick(); // Bea blocks Ann
        until(() -> text(profile, R.id.block).equals(profile.getString(R.string.unblock)));

        signIn("ann");
        Friend friend = new Friend(bea);
        friend.setName("Bea");
        // Ann keeps Bea as a local friend so the chat opens with its input visible.
        new FriendRepository(RuntimeEnvironment.getApplication()).insertFriend(friend);
        Chat chat = chat(bea, "Bea");
        until(() -> chat.findViewById(R.id.message_area).getVisibility() == View.VISIBLE);
        send(chat, "Are you there?");
        // The send is refused because Bea blocked Ann: the input is hidden, a toast explains, and
        // the typed text is put back in the input.
        until(() -> chat.findViewById(R.id.message_area).getVisibility() == View.GONE); // Bea is marked blocked
        assertEquals(" Blocked by Friend ", ShadowToast.getTextOfLatestToast());
        assertEquals("Are you there?", text(chat, R.id.messageArea)); // the draft is given back

        Chat other = chat(run + "cid", "Cid");
        // With no active network, sending in a chat must fail with the "No network" toast and keep
        // the draft.
        shadowOf((android.net.ConnectivityManager) other.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(other, "Hello Cid");
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertEquals("Hello Cid", text(other, R.id.messageArea)); // the draft stays
        ChatRoom room = Robolectric.buildActivity(ChatRoom.class).setup().get();
        send(room, "Hi all");
        // The chat room also keeps the draft when there is no network.
        assertEquals("Hi all", text(room, R.id.messageArea));

        // rows with 0 returns the first query result, so these checks hold only if nothing was
        // stored locally for Bea or Cid.
        assertTrue(rows(new MessageRepository(RuntimeEnvironment.getApplication()).getMessages(bea), 0).isEmpty());
        assertTrue(rows(new MessageRepository(RuntimeEnvironment.getApplication()).getMessages(run + "cid"), 0).isEmpty());
        // No message document addressed to Bea may have reached the api collection.
        assertFalse(db.collection(AppConstant.api()).whereEqualTo("friendid", bea).get().getResult().iterator().hasNext());
    }

    @Test
    public void chatWithoutAFriendClosesAndLeftChatsHearNoMore() throws Exception {
        String bea = user("bea", "Bea");
        String ann = user("ann", "Ann");
        premium(ann);
        // A chat opened without a "friend" extra finishes itself during setup.
        assertTrue(Robolectric.buildActivity(Chat.class).setup().get().isFinishing()); // no friend given
        Friend friend = new Friend(bea);
        friend.setName("Bea");
        org.robolectric.android.controller.ActivityController<Chat> left = Robolectric.buildActivity(Chat.class,
                new Intent().putExtra("friend", friend)).setup();
        Chat chat = left.get();
        // Waits until the header shows a seen text and the input is visible, and keeps that text
        // to compare after Bea comes online.
        until(() -> text(chat, R.id.custom_bar_seen).length() > 0 && chat.findViewById(R.id.message_area).getVisibility() == View.VISIBLE);
        String seen = text(chat, R.id.custom_bar_seen);
        org.robolectric.android.controller.ActivityController<ChatRoom> leftRoom = Robolectric.buildActivity(ChatRoom.class).setup();
        View list = leftRoom.get().findViewById(R.id.scrollView);
        until(() -> true);
        // Both screens are taken through pause, stop and destroy before the changes below are
        // written.
        left.pause().stop().destroy();
        leftRoom.pause().stop().destroy();

        // then Bea comes online, asks to chat, and the community hears from someone
        db.collection(AppConstant.api2()).document(bea).update("online", new Date(4529753371092L));
        // A Room document marking Bea true and Ann false is written after the chat has been
        // destroyed.
        db.collection("Room").document(run).set(new HashMap<>(Map.of(bea, true, ann, false)));
        db.collection("CommunityMessage").document(run).set(new HashMap<>(Map.of("communityid", 1L, "senderid", bea,
                "message", "Late " + run, "userimage", "no", "type", 2L, "time", FieldValue.serverTimestamp())));
        until(() -> true);
        // The destroyed chat must not react to Bea coming online or to her request, and the
        // destroyed room must not show the late message.
        assertEquals(seen, text(chat, R.id.custom_bar_seen));
        assertEquals(View.GONE, chat.findViewById(R.id.request).getVisibility());
        assertFalse(shown(list).contains("Late " + run));
    }
}
