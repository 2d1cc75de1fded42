/*
 * A started service that watches a Firestore collection for documents whose "friendid" is the
 * signed-in user, and it copies token claims into local user data. onStartCommand builds the
 * repositories and then starts the listener and the claim sync. Each newly added document is
 * routed by its "senderid": quiz questions, quiz results, or ordinary chat messages. Every routed
 * document is deleted from the server once it is handled. Chat messages are passed to
 * MessageSaveCallback, which reaches back into this service's repositories. The snapshot
 * registration is removed in onDestroy.
 */
package com.bramerex.ananduarkaj.Hey.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendRepository;
import com.bramerex.ananduarkaj.Data.MessageDatabase.Message;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageRepository;
import com.bramerex.ananduarkaj.Data.UserData.UserDataRepository;
import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import com.google.android.gms.tasks.OnSuccessListener;
import app.data.quiz.local.db.Quiz;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseServices extends Service {

    private FirebaseDatabase database;

    /**
     * Package-private because MessageSaveCallback and ProfileCallback read these repositories
     * through their service reference.
     */
    FriendRepository friendsRepo;
    MessageRepository messageRepo;
    private UserDataRepository userDataRepo;
    /**
     * Set by listenForMessages and removed in onDestroy so the snapshot listener stops when the
     * service does.
     */
    private ListenerRegistration messageListener;
    private App app;
    private ChildEventListener dbListener;


    // Copies the coin and subscription claims of the user's token into the local user data
    private void syncSubscription() {
        // Needs a signed-in user and the AppConstant flag; getIdToken(false) may reuse the cached
        // token rather than refreshing it.
        if (app.getCurrentUser() != null && AppConstant.isEnabled())
            app.getCurrentUser().getIdToken(false).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                @Override
                public void onSuccess(GetTokenResult result) {
                    try {

                        // Nothing is written unless a "subs" claim exists, so the flag stays
                        // enabled and a later start retries; "coin" is optional. For example,
                        // claims {subs: true, coin: 40} store coins "40" and subs "1". A claim of
                        // another type throws ClassCastException, which the empty catch swallows
                        // before the flag is cleared.
                        if (result.getClaims().containsKey("subs")) {
                            String uid = app.getCurrentUser().getUid();
                            if (result.getClaims().containsKey("coin"))
                                userDataRepo.updateField("coins", String.valueOf(((Integer) result.getClaims().get("coin")).intValue()), uid);
                            userDataRepo.updateField("subs", String.valueOf(((Boolean) result.getClaims().get("subs")) ? 1 : 0), uid);
                            AppConstant.setEnabled(false);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
    }

    /**
     * Expects a JSON body with string keys "res" and "id", and writes that result onto the stored
     * quiz with that id; a missing key is logged and nothing is updated.
     */
    private void handleResult(String msg_body) {
        try {
            JSONObject questionResult = new JSONObject(msg_body);
            String result = (String) questionResult.get("res");
            String qId = (String) questionResult.get("id");
            messageRepo.updateCompanionResult(qId, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * loadFriend reports to MessageSaveCallback: its onFlag stores the message against the
     * existing friend, and its onAction first fetches the sender's profile.
     */
    private void deliverMessage(String companionId, String message, Integer type, Message newMessage, boolean updateFriend) {
        friendsRepo.loadFriend(companionId, new MessageSaveCallback(FirebaseServices.this,
                companionId,
                type,
                message,
                newMessage,
                updateFriend));
    }

    /**
     * The sender id is used both as the message's user and as the chat it belongs to, the numeric
     * type goes into id, and the time is stored as epoch milliseconds.
     */
    private void storeIncomingMessage(String keyId, String message, String friendId, Date time, Integer type, boolean deliverMsg) {
        Message newMessage = new Message();
        newMessage.setKeyId(keyId);
        newMessage.setUserId(friendId);
        newMessage.setChatting(friendId);
        newMessage.setId(type);
        newMessage.setSourceValue("no");
        newMessage.setMessageBody(message);
        newMessage.setTimeValue(time.getTime());
        deliverMessage(friendId, message, type, newMessage, deliverMsg);
    }

    /**
     * The JSON body must carry "companionid", "key" and "question". The companion id is trimmed
     * before the lookup and before any friend row is created, so stray whitespace does not split
     * one sender into two rows.
     */
    private void handleQuestion(String msg_body, String message_id, Date message_time) {

        try {
            Quiz quiz = new Quiz();
            JSONObject questionObject = new JSONObject(msg_body);
            final String companionId = (String) questionObject.get("companionid");
            quiz.setId((String) questionObject.get("key"));
            quiz.setQuestions((String) questionObject.get("question"));
            quiz.setCompanionId(companionId.trim());
            // A known companion only gets the quiz stored (onFlag). An unknown companion
            // (onAction) has the profile fetched first, and the quiz is stored only after the
            // friend row is inserted.
            friendsRepo.loadFriend(companionId.trim(), new ReceiverCallback() {
                @Override
                public void onAction() {
                    // Unknown sender: fetch the profile and add them as a friend first
                    new AppBackgroundTask().execute(3, FirebaseServices.this, new ReceiverCallback() {
                        @Override
                        public void onAction() {

                        }

                        @Override
                        public void onValue(Object results) {
                            UserModal senderDetails = ((UserModal) results);
                            Friend newFriend = new Friend(companionId.trim());
                            newFriend.setName(senderDetails.getname());
                            newFriend.setPicture(senderDetails.getimage());
                            newFriend.setLastMessage("Played Quiz");
                            // The new row starts at one message, which is the quiz that arrived.
                            newFriend.setNoOfMessages(1);
                            friendsRepo.insertFriend(newFriend);
                            messageRepo.insertQuiz(quiz);
                        }

                        @Override
                        public void onFlag(boolean hasResults) {

                        }
                    }, companionId.trim());
                }

                @Override
                public void onValue(Object results) {
                }

                @Override
                public void onFlag(boolean hasResults) {
                    messageRepo.insertQuiz(quiz);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void listenForMessages() {
        // The fetch is started and not awaited, so the query below does not wait for new config
        // values.
        app.getRemoteConfig().fetchAndActivate();

        // Calls getUid without a null check, so this needs a signed-in user. The limit of 5 keeps
        // at most five pending documents in view; deleting each handled document lets the next
        // matching one enter the result as a new ADDED change.
        messageListener = app.getFirestore().collection(AppConstant.api()).whereEqualTo("friendid", app.getCurrentUser().getUid()).limit(5L).addSnapshotListener(new EventListener<QuerySnapshot>() {

            @Override
            public void onEvent(QuerySnapshot querySnapshot, FirebaseFirestoreException e) {
                // A failed query delivers a null snapshot with an exception; both that case and an
                // empty result are ignored.
                if (null == querySnapshot || querySnapshot.isEmpty())
                    return;

                for (com.google.firebase.firestore.DocumentChange document : querySnapshot.getDocumentChanges()) {
                    // Only ADDED changes are processed, so the REMOVED change produced by the
                    // delete below is skipped and is not handled twice.
                    if (document.getType() == com.google.firebase.firestore.DocumentChange.Type.ADDED) {
                        String key_id = document.getDocument().getId();
                        // "message", "senderid", "time" and "type" must all be present; a missing
                        // one throws before the document is deleted.
                        String message = (document.getDocument().get("message")).toString();
                        String sender_id = (document.getDocument().get("senderid")).toString();
                        Date time = document.getDocument().getTimestamp("time").toDate();
                        // Firestore returns whole numbers as Long; this is narrowed to int for the
                        // message type.
                        long type = (Long) document.getDocument().get("type");

                        if (sender_id.equals("server-questions")) {
                            handleQuestion(message, key_id, time);
                        } else if (sender_id.equals("results")) {
                            handleResult(message);
                        } else {
                            // true makes MessageSaveCallback update the friend's last-message text
                            // and allows the toast.
                            storeIncomingMessage(key_id, message, sender_id, time, (int) type, true);
                        }

                        // Remove the processed message from the server
                        document.getDocument().getReference().delete();
                    }
                }

            }
        });
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when onStartCommand never ran.
        if (null != messageListener)
            messageListener.remove();

        if (null != dbListener && null != database)
            database.getReference().child(AppConstant.api()).removeEventListener(dbListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Fields are set up here rather than in onCreate, and before listenForMessages and
        // syncSubscription, which both depend on app and the repositories. START_STICKY asks the
        // system to restart the service after it is killed.
        app = (App) getApplicationContext();
        database = app.getDatabase();
        friendsRepo = new FriendRepository(getApplication());
        messageRepo = new MessageRepository(getApplication());
        userDataRepo = new UserDataRepository(getApplication());
        listenForMessages();
        syncSubscription();
        return START_STICKY;
    }
}
