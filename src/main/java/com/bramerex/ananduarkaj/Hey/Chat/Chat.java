/*
 * Runs a one-to-one chat screen with a single friend, taken from the launching intent or from
 * saved state. onCreate wires the views, listens on the friend's Firestore status document and on
 * the "Room" collection for a pending request, and observes a ChatViewModel for the friend record
 * and the message list. Typed, suggested, "Hey", gif and photo messages all go through
 * sendMessage, which stamps each with a key and a time and hands it to AppBackgroundTask. The
 * refresh spinner stays on until messageCallback receives the key held in lastMessageKey, or until
 * the send reports back through onAction. Ads are set up only when AppBackgroundTask.isLoaded() is
 * false, and a loaded interstitial is shown before the screen returns to Usermain.
 */
package com.bramerex.ananduarkaj.Hey.Chat;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Data.MessageDatabase.Message;
import com.bramerex.ananduarkaj.Hey.Adapters.ChatMessageAdapter;
import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.ChatStarter;
import com.bramerex.ananduarkaj.Hey.Gifs.picker.GifPickerBuilder;
import com.bramerex.ananduarkaj.Hey.LanguageSetup;
import com.bramerex.ananduarkaj.Hey.Model.Messagemodal;
import com.bramerex.ananduarkaj.Hey.ProfileActivity;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Services.TranslatorApi;
import com.bramerex.ananduarkaj.Hey.Usermain;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.bramerex.ananduarkaj.Hey.Utils.TimeAgoFormatter;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.data.quiz.local.db.MessageWithQuizzes;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Implements RewardedVideoAdListener because loadOnlineStatus registers this activity as the
 * listener of the rewarded video ad it creates.
 */
public class Chat extends AppCompatActivity
        implements  RewardedVideoAdListener {

    /**
     * Text of the last suggestion read by fetchSuggestedMessage. It is empty until a read
     * completes and null if the chosen node holds no string, and the send-now button refuses both
     * cases.
     */
    private String suggestedMessage;
    /**
     * Friend's last online time in epoch milliseconds, or 0 while the status document holds the
     * fixed online value. It is passed to AppBackgroundTask with every send.
     */
    private long lastSeen;
    /**
     * Created only when AppBackgroundTask.isLoaded() is false, and otherwise stays null, which
     * goToMain checks before showing it.
     */
    private InterstitialAd interstitialAd;
    private CircleImageView profileImage;
    private ImageButton backButton;
    private TextView titleText, seenText, suggestionText, rateText;
    /**
     * Key of the most recently sent message. messageCallback compares incoming values with it to
     * decide when the spinner may stop.
     */
    private String lastMessageKey;
    static {
        // The native library must be loaded before string() is first called, otherwise the call
        // throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }
    /**
     * Implemented in native-lib. Its result is passed unchanged to GifPickerBuilder when the emoji
     * layout is tapped.
     */
    public static  native String string();
    private EditText messageInput;
    private ImageButton sendButton;
    private ImageView sendGiftButton;
    private ImageButton addButton;
    /**
     * suggestionLayout holds the suggestion panel shown when the chat has no messages. The other
     * three open the camera, translation and gif picker.
     */
    private LinearLayout suggestionLayout, cameraLayout, translateLayout, emojiLayout;
    private Button tryAgainButton, sendNowButton, showcaseButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RewardedVideoAd rewardedVideoAd;
    private LinearLayout bottomSheet;
    private RecyclerView recyclerView;
    private ExtendedFloatingActionButton sendHiButton, rejectButton;
    /**
     * Panel with the send-Hey and reject buttons. When it is visible the message input is hidden,
     * and the reverse.
     */
    private LinearLayout requestLayout;
    /**
     * The chat partner. onCreate finishes the activity when it is null, and onSaveInstanceState
     * stores it under "friend" so it survives recreation.
     */
    private Friend friend;
    private BottomSheetBehavior bottomSheetBehavior;
    private View messageArea, toolbar;
    /**
     * Last non-empty list from the view model. It stays null until one arrives and is read by
     * onPause for the preview.
     */
    private List<MessageWithQuizzes> messages;


    private FirebaseFirestore firestore;
    /**
     * The friend's status and the request listeners, removed in onDestroy.
     */
    private ListenerRegistration statusListener, requestListener;
    private  LinearLayoutManager layoutManager;
    private  ChatMessageAdapter adapter;
    /**
     * Handed to every ChatMessageAdapter the observer builds, so values from the adapter reach the
     * spinner logic below.
     */
    private  ReceiverCallback messageCallback;
    private String currentUserId;

    /**
     * One shared generator for randomKey, so rapid calls do not create a new generator each time.
     */
    private static final Random RANDOM = new Random();
    private  ChatViewModel viewModel;

    private  App app ;
    private  SharedPreferences preferences;

    /**
     * Starts both strings empty so the equals checks in messageCallback and the send-now button
     * never meet null. The callback is built before any view exists, which is why it tests
     * swipeRefreshLayout for null.
     */
    public Chat() {

        this.suggestedMessage = "";
        this.lastMessageKey = "";
        this.messageCallback = new ReceiverCallback() {

            @Override
            public void onValue(Object object) {

                // A value that is not a String throws ClassCastException inside the try, and the
                // empty catch ignores it.
                try{
                    String items2 = (String) object;
                    if(swipeRefreshLayout!=null){
                        // Only the key of the last sent message stops the spinner. For example,
                        // after sending a message with key K, values for older keys leave it
                        // spinning until K arrives.
                        if(items2.equals(Chat.this.lastMessageKey)){
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onFlag(boolean flag) {

            }

            @Override
            public void onAction() {

            }
        };

    }
    /**
     * Builds the dialog from the rateuser layout. Pressing OK passes the bar's current star value
     * as a Float to rateFriend and closes the dialog. The friend's name is added to the prompt
     * only when friend is set.
     */
    private void showRatingDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rateuser);
        final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        Button okButton = dialog.findViewById(R.id.OK);
        TextView text = dialog.findViewById(R.id.text);
        if(friend!=null){
            text.setText(getString(R.string.rateo)+" "+friend.getDisplayName());
        }

        ratingBar.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateFriend(ratingBar.getRating());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Runs AppBackgroundTask with code 1. Every callback method is empty, so no result of this run
     * reaches the screen. onCreate calls it once, near its end.
     */
    private void refreshData(){
        new AppBackgroundTask().execute(Integer.valueOf(1)
                , this
                , new ReceiverCallback() {
                    @Override
                    public void onValue(Object object) {

                    }

                    @Override
                    public void onFlag(boolean flag) {

                    }

                    @Override
                    public void onAction() {

                    }
                });
    }
    /**
     * Inserts the bitmap into the MediaStore image collection and returns the URI string it gives
     * back, parsed into a Uri, so the crop screen can open the photo from a URI.
     */
    private Uri saveBitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Maps a message type to the preview text stored by the view model: type 1 gives "Sent Gif",
     * type 2 the message text itself, type 3 "Picture". Any other type, or a null friend, writes
     * nothing.
     */
    private void updateLastMessagePreview(int type,String text){
        if(friend!=null){
            if(type==1){
                viewModel.updateLastMessage(friend.getUserId(), "Sent Gif");
            }else if(type==2){
                viewModel.updateLastMessage(friend.getUserId(), text);
                return ;
            }else if(type==3){
                viewModel.updateLastMessage(friend.getUserId(), "Picture");
            }

        }
    }
    /**
     * Without a network it shows a toast, returns a text message to the input and stops. Otherwise
     * it fills in the friend, the time and a 55-character key, copies the same fields into a
     * Message for the task, starts the spinner and runs AppBackgroundTask with code 4. Both
     * objects share one key, which is kept in lastMessageKey for messageCallback.
     */
    private void sendMessage(final Messagemodal message) {
        if(!(AppBackgroundTask.hasNetwork(this))){
            Toast.makeText(this,"No network",Toast.LENGTH_LONG).show();
            // A text message goes back into the input, as onAction does.
            if(message.getType()==2){
                messageInput.setText(message.getMessage());
            }
            return;
        }
        message.setFriend(friend.getUserId());
        message.setTime(System.currentTimeMillis());
        // The same key goes to Message.setKeyId below, so both copies of one message can be
        // matched by key.
        message.setkey(randomKey(55));
        final Message msg = new Message();
        msg.setKeyId(message.getkey());
        msg.setUserId(friend.getUserId());
        msg.setChatting(currentUserId);
        // The Message id field carries the message type (1 gif, 2 text, 3 picture), which onPause
        // later reads back through getId().
        msg.setId(message.getType());
        msg.setSourceValue("no");
        msg.setMessageBody(message.getMessage());
        msg.setTimeValue(message.getTime());
        // Stays on until messageCallback sees this message's key or onAction runs.
        swipeRefreshLayout.setRefreshing(true);
        new AppBackgroundTask().execute(Integer.valueOf(4)
                , this
                , new ReceiverCallback() {
                    // When the task reports a value, a loaded rewarded ad is shown.
                    // rewardedVideoAd is null whenever isLoaded() was true during
                    // loadOnlineStatus, so in that case nothing happens.
                    @Override
                    public void onValue(Object object) {
                        if(rewardedVideoAd==null){
                            return;
                        }
                        if(rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.show();
                        }else{
                            Toast.makeText(Chat.this," No Ads to Show Now , Try Another Options ",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFlag(boolean flag) {

                    }

                    // Runs when the task calls back with an action. It stops the spinner and
                    // returns a text message to the input so the user can send it again.
                    @Override
                    public void onAction() {
                        try{
                            swipeRefreshLayout.setRefreshing(false);
                            if(message.getType()==2){
                                messageInput.setText(message.getMessage());
                            }
                        }catch (Exception e){

                        }
                    }
                }
                ,message
                ,lastSeen
                , msg);
        lastMessageKey = message.getkey();
    }
    /**
     * Writes {"value": rating} to the document named after the current user, under the friend's
     * "Rating" subcollection. There is one document per rater, and set() replaces it, so rating
     * again overwrites the earlier value. Nothing is written when firestore or either id is null.
     * A toast reports the outcome.
     */
    private void rateFriend(Float rating) {

        Map <String, Object> data = new HashMap <>();
        data.put("value", rating);
        if(firestore!=null){
            if(currentUserId!=null){
                if(friend.getUserId()!=null){
                    firestore.collection(AppConstant.api2()).document(friend.getUserId()).collection("Rating").document(currentUserId).set(data).addOnCompleteListener(new OnCompleteListener <Void>() {
                                @Override
                                public void onComplete(Task <Void> task) {
                                    if(task.isSuccessful()){
                                        Toast.makeText(Chat.this, " Rated Friend ", Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(Chat.this, "Error rating , try again ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
            }

        }
    }

    /**
     * Draws each character uniformly from refchars, which holds 63 symbols: 25 lower-case letters
     * without l, 25 upper-case letters without I, 9 digits without 1, and 4 signs. nextInt(63)
     * yields 0 to 62, so a 55-character key has 63^55 possible values.
     */
    private static String randomKey(int length) {
        String refchars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890!@#$";
        StringBuilder key = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            key.append(refchars.charAt(RANDOM.nextInt(refchars.length())));
        return key.toString();
    }

    /**
     * Takes a list size and scrolls to its last index. For example, a size of 10 scrolls to index
     * 9. It is only called with a non-empty list, so the position is never negative.
     */
    private void scrollToPosition(int size) {
           int position = size - 1;
            recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Chooses a node from 1 to 270: nextInt(270) gives 0 to 269, and 1 is added. It reads that
     * child of the suggestions reference once and shows its text. A missing node makes getValue
     * return null, which sets both the text and suggestedMessage to null.
     */
    private void fetchSuggestedMessage() {
        if(app!=null){
            if(suggestionText!=null){
                int x = new Random().nextInt(270)+1;
                app.getSuggestionsReference().child(String.valueOf(x)).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        suggestionText.setText(dataSnapshot.getValue(String.class));
                        suggestedMessage = dataSnapshot.getValue(String.class);
                    }
                    @Override
                    public void onCancelled(DatabaseError error) {
                            // On failure suggestedMessage keeps its earlier value, so the send-now
                            // button may still send a previous suggestion.
                            suggestionText.setText("Something Went Wrong ..");
                    }
                });
            }

        }
    }

    /**
     * Listens on the friend's status document and turns its "online" timestamp into seenText and
     * lastSeen. It also creates the ads when AppBackgroundTask.isLoaded() is false, and does so
     * even when friend or firestore is null.
     */
    private  void loadOnlineStatus() {
        if(friend!=null){
            if(firestore!=null){
                statusListener = firestore.collection(AppConstant.api2()).document(friend.getUserId()).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(DocumentSnapshot documentSnapshot
                            , FirebaseFirestoreException e) {
                       // On a listener error the event is dropped, and seenText and lastSeen keep
                       // their earlier values.
                       if(e!=null){
                            return;
                       }
                        if(documentSnapshot!=null){
                            if(documentSnapshot.exists()){
                                // Converts the Firestore Timestamp to epoch milliseconds for
                                // comparison with the marker value.
                                Long result = documentSnapshot.getTimestamp("online").toDate().getTime();
                                // this fixed timestamp marks a friend who is online right now
                                Long l = 4529753371092L;
                                if(result.longValue() == l){
                                    // seenText is only written when isLoaded() is true. Otherwise
                                    // it keeps its layout text, while lastSeen is still updated.
                                    if(AppBackgroundTask.isLoaded()){
                                        seenText.setText(getString(R.string.online));
                                    }
                                    lastSeen = 0L;
                                }else{
                                    TimeAgoFormatter formatter = new TimeAgoFormatter();
                                    // Long.parseLong of the string form yields the same number as
                                    // result.longValue().
                                    lastSeen = Long.parseLong(result.toString());
                                    String date = TimeAgoFormatter.formatTimeAgo(lastSeen
                                            , Chat.this
                                            ,false);
                                    if(AppBackgroundTask.isLoaded()){
                                        seenText.setText(date);
                                    }
                                }

                            }
                        }
                    }
                });

            }

        }
        // Runs once per onCreate, since that is the only caller. The rewarded ad reports to this
        // activity and is tagged with the signed-in user's uid, and the interstitial is loaded
        // ahead of goToMain.
        if(!AppBackgroundTask.isLoaded()){
            MobileAds.initialize(this, getString(R.string.app_id_Admob));
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            rewardedVideoAd.setUserId(app.getCurrentUser().getUid());
            rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstsial_Ad));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the request panel and hides the message input.
     */
    private  void showRequestPanel(){
        // Called both by the "Room" request listener and right after the send-Hey button posts its
        // message.
        requestLayout.setVisibility(View.VISIBLE);
        messageArea.setVisibility(View.GONE);
    }

    /**
     * From API 23 on, the camera permission is requested first with code 100, which
     * onRequestPermissionsResult answers by starting the camera. If permission is already held,
     * the capture starts at once with code 1888, which onActivityResult handles. Below API 23 the
     * method does nothing.
     */
    private void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            }else {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 1888);
            }
        }

    }
    /**
     * Steps through five views in order: profile image, add button, translation button, rate text
     * and gift button, with a 500 ms delay set in the config. The sequence id "chatacti" is the
     * key the library stores the tour under.
     */
    private void showTutorial(){
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500);
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "chatacti");
        sequence.setConfig(config);
        sequence.addSequenceItem(profileImage,
                getString(R.string.chat_info1),
                getString(R.string.got_it));

        sequence.addSequenceItem(addButton,
                getString(R.string.chat_info2),
                getString(R.string.got_it));

        sequence.addSequenceItem(showcaseButton,
                getString(R.string.translation_info),
                getString(R.string.got_it)


        );
        sequence.addSequenceItem(rateText,
                getString(R.string.rating_info),
                getString(R.string.got_it));
        sequence.addSequenceItem(sendGiftButton,
                getString(R.string.send_gift),
                getString(R.string.got_it));
        sequence.start();
    }


    @Override
    public void A() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Toast.makeText(this," You got rewarded 10 chats . Please Wait 2 seconds and chat ",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void z() {

    }

    @Override
    public void B() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void w() {
        Toast.makeText(this," No Rewards ",Toast.LENGTH_LONG).show();
    }

    @Override
    public void q() {

    }
    /**
     * On each finger-down, a collapsed bottom sheet is hidden if the touch falls outside its
     * visible rectangle. The event is always passed on to super, so the tapped view still receives
     * it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int state = bottomSheetBehavior.getState();
            if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                Rect outRect = new Rect();
                bottomSheet.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY()))
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles three results in turn. Code 1888 is a camera capture, which is sent to the crop
     * screen. Code 10012 carries a url that is sent as a type 1 message. The crop result is
     * compressed, Base64-encoded and sent as a type 3 message.
     */
    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap in
            // the "data" extra, and that thumbnail is what gets saved and cropped.
            Uri imageUri = saveBitmapToUri(this,(Bitmap) intent.getExtras().get("data"));
            CropImage.ActivityBuilder cropActivity = CropImage.activity(imageUri);
            // A 1:1 aspect ratio makes every cropped photo square.
            cropActivity.setAspectRatio(1, 1);
            cropActivity.c(500,500);
            cropActivity.start(Chat.this);
        }
        // Type 1 is the type updateLastMessagePreview shows as "Sent Gif".
        if (requestCode == 10012  && resultCode == RESULT_OK && intent.getExtras() != null) {
            String url = intent.getStringExtra("url");
            final Messagemodal messagemodal = new Messagemodal();
            messagemodal.setType(1);
            messagemodal.setMessage(url);
            messagemodal.setFriend(friend.getUserId());
            sendMessage(messagemodal);

        }
        // The crop library always delivers its result under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        // RESULT_OK and its error code are told apart below.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult cropImage = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                Uri resultUri = cropImage.getUri();
                File file = new File(resultUri.getPath());
                Compressor compressor = new Compressor(this);
                // Scales the crop to at most 200 by 200 pixels at quality 50, so the Base64 text
                // sent as the message body stays small.
                compressor.setMaxHeight(200);
                compressor.setMaxWidth(200);
                compressor.setQuality(50);
                // An IOException during compression is rethrown as a RuntimeException.
                Bitmap compressedImageBitmap; try { compressedImageBitmap = compressor.compressToBitmap(file); } catch (java.io.IOException e) { throw new RuntimeException(e); }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                // The compressed bitmap is encoded again as JPEG at quality 100, and
                // Base64.DEFAULT breaks the output into lines. The resulting text is the message
                // body.
                compressedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                String encoded = Base64.encodeToString(byteArray , Base64.DEFAULT);
                final Messagemodal messagemodal = new Messagemodal();
                messagemodal.setMessage(encoded);
                messagemodal.setType(3);
                sendMessage(messagemodal);
            }else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){

                Toast.makeText(getApplicationContext()
                        ,"Please select once more "
                        ,Toast.LENGTH_LONG).show();
                cropImage.getError();
            }
        }
    }

    /**
     * Back does not simply finish the activity. It goes through goToMain, so a loaded interstitial
     * can be shown first.
     */
    @Override
    public void onBackPressed() {
        goToMain();
    }
    /**
     * Clears the label that onCreate set to the friend's id, then opens Usermain. If an
     * interstitial is loaded it is shown first, and Usermain is started from its listener.
     * Otherwise Usermain is started at once.
     */
    public  void goToMain(){
        AppConstant.setLabel("");
        if(interstitialAd!= null && interstitialAd.isLoaded()){

            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void a(){

                    startActivity(new Intent(Chat.this, Usermain.class));
                }

                @Override
                public void c() {

                }

                @Override
                public void d() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void e() {

                }

                @Override
                public void s() {

                }
            });
        }else{
            startActivity(new Intent(this, Usermain.class));
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts refreshing the premium flag that the isLoaded() checks below read, as ChatRoom
        // does at the same point.
        AppBackgroundTask.refreshLoadedFlag(this);
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_chat);
        app = (App) getApplicationContext();
        // fetchAndActivate runs in the background, so the getString below can still read the
        // values activated earlier rather than the ones just fetched.
        app.getRemoteConfig().fetchAndActivate();
        firestore = app.getFirestore();
        currentUserId = app.getCurrentUser().getUid();
        String s = app.getRemoteConfig().getString("showmessagelis");
        // Any value other than "y" turns the flag off. A "y" leaves it as it was and does not set
        // it on.
        if(!s.equals("y")){
            AppConstant.setActive(false);
        }
        RelativeLayout layout = findViewById(R.id.layout);
        // This file holds the "Lang" key the translate button needs.
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        toolbar = findViewById(R.id.toolbar);
        if(getSupportActionBar()!=null){
            // The framework action bar is hidden because the layout supplies its own toolbar view.
            getSupportActionBar().hide();
        }
        // On a first launch the friend comes from the intent extra "friend". After recreation it
        // comes from the bundle written by onSaveInstanceState.
        if(savedInstanceState==null){
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                friend = (Friend) extras.getSerializable("friend");
            }
        }else{
            if(savedInstanceState.getSerializable("friend") !=null){
                friend = (Friend) savedInstanceState.getSerializable("friend");
            }
        }
        if(toolbar!=null){
            toolbar.setVisibility(View.VISIBLE);
            titleText = findViewById(R.id.custom_bar_title);
            rateText = findViewById(R.id.rate);
            seenText = findViewById(R.id.custom_bar_seen);
            profileImage = findViewById(R.id.custom_bar_image);
            backButton = (ImageButton) findViewById(R.id.back);
            if(friend!=null){
                if(friend.getPicture()!=null){
                    RequestCreator b2 = Picasso.get().load(friend.getPicture());
                    b2.placeholder(R.drawable.default_avatar);
                    b2.into(profileImage);
                }

            }
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    goToMain();
                }
            });
            rateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRatingDialog();
                }
            });

            profileImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    if(friend!=null){
                        Intent intent = new Intent(Chat.this, ProfileActivity.class);
                        intent.putExtra("userid", friend.getUserId());
                        startActivity(intent);
                    }
                }
            });
            if(friend!=null){
                titleText.setText(friend.getDisplayName());
                if(friend.getPicture()!=null){
                    // A picture value of "no" is skipped here, leaving whatever image the earlier
                    // load put in place.
                    if(!friend.getPicture().equals("no")){
                        RequestCreator b2 = Picasso.get().load(friend.getPicture());
                        b2.placeholder(R.drawable.default_avatar);
                        b2.into(profileImage);

                    }
                }

            }

        }
        // Called before the null-friend check below, which is why the method tests friend itself.
        // The ad setup inside it runs even for a missing friend.
        loadOnlineStatus();
        translateLayout = findViewById(R.id.translate);
        cameraLayout = findViewById(R.id.camera);
        sendButton = findViewById(R.id.sendButton);
        suggestionLayout = findViewById(R.id.list_item);
        sendHiButton = (ExtendedFloatingActionButton) findViewById(R.id.sendhi);
        rejectButton = (ExtendedFloatingActionButton) findViewById(R.id.reject);
        addButton = findViewById(R.id.chat_add_btn);
        messageInput = findViewById(R.id.messageArea);
        recyclerView = findViewById(R.id.scrollView);
        bottomSheet = findViewById(R.id.linear_layout_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        showcaseButton = findViewById(R.id.showcase_button);
        emojiLayout = findViewById(R.id.emoji_open);
        layoutManager = new  LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        messageArea = findViewById(R.id.message_area);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView.setLayoutManager(layoutManager);
        tryAgainButton = (Button) findViewById(R.id.tryagain);
        sendNowButton = (Button) findViewById(R.id.sendnow);
        requestLayout = findViewById(R.id.request);
        suggestionText = findViewById(R.id.list_item_text_view);
        sendGiftButton = findViewById(R.id.sendgift);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull only stops the spinner and does not reload anything.
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        viewModel =  ViewModelProviders.of(this).get( ChatViewModel.class);
        // Nothing below this point may run without a friend, since almost every listener reads
        // friend.getUserId().
        if(friend==null){
            finish();
            return;
        }
        // The label holds the open chat's friend id until goToMain clears it.
        AppConstant.setLabel(friend.getUserId());
        viewModel.loadChat(friend.getUserId());
        // Clears the stored preview while the chat is open. onPause writes it back from the newest
        // message.
        viewModel.updateLastMessage(friend.getUserId(), "");
        viewModel.getFriend(friend.getUserId())
                .observe(this, new  Observer< List<Friend> >() {
                    @Override
                    public void onChanged(final  List <Friend> friendList) {
                        // Only a result of exactly one friend row is inspected. A blocked friend
                        // hides the message input.
                        if (friendList.size() == 1) {
                            if (friendList.get(0) != null) {
                                if (friendList.get(0).isBlocked()) {
                                    try {
                                        messageArea.setVisibility(View.GONE);
                                    } catch (Exception exception) {
                                    }
                                }
                            }
                        }
                    }
                });

        // Each non-empty emission builds a new adapter over the list and scrolls to its end. An
        // empty list shows the suggestion panel, starts fetching a suggestion, and binds the retry
        // and send-now buttons again.
        viewModel.getMessages().observe(this, new  Observer<List <MessageWithQuizzes>>() {
              @Override
              public void onChanged(List <MessageWithQuizzes> pagedList) {
                  try {
                      swipeRefreshLayout.setRefreshing(false);
                  } catch (Exception e) {

                  }
                  if(!(pagedList.isEmpty()) ){
                      suggestionLayout.setVisibility(View.GONE);
                      messages = pagedList;

                      if(friend==null){
                          adapter = new  ChatMessageAdapter(pagedList, Chat.this, "no",messageCallback);
                      }else{
                          adapter = new  ChatMessageAdapter(pagedList, Chat.this, friend.getPicture(),messageCallback);
                      }
                      recyclerView.setAdapter(adapter);
                      scrollToPosition(pagedList.size());
                  }else{
                      suggestionLayout.setVisibility(View.VISIBLE);
                      suggestionText.setText(getString(R.string.loading));
                      fetchSuggestedMessage();
                      tryAgainButton.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              suggestionText.setText(getString(R.string.loading));
                              fetchSuggestedMessage();
                          }
                      });
                      sendNowButton.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // Sends only after a non-empty suggestion has loaded. Until then a
                              // toast asks the user to wait.
                              if(suggestedMessage!=null && !suggestedMessage.equals("")){
                                  final Messagemodal messagemodal = new Messagemodal();
                                  messagemodal.setType(2);
                                  messageInput.setText("");
                                  messagemodal.setMessage(suggestedMessage);
                                  sendMessage(messagemodal);
                              }else{
                                  Toast.makeText(getApplicationContext()
                                          ,"Loading.. Wait"
                                          ,Toast.LENGTH_LONG).show();
                              }

                          }
                      });
                  }
            }
        });
        emojiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        GifPickerBuilder gifPickerBuilder = new GifPickerBuilder(Chat.this, string());
        gifPickerBuilder.setMediaType(0);
        // 1048576 bytes is 1 MiB, the largest file the picker accepts.
        gifPickerBuilder.setMaxFileSize(1048576L);
        gifPickerBuilder.show();
            }
        });
        showTutorial();
        // The sheet starts hidden. The add button collapses it to show it, and dispatchTouchEvent
        // hides it again on a touch outside it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the view model to reject the request, then leaves through goToMain, so the
                // interstitial may appear.
                viewModel.rejectRequest(friend.getUserId());
                goToMain();
            }
        });
        sendHiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "Hey" as a text message and shows the request panel straight away, without
                // waiting for the send to finish.
                final Messagemodal messagemodal = new Messagemodal();
                messagemodal.setType(2);
                messagemodal.setMessage("Hey");
                sendMessage(messagemodal);
                showRequestPanel();
            }
        });

         translateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Translation needs both a saved "Lang" preference and isLoaded() being true.
                // Otherwise LanguageSetup.initLanguage is opened instead.
                if(preferences.contains("Lang")&& AppBackgroundTask.isLoaded() ){
                    if(messageInput.getText()!=null){
                        String message = messageInput.getText().toString();
                        String lang = preferences.getString("Lang", "");
                        TranslatorApi translatorApi = new TranslatorApi(1, message
                                , lang
                                , new TranslatorApi.TranslationListener() {
                            @Override
                            public void onLanguagesLoaded(ArrayList <String> input) {

                            }
                            @Override
                            public void onTranslated(String input) {
                                Toast.makeText(getApplicationContext()
                                        ,"Translated",Toast.LENGTH_LONG).show();
                                if(input!=null){
                                    messageInput.setText(input , TextView.BufferType.EDITABLE);
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                                    messageInput.setSelectAllOnFocus(true);
                                    messageInput.selectAll();
                                }
                            }
                        });
                        translatorApi.execute();
                    }

                }else{
                    LanguageSetup.initLanguage(Chat.this);
                }
            }
        });
        sendGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(friend!=null){
                    // Opens the ChatStarter dialog for this friend's id as a fragment.
                    ChatStarter chatStarter = new ChatStarter(friend.getUserId());
                    chatStarter.show(getSupportFragmentManager(), chatStarter.getTag());
                }
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Effectively tests for a trimmed length above 10. For example, "hello world!" has
                // 12 characters and hides the emoji layout, while "hi there" has 8 and shows it.
                if(s.toString().trim().length()>0&&s.toString().trim().length()>10){
                    emojiLayout.setVisibility(View.GONE);
                }else{
                    emojiLayout.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = messageInput.getText().toString();
                // Only an exactly empty input is refused. Whitespace-only text passes this test
                // and is sent.
                if(result.equals("")){
                    Toast.makeText(Chat.this
                            ,"No message to send"
                            ,Toast.LENGTH_LONG).show();
                    return ;
                }
                // 250 characters is the limit. A 251-character message is refused and stays in the
                // input.
                if(result.length()>250){
                    Toast.makeText(Chat.this
                            ,"Message too larger"
                            ,Toast.LENGTH_LONG).show();
                    return;
                }
                final Messagemodal messagemodal = new Messagemodal();
                messagemodal.setType(2);
                // The input is cleared before sending. sendMessage restores it for text messages
                // when there is no network, and onAction when the send fails.
                messageInput.setText("");
                messagemodal.setMessage(result);
                sendMessage(messagemodal);
            }
        });
        refreshData();
        // Watches for at most one "Room" document where the field named after the current user's
        // uid is false and the field named after the friend's uid is true. A match shows the
        // request panel. No match, or an error, which gives a null snapshot, shows the message
        // input instead.
        requestListener = firestore.collection("Room")
                .whereEqualTo(app.getCurrentUser().getUid() , false)
                .whereEqualTo(friend.getUserId() , true)
                .limit(1L).addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot queryDocumentSnapshots, FirebaseFirestoreException e) {
                if(queryDocumentSnapshots!=null&&!queryDocumentSnapshots.isEmpty()){
                    showRequestPanel();
                }else{
                    requestLayout.setVisibility(View.GONE);
                    messageArea.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected  void onDestroy() {
        // Both Firestore listeners are removed so their callbacks stop touching the views of a
        // destroyed activity.
        if(statusListener!=null){
            statusListener.remove();
        }
        if(requestListener!=null){
            requestListener.remove();
        }
        super.onDestroy();
    }

    /**
     * Writes the preview from the newest cached message. Its id holds the type, so a last message
     * of type 3 is stored as "Picture". Nothing is written when no non-empty list has arrived yet.
     */
    @Override
    protected  void onPause() {
        super.onPause();
        if(messages==null){
            return;
        }
        if(messages.size()>0){
           updateLastMessagePreview(messages.get(messages.size()-1).getMessage().getId()
                   , messages.get(messages.size()-1).getMessage().getMessageBody());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 comes from openCamera. A grant starts the capture with code 1888, the same path
        // as when permission was already held.
        if(requestCode==100){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 1888);
            }else{
                Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
       // Stored under the key onCreate reads back when savedInstanceState is non-null.
       outState.putSerializable("friend", friend);
        super.onSaveInstanceState(outState);
    }
}
