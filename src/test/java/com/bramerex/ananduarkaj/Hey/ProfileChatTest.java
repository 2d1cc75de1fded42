package com.bramerex.ananduarkaj.Hey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendRepository;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendsDatabase;
import com.bramerex.ananduarkaj.Data.GiftDatabase.Gift2;
import com.bramerex.ananduarkaj.Data.GiftDatabase.GiftDatabase;
import com.bramerex.ananduarkaj.Data.GiftDatabase.GiftRepository;
import com.bramerex.ananduarkaj.Data.MessageDatabase.Message;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageRepository;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageDatabase;
import com.bramerex.ananduarkaj.Data.SearchUserCache.SearchUserDatabase;
import com.bramerex.ananduarkaj.Data.UserData.UserData;
import com.bramerex.ananduarkaj.Data.UserData.UserDataRepository;
import com.bramerex.ananduarkaj.Data.UserData.UserDataDatabase;
import com.bramerex.ananduarkaj.Hey.Chat.Chat;
import com.bramerex.ananduarkaj.Hey.Gifs.picker.GifPickerActivity;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.bramerex.ananduarkaj.Hey.Services.FirebaseServices;
import com.bramerex.ananduarkaj.backend.Backend;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.data.quiz.local.db.MessageWithQuizzes;

/** Issue 7: profile and chat between two users of the stand-in backend (J9-J13). */
@RunWith(RobolectricTestRunner.class)
public class ProfileChatTest {
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final String run = "c" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Room singletons belong to the last test's App: forget them
        for (Class<?> c : new Class<?>[]{FriendsDatabase.class, GiftDatabase.class, MessageDatabase.class,
                SearchUserDatabase.class, UserDataDatabase.class})
            for (Field f : c.getDeclaredFields())
                if (f.getType() == c) {
                    f.setAccessible(true);
                    if (f.get(null) != null) ((RoomDatabase) f.get(null)).close();
                    f.set(null, null);
                }
        // each test's App stands for a new process: no Firebase app of an earlier one is registered
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        Field secondary = App.class.getDeclaredField("secondaryApp");
        secondary.setAccessible(true);
        secondary.set(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void signOut() throws Exception {
        FirebaseAuth.getInstance().signOut();
        Field premium = AppBackgroundTask.class.getDeclaredField("loaded"); // the process's premium flag
        premium.setAccessible(true);
        premium.set(null, false);
    }

    /** Premium, as the inbox sync leaves it after a verified subscription (the purchase check itself always refuses). */
    private static void premium(String uid) throws Exception {
        UserData me = new UserData();
        me.setUserId(uid);
        me.setSubscription(true);
        new UserDataRepository(RuntimeEnvironment.getApplication()).insertUser(me);
        AppBackgroundTask.refreshLoadedFlag(RuntimeEnvironment.getApplication());
        await(AppBackgroundTask::isLoaded);
    }

    /** Signs the account in as its Google sign-in would; returns the uid the app now uses. */
    private static String signIn(String account) {
        FirebaseAuth.getInstance().signOut();
        String payload = Base64.encodeToString(("{\"sub\":\"" + account + "\"}").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("e30." + payload + ".", null));
        ShadowLooper.idleMainLooper();
        return ((App) RuntimeEnvironment.getApplication()).getCurrentUser().getUid();
    }

    /** A user who signed up (as Register saves the profile); returns the uid. */
    private String user(String account, String name) {
        String uid = signIn(run + account);
        Map<String, Object> profile = new HashMap<>();
        profile.put("name", name);
        profile.put("Gender", "Female");
        profile.put("status", "Hi there");
        profile.put("image", "no");
        profile.put("country", "fr");
        profile.put("birth", 30);
        profile.put("online", FieldValue.serverTimestamp());
        db.collection(AppConstant.api2()).document(uid).set(profile);
        return uid;
    }

    /** Runs background work and main-looper callbacks until the value is there. */
    static <T> T await(Supplier<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            FutureTask<Void> done = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(done);
            done.get(10, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(10);
        }
        throw new AssertionError("never arrived");
    }

    /** The realtime database's value at the path, kept up to date by a listener (null while none). */
    private static Supplier<Object> live(String... path) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String child : path) ref = ref.child(child);
        AtomicReference<Object> value = new AtomicReference<>();
        ref.addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value.set(snapshot.getValue()); }
            public void onCancelled(DatabaseError error) { }
        });
        return value::get;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void j9ProfileShowsUserFromEachExtra() throws Exception {
        String bea = user("bea", "Bea");
        Map<String, Object> post = new HashMap<>();
        post.put("userid", bea);
        post.put("desc", "My post");
        post.put("url", "file:/post.jpg");
        post.put("time", FieldValue.serverTimestamp());
        db.collection(AppConstant.api5()).document(run + "post").set(post);
        signIn(run + "ann");
        UserModal modal = db.collection(AppConstant.api2()).document(bea).get().getResult().toObject(UserModal.class);
        modal.setid(bea);
        for (Intent extra : new Intent[]{new Intent().putExtra("userid", bea), new Intent().putExtra("user", modal),
                new Intent().putExtra("usermodal", modal)}) {
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, extra).setup().get();
            await(() -> text(profile, R.id.name).equals("Bea"));
            assertEquals("Hi there", text(profile, R.id.text));
            assertEquals(" FR | 30s", text(profile, R.id.text1));
            assertEquals("Female", text(profile, R.id.Gender));
            await(() -> ((android.widget.GridView) profile.findViewById(R.id.gridView)).getAdapter().getCount() == 1);
            await(() -> profile.findViewById(R.id.block).getVisibility() == View.VISIBLE);
            assertEquals(profile.getString(R.string.block), text(profile, R.id.block));
        }
    }

    @Test
    public void j9BlockChatNowAndGift() throws Exception {
        String bea = user("bea", "Bea");
        String ann = signIn(run + "ann");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("userid", bea)).setup().get();
        await(() -> profile.findViewById(R.id.block).getVisibility() == View.VISIBLE);
        Supplier<Object> blocked = live("Friends", ann, bea);
        profile.findViewById(R.id.block).performClick();
        await(() -> text(profile, R.id.block).equals(profile.getString(R.string.unblock)));
        assertEquals(true, blocked.get());
        profile.findViewById(R.id.block).performClick();
        await(() -> text(profile, R.id.block).equals(profile.getString(R.string.block)));
        assertNull(blocked.get());

        // chat now: the interstitial shows and closes, task 8 makes Bea a friend, then the chat opens
        profile.findViewById(R.id.dialogButtonOK).performClick();
        Intent chat = await(() -> shadowOf(profile).getNextStartedActivity());
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(bea, ((Friend) chat.getSerializableExtra("friend")).getUserId());
        LiveData<List<Friend>> friend = new FriendRepository(RuntimeEnvironment.getApplication()).getFriend(bea);
        friend.observeForever(v -> { });
        assertEquals("Bea", await(() -> friend.getValue() == null || friend.getValue().isEmpty() ? null : friend.getValue().get(0).getName()));

        // a gift: the sheet's second gift (sunglasses) through task 23 to the gift endpoint
        profile.findViewById(R.id.sendgift).performClick();
        ShadowLooper.idleMainLooper();
        ChatStarter sheet = (ChatStarter) profile.getSupportFragmentManager().getFragments().get(0);
        android.widget.GridView grid = sheet.getView().findViewById(R.id.gift_grid);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        sheet.getView().findViewById(R.id.send_gift_button).performClick();
        await(live("Gifts", bea));

        // it arrives at Bea: her gift strip's task 22 stores it, and her profile counts it
        signIn(run + "bea");
        new AppBackgroundTask().execute(22, RuntimeEnvironment.getApplication(), null, new java.util.HashSet<String>());
        LiveData<List<Gift2>> gifts = new GiftRepository(RuntimeEnvironment.getApplication()).getGifts();
        gifts.observeForever(v -> { });
        Gift2 gift = await(() -> gifts.getValue() == null || gifts.getValue().isEmpty() ? null : gifts.getValue().get(0));
        assertEquals(ann, gift.getFromUserId());
        assertEquals(2, (int) gift.getGiftId());
        signIn(run + "ann");
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("userid", bea)).setup().get();
        await(() -> text(again, R.id.glasstext).equals(" x 1"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.glass).getVisibility());
    }

    /** Opens the chat with a friend as the friends list does. */
    private static Chat chat(String friendUid, String name) {
        Friend friend = new Friend(friendUid);
        friend.setUserId(friendUid);
        friend.setName(name);
        friend.setPicture("no");
        return Robolectric.buildActivity(Chat.class, new Intent().putExtra("friend", friend)).setup().get();
    }

    /** The texts the list shows, after a layout pass. */
    private static String shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        texts(root, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void j10ChatTextSentAndReceived() throws Exception {
        String bea = user("bea", "Bea");
        String ann = user("ann", "Ann");
        Chat chat = chat(bea, "Bea");
        ((TextView) chat.findViewById(R.id.messageArea)).setText("Hello Bea");
        chat.findViewById(R.id.sendButton).performClick();
        RecyclerView list = chat.findViewById(R.id.scrollView);
        await(() -> shown(list).contains("Hello Bea|"));

        signIn(run + "bea");
        Robolectric.buildService(FirebaseServices.class).create().startCommand(0, 1);
        Chat other = chat(ann, "Ann");
        RecyclerView received = other.findViewById(R.id.scrollView);
        await(() -> shown(received).contains("Hello Bea|"));
    }

    /** The newest message of the chat with this friend in the local Message database. */
    private static Message newest(String friendUid) throws Exception {
        LiveData<List<MessageWithQuizzes>> live = new MessageRepository(RuntimeEnvironment.getApplication()).getMessages(friendUid);
        live.observeForever(v -> { });
        return await(() -> live.getValue() == null || live.getValue().isEmpty() ? null
                : live.getValue().get(live.getValue().size() - 1).getMessage());
    }

    /** The host's media store (MediaStore.Images.Media.insertImage), which Robolectric lacks: rows are files. */
    public static class MediaStoreHost extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return uri.buildUpon().appendPath(String.valueOf(System.nanoTime())).build();
        }
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            java.io.File file = new java.io.File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.parseMode(mode));
        }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 1; }
        public int delete(android.net.Uri u, String s, String[] a) { return 1; }
        public String getType(android.net.Uri u) { return "image/jpeg"; }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
    }

    /** The chat's rows in the local Message database, once its queued work has run. */
    private static List<MessageWithQuizzes> stored(String friendUid) throws Exception {
        LiveData<List<MessageWithQuizzes>> live = new MessageRepository(RuntimeEnvironment.getApplication()).getMessages(friendUid);
        live.observeForever(v -> { });
        return await(live::getValue);
    }

    /** Runs the activity the screen started for a result, and hands its result back. */
    private static <T extends android.app.Activity> T answer(android.app.Activity screen, Class<T> type, java.util.function.Predicate<T> done) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        T other = Robolectric.buildActivity(type, asked.intent).setup().get();
        await(() -> done.test(other));
        shadowOf(screen).receiveResult(asked.intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        return other;
    }

    /** Picks the first GIF the picker shows (trending) for the screen that opened it. */
    private static void pickGif(android.app.Activity screen) throws Exception {
        answer(screen, GifPickerActivity.class, picker -> {
            RecyclerView grid = picker.findViewById(R.id.gif_results);
            return shown(grid) != null && grid.getChildCount() > 0 && grid.getChildAt(0).performClick();
        });
    }

    @Test
    public void j12GifPickerReturnsItsUrlToChatAndChatRoom() throws Exception {
        String bea = user("bea", "Bea");
        String ann = user("ann", "Ann");
        Chat chat = chat(bea, "Bea");
        chat.findViewById(R.id.emoji_open).performClick();
        pickGif(chat);
        Message sent = newest(bea);
        assertEquals(1, sent.getId());
        assertTrue(sent.getMessageBody(), sent.getMessageBody().matches("http://127.0.0.1:\\d+/media/trending-0.gif"));

        ChatRoom room = Robolectric.buildActivity(ChatRoom.class).setup().get();
        room.findViewById(R.id.sendgift).performClick();
        pickGif(room);
        DocumentSnapshot posted = await(() -> {
            for (DocumentSnapshot doc : db.collection("CommunityMessage").whereEqualTo("senderid", ann).get().getResult())
                return doc;
            return null;
        });
        assertEquals(1L, ((Number) posted.get("type")).longValue());
        assertEquals(sent.getMessageBody(), posted.get("message"));

        signIn(run + "bea");
        Robolectric.buildService(FirebaseServices.class).create().startCommand(0, 1);
        assertEquals(sent.getMessageBody(), newest(ann).getMessageBody());
    }

    @Test
    public void j10ChatPictureSentAndReceived() throws Exception {
        String bea = user("bea", "Bea");
        String ann = user("ann", "Ann");
        Chat chat = chat(bea, "Bea");
        Robolectric.setupContentProvider(MediaStoreHost.class, android.provider.MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        chat.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(1888, camera.requestCode);
        shadowOf(chat).receiveResult(camera.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)));
        answer(chat, com.theartofdev.edmodo.cropper.CropImageActivity.class, crop -> true);
        Message sent = newest(bea);
        assertEquals(3, sent.getId());

        signIn(run + "bea");
        Robolectric.buildService(FirebaseServices.class).create().startCommand(0, 1);
        Message got = newest(ann);
        assertEquals(3, got.getId());
        assertTrue(got.getMessageBody(), got.getMessageBody().startsWith("file:"));
    }

    @Test
    public void j11ChatRoomLiveMessagesAndNotificationSwitch() throws Exception {
        user("bea", "Bea");
        String ann = user("ann", "Ann");
        UserData me = new UserData();
        me.setUserId(ann);
        new UserDataRepository(RuntimeEnvironment.getApplication()).insertUser(me);
        ChatRoom room = Robolectric.buildActivity(ChatRoom.class).setup().get();
        String said = "Hi all " + run;
        ((TextView) room.findViewById(R.id.messageArea)).setText(said);
        room.findViewById(R.id.sendButton).performClick();
        RecyclerView list = room.findViewById(R.id.scrollView);
        await(() -> shown(list).contains(said + "|"));

        android.widget.Switch live = room.findViewById(R.id.notificationswitch);
        await(live::isChecked);
        live.setChecked(false);
        LiveData<List<UserData>> stored = new UserDataRepository(RuntimeEnvironment.getApplication()).observeUser(ann);
        stored.observeForever(v -> { });
        await(() -> stored.getValue() != null && !stored.getValue().isEmpty() && !stored.getValue().get(0).getNotification());

        signIn(run + "bea");
        ChatRoom other = Robolectric.buildActivity(ChatRoom.class).setup().get();
        RecyclerView received = other.findViewById(R.id.scrollView);
        await(() -> shown(received).contains(said + "|"));
    }

    @Test
    public void j10TranslateRateAndOnlineStatus() throws Exception {
        String bea = user("bea", "Bea");
        String ann = user("ann", "Ann");
        premium(ann);
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit().putString("Lang", "French").commit();
        db.collection(AppConstant.api2()).document(bea).update("online", new java.util.Date(4529753371092L)); // the server's "online now"
        Chat chat = chat(bea, "Bea");
        await(() -> text(chat, R.id.custom_bar_seen).equals(chat.getString(R.string.online)));
        ((TextView) chat.findViewById(R.id.messageArea)).setText("Hello Bea");
        chat.findViewById(R.id.sendButton).performClick();
        RecyclerView list = chat.findViewById(R.id.scrollView);
        await(() -> shown(list).contains("Hello Bea|"));

        list.getChildAt(0).performClick(); // the bubble: its translator
        android.app.Dialog translator = ShadowDialog.getLatestDialog();
        translator.findViewById(R.id.dialogButtonOK).performClick();
        await(() -> ((TextView) translator.findViewById(R.id.text1)).getText().toString().equals("[fr] Hello Bea"));

        chat.findViewById(R.id.rate).performClick();
        android.app.Dialog rating = ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        rating.findViewById(R.id.OK).performClick();
        Object rated = await(() -> db.collection(AppConstant.api2()).document(bea).collection("Rating").document(ann).get().getResult().get("value"));
        assertEquals(4.0, ((Number) rated).doubleValue(), 0);
    }

    /** A request as J9's rewarded ad pays for it (ProfileActivity.onRewarded's task 10), from the signed-in user. */
    private static void request(ProfileActivity on, UserModal to) {
        new AppBackgroundTask().execute(10, on, new ReceiverCallback() {
            public void onAction() { }
            public void onValue(Object value) { }
            public void onFlag(boolean flag) { }
        }, to, "request");
    }

    @Test
    public void j10RequestRejectAcceptAndSuggestedMessage() throws Exception {
        String ann = user("ann", "Ann");
        String bea = user("bea", "Bea");
        UserModal toAnn = db.collection(AppConstant.api2()).document(ann).get().getResult().toObject(UserModal.class);
        toAnn.setid(ann);
        request(Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("userid", ann)).setup().get(), toAnn);
        LiveData<List<Friend>> asked = new FriendRepository(RuntimeEnvironment.getApplication()).getFriend(ann);
        asked.observeForever(v -> { });
        await(() -> asked.getValue() != null && !asked.getValue().isEmpty());

        signIn(run + "ann");
        Robolectric.buildService(FirebaseServices.class).create().startCommand(0, 1);
        LiveData<List<Friend>> requester = new FriendRepository(RuntimeEnvironment.getApplication()).getFriend(bea);
        requester.observeForever(v -> { });
        await(() -> requester.getValue() != null && !requester.getValue().isEmpty());
        Chat chat = chat(bea, "Bea");
        await(() -> chat.findViewById(R.id.request).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.message_area).getVisibility());
        assertTrue(shown(chat.findViewById(R.id.scrollView)).contains("Hey!|"));
        chat.findViewById(R.id.reject).performClick();
        assertEquals(Usermain.class.getName(), await(() -> shadowOf(chat).getNextStartedActivity()).getComponent().getClassName());
        await(() -> requester.getValue().isEmpty());

        Chat again = chat(bea, "Bea");
        await(() -> again.findViewById(R.id.request).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.sendhi).performClick();
        await(() -> again.findViewById(R.id.message_area).getVisibility() == View.VISIBLE
                && again.findViewById(R.id.request).getVisibility() == View.GONE);
        assertEquals("Hey", newest(bea).getMessageBody());

        // a chat with no messages yet offers a suggested first message from the suggestions database
        for (int i = 1; i <= 270; i++)
            ((App) RuntimeEnvironment.getApplication()).getSuggestionsReference().child(String.valueOf(i)).setValue("How was your day? #" + i);
        String dee = run + "dee";
        Chat empty = chat(dee, "Dee");
        await(() -> text(empty, R.id.list_item_text_view).startsWith("How was your day?"));
        String suggested = text(empty, R.id.list_item_text_view);
        empty.findViewById(R.id.sendnow).performClick();
        assertEquals(suggested, newest(dee).getMessageBody());
    }

    @Test
    public void j13TranslationLanguageListAndLangChoice() throws Exception {
        String ann = user("ann", "Ann");
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
        AllSettings settings = Robolectric.buildActivity(AllSettings.class).setup().get();
        settings.findViewById(R.id.translate).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.Spinner languages = dialog.findViewById(R.id.countrys);
        await(() -> languages.getAdapter() != null);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < languages.getAdapter().getCount(); i++) names.append(languages.getAdapter().getItem(i)).append(' ');
        assertEquals("English French German Spanish Russian Hindi Arabic Japanese ", names.toString());
        // without premium OK offers the subscription, and nothing is kept
        android.widget.Button ok = dialog.findViewById(R.id.dialogButtonOK);
        assertEquals(settings.getString(R.string.subscribe_now), ok.getText().toString());
        ok.performClick();
        assertEquals(com.bramerex.ananduarkaj.Purchase.BaseActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.contains("Lang"));

        premium(ann);
        settings.findViewById(R.id.translate).performClick();
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        android.widget.Spinner list = choice.findViewById(R.id.countrys);
        await(() -> list.getAdapter() != null);
        list.setSelection(1);
        choice.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("French", prefs.getString("Lang", null));
        assertFalse(choice.isShowing());
        settings.findViewById(R.id.translate).performClick(); // once chosen, no dialog
        assertSame(choice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void messageToAFriendWhoBlockedYouIsRefused() throws Exception {
        String ann = user("ann", "Ann");
        String bea = user("bea", "Bea");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("userid", ann)).setup().get();
        await(() -> profile.findViewById(R.id.block).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.block).performClick(); // Bea blocks Ann
        await(() -> text(profile, R.id.block).equals(profile.getString(R.string.unblock)));

        signIn(run + "ann");
        Friend friend = new Friend(bea);
        friend.setName("Bea");
        new FriendRepository(RuntimeEnvironment.getApplication()).insertFriend(friend);
        Chat chat = chat(bea, "Bea");
        await(() -> chat.findViewById(R.id.message_area).getVisibility() == View.VISIBLE);
        ((TextView) chat.findViewById(R.id.messageArea)).setText("Are you there?");
        chat.findViewById(R.id.sendButton).performClick();
        await(() -> chat.findViewById(R.id.message_area).getVisibility() == View.GONE);
        assertEquals(" Blocked by Friend ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("Are you there?", text(chat, R.id.messageArea)); // the draft is given back
        assertTrue(stored(bea).isEmpty());
        assertFalse(db.collection(AppConstant.api()).whereEqualTo("friendid", bea).get().getResult().iterator().hasNext());
    }

    @Test
    public void sendWithoutNetworkFailsWithAToast() throws Exception {
        String bea = user("bea", "Bea");
        user("ann", "Ann");
        Chat chat = chat(bea, "Bea");
        shadowOf((android.net.ConnectivityManager) chat.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((TextView) chat.findViewById(R.id.messageArea)).setText("Hello Bea");
        chat.findViewById(R.id.sendButton).performClick();
        assertEquals("No network", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(stored(bea).isEmpty());
        assertFalse(db.collection(AppConstant.api()).whereEqualTo("friendid", bea).get().getResult().iterator().hasNext());
    }
}
