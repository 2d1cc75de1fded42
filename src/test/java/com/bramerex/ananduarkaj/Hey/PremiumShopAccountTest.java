/*
 * Robolectric tests that drive the premium prompt, the shop, the about screen and the account
 * settings as a signed-in user, checking started intents, toasts, dialogs, billing purchases and
 * the Firestore documents left behind. Before each test, signIn starts the backend, signs in a new
 * user, writes that user's document under AppConstant.api2() and stores a local non-premium row
 * with 7 coins. Every activity is built through open, which records it so that signOut can tear it
 * down before clearing the callback and the session. Asynchronous work is awaited with until, and
 * results are read back from the views, from Toast and Dialog shadows or from the shared db
 * instance.
 */
package com.bramerex.ananduarkaj.Hey;

import static com.bramerex.ananduarkaj.Host.forgetFirebaseApps;
import static com.bramerex.ananduarkaj.Host.until;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.*;
import android.widget.*;

import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.*;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageRepository;
import com.bramerex.ananduarkaj.Data.UserData.*;
import com.bramerex.ananduarkaj.Hey.Chat.Chat;
import com.bramerex.ananduarkaj.Hey.Utils.*;
import com.bramerex.ananduarkaj.Purchase.BaseActivity;
import com.bramerex.ananduarkaj.backend.Backend;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import customfonts.SubscriptionButton;

import app.data.quiz.local.db.MessageWithQuizzes;

import java.util.*;
import java.util.concurrent.*;
import java.util.function.Supplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** J20 premium prompt (AltertD), J21 shop (BaseActivity), J22 about and account (Aboutus, AllSettings). */
@RunWith(RobolectricTestRunner.class)
public class PremiumShopAccountTest {
    /**
     * Both are reset in signIn for each test: app from the Robolectric application and me from the
     * signed-in user's uid, which keys every document the tests check.
     */
    private App app;
    private String me;
    /**
     * Shared by the setup write and the assertions, which read documents keyed by me under api2()
     * and DeletedAccount.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Holds every controller built by open, so teardown reaches all activities, including ones a
     * test never finished.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        Backend.start();
        Robolectric.setupContentProvider(PicassoProvider.class); // the host starts the app's providers
        forgetFirebaseApps(); // a new process
        // Sign-in follows the Firebase reset, and the uid is read only after it.
        StartTest.signIn("shop@example.com");
        app = (App) RuntimeEnvironment.getApplication();
        me = app.getCurrentUser().getUid();
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Shopper");
        // This user document is what both deletion tests later expect to be removed.
        db.collection(AppConstant.api2()).document(me).set(user);
        // The 7 coins set here are what the coin shop later shows as "7 coins in your wallet".
        premium(false);
    }

    @After
    public void signOut() throws Exception {
        // The local row goes back to non-premium before teardown, so no test inherits a
        // subscription.
        premium(false);
        // Each controller is taken through pause, stop and destroy in lifecycle order.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        AppConstant.setCallback(null);
        FirebaseAuth.getInstance().signOut();
    }

    /** My local user row with 7 coins, premium or not as FirebaseServices copies the claims; the app re-reads the flag. */
    private void premium(boolean subscribed) throws Exception {
        UserData row = new UserData();
        row.setUserId(me);
        row.setCoins(7);
        row.setSubscription(subscribed);
        new UserDataRepository(app).insertUser(row);
        // The app is made to re-read the flag from the row just inserted; the wait then holds
        // until isLoaded equals the requested value, so callers see it settled.
        AppBackgroundTask.refreshLoadedFlag(app);
        until(() -> AppBackgroundTask.isLoaded() == subscribed);
    }

    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views and click
        // handlers are ready on return.
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String nextStarted(Activity a) {
        // Robolectric removes the intent it returns from the queue, so each started activity is
        // seen once; null means nothing was started.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** AltertD as the failure notification opens it: no source callback kept, then "from". */
    private AltertD alert(String from) {
        // Clearing the callback first reproduces the prompt as opened from a notification, with no
        // source screen to hand the ad back to.
        AppConstant.setCallback(null);
        return open(AltertD.class, new Intent(app, AltertD.class).putExtra("from", from));
    }

    @Test
    public void j20ChatsPastTheFreeLimitOpenThePremiumPrompt() throws Exception {
        // A nanoTime suffix gives a new friend id, so the message count starts from zero.
        Friend friend = new Friend("f" + System.nanoTime());
        friend.setName("Bea");
        friend.setPicture("no");
        Chat chat = open(Chat.class, new Intent(app, Chat.class).putExtra("friend", friend));
        LiveData<List<MessageWithQuizzes>> kept = new MessageRepository(app).getMessages(friend.getUserId());
        // Observing forever keeps the LiveData active without a lifecycle owner, so getValue stays
        // current.
        kept.observeForever(v -> { });
        // Sends 1 to 10 are accepted; before send 11 the loop waits until exactly ten are stored,
        // so the refusal is judged against the full free count.
        for (int i = 1; i <= 11; i++) {
            if (i == 11) until(() -> kept.getValue() != null && kept.getValue().size() == 10); // the ten free ones
            ((TextView) chat.findViewById(R.id.messageArea)).setText("Hello " + i);
            chat.findViewById(R.id.sendButton).performClick();
        }
        // the eleventh is refused: the prompt opens from "Message", the message is not kept and its draft comes back
        Intent prompt = until(() -> shadowOf(chat).getNextStartedActivity());
        assertEquals("Message", prompt.getStringExtra("from"));
        assertEquals("Hello 11", text(chat, R.id.messageArea));
        assertEquals(10, kept.getValue().size());
        // The prompt is opened from the very intent Chat started, carrying its "from" extra.
        AltertD alert = open(AltertD.class, prompt);
        assertTrue(text(alert, R.id.text).contains("Message"));
        assertEquals("Watch an ad for free chats: 10", text(alert, R.id.watchad));
        // The OK button leads to the shop and closes the prompt.
        alert.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(BaseActivity.class.getName(), nextStarted(alert));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void altertDWithoutSourceCallbackShowsItsOwnAdAndCloses() throws Exception {
        // the failure notification opens the prompt with no source callback kept
        AltertD alert = alert("Message");
        // Back is ignored: the prompt stays open until a button is used.
        alert.onBackPressed();
        assertFalse(alert.isFinishing());
        alert.findViewById(R.id.watchad).performClick();
        until(alert::isFinishing);
        assertEquals(" You got rewarded 10 chats . Please Wait 2 seconds and chat ", ShadowToast.getTextOfLatestToast());
        // A second prompt, from "Post", is closed with its close button and starts nothing.
        AltertD closed = alert("Post");
        closed.findViewById(R.id.close).performClick();
        assertTrue(closed.isFinishing());
        assertNull(nextStarted(closed));
    }

    private BaseActivity shop(Intent intent) throws Exception {
        BaseActivity shop = open(BaseActivity.class, intent);
        // The shop is returned only once the Tab2 button has its product details.
        until(() -> ((SubscriptionButton) shop.findViewById(R.id.Tab2)).getDetails() != null);
        return shop;
    }

    /** The product a shop button holds, once checked to be the title the button shows. */
    private static String product(Activity shop, int id) {
        SubscriptionButton button = shop.findViewById(id);
        ViewGroup layout = (ViewGroup) button.getLayout();
        // The button's first child must show the same title as its product details before the
        // product id is returned.
        assertEquals(button.getDetails().getTitle(), ((TextView) layout.getChildAt(0)).getText().toString());
        return button.getDetails().getSku();
    }

    @Test
    public void j21ShopListsProductsPurchaseEndsUnpaidAdGivesCoins() throws Exception {
        // With no "key" extra the shop lists subscriptions; with "key" 2 it lists coin packs.
        BaseActivity subs = shop(new Intent(app, BaseActivity.class));
        assertEquals("subs_weekly", product(subs, R.id.Tab1));
        assertEquals("subs_monthly", product(subs, R.id.Tab2));
        // The subscription shop has eight slides and hides the ad button, unlike the coin shop
        // with one slide.
        assertEquals(8, ((ViewPager) subs.findViewById(R.id.slider_pager)).getAdapter().getCount());
        assertEquals(View.GONE, subs.findViewById(R.id.watchad).getVisibility());
        // buying: the store stand-in ends the flow unpaid (cancelled); the code shows nothing for that
        subs.findViewById(R.id.Tab1).performClick();
        // The always-true wait serves as a pause for queued work before the checks.
        until(() -> true);
        assertFalse(subs.isWeeklySubscribed());
        // A separate client sees no owned subscription, so the click bought nothing.
        assertTrue(store().queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList().isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());

        BaseActivity coins = shop(new Intent(app, BaseActivity.class).putExtra("key", 2));
        assertEquals("50_coins", product(coins, R.id.Tab1));
        assertEquals("100_coins", product(coins, R.id.Tab2));
        ViewPager slides = coins.findViewById(R.id.slider_pager);
        until(() -> slides.getAdapter() != null);
        assertEquals(1, slides.getAdapter().getCount());
        // Disabling first lets the wait use isEnabled turning true again as the signal that the ad
        // reward finished.
        AppConstant.setEnabled(false);
        coins.findViewById(R.id.watchad).performClick();
        until(AppConstant::isEnabled);
        // The reward for an ad in the coin shop is 4 coins, against 10 chats from the prompt.
        assertEquals(" You got rewarded 4 coins . Please Wait 2 seconds  ", ShadowToast.getTextOfLatestToast());
    }

    /** The store stand-in as any client sees it. */
    private BillingClient store() {
        // A new client with no-op listeners, used only to query or consume what the store holds.
        BillingClient store = BillingClient.newBuilder(app).setListener((code, list) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override public void onBillingSetupFinished(int code) { }
            @Override public void onBillingServiceDisconnected() { }
        });
        return store;
    }

    @Test
    public void purchasesOwnedFromBehindTheCheckAreRefusedByTheBackend() throws Exception {
        BaseActivity coins = shop(new Intent(app, BaseActivity.class).putExtra("key", 2));
        // The flag is lowered again so that its return marks the end of the purchase check.
        AppConstant.setEnabled(false);
        // a test's own purchase of 50 coins: the shop hears of it and sends it to the backend's check (task 9, api3)
        BillingClient.addOwnedPurchaseForTest(BillingClient.SkuType.INAPP,
                new Purchase("{\"productId\":\"50_coins\",\"purchaseToken\":\"tok-50\"}", ""));
        until(AppConstant::isEnabled);
        until(() -> true);
        // refused: no thanks, not consumed, no coins credited
        assertNull(ShadowToast.getTextOfLatestToast());
        // The purchase is still owned with its token, so it was not consumed.
        assertEquals("tok-50", store().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().get(0).getPurchaseToken());
        // The wallet still shows the 7 coins from setup, so no coins were credited.
        assertEquals("7 coins in your wallet", text(coins, R.id.slide_1_desc));

        BaseActivity subs = shop(new Intent(app, BaseActivity.class));
        BillingClient.addOwnedPurchaseForTest(BillingClient.SkuType.SUBS,
                new Purchase("{\"productId\":\"subs_weekly\",\"purchaseToken\":\"tok-week\"}", ""));
        // The shop marks the week subscribed locally, yet after a re-read isLoaded stays false
        // because the backend refused it.
        until(subs::isWeeklySubscribed);
        AppBackgroundTask.refreshLoadedFlag(app);
        until(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(AppBackgroundTask.isLoaded());
        BillingClient store = store();
        // Consumes both purchases this test added, then ends the connection.
        for (String token : new String[]{"tok-50", "tok-week"}) store.consumeAsync(token, (code, t) -> { });
        store.endConnection();
    }

    @Test
    public void j22AboutMailAndDeleteAccount() throws Exception {
        AllSettings settings = open(AllSettings.class, new Intent(app, AllSettings.class));
        settings.findViewById(R.id.aboutus).performClick();
        assertEquals(Aboutus.class.getName(), nextStarted(settings));
        // Opened directly rather than from the intent settings started, which is only checked by
        // class name.
        Aboutus about = open(Aboutus.class, new Intent(app, Aboutus.class));
        about.findViewById(R.id.button3).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // The button starts a chooser wrapping a send intent of type message/rfc822 with a single
        // recipient.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // (its translation language row: ProfileChatTest.j13TranslationLanguageListAndLangChoice)
        // delete account from AllSettings: confirm, task 13 runs the backend's DeleteAccount
        settings.findViewById(R.id.deleteacc).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settings finishes once deletion has run.
        until(settings::isFinishing);
        assertEquals("Deleted , Delete the app to refresh account ", ShadowToast.getTextOfLatestToast());
        // The user document is gone, and DeletedAccount holds the fixed reason under the same uid.
        assertFalse(db.collection(AppConstant.api2()).document(me).get().getResult().exists());
        assertEquals("Delete my account , as I feel its not upto mark ",
                db.collection("DeletedAccount").document(me).get().getResult().get("reason"));
    }

    @Test
    public void aboutusDeleteRefusesAReasonOver100CharsThenDeletes() throws Exception {
        Aboutus about = open(Aboutus.class, new Intent(app, Aboutus.class));
        about.findViewById(R.id.button4).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        EditText reason = request.findViewById(R.id.changer);
        // 101 'x' characters, one past the 100 allowed, built by replacing the array's zero chars.
        reason.setText(new String(new char[101]).replace('\0', 'x'));
        request.findViewById(R.id.status_save_btn).performClick();
        until(() -> true);
        // The overlong reason is refused with a "No Network" toast and the user document remains.
        assertEquals("No Network", ShadowToast.getTextOfLatestToast());
        assertTrue(db.collection(AppConstant.api2()).document(me).get().getResult().exists());
        // A short reason passes: the dialog closes, Aboutus finishes and the reason is stored.
        reason.setText("Found my friends");
        request.findViewById(R.id.status_save_btn).performClick();
        until(about::isFinishing);
        assertFalse(request.isShowing());
        assertFalse(db.collection(AppConstant.api2()).document(me).get().getResult().exists());
        assertEquals("Found my friends", db.collection("DeletedAccount").document(me).get().getResult().get("reason"));
    }
}
