// Stand-in for the app's own backend (its Cloud Functions, whose server code can't be had): the callables the app
// calls by name, registered in the Functions stand-in, doing their work on the Firestore, Realtime Database and
// Storage stand-ins. start() also starts WebApis, the loopback server of the send-gift endpoint and the outside web APIs.
package com.bramerex.ananduarkaj.backend;

import android.util.Base64;

import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Consumer;

@SuppressWarnings("unchecked")
public final class Backend {

    // sends a day free of a caller without the "subs" claim, by kind (AltertD's offer names 10 free chats)
    static final int FREE_MESSAGES = 10, FREE_POSTS = 5, FREE_QUESTIONS = 3;

    // users.online holds this time while the user is online (AppBackgroundTask.showOnlineStatus)
    static final long ONLINE = 4529753371092L;
    private static boolean started;
    // Friends/{uid}/{other} = true: uid blocked other; a copy of the realtime tree's node, kept by a listener
    private static Map<String, Object> friends = new HashMap<>();
    private static final Random random = new Random();
    // uid/kind/day -> sends counted today
    private static final Map<String, Integer> sent = new HashMap<>();

    /** Registers the callables and starts the loopback server, once per process. */
    public static synchronized void start() {
        if (started)
            return;
        started = true;
        FirebaseDatabase.getInstance().getReference().child("Friends").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                friends = snapshot.exists() ? (Map<String, Object>) snapshot.getValue() : new HashMap<>();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        FirebaseFunctions.register("MessageAll", Backend::messageAll);
        FirebaseFunctions.register("postnew", Backend::postNew);
        FirebaseFunctions.register("PostImage", Backend::postImage);
        FirebaseFunctions.register("DeleteAccount", Backend::deleteAccount);
        FirebaseFunctions.register("RandomQuestion", Backend::randomQuestion);
        FirebaseFunctions.register("CommunityMessage", Backend::communityMessage);
        // purchase checks: no purchase is ever verified here
        FirebaseFunctions.Handler refuse = (data, uid) -> {
            throw new IllegalStateException("PERMISSION_DENIED: the purchase could not be verified");
        };
        FirebaseFunctions.register(AppConstant.api3(), refuse);
        FirebaseFunctions.register(AppConstant.api4(), refuse);
        WebApis.start();
    }

    static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    static String newKey() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 20);
    }

    private static String caller(String uid) {
        if (uid == null)
            throw new IllegalStateException("UNAUTHENTICATED: sign in first");
        return uid;
    }

    private static boolean blocked(String by, String whom) {
        Object list = friends.get(by);
        return list instanceof Map && Boolean.TRUE.equals(((Map<String, Object>) list).get(whom));
    }

    // counts one send of this kind; false once past the free limit, never for a subscriber
    private static boolean allowed(String uid, String kind, int free) {
        if (Boolean.TRUE.equals(FirebaseAuth.getInstance().getCustomUserClaims(uid).get("subs")))
            return true;
        return sent.merge(uid + "/" + kind + "/" + LocalDate.now(), 1, Integer::sum) <= free;
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    // one doc of the recipient's inbox, as FirebaseServices reads it
    private static void toInbox(String key, String to, String from, String message, long type) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("friendid", to);
        doc.put("senderid", from);
        doc.put("message", message);
        doc.put("time", FieldValue.serverTimestamp());
        doc.put("type", type);
        db().collection(AppConstant.api()).document(key).set(doc);
    }

    // Room/{pair}: {uid: true} once that user has written to the other; the other's false is a request waiting (Chat)
    private static void room(String from, String to) {
        DocumentReference doc = db().collection("Room").document(from.compareTo(to) < 0 ? from + "_" + to : to + "_" + from);
        Map<String, Object> room = new HashMap<>();
        room.put(from, true);
        if (doc.get().getResult().get(to) == null)
            room.put(to, false);
        doc.set(room, SetOptions.merge());
    }

    private static String userField(String uid, String field, String otherwise) {
        Object value = db().collection(AppConstant.api2()).document(uid).get().getResult().get(field);
        return value == null ? otherwise : value.toString();
    }

    // stores a base64 picture in Storage, then gives its download URL
    private static void upload(String path, String base64, Consumer<String> then) {
        StorageReference ref = FirebaseStorage.getInstance().getReference().child(path);
        ref.putBytes(Base64.decode(base64, Base64.DEFAULT)).addOnSuccessListener(done ->
                ref.getDownloadUrl().addOnSuccessListener(url -> then.accept(url.toString())));
    }

    /** {message, friendid, type 1 gif / 2 text} -> {status, key, m}, or "Blocked". The first message is a chat request. */
    static Object messageAll(Object data, String uid) throws Exception {
        Map<String, Object> request = (Map<String, Object>) data;
        String from = caller(uid), to = (String) request.get("friendid"), message = (String) request.get("message");
        if (blocked(to, from))
            return "Blocked";
        if (!allowed(from, "message", FREE_MESSAGES))
            return "Limit";
        String key = newKey();
        room(from, to);
        toInbox(key, to, from, message, number(request.get("type")));
        return new JSONObject().put("status", "sent").put("key", key).put("m", message).toString();
    }

    /** type 2 {post?, desc, communityid?}: a community post; type 3 {to, desc = picture}: a picture to a friend. */
    static Object postNew(Object data, String uid) {
        Map<String, Object> request = (Map<String, Object>) data;
        String from = caller(uid), key = newKey();
        if (number(request.get("type")) == 3) {
            String to = (String) request.get("to");
            if (blocked(to, from))
                return "Blocked";
            if (!allowed(from, "post", FREE_POSTS))
                return "Limit";
            room(from, to);
            upload("snap/" + key + ".jpg", (String) request.get("desc"), url -> toInbox(key, to, from, url, 3));
            return "Finished";
        }
        if (!allowed(from, "post", FREE_POSTS))
            return "Limit";
        Map<String, Object> post = new HashMap<>();
        post.put("desc", request.get("desc"));
        post.put("userid", from);
        post.put("username", userField(from, "name", ""));
        post.put("userimage", userField(from, "image", "no"));
        post.put("communityid", request.containsKey("communityid") ? number(request.get("communityid")) : 0);
        post.put("time", FieldValue.serverTimestamp());
        if (request.get("post") == null) {
            db().collection(AppConstant.api5()).document(key).set(post);
        } else {
            upload("post/" + key + ".jpg", (String) request.get("post"), url -> {
                post.put("url", url);
                db().collection(AppConstant.api5()).document(key).set(post);
            });
        }
        return "Finished";
    }

    /** {post: base64 picture} -> an Image of the caller's profile. */
    static Object postImage(Object data, String uid) {
        String from = caller(uid), key = newKey();
        if (!allowed(from, "post", FREE_POSTS))
            return "Limit";
        upload("user/" + from + "/images/" + key + ".jpg", (String) ((Map<String, Object>) data).get("post"), url -> {
            Map<String, Object> image = new HashMap<>();
            image.put("url", url);
            image.put("time", FieldValue.serverTimestamp());
            db().collection(AppConstant.api2()).document(from).collection("Image").document(key).set(image);
        });
        return "Finished";
    }

    /** {reason}: removes the caller's profile, photos, posts and realtime nodes. */
    static Object deleteAccount(Object data, String uid) {
        String from = caller(uid);
        for (DocumentSnapshot doc : db().collection(AppConstant.api2()).document(from).collection("Image").get().getResult())
            doc.getReference().delete();
        for (DocumentSnapshot doc : db().collection(AppConstant.api5()).whereEqualTo("userid", from).get().getResult())
            doc.getReference().delete();
        db().collection(AppConstant.api2()).document(from).delete();
        Map<String, Object> record = new HashMap<>();
        record.put("reason", ((Map<String, Object>) data).get("reason"));
        record.put("time", FieldValue.serverTimestamp());
        db().collection("DeletedAccount").document(from).set(record);
        for (String node : new String[]{"Token", "Friends", "Gifts"})
            FirebaseDatabase.getInstance().getReference().child(node).child(from).removeValue();
        return "Success";
    }

    /** t 1: a question set shared with a companion; t 2 {id, answerN}: the caller's score, also sent to the companion. */
    static Object randomQuestion(Object data, String uid) throws Exception {
        Map<String, Object> request = (Map<String, Object>) data;
        String from = caller(uid);
        if (number(request.get("t")) == 1) {
            DocumentSnapshot companion = null;
            for (DocumentSnapshot user : db().collection(AppConstant.api2()).orderBy("online", Query.Direction.DESCENDING).limit(20).get().getResult())
                if (!user.getId().equals(from)) {
                    companion = user;
                    break;
                }
            if (companion == null)
                return "NoCompanion";
            if (!allowed(from, "quiz", FREE_QUESTIONS))
                return "Limit";
            JSONArray sets;
            try (InputStream in = Backend.class.getResourceAsStream("questions.json")) {
                sets = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            String key = newKey(), question = sets.getJSONArray(random.nextInt(sets.length())).toString();
            Map<String, Object> quiz = new HashMap<>();
            quiz.put("question", question);
            quiz.put("player1", from);
            quiz.put("player2", companion.getId());
            quiz.put("time", FieldValue.serverTimestamp());
            db().collection("Quiz").document(key).set(quiz);
            toInbox(newKey(), companion.getId(), "server-questions",
                    new JSONObject().put("companionid", from).put("key", key).put("question", question).toString(), 2);
            JSONObject result = new JSONObject().put("key", key).put("question", question).put("companionid", companion.getId());
            if (companion.getTimestamp("online") == null || companion.getTimestamp("online").toDate().getTime() != ONLINE)
                result.put("comment", "offline");
            return result.toString();
        }
        String key = String.valueOf(request.get("id"));
        DocumentSnapshot quiz = db().collection("Quiz").document(key).get().getResult();
        if (!quiz.exists() || !(from.equals(quiz.get("player1")) || from.equals(quiz.get("player2"))))
            throw new IllegalArgumentException("NOT_FOUND: no quiz " + key);
        if (quiz.get("score_" + from) != null)
            return "Finished";
        JSONArray questions = new JSONArray((String) quiz.get("question"));
        int score = 0;
        for (int i = 0; i < questions.length(); i++)
            if (String.valueOf(questions.getJSONObject(i).getInt("answerNr")).equals(String.valueOf(request.get("answer" + (i + 1)))))
                score++;
        db().collection("Quiz").document(key).update("score_" + from, String.valueOf(score));
        String companion = from.equals(quiz.get("player1")) ? (String) quiz.get("player2") : (String) quiz.get("player1");
        toInbox(newKey(), companion, "results", new JSONObject().put("res", String.valueOf(score)).put("id", key).toString(), 2);
        return String.valueOf(score);
    }

    /** {message, communityid, type}: a message of the community chat room. */
    static Object communityMessage(Object data, String uid) {
        Map<String, Object> request = (Map<String, Object>) data;
        String from = caller(uid);
        if (!allowed(from, "message", FREE_MESSAGES))
            return "Limit";
        Map<String, Object> message = new HashMap<>();
        message.put("communityid", number(request.get("communityid")));
        message.put("senderid", from);
        message.put("message", request.get("message"));
        message.put("userimage", userField(from, "image", "no"));
        message.put("type", number(request.get("type")));
        message.put("time", FieldValue.serverTimestamp());
        db().collection("CommunityMessage").document(newKey()).set(message);
        return "Finished";
    }
}
