/*
 * Runs one of many numbered Firebase and local-database jobs off the main thread, chosen by an
 * integer request code passed as the first argument to execute. doInBackground reads the Context
 * and ReceiverCallback from argument slots 1 and 2 and stores them in fields, along with the
 * Firestore, Realtime Database and local repository handles. It then dispatches to a private
 * method that starts an asynchronous Firestore, Storage, Cloud Functions or OkHttp call and
 * reports back through the callback from that call's listener. Methods that hit a server-side
 * refusal set the shared source field and call showAlertScreen, which opens the AltertD screen
 * tagged with that feature or falls back to a notification. A few static helpers for service,
 * network and status checks work without an instance.
 */
package com.bramerex.ananduarkaj.Hey.Utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.StorageReference;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendRepository;
import com.bramerex.ananduarkaj.Data.GiftDatabase.Gift2;
import com.bramerex.ananduarkaj.Data.GiftDatabase.GiftRepository;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageRepository;
import com.bramerex.ananduarkaj.Data.UserData.UserDataRepository;
import com.bramerex.ananduarkaj.Hey.AltertD;
import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.Model.Messagemodal;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Services.FirebaseServices;

import app.data.quiz.local.db.Quiz;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves exactly one request, because AsyncTask runs an instance only once and all
 * instance fields are filled at the start of doInBackground. The argument layout is: slot 0 is the
 * Integer request code, slot 1 the Context, slot 2 the ReceiverCallback, and slots 3 onward are
 * specific to each case. The Long result is not meaningful; callers learn outcomes only through
 * the callback.
 */
public class AppBackgroundTask extends AsyncTask<Object , Integer, Long> {
    /**
     * Static, so it is shared by every instance and by the static helpers. It is written only from
     * the onFlag branch of refreshLoadedFlag's callback and read by isLoaded, so it stays false
     * until the first status fetch has reported.
     */
    private static boolean loaded = false ;
    /**
     * The application object cast from the caller's Context. It supplies the Firestore, Realtime
     * Database, Functions and Storage handles and the signed-in user for every job below.
     */
    private App app ;
    // firebase
    private FirebaseFirestore firestore ;
    /**
     * Used only by setBlocked. updateOnlineStatus asks app for the database directly instead.
     */
    private FirebaseDatabase realtimeDatabase ;
    //data
    private MessageRepository messageDatabase ;
    /**
     * The four repositories are rebuilt from app.getApp() on every execution, so no local-database
     * handle outlives a single request.
     */
    private FriendRepository friendsDatabase ;
    private UserDataRepository userData ;
    private GiftRepository giftDatabase ;
    /**
     * The caller's Context, kept so that listeners running later can show Toasts and start the
     * AltertD activity in showAlertScreen.
     */
    private Context context ;
    /**
     * Feature tag written just before each showAlertScreen call ("Message", "Snapshot", "Post" or
     * "Quiz"). It travels as the "from" extra so the alert screen and the fallback notification
     * know which feature was refused.
     */
    private String source ;
    /**
     * Taken from argument slot 2. sendGreeting and verifyPurchase read this field instead of a
     * parameter, and showAlertScreen hands it to AppConstant so the alert screen can reach the
     * caller.
     */
    private ReceiverCallback callback ;
    /**
     * Set in verifyPurchase when the SKU is one of the coin packs, and read inside that method's
     * continuation to decide whether the caller gets onAction.
     */
    private boolean coinPurchased = false ;

    @Override
    protected Long doInBackground(Object... value) {
        try {
            // The cast unboxes an Integer, so passing a Long or a String as the code throws
            // ClassCastException and the catch swallows it.
            int requestType = (int) value[0];
            context = (Context) value[1];
            // Requires the application object to be the App subclass, since every handle below
            // comes from it.
            app = (App) context.getApplicationContext();
            firestore = app.getFirestore();
            realtimeDatabase = app.getDatabase();
            callback = (ReceiverCallback) value[2];
            messageDatabase = new MessageRepository(app.getApp()) ;
            friendsDatabase = new FriendRepository(app.getApp()) ;
            userData = new UserDataRepository(app.getApp()) ;
            giftDatabase = new GiftRepository(app.getApp()) ;

            switch (requestType) {
                case 1:
                    startRefreshService(context,callback);
                    break;
                case 2:
                    showOnlineStatus((String)value[3],(TextView)value[4],context);
                    break;
                case 3:
                    loadUser((String)value[3] ,callback) ;
                    break;
                case 4:
                    // Case 4 reads the Messagemodal from slot 3 and the local Message row from
                    // slot 5, which sendMessage stores once the server accepts the message.
                    sendMessage((Messagemodal) value[3] , context ,callback , (com.bramerex.ananduarkaj.Data.MessageDatabase.Message)value[5]);
                    break;
                case 5:
                    uploadProfileImage((byte[]) value[3] ,callback) ;
                    break;
                case 6:
                    // Slot 4 selects the profile field to write: 1 name, 2 status, 3 friend delete
                    // flag, 4 image, 5 birth. See updateUserField.
                    updateUserField((String)value[3],(int)value[4], callback );
                    break;
                case 7:
                    createPost(context,(HashMap<String ,String>) value[3],callback) ;
                    break;
                case 8:
                    // Saves the given user as a local friend with isRefreshMode false, so the
                    // friend's send flag is not set.
                    addFriend(((UserModal)value[3]).getname(),((UserModal)value[3]).getid(),((UserModal)value[3]).getimage(),callback ,false);
                    break;
                case 9:
                    verifyPurchase((com.android.billingclient.api.Purchase )value[3]) ;
                    break;
                case 10:
                    // the friend request a rewarded ad pays for: the "Hey!" greeting of task 25
                    sendGreeting((UserModal) value[3]);
                    break;
                case 13:
                    deleteAccount((String) value[3],context,callback) ;
                    break;
                case 14:
                    sendCommunityMessage((Messagemodal) value[3],context,callback);
                    break;
                case 15:
                    // Codes 15 and 17 share setBlocked: 15 writes the block entry and 17 removes
                    // it.
                    setBlocked((String)value[3],callback,true) ;
                    break;
                case 16:
                    saveSettings((HashMap<String ,Object>) value[3], context);
                    break;
                case 17:
                    setBlocked((String)value[3],callback,false) ;
                    break;
                case 18:
                    updateOnlineStatus();
                    break;
                case 19:
                    fetchRandomQuestion(context,callback) ;
                    break;
                case 20:
                    submitQuizAnswers(context,callback,( HashMap<String , Object> ) value[3]);
                    break;
                case 21:
                    addFriendRecord((String)value[3],callback);
                    break;
                case 22:
                    // Starts gift paging from the newest gift. The set holds the ids of gift
                    // documents already stored locally and ends the paging at the first match.
                    loadGifts(null,(HashSet<String>)value[3]);
                    break;
                case 23:
                    sendGift((String)value[3],(int)value[4]);
                    break;
                case 24:
                    fetchLocation(callback);
                    break;
                case 25:
                    sendGreeting((UserModal) value[3]);
                    break;
                case 26:
                    postImage(context,(HashMap<String ,String>) value[3],callback) ;
                    break;
                case 27:
                    loadUserList((Query) value[3],(com.google.firebase.firestore.CollectionReference)value[4],callback) ;
                    break;
                case 28:
                    deleteImage((String) value[3],callback);
                    break;
            }
        }catch (Exception e){

        }

        return 1L;
    }

    /**
     * Asks UserDataRepository for the signed-in user's status and stores the boolean it reports
     * through onFlag into the static loaded flag. onAction and onValue are ignored. When nobody is
     * signed in, no request is made and loaded keeps its previous value.
     */
    public static void refreshLoadedFlag(Context mContext){
        App app = (App) mContext.getApplicationContext() ;
        UserDataRepository userDataRepository = new UserDataRepository(app.getApp()) ;
        if (app.getCurrentUser()!=null){
            userDataRepository.fetchUserStatus(app.getCurrentUser().getUid(),new ReceiverCallback() {
                @Override
                public void onAction() {

                }

                @Override
                public void onValue(Object o) {

                }

                @Override
                public void onFlag(boolean s) {
                    loaded = s ;
                }
            });
        }
    }

    /**
     * Returns the last value reported to refreshLoadedFlag, or false if no report has arrived yet.
     */
    public static boolean isLoaded() {
        return loaded;
    }

    public static void logEvent(String message){

    }

    @SuppressLint("SetTextI18n")
    private void showOnlineStatus(String id, TextView txt , Context mContext){
        firestore.collection(AppConstant.api2()).document(id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()){
                    // The Firestore Timestamp is converted to epoch milliseconds so it can be
                    // compared with the fixed long value below and passed to TimeAgoFormatter.
                    Long online = task.getResult().getTimestamp("online").toDate().getTime() ;
                    // this fixed timestamp marks a user who is currently online
                    if (online == 4529753371092L){
                        txt.setText("Online");
                    }else {
                        // The false argument is passed through to TimeAgoFormatter together with
                        // the milliseconds and the caller's Context.
                        String timeFormatted = TimeAgoFormatter.formatTimeAgo(online , mContext ,false) ;
                        txt.setText(timeFormatted);
                    }
                }
            }
        });
    }

    /**
     * Merge-writes the map into the signed-in user's document, so fields missing from the map are
     * kept. Nothing happens when either the store or the user is null. If the write fails, the
     * plain values are queued as a SettingWork job instead of being lost.
     */
    private void saveSettings(HashMap<String ,Object> hashMap, Context mContext){
        FirebaseUser currentUser = app.getCurrentUser();
        FirebaseFirestore store = this.firestore;
        if (store != null && currentUser != null) {
            store.collection(AppConstant.api2()).document(currentUser.getUid()).set(hashMap, SetOptions.merge()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (!task.isSuccessful()){
                        // hand the settings to a background worker to retry later
                        // (work Data holds no server timestamp: "online" stays with updateOnlineStatus below)
                        try {
                            Map<String, Object> data = new HashMap<>();
                            // The iterator removes every entry from the caller's map while copying
                            // it. After a failed write, the map passed in is therefore empty.
                            Iterator<Map.Entry<String, Object>> iterator = hashMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Object> entry = iterator.next();
                                // FieldValue entries such as server timestamps are left out of the
                                // copy, because WorkManager Data accepts only primitive types,
                                // strings and their arrays.
                                if (!(entry.getValue() instanceof FieldValue)) data.put(entry.getKey(), entry.getValue());
                                iterator.remove();
                            }
                            androidx.work.Data.Builder dataBuilder = new androidx.work.Data.Builder();
                            dataBuilder.putAll(data);
                            androidx.work.Data inputData = dataBuilder.build();
                            androidx.work.OneTimeWorkRequest workRequest = new androidx.work.OneTimeWorkRequest.Builder(SettingWork.class)
                                    .setInputData(inputData).setBackoffCriteria(androidx.work.BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS).build();
                            androidx.work.WorkManager.getInstance(mContext).enqueue(workRequest);
                        } catch (Exception e) {

                        }
                    }
                }
            }) ;
            // Runs as soon as the write has been issued, without waiting for it to complete, and
            // only when a store and a user were present.
            updateOnlineStatus();
        }
    }

    /**
     * Fetches one user document. The caller receives onValue with the mapped UserModal when the
     * document exists and onAction when it does not. If the read itself fails, neither callback
     * fires, so the caller must not wait on a result.
     */
    private void loadUser(String id , ReceiverCallback mCallBack){
        firestore.collection(AppConstant.api2()).document(id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()){
                    if (task.getResult().exists()){
                    DocumentSnapshot userData = task.getResult() ;
                    if (userData != null){
                        UserModal userModal = userData.toObject(UserModal.class) ;
                        mCallBack.onValue(userModal);
                    }
                    }
                    else {
                        mCallBack.onAction();
                    }
                }
            }
        });
    }

    /**
     * Sends a fixed "Hey!" text message (type 2) through the MessageAll function. A JSON reply
     * stores the person as a local friend with isRefreshMode true. Any other reply ends with a
     * blocked Toast or with the "Message" alert screen. If the call itself fails, getResult throws
     * inside then, and neither branch runs.
     */
    private void sendGreeting(UserModal modal){
        Map<String, Object> data = new HashMap<>();
        data.put("message", "Hey!");
        data.put("friendid", modal.getid());
        data.put("type", 2);

        app.getFunctions()
                .getHttpsCallable("MessageAll")
                .call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
            @Override
            public String then(@NonNull Task<HttpsCallableResult> task) {
                String result = (String) task.getResult().getData();
                try{
                    JSONObject jsonObject = new JSONObject(result) ;
                    // getString throws JSONException when a key is absent, so a reply missing
                    // status, key or m falls into the catch block just like a plain-text reply.
                    String status = (String)jsonObject.getString("status");
                    String key = (String)jsonObject.getString("key");
                    String m = (String)jsonObject.getString("m") ;
                    // Uses the callback field, because this method receives no callback parameter.
                    addFriend(modal.getname(),modal.getid(),modal.getimage(),callback,true);
                }catch (Exception e){
                    // A reply that is not JSON is matched by substring: any text containing
                    // "Blocked" counts as a block, and everything else counts as a usage limit.
                    if (result.contains("Blocked")){
                        Toast.makeText(context, " Blocked by Friend ", Toast.LENGTH_LONG).show();
                    }
                    else {
                        source = "Message" ;
                        showAlertScreen();
                        Toast.makeText(context, " Subscribe ", Toast.LENGTH_LONG).show();
                    }
                }
                return result;
            }
        });
    }

    /**
     * Marks the signed-in user as just seen in two stores. It writes 0 under Token/<uid>/online in
     * the Realtime Database and a server timestamp into the online field of the Firestore user
     * document. Both results are only checked and not acted on. A signed-in user is required.
     */
    private void updateOnlineStatus(){

        app.getDatabase()
                .getReference().child("Token")
                .child(app.getCurrentUser().getUid())
                .child("online")
                .setValue(0)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });

        Map<String, Object> data = new HashMap<>();
        // serverTimestamp is filled in from the server clock at commit, so showOnlineStatus on
        // other devices reads a time that does not depend on this device's clock.
        data.put("online",FieldValue.serverTimestamp()) ;
        app.getFirestore()
                .collection(AppConstant.api2())
                .document(app.getCurrentUser().getUid()).set(data, SetOptions.merge()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    /**
     * Types 1 and 2 go through the MessageAll function with the text, friend id and type, and type
     * 3 is handed to sendPostMessage. Any other type does nothing and fires no callback. On a JSON
     * reply, the friend's last-sent key and time are updated, the local row is stored, and the
     * friend list preview is refreshed. On any other reply, the caller gets onAction before the
     * block or limit handling.
     */
    private void sendMessage(Messagemodal message , Context mContext , ReceiverCallback mCallBack , com.bramerex.ananduarkaj.Data.MessageDatabase.Message messagedata){
        if (message.getType() == 1){

            Map<String, Object> data = new HashMap<>();
            data.put("message", message.getMessage());
            data.put("friendid", message.getFriend());
            data.put("type", message.getType());

            app.getFunctions()
                    .getHttpsCallable("MessageAll")
                    .call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
                @Override
                public String then(@NonNull Task<HttpsCallableResult> task) {
                    String result = (String) task.getResult().getData();
                    try{
                        JSONObject jsonObject = new JSONObject(result) ;
                        String status = (String)jsonObject.getString("status");
                        String key = (String)jsonObject.getString("key");
                        String m = (String)jsonObject.getString("m") ;
                        // An empty key from the server leaves the friend's last-sent record
                        // untouched. Any other key is stored together with the message's own time.
                        if (!key.equals("")){
                            friendsDatabase.updateLastSendMessage(message.getFriend(),key,message.getTime());
                        }
                        if (m!=null){
                            // The m value from the reply becomes the text of the local row before
                            // it is inserted, so the stored copy carries the server's version of
                            // the message.
                            messagedata.setMessage(m);
                        }
                        messageDatabase.insertMessage(messagedata);
                        // For type 1 the friend preview becomes "Sent Gif". For type 2 the message
                        // text itself becomes the preview.
                        recordSentMedia(message.getType() ,message.getMessage(),message.getFriend());

                    }catch (Exception e){
                        mCallBack.onAction();
                        if (result.contains("Blocked")){
                            // Marks the friend as blocked in the local database, so the block is
                            // kept locally as well as being reported by the server.
                            friendsDatabase.blockFriend(message.getFriend());
                            Toast.makeText(mContext, " Blocked by Friend ", Toast.LENGTH_LONG).show();
                        }
                        else {
                            // In the limit case, the local message with the modal's key is deleted
                            // before the "Message" alert screen opens.
                            messageDatabase.deleteMessage(message.getkey());
                            source = "Message" ;
                            showAlertScreen();
                            Toast.makeText(mContext, " Subscribe ", Toast.LENGTH_LONG).show();
                        }
                    }
                    return result;
                }
            });

        }else if (message.getType() == 2){

            Map<String, Object> data = new HashMap<>();
            data.put("message", message.getMessage() );
            data.put("friendid", message.getFriend());
            data.put("type", message.getType());
            app.getFunctions()
                    .getHttpsCallable("MessageAll")
                    .call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
                @Override
                public String then(@NonNull Task<HttpsCallableResult> task) {
                    String result = (String) task.getResult().getData();
                    try{
                        JSONObject jsonObject = new JSONObject(result) ;
                        String status = (String)jsonObject.getString("status");
                        String key = (String)jsonObject.getString("key");
                        String m = (String)jsonObject.getString("m") ;
                        if (!key.equals("")){
                            friendsDatabase.updateLastSendMessage(message.getFriend(),key,message.getTime());
                        }
                        if (m!=null){
                            messagedata.setMessage(m);
                        }
                        messageDatabase.insertMessage(messagedata);
                        recordSentMedia(message.getType() ,message.getMessage(),message.getFriend());

                    }catch (Exception e){
                        mCallBack.onAction();
                        if (result.contains("Blocked")){
                            friendsDatabase.blockFriend(message.getFriend());
                            Toast.makeText(mContext, " Blocked by Friend ", Toast.LENGTH_LONG).show();
                        }
                        else {
                            messageDatabase.deleteMessage(message.getkey());
                            source = "Message" ;
                            showAlertScreen();
                            Toast.makeText(mContext, " Subscribe ", Toast.LENGTH_LONG).show();
                        }
                    }
                    return result;
                }
            });

        }else if (message.getType() == 3){
            sendPostMessage(mContext,message ,mCallBack,messagedata);
        }
    }

    /**
     * Sends a picture message through the postnew function as type 3, with the recipient under
     * "to" and the text under "desc". Replies are matched by substring and "Finished" is tested
     * first, so a reply containing both words counts as sent. Success stores the local row and
     * sets the preview to "Sent Picture". "Blocked" marks the friend blocked locally. Any other
     * reply opens the alert tagged "Snapshot". Every path calls onAction.
     */
    private void sendPostMessage(Context context, Messagemodal message , ReceiverCallback mCallBack , com.bramerex.ananduarkaj.Data.MessageDatabase.Message messagedata ) {


        Map<String, Object> data = new HashMap<>();
        data.put("type", 3);
        data.put("to", message.getFriend());
        data.put("desc", message.getMessage());
        app.getFunctions()
                .getHttpsCallable("postnew")
                .call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
            @Override
            public String then(@NonNull Task<HttpsCallableResult> task) {
                String result = (String) task.getResult().getData();
                if (result.contains("Finished")) {
                    messageDatabase.insertMessage(messagedata);
                    recordSentMedia(message.getType() ,message.getMessage(),message.getFriend());
                    mCallBack.onAction();

                } else if (result.contains("Blocked")) {
                    mCallBack.onAction();
                    friendsDatabase.blockFriend(message.getFriend());
                    Toast.makeText(context, " Blocked by Friend ", Toast.LENGTH_LONG).show();
                }else {
                    mCallBack.onAction();
                    mCallBack.onAction();
                    source = "Snapshot";
                    showAlertScreen();
                }

                return result;
            }
        });
    }

    /**
     * Posts {friendid, giftid} as JSON to the api7 endpoint with OkHttp, authorised by the
     * signed-in user's ID token as a Bearer header. The response and any network failure are not
     * reported to the caller. If the token request fails, no HTTP request is made.
     */
    private void sendGift(String FriendId , int giftId){
        final MediaType JSON
                = MediaType.parse("application/json");
        JSONObject data = new JSONObject() ;
        try {
            data.put("friendid", FriendId);
            data.put("giftid", giftId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getIdToken(true) forces a fresh token from the server instead of reusing a cached one
        // that may have expired.
        app.getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<com.google.firebase.auth.GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<com.google.firebase.auth.GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            final String idToken = task.getResult().getToken();
                            OkHttpClient mClient = new OkHttpClient();
                            Request.Builder mRequestBuilder  = new Request.Builder();
                            mRequestBuilder.url(AppConstant.api7());
                            mRequestBuilder.header("Authorization", "Bearer " + idToken);
                            mRequestBuilder.post(RequestBody.create(JSON, data.toString()));

                            mClient.newCall(mRequestBuilder.build()).enqueue(new com.squareup.okhttp.Callback() {
                                @Override
                                public void onFailure(@NonNull Request e, @NonNull IOException error) {

                                }

                                @Override
                                public void onResponse(@NonNull Response r) {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Looks up the device's country from its public IP address. The JSON reply is read for lat and
     * lon, which go into a local Location, and for country and countryCode. The caller receives a
     * map with the country name and the lower-cased code through onValue. A network failure, or
     * any parse or cast error, ends with no callback at all.
     */
    private void fetchLocation(ReceiverCallback mCallBack){
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        // The URL can be overridden through the location_url system property. Otherwise it
        // defaults to the ip-api JSON endpoint.
        builder.url(System.getProperty("location_url", "http://ip-api.com/json/"));
        builder.get();
        builder.addHeader("Content-Type", "application/json");

        client.newCall(builder.build()).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(@NonNull Request e, @NonNull IOException error) {

            }

            @Override
            public void onResponse(Response r) {
                try {
                    HashMap<String , String> values = new HashMap<>() ;
                    // OkHttp's body().string() reads and closes the whole body, so it can be
                    // called only once per response.
                    JSONObject obj = new JSONObject(r.body().string());
                    Location location = new Location("geohash");
                    location.setLatitude((Double) obj.get("lat"));
                    location.setLongitude((Double) obj.get("lon"));
                    String ccode = (String) obj.get("countryCode") ;
                    // The code is lower-cased before it is stored, so for example "US" becomes
                    // "us".
                    String countryCode = ccode.toLowerCase() ;
                    values.put("country" , (String) obj.get("country"));
                    values.put("countryCode" , countryCode);
                    // OkHttp runs enqueue callbacks on its own worker thread, so onValue arrives
                    // off the main thread.
                    mCallBack.onValue(values);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Maps a message type to the friend-list preview text: 1 gives "Sent Gif", 2 gives the message
     * text itself and 3 gives "Sent Picture". Any other type leaves the friend row unchanged. The
     * flag passed along is false in every case.
     */
    private void recordSentMedia(int type , String mediaPath , String friend){
        switch(type) {
            case 1:
                friendsDatabase.updateSendStatus(friend,"Sent Gif" ,false) ;
                break;
            case 2:
                friendsDatabase.updateSendStatus(friend,mediaPath,false) ;
                break;
            case 3:
                friendsDatabase.updateSendStatus(friend,"Sent Picture" ,false) ;
                break;
        }
    }

    /**
     * Pages through the signed-in user's gift documents newest first, fetching one document per
     * query. Each document whose id is not in ids is stored in the gift database, and the next
     * query starts after it. Paging stops at the first known id or when no document is left. For
     * example, with gifts g3, g2, g1 (newest first) and ids {g1}, it stores g3, then g2, then
     * stops.
     */
    private void loadGifts(DocumentSnapshot lastGift , HashSet<String> ids ){
        if (lastGift == null){
            app.getFirestore().collection(AppConstant.api6())
                    .whereEqualTo("userid",app.getCurrentUser().getUid())
                    .orderBy("time", Query.Direction.DESCENDING)
                    .limit(1L)
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()){
                        if (task.getResult() != null){
                        for (DocumentSnapshot doc :task.getResult()){
                            if (doc.exists()){
                                if (!ids.contains(doc.getId())){
                                    Gift2 gift = new Gift2() ;
                                    gift.setId(doc.getId());
                                    // Firestore returns whole numbers as Long, so the value is
                                    // unboxed to long and then narrowed to int for the gift id.
                                    gift.setGiftId((int)(long)doc.get("id"));
                                    gift.setFromUserId((String)doc.get("from"));
                                    giftDatabase.insert(gift);
                                    // Each page's listener issues the next query, so pages load
                                    // strictly one after another. Because ids is never updated,
                                    // the stop condition only matches ids known when paging began.
                                    loadGifts(doc,ids);
                                }
                            }
                        }
                        }
                    }
                }
            });
        }else {
            app.getFirestore().collection(AppConstant.api6())
                    .whereEqualTo("userid",app.getCurrentUser().getUid())
                    .orderBy("time", Query.Direction.DESCENDING)
                    .startAfter(lastGift)
                    .limit(1L)
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()){
                        if (task.getResult() != null){
                            for (DocumentSnapshot doc :task.getResult()){
                                if (doc.exists()){
                                    if (!ids.contains(doc.getId())){
                                        Gift2 gift = new Gift2() ;
                                        gift.setId(doc.getId());
                                        gift.setGiftId((int)(long)doc.get("id"));
                                        gift.setFromUserId((String)doc.get("from"));
                                        giftDatabase.insert(gift);
                                        loadGifts(doc,ids);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }


    }

    /**
     * Turns the numeric field code into a target. Code 3 writes {value: true} to
     * Data/<uid>/Friends/<value>, treating value as a friend id. Code 5 stores value as an integer
     * birth field, and codes 1, 2 and 4 store value as a string on the user document. Any other
     * code does nothing and fires no callback. Every write that is issued reports onFlag(true) or
     * onFlag(false).
     */
    private void updateUserField(String value, int field , ReceiverCallback myCallBack){
        String updateField ;
        switch(field) {
            case 1:
                updateField = "name" ;
                break;
            case 2:
                updateField = "status" ;
                break;
            case 3:
                updateField = "Delete" ;
                break;
            case 4:
                updateField = "image" ;
                break;
            case 5:
                updateField = "birth" ;
                break;
            default: updateField = null;
        }

            if (updateField != null) {
                if (updateField.equals("Delete")) {
                    Map<String, Object> dataInfo = new HashMap<>();
                    dataInfo.put("value", true);
                    // set without merge replaces the whole friend document with the single value
                    // field.
                    firestore
                            .collection("Data")
                            .document(app.getCurrentUser().getUid())
                            .collection("Friends")
                            .document(value)
                            .set(dataInfo)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        myCallBack.onFlag(true);
                                    } else {
                                        myCallBack.onFlag(false);
                                    }
                                }
                            });
                }
                else if (updateField.equals("birth")){
                    firestore
                            .collection(AppConstant.api2())
                            .document(app.getCurrentUser().getUid())
                            .update(updateField, Integer.parseInt(value))
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        myCallBack.onFlag(true);
                                    } else {
                                        myCallBack.onFlag(false);
                                    }
                                }
                            });

                }else {
                    firestore
                            .collection(AppConstant.api2())
                            .document(app.getCurrentUser().getUid())
                            .update(updateField, value)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // Only name, status and image are mirrored into the local
                                        // user data after the server accepts them. Birth and the
                                        // delete flag are not mirrored.
                                        userData.updateField(updateField , value , app.getCurrentUser().getUid());
                                        myCallBack.onFlag(true);
                                    } else {
                                        myCallBack.onFlag(false);
                                    }
                                }
                            });
                }
            }
    }

    /**
     * Uploads the bytes to user/<uid>/profile.png in Storage. On success, it fetches the download
     * URL, saves it as the profile image field (code 4), sets it as the auth profile photo, and
     * writes a local JPEG copy. An upload failure reports onValue(false), while the success path
     * reports through updateUserField's onFlag, so callers must handle both callbacks.
     */
    private void uploadProfileImage(byte[] image, ReceiverCallback mCallBack) {

        final StorageReference profileImage = app.getStorage()
                .getReference()
                .child("user/" + app.getCurrentUser().getUid() + "/profile.png");

        com.google.firebase.storage.UploadTask uploadTask = profileImage.putBytes(image);
        uploadTask.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception error) {
                mCallBack.onValue(false);
            }
        });
        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(@NonNull UploadTask.TaskSnapshot taskSnapshot) {
                profileImage.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        if (task.getResult().toString() != null){
                            updateUserField(task.getResult().toString() , 4 , mCallBack);
                            UserProfileChangeRequest.Builder profileChangeRequest = new UserProfileChangeRequest.Builder();
                            profileChangeRequest.setPhotoUri(Uri.parse(task.getResult().toString()));
                            UserProfileChangeRequest profileUpdates = profileChangeRequest.build();
                            // Also updates the Firebase Auth profile, so the user object's photo
                            // URL matches the stored image field.
                            app.getCurrentUser().updateProfile(profileUpdates);
                        }
                        try {
                            File imageFile;
                            // Local copy goes under Hey/User on the shared external storage root.
                            File imageDirectory = new File(Environment.getExternalStorageDirectory(), "Hey/User");

                            if (!imageDirectory.exists()) {
                                imageDirectory.mkdirs();
                            }

                            // The .NOMEDIA marker file is created in the folder once, if it is
                            // absent.
                            File noMedia = new File(imageDirectory, ".NOMEDIA");

                            if (!noMedia.exists()) {
                                noMedia.createNewFile();
                            }

                            imageFile = new File(imageDirectory, "user");

                            // The old file is deleted first, so the recreated file holds only the
                            // new picture.
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }

                            if (!imageFile.exists()) {
                                imageFile.createNewFile();
                                FileOutputStream outputStream = new FileOutputStream(imageFile);

                                // The copy is decoded from the bytes that were uploaded, not from
                                // the download URL. It is then written as JPEG at quality 50, even
                                // though the Storage object is named .png.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length) ;


                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);

                                outputStream.flush();
                                outputStream.close();
                            }
                        } catch (IOException e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Passes the caller's map unchanged to the PostImage function. A reply containing "Finished"
     * gives onAction; any other reply opens the alert screen tagged "Post" and gives the caller no
     * callback.
     */
    private void postImage(Context context, HashMap<String , String> data, ReceiverCallback mCallBack){
        app.getFunctions()
                .getHttpsCallable("PostImage")
                .call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
            @Override
            public String then(@NonNull Task<HttpsCallableResult> task) {
                String result = (String) task.getResult().getData();
                if (result.contains("Finished")) {
                    mCallBack.onAction();

                } else {
                    source = "Post" ;
                    showAlertScreen();
                }

                return result;
            }
        });
    }

    private void createPost(Context context, HashMap<String , String> params , ReceiverCallback mCallBack) {

        // Delegates unchanged to submitPost.
        submitPost(context, params, mCallBack);
    }

    /**
     * Builds a type 2 post for the postnew function. The image goes under "post" and the community
     * id under "communityid", and each is added only if present. For example,
     * {"desc":"hi","id":"7"} becomes {type: 2, desc: "hi", communityid: 7}. A non-numeric id
     * throws before the call is made.
     */
    private void submitPost(Context context, HashMap<String, String> postMessage, ReceiverCallback mCallBack) {

        Map<String, Object> data = new HashMap<>();
        data.put("type", 2);

        if (postMessage.get("image") != null) {
            data.put("post", postMessage.get("image"));
        }

        data.put("desc", postMessage.get("desc"));

        if (postMessage.get("id") != null) {
            data.put("communityid", Integer.parseInt(postMessage.get("id")));
        }

        app.getFunctions()
                .getHttpsCallable("postnew")
                .call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
            @Override
            public String then(@NonNull Task<HttpsCallableResult> task) {
                String result = (String) task.getResult().getData();
                // Any reply text containing "Finished" counts as success. Everything else opens
                // the "Post" alert screen without a callback.
                if (result.contains("Finished")) {
                    mCallBack.onAction();

                } else {
                    source = "Post";
                    showAlertScreen();
                }

                return result;
            }
        });
    }

    /**
     * Both branches pass the same arguments to saveFriend, so the stored picture is always the
     * image value given. A null image throws at the equals call.
     */
    private void addFriend(String name , String id , String image , ReceiverCallback myCallBack ,boolean isRefreshMode){
        if (image.equals("no")){
            saveFriend(name,id,"no",myCallBack,isRefreshMode);
        }
        else {
            saveFriend(name,id ,image,myCallBack,isRefreshMode);
        }
    }

    /**
     * Fetches the user document with the given id, builds a local Friend from its name, id and
     * image, stores it, and returns it through onValue. A missing document gives onAction, and a
     * failed read gives no callback.
     */
    private void addFriendRecord(String id , ReceiverCallback mCallBack){
        firestore.collection(AppConstant.api2()).document(id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()){
                    if (task.getResult().exists()){
                    DocumentSnapshot userData = task.getResult();
                    if (userData != null){
                        UserModal userModal = userData.toObject(UserModal.class) ;
                        Friend newFriend = new Friend(userModal.getid()) ;
                        newFriend.setUserId(userModal.getid());
                        newFriend.setName(userModal.getname());
                        newFriend.setPicture(userModal.getimage());
                        // New friends start with calls accepted, not blocked and zero messages,
                        // matching the defaults set in saveFriend.
                        newFriend.setCallAccept(true);
                        newFriend.setBlocked(false);
                        newFriend.setNoOfMessages(0);
                        friendsDatabase.insertFriend(newFriend);
                        mCallBack.onValue(newFriend);
                    }
                    }
                    else {
                        mCallBack.onAction();
                    }
                }
            }
        });
    }

    /**
     * Stores a Friend built from the given values, with calls accepted, not blocked and zero
     * messages, then calls onAction. The send flag is set only in refresh mode, which sendGreeting
     * uses after a greeting goes through.
     */
    private void saveFriend(String name , String id , String image , ReceiverCallback mCallBack , boolean isRefreshMode){
        Friend newFriend = new Friend(id) ;
        newFriend.setUserId(id);
        newFriend.setName(name);
        newFriend.setPicture(image);
        newFriend.setCallAccept(true);
        if (isRefreshMode){
            newFriend.setSend(true);
        }
        newFriend.setBlocked(false);
        newFriend.setNoOfMessages(0);
        friendsDatabase.insertFriend(newFriend);
        mCallBack.onAction();
    }

    /**
     * Blocking writes true under Friends/<uid>/<userId> in the Realtime Database, and unblocking
     * removes that node. The caller receives onAction only when the write succeeds; a failure is
     * silent.
     */
    private void setBlocked(String userId ,  ReceiverCallback callback , boolean blocked){
        if (blocked){
            realtimeDatabase.getReference().child("Friends").child(app.getCurrentUser().getUid())
                    .child(userId)
                    .setValue(true).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()){
                        callback.onAction();
                    }
                }
            });
        }else {
            realtimeDatabase.getReference().child("Friends").child(app.getCurrentUser().getUid())
                    .child(userId)
                    .removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()){
                        callback.onAction();
                    }
                }
            });
        }

    }

    /**
     * Sends the reason to the DeleteAccount function. Any reply containing "Success" gives
     * onAction. Any other reply shows an error Toast and gives no callback.
     */
    private void deleteAccount(String reason , Context context ,ReceiverCallback callback){
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("reason", reason);

        app.getFunctions()
                .getHttpsCallable("DeleteAccount")
                .call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
            @Override
            public String then(@NonNull Task<HttpsCallableResult> task) {
                String result = (String) task.getResult().getData();
                if (result.contains("Success")) {
                    callback.onAction();
                } else {
                    Toast.makeText(context, "Error Try Later", Toast.LENGTH_LONG).show();
                }

                return result;
            }
        });
    }

    /**
     * Deletes one document from the Image subcollection of the signed-in user's document. Success
     * or failure is reported as onFlag(true) or onFlag(false).
     */
    private void deleteImage(String key , ReceiverCallback mCallBack){
        app.getFirestore().collection(AppConstant.api2())
                .document(app.getCurrentUser().getUid())
                .collection("Image")
                .document(key).delete().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()){
                    mCallBack.onFlag(true);
                }
                else {
                    mCallBack.onFlag(false);
                }
            }
        });
    }

    /**
     * Asks the RandomQuestion function for a question, with t set to 1. A JSON reply becomes a
     * Quiz built from key, question and companionid, which is stored locally and returned through
     * onValue. If the reply also has a comment key, a Toast says the companion went offline.
     * Non-JSON replies give onAction, and exactly "Limit" also opens the "Quiz" alert.
     */
    private void fetchRandomQuestion(Context context, ReceiverCallback mCallBack){

        Map<String, Object> data = new HashMap<>();
        data.put("t", 1);

        app.getFunctions()
                .getHttpsCallable("RandomQuestion")
                .call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
            @Override
            public String then(@NonNull Task<HttpsCallableResult> task) {
                String result = (String) task.getResult().getData();
                try{
                    Quiz question = new Quiz() ;
                    JSONObject jsonObject = new JSONObject(result) ;
                    // A value that is not a string fails the cast, and the catch treats that reply
                    // like a non-JSON one.
                    question.setId((String)jsonObject.get("key"));
                    question.setQuestions((String)jsonObject.get("question"));
                    question.setCompanionId((String)jsonObject.get("companionid"));
                    if (jsonObject.has("comment")){
                        Toast.makeText(context, " Seems Friend Went Offline , Don't Worry Continue ", Toast.LENGTH_LONG).show();
                    }
                    messageDatabase.insertQuiz(question);
                    mCallBack.onValue(question);

                }catch (Exception e){
                    // Unlike the other methods, this compares the whole reply, so only the exact
                    // text "Limit" opens the alert screen.
                    if (result.equals("Limit")){
                        source  = "Quiz" ;
                        mCallBack.onAction();
                        showAlertScreen();
                    } else {
                        mCallBack.onAction();
                    }
                }

                return result;
            }
        });
    }

    /**
     * Fills answer1 to answer4 with "no" where the caller left them out and adds t = 2, changing
     * the caller's map. It then sends the map to RandomQuestion. A reply containing "Finished"
     * gives onAction. Any other reply is stored locally as the result for the quiz under data's
     * id. For example, {id: "q1", answer2: "yes"} gets answer1, answer3 and answer4 set to "no".
     */
    private void submitQuizAnswers(Context context , ReceiverCallback mCallBack , HashMap<String , Object> data){

        for (int i = 1 ; i < 5;i++){
            if (!data.containsKey(String.valueOf("answer" + i))){
                data.put(String.valueOf("answer" + i),"no");
            }
        }

        data.put("t", 2);

        app.getFunctions()
                .getHttpsCallable("RandomQuestion")
                .call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
            @Override
            public String then(@NonNull Task<HttpsCallableResult> task) {
                String result = (String) task.getResult().getData();
                if (result.contains("Finished")) {
                    mCallBack.onAction();
                }
                else {
                    // String.valueOf turns a missing id into the text "null", and that text is
                    // used as the quiz id for the update.
                    messageDatabase.updateMyResult(String.valueOf(data.get("id")),result);
                }
                return result;
            }
        });
    }

    /**
     * Sends a community message through the CommunityMessage function. The friend field of the
     * modal is parsed as the integer community id. A reply containing "Finished" does nothing
     * further. Any other reply gives onAction and opens the "Message" alert, with a "Subscribe"
     * Toast for type 2 and a "Failed" Toast for type 1. Other types send nothing.
     */
    private void sendCommunityMessage(Messagemodal messagemodal , Context context , ReceiverCallback callback){

        if (messagemodal.getType() == 2){
            Map<String, Object> data = new HashMap<>();
            data.put("message", messagemodal.getMessage());
            // A non-numeric friend field throws NumberFormatException before the call is made.
            data.put("communityid", Integer.parseInt(messagemodal.getFriend()));
            data.put("type", messagemodal.getType());
            app.getFunctions()
                    .getHttpsCallable("CommunityMessage")
                    .call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
                @Override
                public String then(@NonNull Task<HttpsCallableResult> task) {
                    String result = (String) task.getResult().getData();
                    if (result.contains("Finished")) {
                    } else {
                        callback.onAction();
                        source = "Message" ;
                        showAlertScreen();
                        Toast.makeText(context, " Subscribe ", Toast.LENGTH_LONG).show();
                    }
                    return result;
                }
            });
        }else if (messagemodal.getType() == 1){
            Map<String, Object> data = new HashMap<>();
            data.put("message", messagemodal.getMessage());
            data.put("communityid", Integer.parseInt(messagemodal.getFriend()));
            data.put("type", messagemodal.getType());
            app.getFunctions()
                    .getHttpsCallable("CommunityMessage")
                    .call(data).continueWith(new Continuation<HttpsCallableResult, String>() {
                @Override
                public String then(@NonNull Task<HttpsCallableResult> task) {
                    String result = (String) task.getResult().getData();
                    if (result.contains("Finished")) {
                    } else {
                        callback.onAction();
                        source = "Message" ;
                        showAlertScreen();
                        Toast.makeText(context, " Failed ", Toast.LENGTH_LONG).show();
                    }
                    return result;
                }
            });
        }
    }

    /**
     * Starts FirebaseServices unless it is already running. It then registers a CallbackReceiver
     * that forwards the local "Refresh_data" broadcast to the callback. The registration happens
     * on every call, whether or not the service was already running.
     */
    private void startRefreshService(Context context , ReceiverCallback callback){
        Intent serviceIntent = new Intent(context, FirebaseServices.class);
        if (!isServiceRunning(context))
            context.getApplicationContext().startService(serviceIntent);
        CallbackReceiver receiver = new CallbackReceiver() ;
        receiver.setCallback(callback);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("Refresh_data"));
    }

    /**
     * Matches running services by FirebaseServices' class name. From Android 8 on,
     * getRunningServices returns only this app's own services, which is enough for this check.
     */
    public static boolean isServiceRunning(Context context){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (FirebaseServices.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Thin wrapper that returns the result of isNetworkAvailable.
     */
    public static boolean hasNetwork(Context context) {
        boolean isconnected = false;

        if (isNetworkAvailable(context)) {
            isconnected = true;
        }

        return isconnected;
    }

    private static boolean isNetworkAvailable(Context context) {

        // Starts true, so if the ConnectivityManager lookup throws, the method reports a network
        // as available.
        boolean isconnected = true;

        try {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // True whenever an active network exists, whether or not that network actually reaches
            // the internet.
            isconnected = (netInfo != null);
        } catch (Exception e) {

        }
        return isconnected;
    }

    /**
     * Chooses the verification function by SKU: "100_coins" and "50_coins" go to api3 and remember
     * that coins were bought, and every other SKU goes to api4. It sends the SKU and the purchase
     * token. Any completed reply shows the thank-you Toast, but only coin purchases call the
     * caller's onAction. If the call fails, getResult throws and neither happens.
     */
    private void verifyPurchase(com.android.billingclient.api.Purchase purchase) {

        String url ;
        AppConstant.setEnabled(true);
        if (purchase.getSku().equals("100_coins") || purchase.getSku().equals("50_coins")){
            url = AppConstant.api3();
            coinPurchased = true ;
        }else {
            url = AppConstant.api4();
        }
        AppConstant.setEnabled(true);

        Map<String, Object> data = new HashMap<>();
        data.put("sku", purchase.getSku());
        data.put("token", purchase.getPurchaseToken());

        app.getFunctions()
                .getHttpsCallable(url)
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(@NonNull Task<HttpsCallableResult> task) {
                        String result = (String) task.getResult().getData();
                        if (coinPurchased){
                            callback.onAction();
                        }

                            Toast.makeText(app, "Thanks for Purchase , Please Restart the App :)", Toast.LENGTH_LONG).show();

                        return result;
                    }
                });
    }

    /**
     * Opens AltertD with the current source tag as the "from" extra. The callback is handed to
     * AppConstant before the activity starts. If starting the activity throws, a notification that
     * opens the same screen is shown instead.
     */
    private void showAlertScreen(){
        try {
            Intent serviceIntent = new Intent(context, AltertD.class);
            serviceIntent.putExtra("from",source);
            AppConstant.setCallback(callback);
            context.startActivity(serviceIntent);
        }catch (Exception e){
            showFailureNotification(source);
        }

    }

    /**
     * Runs the query, then converts the results on AsyncTask's thread pool. Each document becomes
     * a UserModal with its id and an already-friend flag from the local database. Up to five image
     * URLs are read from the Image subcollection under the same id in ref, waiting at most 500 ms
     * per user. The list goes to onValue only if the continuation succeeds.
     */
    private void loadUserList(Query query , com.google.firebase.firestore.CollectionReference ref ,ReceiverCallback mCallBack){
        // The pool executor is needed because Tasks.await must not be called on the main thread,
        // and the local friend lookup also runs here.
        query.get().continueWith(AsyncTask.THREAD_POOL_EXECUTOR, new Continuation<QuerySnapshot , List<UserModal>>(){

            @Override
            public  List<UserModal> then(Task<QuerySnapshot> task) {
                List<UserModal> values = new ArrayList<>() ;
                com.google.gson.Gson gson = new com.google.gson.Gson() ;
                if (task.getResult() != null){
                    for (DocumentSnapshot doc : task.getResult()){
                        UserModal user = doc.toObject(UserModal.class) ;
                        user.setid(doc.getId());
                        markAlreadyFriend(user);

                        try {
                            // A timeout or failure while waiting is caught below, so that user is
                            // still added with whatever images were collected.
                            QuerySnapshot imagesDocuments = com.google.android.gms.tasks.Tasks.await(ref.document(doc.getId()).collection("Image").limit(5L).get(),500L,TimeUnit.MILLISECONDS);
                            if (imagesDocuments != null){
                                for (DocumentSnapshot imagesData  :imagesDocuments){
                                    List<String> images = user.getImagesList();
                                    images.add(imagesData.get("url").toString());
                                    // The list is written back as a Gson JSON string after each
                                    // URL is appended.
                                    user.setImages(gson.toJson(images));
                                }
                            }
                        }catch (Exception e){

                        }
                        values.add(user) ;
                    }
                }

                return values;
            }
        }).addOnSuccessListener(new OnSuccessListener<List<UserModal>>() {
            @Override
            public void onSuccess(List<UserModal> users) {
                mCallBack.onValue(users);
            }
        });
    }


    /**
     * Sets the already-friend flag from a local database lookup. It is called from the pool thread
     * in loadUserList.
     */
    private void markAlreadyFriend(UserModal friend){
        friend.setAlreadyfriend(friendsDatabase.checkFriendExists(friend.getid()));
    }

    /**
     * Builds a high-priority notification on the "Hey_Meet_Friends" channel. Tapping it, or its
     * Show action, opens AltertD with the given tag as the "from" extra. An empty vibration
     * pattern is set on Lollipop and later.
     */
    private void showFailureNotification(String data){
        Intent notifyIntent = new Intent(app, AltertD.class);
        notifyIntent.putExtra("from",data);
        // The request code is always 0 with FLAG_UPDATE_CURRENT, so each new notification replaces
        // the extras of the same PendingIntent. Earlier notifications then open with the latest
        // tag.
        PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(app, "Hey_Meet_Friends");
        mBuilder.setSmallIcon(R.drawable.info);
        mBuilder.setColor(Color.RED);
        mBuilder.setContentTitle("Message was not sent");
        mBuilder.setContentText("Free usage over ");
        mBuilder.addAction(R.drawable.info,"Show",pendingIntent);
        mBuilder.setDefaults(3);
        mBuilder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_MAX);
        mBuilder.setCategory(androidx.core.app.NotificationCompat.CATEGORY_CALL);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setBadgeIconType(androidx.core.app.NotificationCompat.BADGE_ICON_SMALL);
        // Casting the current milliseconds to int keeps the low 32 bits, so each call usually gets
        // its own id. Two calls in the same millisecond share one id, and the second notification
        // replaces the first.
        int id = (int) System.currentTimeMillis();
        NotificationManager mNotificationManager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVibrate(new long[0]);
        }

        mNotificationManager.notify(id, mBuilder.build());
    }



}
