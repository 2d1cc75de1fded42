package com.bramerex.ananduarkaj.Quiz;

import static com.bramerex.ananduarkaj.Host.await;
import static com.bramerex.ananduarkaj.Host.forgetDatabases;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendRepository;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendsDatabase;
import com.bramerex.ananduarkaj.Data.GiftDatabase.GiftDatabase;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageDatabase;
import com.bramerex.ananduarkaj.Data.SearchUserCache.SearchUserDatabase;
import com.bramerex.ananduarkaj.Data.UserData.UserDataDatabase;
import com.bramerex.ananduarkaj.Hey.AltertD;
import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.Chat.Chat;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Register;
import com.bramerex.ananduarkaj.Hey.Services.FirebaseServices;
import com.bramerex.ananduarkaj.backend.Backend;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import app.data.quiz.local.db.Quiz;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J23: the quiz as two users play it, each on a phone of their own, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private ServiceController<FirebaseServices> service;
    private String phone, ann, bea;
    private final long run = System.nanoTime();
    // a new Ann per test, so that what earlier tests left in Bea's inbox is from others
    private final String annAccount = "ann" + run + "@example.com", beaAccount = "bea2904@example.com";
    private static final int[] OPTIONS = {R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4};

    @Before
    public void host() {
        Backend.start();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void signOut() throws Exception {
        phone(null);
    }

    /**
     * The host's part of handing the other user's phone over: the running phone's inbox service stops, its local
     * databases are put aside and the user's own come back, the user is signed in there (a phone's App keeps its
     * user), and the app's inbox service starts (task 1 asks for it; Robolectric starts no service itself).
     */
    private void phone(String account) throws Exception {
        // the phone's work in hand is done first
        for (int i = 0; phone != null && i < 10; i++) await(() -> true);
        if (service != null) service.destroy();
        service = null;
        forgetDatabases();
        File databases = app.getDatabasePath("x").getParentFile();
        assertTrue(!databases.exists() || databases.renameTo(new File(databases + "-" + phone + run)));
        new File(databases + "-" + account + run).renameTo(databases);
        phone = account;
        Field user = App.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(app, null);
        FirebaseAuth.getInstance().signOut();
        if (account == null) return;
        String token = Base64.encodeToString(("{\"sub\":\"" + account + "\"}").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("e30." + token + ".", null));
        ShadowLooper.idleMainLooper();
        service = Robolectric.buildService(FirebaseServices.class).create().startCommand(0, 1);
    }

    private String profile(String name, boolean online) {
        String uid = app.getCurrentUser().getUid();
        Map<String, Object> user = new HashMap<>();
        user.put("name", name);
        user.put("image", "no");
        // the time the app reads as "online now"
        user.put("online", new Timestamp(new Date(online ? 4529753371092L : System.currentTimeMillis())));
        FirebaseFirestore.getInstance().collection(AppConstant.api2()).document(uid).set(user);
        return uid;
    }

    /** The intent the activity started for the given screen (it may have started others, e.g. a permission request). */
    private static Intent started(android.app.Activity a, Class<?> screen) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        return null;
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Plays the quiz: for each question, right picks the right option, else the one after it; then the result. */
    private ResultActivity play(Intent quizIntent, boolean... right) throws Exception {
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, quizIntent).setup().get();
        Quiz q = (Quiz) quizIntent.getSerializableExtra("quiz");
        for (int i = 0; i < right.length; i++) {
            assertEquals(q.getQuestions().get(i).getQuestion(), text(quiz, R.id.txtQuestionContainer));
            int nr = q.getQuestions().get(i).getAnswerNr();
            ((RadioButton) quiz.findViewById(OPTIONS[right[i] ? nr - 1 : nr % 4])).setChecked(true);
            quiz.findViewById(R.id.button).performClick();
        }
        await(() -> "Quiz Finshed".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent result = started(quiz, ResultActivity.class);
        return Robolectric.buildActivity(ResultActivity.class, result).setup().get();
    }

    /** On Bea's phone: the chat with Ann (stored as her friend when the question came), once its quiz bubble shows. */
    private Chat beaOpensTheChatWithAnn() throws Exception {
        androidx.lifecycle.LiveData<java.util.List<Friend>> friends = new FriendRepository(app).getFriend(ann);
        friends.observeForever(f -> { });
        Friend annFriend = await(() -> friends.getValue() == null || friends.getValue().isEmpty() ? null : friends.getValue().get(0));
        assertEquals("Ann", annFriend.getName());
        Chat chat = Robolectric.buildActivity(Chat.class, new Intent(app, Chat.class).putExtra("friend", annFriend)).setup().get();
        await(() -> bubble(chat));
        return chat;
    }

    private static android.view.View bubble(Chat chat) {
        RecyclerView list = chat.findViewById(R.id.scrollView);
        return list.getChildCount() > 0 ? list.getChildAt(0) : null;
    }

    /**
     * Bea is online and Ann taps a question notification: Register routes it to PlayActivity, which asks for a
     * question (task 19) and opens QuizActivity with it. Returns that intent; the phone in hand is Ann's.
     */
    private Intent annGetsAQuestion() throws Exception {
        // among the users online the backend pairs the first (by id, descending, as Firestore orders): Bea's is fff6...
        phone(beaAccount);
        bea = profile("Bea", true);
        phone(annAccount);
        ann = profile("Ann", false);
        Register register = Robolectric.buildActivity(Register.class, new Intent(app, Register.class).putExtra("question", "1")).create().get();
        Intent play = started(register, PlayActivity.class);
        assertTrue(play.getBooleanExtra("playnow", false));
        PlayActivity playActivity = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        Intent annQuiz = await(() -> started(playActivity, QuizActivity.class));
        Quiz quiz = (Quiz) annQuiz.getSerializableExtra("quiz");
        assertEquals(bea, quiz.getFriendId());
        assertEquals(5, quiz.getQuestions().size());
        return annQuiz;
    }

    @Test
    public void j23QuizBetweenTwoUsers() throws Exception {
        Intent annQuiz = annGetsAQuestion();

        // Bea's phone stores the question and Ann as a friend; Bea plays it from the quiz bubble of her chat with Ann
        phone(beaAccount);
        Chat chat = beaOpensTheChatWithAnn();
        android.view.View bubble = bubble(chat);
        assertEquals("Didn't Play", text(bubble, R.id.mysc));
        assertEquals("Friend Yet to Play", text(bubble, R.id.friendsc));
        bubble.findViewById(R.id.chat).performClick();
        Intent fromBubble = started(chat, PlayActivity.class);
        PlayActivity beaPlay = Robolectric.buildActivity(PlayActivity.class, fromBubble).setup().get();
        Intent beaQuiz = await(() -> started(beaPlay, QuizActivity.class));
        ResultActivity beaResult = play(beaQuiz, true, false, true, false, true);
        await(() -> text(beaResult, R.id.mysc).contains("3") ? true : null);
        assertEquals("My Score\n3 / 5\n ", text(beaResult, R.id.mysc));
        assertEquals("Waiting For Result..", text(beaResult, R.id.result));

        // Ann's phone has Bea's result; Ann plays, and her result screen shows both scores and opens the chat
        phone(annAccount);
        ResultActivity annResult = play(annQuiz, true, true, true, true, false);
        await(() -> text(annResult, R.id.result).startsWith("You") ? true : null);
        assertEquals("You Won :) ", text(annResult, R.id.result));
        assertEquals("My Score\n4 / 5\n ", text(annResult, R.id.mysc));
        assertEquals("Bea Score\n3 / 5\n ", text(annResult, R.id.friendsc));
        Intent toChat = await(() -> {
            annResult.findViewById(R.id.chat).performClick();
            return started(annResult, Chat.class);
        });
        assertEquals(bea, ((Friend) toChat.getSerializableExtra("friend")).getUserId());

        // Bea's phone has Ann's result: her chat's quiz bubble shows both scores
        phone(beaAccount);
        Chat again = beaOpensTheChatWithAnn();
        await(() -> text(bubble(again), R.id.friendsc).contains("4") ? true : null);
        assertEquals("My Score: 3/5", text(bubble(again), R.id.mysc));
        assertEquals("Friend Score: 4 / 5", text(bubble(again), R.id.friendsc));
        // PlayActivity marked it played: no play button
        assertEquals(android.view.View.GONE, bubble(again).findViewById(R.id.chat).getVisibility());
    }

    @Test
    public void timeRunningOutSendsTheAnswersGivenAndTheRestCountWrong() throws Exception {
        Intent annQuiz = annGetsAQuestion();
        Quiz q = (Quiz) annQuiz.getSerializableExtra("quiz");
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, annQuiz).setup().get();
        // no option chosen: the question stays
        quiz.findViewById(R.id.button).performClick();
        assertEquals("Please Select the Answer ", ShadowToast.getTextOfLatestToast());
        assertEquals("Questions: 1/5", text(quiz, R.id.txtTotalQuestion));
        for (int i = 0; i < 2; i++) {
            ((RadioButton) quiz.findViewById(OPTIONS[q.getQuestions().get(i).getAnswerNr() - 1])).setChecked(true);
            quiz.findViewById(R.id.button).performClick();
        }
        ShadowLooper.idleMainLooper(111, TimeUnit.SECONDS);
        assertTrue(text(quiz, R.id.txtViewTimer).startsWith("00:0"));
        assertEquals(android.graphics.Color.RED, ((TextView) quiz.findViewById(R.id.txtViewTimer)).getCurrentTextColor());
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals("Times Up!", ShadowToast.getTextOfLatestToast());
        // the time is up: Confirm moves on no more, so the quiz is not finished and shown a second time
        for (int i = 2; i < 5; i++) {
            ((RadioButton) quiz.findViewById(OPTIONS[0])).setChecked(true);
            quiz.findViewById(R.id.button).performClick();
        }
        assertEquals("Questions: 3/5", text(quiz, R.id.txtTotalQuestion));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started(quiz, ResultActivity.class)).setup().get();
        assertNull(started(quiz, ResultActivity.class));
        // two right, three unanswered
        await(() -> text(result, R.id.mysc).startsWith("My Score") ? true : null);
        assertEquals("My Score\n2 / 5\n ", text(result, R.id.mysc));
        assertEquals("Waiting For Result..", text(result, R.id.result));
        // and Bea's inbox has Ann's result
        String sent = null;
        for (com.google.firebase.firestore.DocumentSnapshot d : FirebaseFirestore.getInstance().collection(AppConstant.api())
                .whereEqualTo("friendid", bea).whereEqualTo("senderid", "results").get().getResult()) {
            org.json.JSONObject m = new org.json.JSONObject((String) d.get("message"));
            if (m.getString("id").equals(q.getId())) sent = m.getString("res");
        }
        assertEquals("2", sent);
    }

    @Test
    public void quizTurnedAndFinishedInItsLastSecondOpensOneResultThatTurnsToo() throws Exception {
        Intent annQuiz = annGetsAQuestion();
        Quiz q = (Quiz) annQuiz.getSerializableExtra("quiz");
        // the phone turns: the screen is made again, with its saved state (which holds no quiz)
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, annQuiz).setup().recreate().get();
        assertEquals(q.getQuestions().get(0).getQuestion(), text(quiz, R.id.txtQuestionContainer));
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        for (int i = 0; i < 5; i++) {
            ((RadioButton) quiz.findViewById(OPTIONS[q.getQuestions().get(i).getAnswerNr() - 1])).setChecked(true);
            quiz.findViewById(R.id.button).performClick();
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // past the end of the two minutes
        Intent shown = started(quiz, ResultActivity.class);
        assertNull(started(quiz, ResultActivity.class));
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, shown).setup().recreate().get();
        await(() -> text(result, R.id.mysc).startsWith("My Score") ? true : null);
        assertEquals("My Score\n5 / 5\n ", text(result, R.id.mysc));
    }

    @Test
    public void questionsPastTheFreeLimitOpenThePremiumPromptFromQuiz() throws Exception {
        annGetsAQuestion();
        for (int i = 2; i <= 4; i++) {
            PlayActivity play = Robolectric.buildActivity(PlayActivity.class, new Intent(app, PlayActivity.class).putExtra("playnow", true)).setup().get();
            if (i <= 3) {
                await(() -> started(play, QuizActivity.class));
            } else {
                Intent prompt = await(() -> started(play, AltertD.class));
                assertEquals("Quiz", prompt.getStringExtra("from"));
                assertTrue(play.isFinishing());
            }
        }
    }

    @Test
    public void aResultArrivingWithItsQuizOnAPhoneThatWasOffIsKept() throws Exception {
        Intent annQuiz = annGetsAQuestion();
        ResultActivity annResult = play(annQuiz, true, true, true, true, false);
        await(() -> text(annResult, R.id.mysc).startsWith("My Score") ? true : null);
        // Bea's phone was off: the question and Ann's result come in together
        phone(beaAccount);
        android.view.View bubble = bubble(beaOpensTheChatWithAnn());
        assertEquals("Didn't Play", text(bubble, R.id.mysc));
        assertEquals("Friend Score: 4 / 5", text(bubble, R.id.friendsc));
        assertEquals(android.view.View.VISIBLE, bubble.findViewById(R.id.chat).getVisibility());
    }
}
