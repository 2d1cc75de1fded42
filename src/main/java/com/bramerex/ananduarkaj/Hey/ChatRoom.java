/*
 * Runs a community chat screen that listens to the CommunityMessage collection in Firestore for
 * one numeric community id, newest first and capped at 15, and refills the shared messages list
 * and its ChatAdapter on each snapshot. Text typed into messageArea, or a URL returned under
 * request code 10012, becomes a Messagemodal that sendMessage stamps and hands to
 * AppBackgroundTask, whose callback may show a rewarded video ad. While the screen is open, a
 * Realtime Database node chat_room/<uid> is set to true, and it is removed on disconnect and in
 * onDestroy. A switch mirrors the user's notification setting from ChatViewModel and subscribes to
 * or unsubscribes from the "new" messaging topic. onCreate must run first, since every handler and
 * callback uses the views and the app reference it assigns.
 */
package com.bramerex.ananduarkaj.Hey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bramerex.ananduarkaj.Data.UserData.UserData;
import com.bramerex.ananduarkaj.Hey.Adapters.ChatAdapter;
import com.bramerex.ananduarkaj.Hey.Chat.Chat;
import com.bramerex.ananduarkaj.Hey.Chat.ChatViewModel;
import com.bramerex.ananduarkaj.Hey.Gifs.picker.GifPickerBuilder;
import com.bramerex.ananduarkaj.Hey.Model.CommunityMessage;
import com.bramerex.ananduarkaj.Hey.Model.Messagemodal;
import com.bramerex.ananduarkaj.Hey.Services.TranslatorApi;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class ChatRoom extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * One shared generator for all instances, used only by randomString to build message keys.
     */
    private static final Random random = new Random();
    private String userName;
    /**
     * Passed through Integer.parseInt when the listener query is built, so it must stay a decimal
     * number; the default "1" queries communityid 1.
     */
    private String communityId = "1";

    private SharedPreferences prefs;
    /**
     * Backing list handed to ChatAdapter; each snapshot clears and refills it, so it holds at most
     * 15 messages, newest at index 0.
     */
    private ArrayList<CommunityMessage> messages = new ArrayList<>();
    private EditText messageArea;

    private RewardedVideoAd rewardedVideoAd;
    private CollectionReference messagesCollection;
    /** The message listener, removed in onDestroy. */
    private ListenerRegistration messageListener;
    private InterstitialAd interstitialAd;

    private ImageButton sendButton;
    private ImageView giftImage;
    private ImageButton addButton;
    private LinearLayout translateLayout,cameraLayout;
    private ChatAdapter messageAdapter;
    private RecyclerView recyclerView;
    private App app;
    private Button showcaseButton;
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout bottomSheetLayout,emojiLayout;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The notification state last applied from user data; the switch listener acts only when the
     * switch disagrees with it, and only the user-data observer ever changes it.
     */
    private boolean notificationEnabled ;
    private HashSet<String> setOfDownloads = new HashSet<>();
    private ChatViewModel chatViewModel ;

    /**
     * Starts notificationEnabled as true, so before any user data arrives, turning the switch off
     * counts as a change and turning it on does not.
     */
    public  ChatRoom(){
        notificationEnabled  = true;
    }

    /**
     * Writes the bitmap into the device image store through MediaStore.insertImage under the title
     * "Title", then parses the path that call returns into a Uri, so the crop tool gets a Uri
     * rather than a bitmap.
     */
    private Uri saveImageUri(Context context, Bitmap bitmap){

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);

        return Uri.parse(path);
    }

    @Override
    public void onBackPressed(){

        // Starts Usermain without calling finish, so this activity is not closed by the back key.
        Intent intent = new Intent(ChatRoom.this ,Usermain.class);
        startActivity(intent);
    }

    /**
     * Stamps the message with the community, the current time and a random 55-character key, then
     * hands it to AppBackgroundTask under action 14. Without network it shows a toast and puts a
     * text message back into the input, and nothing is stamped or sent. The refresh spinner runs
     * until onAction turns it off.
     */
    private void sendMessage(final Messagemodal messagemodal){

        // Checked before any stamping, so a message sent offline keeps the fields its caller gave
        // it.
        if (!AppBackgroundTask.hasNetwork(this)){
            Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
            // Only text messages (type 2) are put back, because the send button cleared the field;
            // a type 1 URL message is dropped.
            if (messagemodal.getType() == 2) messageArea.setText(messagemodal.getMessage());
            return;
        }

        // Overwrites any friend value the caller set, so every message goes to the current
        // communityId.
        messagemodal.setFriend(communityId);
        messagemodal.setTime(System.currentTimeMillis());
        messagemodal.setkey(randomString(55));

        // Any exception from the spinner is swallowed so the send still goes ahead.
        try{
            swipeRefresh.setRefreshing(true);
        }catch (Exception ignored){

        }

        AppBackgroundTask task = new AppBackgroundTask();
        task.execute(14,this,

                new ReceiverCallback() {
            @Override
            public void onValue(Object value) {

               if (rewardedVideoAd != null) {
                  if (rewardedVideoAd.isLoaded()){
                      rewardedVideoAd.show();
                  }else {
                      Toast.makeText(ChatRoom.this, " No Ads to Show Now , Try Another Options ", Toast.LENGTH_LONG).show();
                  }
               }
            }

            @Override
            public void onFlag(boolean yes) {

            }

            @Override
            public void onAction() {

                try{
                    swipeRefresh.setRefreshing(false);

                    if (messagemodal.getType() == 2) messageArea.setText(messagemodal.getMessage());
                }catch (Exception ignored){}

            }
        },messagemodal);
    }

    private static String randomString(int length) {
        StringBuilder stringBuilder = new StringBuilder(length);
        String s = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890!@#$";
        for (int i = 0; i < length; i++) stringBuilder.append(s.charAt(random.nextInt(s.length())));
        return stringBuilder.toString();
    }

     /**
      * Builds ads only while AppBackgroundTask.isLoaded() is false, so rewardedVideoAd can stay
      * null; sendMessage's callback and onDestroy both check for that.
      */
     private void initAds(){

         if (!AppBackgroundTask.isLoaded()) {
             rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
             rewardedVideoAd.setRewardedVideoAdListener(this);
             // Needs a signed-in user, since getCurrentUser() is dereferenced here.
             rewardedVideoAd.setUserId(app.getCurrentUser().getUid());
             rewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                     new AdRequest.Builder().build());

             interstitialAd = new InterstitialAd(this);
             interstitialAd.setAdUnitId(getResources().getString(R.string.interstsial_Ad));
             interstitialAd.loadAd(new AdRequest.Builder().build());
         }
     }

     /**
      * The body is empty; onCreate and the start, restart, resume and pause callbacks all call it,
      * so anything added here runs at each of those points.
      */
     private void updateState(){


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 100 is the permission request this method answers; on a grant it opens the camera
        // under code 1888, which onActivityResult handles, and on a denial it only shows a toast.
        if (requestCode == 100){
           if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
               cameraIntent.putExtra("id", communityId);
               startActivityForResult(cameraIntent, 1888);
           }else {
               Toast.makeText(ChatRoom.this, "Permission denied", Toast.LENGTH_LONG).show();
           }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On every finger-down while the sheet is collapsed, compares the raw screen coordinates
        // with the sheet's global rectangle; both are in screen space, so the test holds wherever
        // the sheet sits.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {

                Rect outRect = new Rect();
                bottomSheetLayout.getGlobalVisibleRect(outRect);

                // Hide the bottom sheet when touching outside of it
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
        // The event is always passed on, so a touch that hides the sheet still reaches the view
        // under it.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result holds only a bitmap in the "data" extra, so it is saved to get a Uri,
        // and the crop screen is then opened with a square 1:1 aspect ratio.
        if (requestCode == 1888 && resultCode == RESULT_OK ){
            CropImage.ActivityBuilder croper = CropImage.activity(saveImageUri(this , (Bitmap) data.getExtras().get(
                    "data")));
            croper.setAspectRatio(1,1);
            croper.c(500,500);
            croper.start(this);
        }

        // A successful result under 10012 sends its "url" extra as a type 1 message; no text field
        // is touched, so nothing is restored if the send fails.
        if (requestCode==10012 && resultCode == RESULT_OK){

            if (data.getExtras() != null) {
                String filePath = data.getStringExtra("url");
                Messagemodal messagemodal = new Messagemodal();
                messagemodal.setType(1);
                messagemodal.setMessage(filePath);
                messagemodal.setFriend(communityId);
                sendMessage(messagemodal);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before initAds and the translate handler, which both read
        // AppBackgroundTask.isLoaded().
        AppBackgroundTask.refreshLoadedFlag(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Assigned before initAds, the presence writes and every listener, since all of them call
        // app.getCurrentUser().
        app = (App) getApplicationContext();
        String userId = app.getCurrentUser().getUid();
        chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        RelativeLayout layout = findViewById(R.id.layout);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);

            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_bar, null);
            actionBar.setCustomView(view);



            TextView title = findViewById(R.id.custom_bar_title);
            TextView seen = findViewById(R.id.custom_bar_seen);
            CircleImageView circleImageView = findViewById(R.id.custom_bar_image);

        }
        //Add Ads
        initAds();

        translateLayout = findViewById(R.id.translate);
        cameraLayout = findViewById(R.id.camera);

        sendButton = findViewById(R.id.sendButton);
        addButton = findViewById(R.id.chat_add_btn);
        messageArea = findViewById(R.id.messageArea);
        recyclerView = findViewById(R.id.scrollView);

        bottomSheetLayout = findViewById(R.id.linear_layout_bottom_sheet);
        // The sheet is set to hidden further down; addButton collapses it to show it, and
        // dispatchTouchEvent hides it again.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);

        showcaseButton = findViewById(R.id.showcase_button);
        emojiLayout = findViewById(R.id.emoji_open);
        emojiLayout.setVisibility(View.GONE);
        giftImage = findViewById(R.id.sendgift);
        giftImage.setImageResource(R.drawable.emoji);

        // Pull-to-refresh only stops the spinner and reloads nothing, because the snapshot
        // listener already pushes every change.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });


    // Opens the GIF picker with media type 0 and a size cap of 1024 * 1024 = 1,048,576 bytes.
    giftImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            GifPickerBuilder builder = new GifPickerBuilder(ChatRoom.this, Chat.string());
            builder.setMediaType(0);
            builder.setMaxFileSize(1024 * 1024L);
            builder.show();

        }
    });


        View viewLib = findViewById(R.id.toolbar1);
        viewLib.setVisibility(View.VISIBLE);

        TextView title = viewLib.findViewById(R.id.title);
        title.setText("Live Chat Notification");
        Switch livechatSwith = viewLib.findViewById(R.id.notificationswitch);
        livechatSwith.setVisibility(View.VISIBLE);

        chatViewModel.setUserId(app.getCurrentUser().getUid());
        // Applies user data only when exactly one row comes back and its notification flag is
        // non-null; setChecked runs before notificationEnabled is updated, so the switch listener
        // sees the old value during that call.
        chatViewModel.getUserData().observe(this, new Observer<List<UserData>>() {
            @Override
            public void onChanged(List<UserData> userData) {
                if (userData != null && userData.size() == 1){
                        if (userData.get(0).getNotification() != null) {
                            boolean checked = userData.get(0).getNotification();
                            livechatSwith.setChecked(checked);
                            notificationEnabled = checked;
                        }
                }
            }
        });

        // Acts only on a change from notificationEnabled: off after on unsubscribes from "new" and
        // stores "0", and on after off subscribes and stores "1". Any other toggle does nothing,
        // and this listener never updates notificationEnabled itself.
        livechatSwith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isChecked && (notificationEnabled)) {

                    Toast.makeText(ChatRoom.this,"Notifications From Chatroom Turned Off ", Toast.LENGTH_LONG).show();
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("new");
                    chatViewModel.updateNotification("0" ,  app.getCurrentUser().getUid());

                }else if (isChecked && (!notificationEnabled)){

                    Toast.makeText(ChatRoom.this,"Notifications From Chatroom Turned On ", Toast.LENGTH_LONG).show();
                    FirebaseMessaging.getInstance().subscribeToTopic("new");
                    chatViewModel.updateNotification("1" ,  app.getCurrentUser().getUid());
                }
            }
        });


        // Marks the user as present in the chat room node.
        app.getDatabase().getReference()
                .child("chat_room")
                .child(app.getCurrentUser().getUid()).setValue(Boolean.TRUE);

        // The onDisconnect removal is registered with the database server, so the node also goes
        // away if the connection drops without onDestroy running.
        app.getDatabase().getReference()
                .child("chat_room")
                .child(app.getCurrentUser().getUid())
                .onDisconnect()
                .removeValue();

        // The name is read only when both "Userid" and "Name" are stored.
        if (prefs.contains("Userid")&&prefs.contains("Name")){
            userName = prefs.getString("Name","");
            AppBackgroundTask.logEvent(userName);
        }

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // The tutorial needs the action bar; the else branch only runs when getSupportActionBar()
        // returned null.
        if (actionBar != null){
            showTutorial();
        }else {

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(" Community ");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }


        if (communityId == null){
            communityId = "1";
        }

        messageAdapter = new ChatAdapter(messages, this);
        recyclerView.setAdapter(messageAdapter);
        // Reverse layout with stack-from-end puts adapter position 0, the newest message from the
        // descending query, at the bottom, so smoothScrollToPosition(0) brings the newest into
        // view.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);

        recyclerView.setLayoutManager(layoutManager);

        messagesCollection =  app.getFirestore().collection("CommunityMessage");

     // Each snapshot holds the 15 most recent messages for this community ordered by time
     // descending; on an error the callback returns early, keeping the old list and leaving the
     // spinner running.
     messageListener = messagesCollection.whereEqualTo("communityid", Integer.parseInt(communityId))
             .orderBy("time", Query.Direction.DESCENDING).limit(15L).addSnapshotListener(new EventListener<QuerySnapshot>() {
         @Override
         public void onEvent(QuerySnapshot value, FirebaseFirestoreException e) {
             if (e != null){
                 return;
             }
             try{
               swipeRefresh.setRefreshing(false);
             }catch (Exception ignored){}

             if (value != null){

                 // The list is rebuilt rather than merged, so a message pushed out of the top 15
                 // disappears from the screen.
                 messages.clear();
                 for (QueryDocumentSnapshot doc : value){

                     CommunityMessage msg = doc.toObject(CommunityMessage.class);
                     messages.add(msg);
                 }

                 messageAdapter.notifyDataSetChanged();
                 try{
                   recyclerView.smoothScrollToPosition(0);
                 }catch (Exception ignored){}
             }

         }
     });



        translateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Without a stored "Lang" or while isLoaded() is false, the tap opens language
                // setup instead of translating.
                if (!prefs.contains("Lang") || !AppBackgroundTask.isLoaded()) {
                    LanguageSetup.initLanguage(ChatRoom.this);
                }else {

                    if (messageArea.getText() != null) {

                        String message = messageArea.getText().toString();
                        String lang = prefs.getString("Lang", "");
                        // When a translation arrives, it replaces the typed text, the sheet is
                        // hidden, and all the text is selected so the next keystroke overwrites
                        // it; a null result only shows the toast.
                        TranslatorApi translatorApi = new TranslatorApi(1, message, lang, new TranslatorApi.TranslationListener() {
                            @Override
                            public void onTranslated(String translatedMessage) {

                                Toast.makeText(getApplicationContext(), "Translated", Toast.LENGTH_LONG).show();

                                if (translatedMessage != null) {
                                    messageArea.setText(translatedMessage,TextView.BufferType.EDITABLE);
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                                    messageArea.setSelectAllOnFocus(true);
                                    messageArea.selectAll();
                                }
                            }

                            @Override
                            public void onLanguagesLoaded(ArrayList<String> languageList) {

                            }
                        });
                        translatorApi.execute();
                    }
                }
            }
        });

        cameraLayout.setVisibility(View.GONE);

        updateState();

        messageArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The first test is implied by the second, so the GIF button hides only when the
                // trimmed text is longer than 10; for example, "hello" (5) keeps it visible and
                // "hello there!" (12) hides it.
                if (s.toString().trim().length()>0 && (s.toString().trim().length() > 10)){
                    giftImage.setVisibility(View.GONE);
                }else {
                    giftImage.setVisibility(View.VISIBLE);
                }

            }
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collapsed is the state dispatchTouchEvent watches, so the next touch outside the
                // sheet hides it.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String chatContent = messageArea.getText().toString();
                // Compares the untrimmed text, so a message made only of spaces gets through.
                if (chatContent.equals("")){
                    Toast.makeText(ChatRoom.this,"No message to send",Toast.LENGTH_LONG).show();
                    return;
                }

                // Up to 250 characters are accepted; 251 shows the toast and keeps the text in the
                // field.
                if (chatContent.length() > 250){

                    Toast.makeText(ChatRoom.this,"Message too larger",Toast.LENGTH_LONG).show();
                    return;
                }

                Messagemodal messagemodal = new Messagemodal();
                messagemodal.setType(2);
                // The input is cleared before sending, and sendMessage restores text messages
                // when there is no network and in its onAction callback.
                messageArea.setText("");
                messagemodal.setMessage(chatContent);
                sendMessage(messagemodal);
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Removes the presence node, then stops the Firestore listener assigned in onCreate, and
        // destroys the rewarded ad only if initAds created it.
        app.getDatabase().getReference()
                .child("chat_room")
                .child(app.getCurrentUser().getUid()).removeValue();
        messageListener.remove();
        if (rewardedVideoAd != null) rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes to Usermain with extra "id" set to 1; true is returned for every item, so no
        // menu item is passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(ChatRoom.this,Usermain.class);
            intent.putExtra("id",1);
            startActivity(intent);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        updateState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateState();
    }

    @Override
    public void z() {

    }

    /**
     * Shows a toast and nothing else; no count is stored.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

        Toast.makeText(this," You got rewarded 10 chats . Please Wait 30 seconds and chat ",Toast.LENGTH_LONG).show();

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void q() {

    }

    @Override
    public void w() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void A() {

    }

    @Override
    public void B() {

    }

    /**
     * Shows two showcase steps, on addButton and then showcaseButton, each after a 500 ms delay,
     * under the sequence id "chatacti", which the library uses to show a sequence only once.
     */
    private void showTutorial(){

        uk.co.deanwild.materialshowcaseview.ShowcaseConfig config = new uk.co.deanwild.materialshowcaseview.ShowcaseConfig();
        config.setDelay(500L);

        uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence sequence = new uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence(this,"chatacti");

        sequence.setConfig(config);

        sequence.addSequenceItem(addButton,"Translate your Entered message in one Tap , Also Send Images. ","GOT IT");

        sequence.addSequenceItem(showcaseButton,"Tap on messages for Translation!", "Got It!");

        sequence.start();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        updateState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateState();
    }

}
