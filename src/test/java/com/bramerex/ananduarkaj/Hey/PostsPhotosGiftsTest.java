/*
 * Drives the app's feed, new-post screen, post detail, photo grid, picture viewer and gift screen
 * under Robolectric, pressing views and dispatching touch events as a user would, then checks both
 * the views and the stored Firestore documents. Each test writes its own documents, tagged with
 * the run string or filed under the freshly signed-in user's id, so its queries pick out its own
 * data. It then waits with until while main-looper work and listeners deliver. The helpers tap,
 * pull and scrollThrough make gestures; rows reads list text by adapter position; picture and crop
 * play the gallery and the cropper; listening counts snapshot listeners. Every test relies on
 * signIn having run first, which sets uid.
 */
package com.bramerex.ananduarkaj.Hey;

import static com.bramerex.ananduarkaj.Host.fields;
import static com.bramerex.ananduarkaj.Host.until;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bramerex.ananduarkaj.Hey.Model.*;
import com.bramerex.ananduarkaj.Hey.Utils.*;
import com.bramerex.ananduarkaj.backend.Backend;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.*;
import com.squareup.picasso.PicassoProvider;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import javax.imageio.ImageIO;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** J14-J19: posts, photos and gifts, run as the user runs them over the stand-ins. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class PostsPhotosGiftsTest {
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final CollectionReference posts = db.collection(AppConstant.api5());
    /**
     * A tag built from System.nanoTime, used as the sign-in address, in document ids and in post
     * texts, so each instance signs in as a new user and its rows can be told apart from other
     * tests' rows.
     */
    private final String run = "j" + System.nanoTime();
    /**
     * Set by signIn before each test; every query and document key that names the current user
     * uses it.
     */
    private String uid;

    @Before
    public void signIn() {
        // Backend.start runs before the provider setup and the sign-in, so it comes ahead of any
        // auth or store call in the test.
        Backend.start();
        // the host's part: Robolectric starts no provider of the manifest
        Robolectric.setupContentProvider(PicassoProvider.class, "com.bramerex.ananduarkaj.com.squareup.picasso");
        StartTest.signIn(run + "@example.com");
        // Read only after the sign-in call returns; the current user's id is what the app stores
        // as userid and uses as the key for likes and comments.
        uid = ((App) RuntimeEnvironment.getApplication()).getCurrentUser().getUid();
    }

    @After
    public void signOut() {
        // Leaves no user signed in, so the next test's sign-in starts clean.
        FirebaseAuth.getInstance().signOut();
    }

    /** A finger's tap on a row of a list, a second after the last. */
    private static void tap(View row) {
        // Advancing the main looper by one second first runs any work due in that second and keeps
        // this tap from falling in the same instant as the previous one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The centre of the row in the list's own coordinates, since getLeft and getTop are
        // relative to the parent that gets the events; a row at top 300 with height 100 is tapped
        // at y 350.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        RecyclerView list = (RecyclerView) row.getParent();
        // A down and an up at the same point 50 ms apart, with no move between them, reads as a
        // tap and not as a scroll or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The text of that view in each row a list shows now, by list position (rows without it, as ads, left out). */
    private static Map<Integer, String> rows(RecyclerView list, int id) {
        // A TreeMap keyed by adapter position keeps the values in list order, top to bottom,
        // whatever the order of the on-screen children.
        Map<Integer, String> out = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Only children that contain the given view are kept; getChildAdapterPosition turns
            // the child into its adapter position.
            if (text != null) out.put(list.getChildAdapterPosition(list.getChildAt(i)), text.getText().toString());
        }
        return out;
    }

    /** A finger drawn down the feed from its top, as to refresh it. */
    private static void pull(View feed) {
        // The drag starts at y 50, moves in 40 px steps from 90 to 890 (21 moves) and ends at 900,
        // a long downward pull; each event's time offset equals its y value in ms.
        float x = feed.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int y = 90; y < 900; y += 40) feed.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 900, 0));
    }

    /** Scrolls the list down as the user does until the row shows; returns the rows in the order they showed. */
    private static List<String> scrollThrough(RecyclerView feed, String row) throws Exception {
        // Filled across every scroll step and keyed by position, so a row seen on several screens
        // counts once and the result is in list order, not in the order rows appeared.
        Map<Integer, String> seen = new TreeMap<>();
        until(() -> {
            seen.putAll(rows(feed, R.id.blog_desc));
            // Checked before scrolling, so the loop stops as soon as the target row is on screen.
            if (seen.containsValue(row)) return true;
            // Scrolls 200 px per try; the next try reads whatever rows are now bound.
            feed.scrollBy(0, 200);
            return false;
        });
        return new ArrayList<>(seen.values());
    }

    @Test
    public void j14HomeFeedLikesCommunityStripAndNewPost() throws Exception {
        // Which rows are on screen, and so what rows and tap can reach, depends on this height.
        RuntimeEnvironment.setQualifiers("+h1000dp"); // a phone that shows a page of three with an ad
        // Times are base plus a few ms, so the music post (base+9) is newest of all, trip 7
        // (base+7) newest in community 7, and post 4 (base+4) newest in community 10.
        long base = 6_000_000_000_000L + System.currentTimeMillis(); // newer than any other test's posts
        for (int i = 1; i <= 4; i++)
            posts.document(run + i).set(fields("desc", run + " post " + i,
                    "userid", uid, "time", new Date(base + i), "communityid", 10));
        posts.document(run + "m").set(fields("desc", run + " music",
                "userid", uid, "time", new Date(base + 9), "communityid", 3));
        for (int i = 5; i <= 7; i++)
            posts.document(run + "t" + i).set(fields("desc", run + " trip " + i, "userid", uid, "time", new Date(base + i), "communityid", 7));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be looked up on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        RecyclerView feed = activity.findViewById(R.id.blog_list_view);
        // The newest post, the music one, must come first; row 0 of the view holders is adapter
        // position 0 here.
        assertEquals(run + " music", until(() -> rows(feed, R.id.blog_desc).get(0)));
        // For a post of community 3 the name line of the row reads "Music".
        assertEquals("Music", ((TextView) feed.getChildAt(0).findViewById(R.id.blog_user_name)).getText().toString());

        // like the newest post, then take the like back
        View row = feed.getChildAt(0);
        // The row is kept from before the clicks, so both waits watch the same count view.
        TextView likes = row.findViewById(R.id.blog_like_count);
        row.findViewById(R.id.blog_like_btn).performClick();
        // The count text begins with the number, so "1 " after the like and "0 " after taking it
        // back.
        until(() -> likes.getText().toString().startsWith("1 "));
        // A like is a document in the post's Likes subcollection, keyed by the liker's uid.
        assertTrue(posts.document(run + "m").collection("Likes").document(uid).get().getResult().exists());
        row.findViewById(R.id.blog_like_btn).performClick();
        until(() -> likes.getText().toString().startsWith("0 "));
        assertFalse(posts.document(run + "m").collection("Likes").document(uid).get().getResult().exists());

        // the strip: Travel (id 7) is one page; a frame lays it out before its ad comes, and the ad then goes in
        // between its posts, each post listed once
        RecyclerView strip = activity.findViewById(R.id.community);
        SwipeRefreshLayout spinner = activity.findViewById(R.id.swipe_refresh_layout);
        TextView title = activity.findViewById(R.id.textcommunity);
        // Scrolling first makes the strip bind a holder for position 5, which until then waits
        // for.
        strip.scrollToPosition(5);
        tap(until(() -> strip.findViewHolderForAdapterPosition(5)).itemView);
        while (feed.getAdapter().getItemCount() < 3) shadowOf(Looper.getMainLooper()).runOneTask(); // the page, not yet its ad
        // EXACTLY specs keep the list's current size, so this pass lays out the three rows just as
        // a frame would.
        feed.measure(View.MeasureSpec.makeMeasureSpec(feed.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(feed.getHeight(), View.MeasureSpec.EXACTLY));
        feed.layout(feed.getLeft(), feed.getTop(), feed.getRight(), feed.getBottom());
        // The title naming Travel and a stopped spinner show the strip's choice has loaded.
        until(() -> title.getText().toString().contains("Travel") && !spinner.isRefreshing());
        List<String> seen = scrollThrough(feed, run + " trip 5");
        // Newest first and each trip post listed once; the position-keyed map would show a
        // duplicate if the ad's insertion repeated a post.
        assertEquals(Arrays.asList(run + " trip 7", run + " trip 6", run + " trip 5"), seen);
        // Pets has no posts; News (id 10) shows that community's posts, newest first, then its next page
        View none = activity.findViewById(R.id.nopost);
        strip.scrollToPosition(4);
        tap(until(() -> strip.findViewHolderForAdapterPosition(4)).itemView);
        // Community 4 in the strip yields no posts, so the nopost view must show and the spinner
        // stop.
        until(() -> none.getVisibility() == View.VISIBLE && !spinner.isRefreshing());
        strip.scrollToPosition(8);
        tap(until(() -> strip.findViewHolderForAdapterPosition(8)).itemView);
        until(() -> title.getText().toString().contains("News") && !spinner.isRefreshing());
        // Choosing a community with posts must hide the nopost view again.
        assertEquals(View.GONE, none.getVisibility());
        pull(spinner);
        assertFalse(spinner.isRefreshing()); // no refresh behind a pull: the spinner would stay and stop paging
        seen = scrollThrough(feed, run + " post 1");
        // Only the first four rows are checked, as any older posts of community 10 in the store
        // would follow them.
        assertEquals(Arrays.asList(run + " post 4", run + " post 3", run + " post 2", run + " post 1"), seen.subList(0, 4));
        ShadowLooper.idleMainLooper();
        // Counted after the looper settles, so the count includes the listeners of the rows bound
        // now.
        int listening = listening();
        // Scrolling up 2000 px and down 2000 px rebinds rows; an equal count afterwards shows
        // rebinding adds no listeners.
        for (int dy : new int[]{-2000, 2000}) { // back to the top and down again: each post is bound again
            feed.scrollBy(0, dy);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(listening, listening()); // its old like listeners went with its old row
        // at the end nothing is left to load: the spinner stops
        until(() -> { feed.scrollBy(0, 200); return !feed.canScrollVertically(1) && !spinner.isRefreshing(); });

        // the button opens the new post screen
        activity.findViewById(R.id.fab).performClick();
        // getNextStartedActivity gives the intent the button started, whose component names the
        // screen.
        assertEquals(PostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** How many snapshot listeners the Firestore stand-in holds. */
    private static int listening() throws Exception {
        // Reads the static INSTANCE of MemoryStore and its watches list by reflection; renaming
        // either field makes this throw.
        Class<?> store = Class.forName("com.google.firebase.firestore.MemoryStore");
        Field[] f = {store.getDeclaredField("INSTANCE"), store.getDeclaredField("watches")};
        for (Field field : f) field.setAccessible(true);
        return ((List<?>) f[1].get(f[0].get(null))).size();
    }

    /** A picture in the gallery: a PNG file of the given size. */
    private static Uri picture(int width, int height) throws Exception {
        // A new file in the app's cache directory on each call, named by System.nanoTime, holding
        // an all-black RGB image of the given size; its file URI is returned.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Plays the host for the crop the screen asked for (picking the picture first when asked), then returns the crop's result. */
    private static void crop(Activity screen, Uri picked) {
        // The intent the screen started for a result is taken as the cropper's request and used to
        // launch CropImageActivity.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, asked.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        // Only when the cropper itself asks for a picture is it answered with picked; j17 passes
        // null because the screen has already chosen the source.
        if (pick != null) shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The cropper must have finished by now, so its result code and data are set.
        assertTrue(crop.isFinishing());
        // Hands the cropper's result back to the screen as the reply to its request.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The stored post of this user with that text, once there is one. */
    private DocumentSnapshot posted(String desc) throws Exception {
        // Queries this user's posts on each try; returning null keeps until waiting until a post
        // with that text is stored.
        return until(() -> {
            for (DocumentSnapshot d : posts.whereEqualTo("userid", uid).get().getResult())
                if (desc.equals(d.get("desc"))) return d;
            return null;
        });
    }

    @Test
    public void j15NewPostWithAndWithoutPicture() throws Exception {
        PostActivity screen = Robolectric.buildActivity(PostActivity.class).setup().get();
        Button post = screen.findViewById(R.id.post_btn);
        // With no text the button only shows a toast of the post string and leaves the screen
        // open.
        post.performClick();
        assertEquals(screen.getString(R.string.post), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.new_post_desc)).setText("Hello music");
        ((Spinner) screen.findViewById(R.id.community)).setSelection(1);
        post.performClick();
        until(screen::isFinishing);
        DocumentSnapshot stored = posted("Hello music");
        assertEquals(3L, ((Number) stored.get("communityid")).longValue());
        // A post without a picture is stored with no url field.
        assertNull(stored.get("url"));

        screen = Robolectric.buildActivity(PostActivity.class).setup().get();
        screen.findViewById(R.id.new_post_image).performClick();
        // The image button asks for a crop; the cropper picks a 40 by 30 picture.
        crop(screen, picture(40, 30));
        ((EditText) screen.findViewById(R.id.new_post_desc)).setText("A picture");
        screen.findViewById(R.id.post_btn).performClick();
        until(screen::isFinishing);
        stored = posted("A picture");
        // With the spinner left alone the post is stored as communityid 2.
        assertEquals(2L, ((Number) stored.get("communityid")).longValue());
        BufferedImage uploaded = ImageIO.read(new File(Uri.parse((String) stored.get("url")).getPath()));
        // The 40 by 30 picture comes back 30 by 30, cropped square to its shorter side; the url is
        // a file URI whose path is read directly.
        assertEquals(30, uploaded.getWidth());
        assertEquals(30, uploaded.getHeight());
    }

    @Test
    public void j16PostDetailCommentsAndTheAuthorDeletes() throws Exception {
        // The post's userid is the signed-in user, so the author's delete button should show.
        posts.document(run).set(fields("desc", "My trip", "userid", uid, "time", new Date()));
        posts.document(run).collection("Comments").document(run + "friend")
                .set(fields("comment", "Nice!", "time", new Date(), "uimg", "no"));
        BlogPost post = new BlogPost(uid, null, "My trip", null, new Date());
        post.setPostid(run);
        ActivityController<PostDetailActivity> shown = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("post", post)).setup();
        PostDetailActivity screen = shown.get();
        RecyclerView list = screen.findViewById(R.id.rv_comment);
        assertEquals("My trip", ((TextView) screen.findViewById(R.id.post_detail_desc)).getText().toString());
        // The friend's comment, written before the screen opened, must reach the list.
        until(() -> rows(list, R.id.user_single_status).containsValue("Nice!"));

        EditText comment = screen.findViewById(R.id.post_detail_comment);
        View add = screen.findViewById(R.id.post_detail_add_comment_btn);
        comment.setText("Thanks");
        add.performClick();
        // Two rows: the friend's comment and the new one.
        until(() -> rows(list, R.id.user_single_status).values().size() == 2);
        assertTrue(rows(list, R.id.user_single_status).containsValue("Thanks"));
        // A comment is stored under the commenter's uid, so a later comment by the same user
        // writes to the same document.
        assertEquals("Thanks", posts.document(run).collection("Comments").document(uid).get().getResult().get("comment"));
        // a write that fails keeps the text, and the button comes back
        FirebaseFirestore.refuseNextSet(AppConstant.api5() + "/" + run + "/Comments/" + uid,
                new FirebaseFirestoreException("unavailable", FirebaseFirestoreException.Code.UNAVAILABLE));
        comment.setText("Again");
        add.performClick();
        // The button coming back visible marks the end of the failed attempt.
        until(() -> add.getVisibility() == View.VISIBLE);
        assertEquals("Again", comment.getText().toString());
        // The stored comment is still the earlier one, since the refused set wrote nothing.
        assertEquals("Thanks", posts.document(run).collection("Comments").document(uid).get().getResult().get("comment"));

        View delete = screen.findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The "Deleted" toast marks the end of the delete; only then is the post document checked.
        until(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(posts.document(run).get().getResult().exists());

        // closed, the screen no longer follows the comments
        shown.pause().stop().destroy();
        Object adapter = list.getAdapter();
        posts.document(run).collection("Comments").document(run + "late").set(fields("comment", "Late", "time", new Date(), "uimg", "no"));
        ShadowLooper.idleMainLooper();
        // The test treats an unchanged adapter as proof that the late comment never reached the
        // list after destroy.
        assertSame(adapter, list.getAdapter());
    }

    /** Picks an item of the list dialog the screen shows. */
    private static void choose(String item) {
        // The latest dialog is taken as an AppCompat AlertDialog; each item's toString is compared
        // with the label and a match is clicked. With no match nothing happens.
        ListView options = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++)
            if (item.equals(options.getAdapter().getItem(i).toString())) options.performItemClick(null, i, i);
    }

    @Test
    public void j17MyPhotosAddFromTheGalleryAndDelete() throws Exception {
        // The signed-in user's Image subcollection, under that user's document in the api2()
        // collection.
        CollectionReference images = db.collection(AppConstant.api2()).document(uid).collection("Image");
        // Time 1000 ms makes this the oldest photo.
        images.document("old").set(fields("url", picture(8, 8).toString(), "time", new Date(1000L)));
        ActivityController<MyImageActivity> shown = Robolectric.buildActivity(MyImageActivity.class).setup();
        MyImageActivity screen = shown.get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        until(() -> grid.getChildCount() == 1);

        screen.findViewById(R.id.fab).performClick();
        choose("Choose from Gallery");
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Answers the pick with a 900 by 600 picture; the screen then asks for a crop, which crop
        // plays without a second pick.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(900, 600)));
        crop(screen, null);
        until(() -> grid.getChildCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the upload's progress dialog
        // Newest by time first, so this is the upload just made.
        DocumentSnapshot added = images.orderBy("time", Query.Direction.DESCENDING).get().getResult().getDocuments().get(0);
        BufferedImage uploaded = ImageIO.read(new File(Uri.parse((String) added.get("url")).getPath()));
        assertEquals(uploaded.getWidth(), uploaded.getHeight()); // the 900 x 600 picture cropped square, within 500
        assertTrue(uploaded.getWidth() <= 500);

        // delete the older photo, listed after the new one, then the last one
        grid.getChildAt(1).findViewById(R.id.deleteimage).performClick();
        choose("Delete Image");
        until(() -> grid.getChildCount() == 1);
        assertFalse(images.document("old").get().getResult().exists());
        grid.getChildAt(0).findViewById(R.id.deleteimage).performClick();
        choose("Delete Image");
        until(() -> grid.getChildCount() == 0);
        assertTrue(images.get().getResult().isEmpty());

        // turned (recreated): the new screen shows the 4 newest of 5; the old one follows no more
        RecyclerView turned = shown.recreate().get().findViewById(R.id.recycler_view);
        String url = picture(8, 8).toString();
        // Five photos at times 5001 to 5005 ms; the recreated screen must show four, the newest.
        for (int i = 1; i <= 5; i++) images.document("n" + i).set(fields("url", url, "time", new Date(5000L + i)));
        until(() -> turned.getAdapter().getItemCount() == 4);
        // The destroyed screen's grid stays empty, so it no longer follows the collection.
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void myPhotosDeletedOneRightAfterTheOtherBothGo() throws Exception {
        CollectionReference images = db.collection(AppConstant.api2()).document(uid).collection("Image");
        // Times 1 and 2 ms give the two photos a fixed order.
        for (int i = 1; i <= 2; i++) images.document("p" + i).set(fields("url", picture(8, 8).toString(), "time", new Date(i)));
        MyImageActivity screen = Robolectric.buildActivity(MyImageActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        until(() -> grid.getChildCount() == 2);
        // Both deletes are chosen back to back without waiting, and both documents must still go.
        for (int i = 0; i < 2; i++) { // the second before the first has been deleted
            grid.getChildAt(i).findViewById(R.id.deleteimage).performClick();
            choose("Delete Image");
        }
        until(() -> grid.getChildCount() == 0);
        assertTrue(images.get().getResult().isEmpty());
    }

    @Test
    public void myPhotosReachMyCardInTheUserList() throws Exception {
        CollectionReference users = db.collection(AppConstant.api2());
        // Gender is set to the run tag, so the query below matches only this user.
        users.document(uid).set(fields("name", "Me", "Gender", run, "online", new Date()));
        users.document(uid).collection("Image").document("a").set(fields("url", "file:/a.jpg", "time", new Date()));
        users.document(uid).collection("Image").document("b").set(fields("url", "file:/b.jpg", "time", new Date()));
        List<Object> got = new ArrayList<>();
        // as SearchFragment asks for the cards of a gender (task 27)
        new AppBackgroundTask().execute(27, RuntimeEnvironment.getApplication(), new ReceiverCallback() {
            public void onAction() { }
            public void onValue(Object obj) { got.add(obj); }
            public void onFlag(boolean flag) { }
        }, users.whereEqualTo("Gender", run).orderBy("online", Query.Direction.DESCENDING).limit(6), users);
        // The first value delivered is a list of cards; the first card is this user's, the only
        // match.
        UserModal me = ((List<UserModal>) until(() -> got.isEmpty() ? null : got.get(0))).get(0);
        // The card must carry the urls of both Image documents, a then b.
        assertEquals(Arrays.asList("file:/a.jpg", "file:/b.jpg"), me.getImagesList());
    }

    @Test
    public void j18ImageviewShowsThePictureAndClosesAfterFourSeconds() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Imageview.class)
                .putExtra("image", picture(20, 10).toString()).putExtra("time", "yes");
        // Taken before setup, so the four seconds are counted from the launch.
        long opened = SystemClock.uptimeMillis();
        Imageview screen = Robolectric.buildActivity(Imageview.class, open).setup().get();
        ImageView shown = screen.findViewById(R.id.widget45);
        // Picasso hands its pictures over in batches, 200 ms apart: the clock moves on meanwhile
        until(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 20; // the placeholder first
        });
        // Idles until exactly 3999 ms after the launch; if 260 ms have passed already, this idles
        // 3739 ms more. The screen must still be open.
        ShadowLooper.idleMainLooper(opened + 3999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertFalse(screen.isFinishing());
        // One more ms reaches 4000 ms, when the screen must close.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imageviewStaysOpenWithoutTimeAndSaysNoInternetWithoutAPicture() throws Exception {
        // Without the time extra the screen has no reason to close, as the 5 seconds below check.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Imageview.class).putExtra("image", picture(4, 4).toString());
        ActivityController<Imageview> shown = Robolectric.buildActivity(Imageview.class, open).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(shown.get().isFinishing());
        // turned (recreated), it still shows the picture, with no word of the network
        ImageView turned = shown.recreate().get().findViewById(R.id.widget45);
        // No toast at all after recreation, as the picture extra is still there.
        assertNull(ShadowToast.getTextOfLatestToast());
        until(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return ((BitmapDrawable) turned.getDrawable()).getBitmap().getWidth() == 4;
        });
        // Launched with no extras, the viewer shows the "No Internet" toast.
        Robolectric.buildActivity(Imageview.class).setup();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postDetailOfAnotherUsersPostHasNoDeleteAndNoPostClosesIt() throws Exception {
        // The author differs from the signed-in uid, so the delete button must be hidden.
        BlogPost post = new BlogPost(run + "other", null, "Not mine", null, new Date());
        post.setPostid(run);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("post", post);
        assertEquals(View.GONE, Robolectric.buildActivity(PostDetailActivity.class, open).setup().get().findViewById(R.id.delete).getVisibility());
        // With no post extra the detail screen finishes at once.
        assertTrue(Robolectric.buildActivity(PostDetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void j19GiftShowsTheGiftAndOpensTheSender() throws Exception {
        // as the received gifts strip opens it: the gift's kind (4, a heart) and its sender
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GiftShow.class).putExtra("id", 4).putExtra("user", run + "sender");
        GiftShow screen = Robolectric.buildActivity(GiftShow.class, open).setup().get();
        ImageView gift = screen.findViewById(R.id.image);
        // Idles 50 ms per try until the gift's image view has a drawable.
        until(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return gift.getDrawable() != null;
        });
        Bitmap heart = BitmapFactory.decodeResource(screen.getResources(), R.drawable.heart);
        // sameAs compares the pixels of the shown bitmap with the decoded heart resource.
        assertTrue(heart.sameAs(((BitmapDrawable) gift.getDrawable()).getBitmap()));
        screen.findViewById(R.id.bt_playbutton).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The sender's id is passed on to the profile screen under "userid".
        assertEquals(run + "sender", profile.getStringExtra("userid"));
    }
}
