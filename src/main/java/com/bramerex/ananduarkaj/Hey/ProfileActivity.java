/*
 * Shows another user's profile and lets the viewer start a chat, send a gift, block or unblock
 * them, and open the avatar full size. onCreate binds the views and gets a UserModal from the
 * intent extras or from background task 3, then passes it to loadProfile. loadProfile fills the
 * header fields and attaches live listeners: Realtime Database listeners on the Friends and Gifts
 * paths, and a Firestore snapshot listener on the user's newest posts. The chat button runs
 * showAdThenChat. That method either waits on background task 8 behind a progress dialog, or shows
 * an interstitial and uses the adShown flag so openChat runs once both the ad and the task have
 * reported back.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Hey.Adapters.BlogPostAdapter2;
import com.bramerex.ananduarkaj.Hey.Chat.Chat;
import com.bramerex.ananduarkaj.Hey.Model.BlogPost;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.bramerex.ananduarkaj.Hey.Utils.TimeAgoFormatter;

import customfonts.MyTextView_SF_Pro_Display_Bold;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.gujun.android.taggroup.TagGroup;

import org.json.JSONException;
import org.json.JSONObject;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

/**
 * Implements the rewarded video listener, but of its callbacks only onRewarded and w() do any work
 * here.
 */
public class ProfileActivity extends androidx.appcompat.app.AppCompatActivity implements com.google.android.gms.ads.reward.RewardedVideoAdListener
{

    private TextView nameText;
    private CircleImageView avatarImage;
    private ImageView genderImage;
    private ImageView countryFlag;
    private TextView statusText;
    private TextView genderText;
    private TextView lastSeenText;
    private FloatingTextButton chatButton,giftButton;
    private TextView infoText,roseCountText,glassCountText,kissCountText,heartCountText,diamondCountText;
    private GridView postGrid;
    private TagGroup interestTags;
    private BlogPostAdapter2 postAdapter;
    private ArrayList<BlogPost> blogPosts;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private com.google.firebase.firestore.CollectionReference postsCollection;
    /**
     * userId is set only from the "userid" extra and stays null when the profile arrives as the
     * "user" extra. The gift button uses it before falling back to the loaded user's id.
     */
    private String userId, pendingRequestId;
    private ProgressDialog progressDialog;
    /**
     * Shared by the interstitial listener's a() and the data task's onAction: whichever reports
     * first sets it to true, and whichever reports second opens the chat.
     */
    private boolean adShown = false;
    private UserModal user;
    private LinearLayout roseLayout,glassLayout,kissLayout,heartLayout,diamondLayout;
    private TextView ratingText,blockButtonText;
    /**
     * Mirrors whether a Friends entry exists for this profile, and picks the request code the
     * block label sends.
     */
    private boolean blocked = false;
    /**
     * Stays null unless loadProfile received a user with an id, in which case no posts listener is
     * attached.
     */
    private Query postsQuery;

    /**
     * Going through Float.toString keeps the short decimal form before rounding half up. For
     * example, 3.85f becomes "3.85" and then 3.9, whereas the exact binary value of the float
     * would round down to 3.8.
     */
    private BigDecimal toScaledDecimal(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Requires the views and postsCollection to be set already. The listeners it adds stay
     * attached and fire again on every change, so the block label, gift rows and post grid keep
     * updating after this returns.
     */
    private void loadProfile(final UserModal user, boolean scheduleAd) {


        // The Friends and Gifts listeners and the posts query are set up only when the user has an
        // id. Without one, only the header fields below are filled.
        if(user.getid()!=null) {
            app.getDatabase().getReference().child("Friends").child(app.getCurrentUser().getUid()).child(user.getid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                    // blocked is true exactly when an entry exists under Friends, then the current
                    // uid, then this profile's id. The label is made visible only after this first
                    // answer arrives.
                    blocked = snapshot.exists();
                    if(snapshot.exists()){

                        blockButtonText.setText(getString(R.string.unblock));
                    }
                    else{

                        blockButtonText.setText(getString(R.string.block));
                    }

                    blockButtonText.setVisibility(View.VISIBLE);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            app.getDatabase().getReference().child("Gifts").child(user.getid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        try {
                            // The Gifts value is read as a JSON string whose keys "1" to "5" map
                            // to the rose, glass, kiss, heart and diamond rows. For example,
                            // {"1":"3"} reveals the rose row with the text " x 3". Keys that are
                            // absent leave their rows as they were.
                            JSONObject jsonObject = new JSONObject((String) snapshot.getValue());


                                if (jsonObject.has("1")) {
                                    String key = " x "+ (String) jsonObject.get("1");
                                    roseLayout.setVisibility(View.VISIBLE);
                                    roseCountText.setText(key);
                                }

                            if (jsonObject.has("2")) {
                                String key = " x "+ (String) jsonObject.get("2");
                                glassLayout.setVisibility(View.VISIBLE);
                                glassCountText.setText(key);
                            }

                            if (jsonObject.has("3")) {
                                String key = " x "+ (String) jsonObject.get("3");
                                kissLayout.setVisibility(View.VISIBLE);
                                kissCountText.setText(key);
                            }

                            if (jsonObject.has("4")) {
                                String key = " x "+ (String) jsonObject.get("4");
                                heartLayout.setVisibility(View.VISIBLE);
                                heartCountText.setText(key);
                            }

                            if (jsonObject.has("5")) {
                                String key = " x "+ (String) jsonObject.get("5");
                                diamondLayout.setVisibility(View.VISIBLE);
                                diamondCountText.setText(key);
                            }
                        } catch (JSONException e) {
                            // A value that does not parse as JSON is only logged, and no gift row
                            // changes.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Matches this user's posts, newest first by time, and keeps at most four. Firestore
            // needs a composite index for an equality filter on userid combined with ordering on
            // time.
            postsQuery=  postsCollection.whereEqualTo("userid", user.getid()).orderBy("time", Query.Direction.DESCENDING).limit(4L);
        }





            if(postsQuery!=null) {

                postsQuery.addSnapshotListener(new com.google.firebase.firestore.EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@javax.annotation.Nullable QuerySnapshot documentSnapshots, @javax.annotation.Nullable FirebaseFirestoreException e) {


                        // Null snapshots, which come with an error, and empty results leave the
                        // grid untouched.
                        if (documentSnapshots != null && !documentSnapshots.isEmpty()) {

                            for (com.google.firebase.firestore.DocumentChange doc : documentSnapshots.getDocumentChanges()) {

                                // Only ADDED changes are appended, so the first event delivers up
                                // to four posts this way, and later edits or removals are not
                                // reflected in blogPosts.
                                if (doc.getType() == com.google.firebase.firestore.DocumentChange.Type.ADDED) {

                                    BlogPost blogPost = new BlogPost();

                                    String id = doc.getDocument().getId();
                                    String desc = doc.getDocument().get("desc")
                                            .toString();


                                    // Posts without a url are skipped. The posts that are kept
                                    // take their author name and image from the loaded profile,
                                    // not from the post document.
                                    if (doc.getDocument().get("url") != null) {

                                        String url = doc.getDocument().get("url")
                                                .toString();

                                        Date dataObject = null;
                                        dataObject = doc.getDocument().getTimestamp("time").toDate();
                                        blogPost.settime(dataObject);


                                        blogPost.setPostid(id);
                                        blogPost.seturl(url);
                                        blogPost.setuserid(user.getid());
                                        blogPost.setUserimage(user.getimage());
                                        blogPost.setUsername(user.getname());

                                        blogPost.setDesc(desc);
                                        blogPost.setuserid(user.getid());
                                        blogPosts.add(blogPost);


                                    }


                                }

                            }


                            // Refreshes the grid once per event, after all added posts have been
                            // appended.
                            postAdapter.notifyDataSetChanged();

                        }
                    }
                });
            }


        String url = "";
        // Name, flag, rating, status, country line, gender and avatar are filled only when both
        // name and country are non-null. The online status below is set either way.
        if (user.getname() != null && user.getcountry() != null) {
            nameText.setText(user.getname());
            try {

                String countryname = user.getcountry();
                // Uses the ISO code from CountryCodeConverter when it returns a non-empty code.
                // Otherwise the raw country name is placed in the flag URL.
                if(!CountryCodeConverter.toIsoCode(countryname).equals("")) {
                    url = "https://www.countryflags.io/" + CountryCodeConverter.toIsoCode(countryname) + "/flat/64.png";
                }
                else{
                    url = "https://www.countryflags.io/" + countryname + "/flat/64.png";
                }


                // Picasso loads the flag asynchronously. Any exception thrown while building or
                // starting the request is swallowed, so the rest of the profile still fills.
                Picasso.get().load(url.trim()).into(countryFlag);
            } catch (Exception d) {


            }

            if(user.getrating()!=null){
                // Rounds to one decimal before appending " / 5 ". For example, a rating of 4.25
                // shows as "4.3 / 5 ".
                String rating = String.valueOf(toScaledDecimal(user.getrating().floatValue(), 1)) + " / 5 ";
                ratingText.setText(rating);
            }
            statusText.setText(user.getstatus());
            if (user.getcountry() != null) {
                String info = " "+user.getcountry().toUpperCase()+" | ";
                // A birth value of 0 adds nothing after the country. Otherwise, for example, 25
                // appends "25s", and a value of 120 or more appends the current year minus that
                // value followed by " years old".
                if (user.getbirth() != 0) {
                    Calendar call = Calendar.getInstance();
                    int year_ = call.get(Calendar.YEAR);
                    int dif1 = year_ - user.getbirth();
                    // values between 1 and 119 are shown as a decade, anything else as a birth year
                    info = info.concat(user.getbirth() >= 120 || user.getbirth() <= 0 ?String.valueOf(dif1) + " years old" :String.valueOf(user.getbirth())+"s");
                }

                infoText.setText(info);
            }
            genderText.setText(user.getGender());
            // Only the exact strings "Male" and "Female" change the icon. Any other value keeps
            // the layout's default image.
            switch (user.getGender()) {
                case "Male":
                    genderImage.setImageResource(R.drawable.male);
                    break;
                case "Female":
                    genderImage.setImageResource(R.drawable.female);
                    break;
            }
            File imageRoot =
                    new File(Environment.getExternalStorageDirectory(),
                            "Hey");

            if (!imageRoot.exists()) {

                imageRoot.mkdirs();
            }

            // The default avatar is shown as a placeholder while Picasso fetches the user's image.
            RequestCreator creator = Picasso.get().load(user.getimage());
            creator.placeholder(R.drawable.default_avatar);
            creator.into(avatarImage);


        }
        Date time = user.getonline();
        // A null online date throws inside the try and is swallowed, so the last-seen text is left
        // unchanged.
        try {
            long timeStamp = time.getTime();
            // this fixed timestamp marks a user who is currently online
            if (timeStamp == 4529753371092L) {
                lastSeenText.setText(getString(R.string.online));
            } else {
                // Any timestamp other than the fixed marker is formatted as relative time and
                // padded with two spaces on each side.
                String timeAgo = TimeAgoFormatter.formatTimeAgo(timeStamp, getApplicationContext(),false);
                timeAgo = "  "+timeAgo+"  ";

                lastSeenText.setText(timeAgo);
            }
        } catch (Exception d) {

        }

    }

    /**
     * Opens the chat with the loaded user. When no ad is to be shown it waits for task 8 behind
     * the progress dialog. When the interstitial is ready, it waits for both the ad and task 8.
     */
    private void showAdThenChat() {

        // Does nothing until a user with an id and a name has been loaded, for example while task
        // 3 is still fetching the profile.
        if (user != null && user.getid() != null && user.getname() != null) {
            // Skips the ad when interstitialAd is null, when AppBackgroundTask.isLoaded() is true,
            // or when interstitialAd.isLoaded() returns false. It then waits on task 8 behind the
            // progress dialog.
            if (interstitialAd == null || AppBackgroundTask.isLoaded() || !interstitialAd.isLoaded()) {
                progressDialog.show();

                // Only onAction opens the chat. onValue and onFlag just dismiss the dialog, so the
                // viewer stays on the profile in those cases.
                new AppBackgroundTask().execute(8, this, new ReceiverCallback() {
                    @Override
                    public void onAction() {
                        try {
                            progressDialog.cancel();
                            openChat();

                        } catch (ClassCastException e) {


                        }
                    }

                    @Override
                    public void onValue(Object value) {
                        progressDialog.cancel();

                    }

                    @Override
                    public void onFlag(boolean value) {
                        progressDialog.cancel();

                    }
                }, user);

            } else {
                interstitialAd.show();

                // the chat opens only after both the ad has closed and the task has finished
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {


                    @Override
                    public void s() {

                    }


                    @Override
                    public void e() {

                    }


                    @Override
                    public void onAdFailedToLoad(int code) {

                    }


                    @Override
                    public void c() {

                    }


                    @Override
                    public void d() {

                    }


                    // Shares adShown with the task's onAction below: the first of the two to
                    // report sets the flag, and the second opens the chat.
                    @Override
                    public void a() {
                        if (adShown) {
                            openChat();

                        }
                        else {
                            adShown=true;
                        }
                    }
                });


                AppBackgroundTask dataTask = new AppBackgroundTask();
                // Runs at the same time as the ad, with the same request code and user as the
                // no-ad path.
                dataTask.execute(8, this, new ReceiverCallback() {
                    @Override
                    public void onAction() {
                        if (adShown) {
                            openChat();

                        }
                        else {
                            adShown=true;
                        }
                    }

                    @Override
                    public void onValue(Object value) {

                    }

                    @Override
                    public void onFlag(boolean value) {

                    }
                }, user);
            }


        }
    }
    private App app;
    /**
     * Builds a Friend entry from the profile with fixed starting values (last message "Hi", zero
     * messages, send and call-accept both true). It passes this entry as the "friend" extra to
     * Chat.
     */
    private void openChat() {
        Friend friend = new Friend(user.getid());
        friend.setCallAccept(true);
        friend.setLastMessage("Hi");
        friend.setUserId(user.getid());
        friend.setName(user.getname());
        friend.setPicture(user.getimage());
        friend.setNoOfMessages(0);
        friend.setSend(true);
        Intent chat = new Intent(ProfileActivity.this, Chat.class);
        chat.putExtra("friend", friend);
        startActivity(chat);
    }

    @Override
    public void onBackPressed() {
        // Starts Usermain and does not call super, so back never finishes this activity; it stays
        // under Usermain in the back stack.
        Intent intent = new Intent(this, Usermain.class);
        startActivity(intent);
    }
    private com.google.firebase.firestore.FirebaseFirestore firestore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_next);


        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Lets the layout extend past the window bounds, so content can draw under the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

         app = (App) getApplicationContext();
        // showAdThenChat reads AppBackgroundTask.isLoaded(). This refresh runs before any chat tap
        // can reach that check.
        AppBackgroundTask.refreshLoadedFlag(this);
        firestore = app.getFirestore();
        // Must be set before loadProfile runs further down, because loadProfile builds its posts
        // query from this collection.
        postsCollection = firestore.collection(AppConstant.api5());

        // Created before the adapter and before any posts listener, which appends to this list and
        // then notifies the adapter.
        blogPosts = new ArrayList<>();

        roseLayout=(LinearLayout)findViewById(R.id.rose);
        glassLayout=(LinearLayout)findViewById(R.id.glass);
        kissLayout=(LinearLayout)findViewById(R.id.kiss);
        heartLayout=(LinearLayout)findViewById(R.id.heart);
        diamondLayout=(LinearLayout)findViewById(R.id.diamond);
        nameText = (TextView) findViewById(R.id.name);
        avatarImage = (CircleImageView) findViewById(R.id.image);
        genderImage = (ImageView) findViewById(R.id.genderpic);
        countryFlag = (ImageView) findViewById(R.id.country);
        statusText = (TextView) findViewById(R.id.text);
        genderText = (TextView) findViewById(R.id.Gender);
        TextView countryName = (TextView) findViewById(R.id.locationname);
        lastSeenText = (TextView) findViewById(R.id.lastseen);
        chatButton = (FloatingTextButton) findViewById(R.id.dialogButtonOK);
        giftButton = (FloatingTextButton) findViewById(R.id.sendgift);
        infoText = (TextView) findViewById(R.id.text1);

        roseCountText = (TextView) findViewById(R.id.rosetext);
        glassCountText = (TextView) findViewById(R.id.glasstext);
        kissCountText = (TextView) findViewById(R.id.kisstext);
        heartCountText = (TextView) findViewById(R.id.hearttext);
        diamondCountText = (TextView) findViewById(R.id.diamondtext);

        MyTextView_SF_Pro_Display_Bold requestMessage = (MyTextView_SF_Pro_Display_Bold) findViewById(R.id.request_message);

        interestTags = (TagGroup) findViewById(R.id.tag_group);
        postGrid = (GridView) findViewById(R.id.gridView);
        ratingText = (TextView) findViewById(R.id.rating);
        blockButtonText = (TextView) findViewById(R.id.block);
        lastSeenText.setVisibility(View.GONE);

        interestTags.setTags("Adventurous", "Science", "Stylish", "Modal", "Runner", "Fitness");
        interestTags.setClickable(true);

        interestTags.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {

            }
        });



        postAdapter = new BlogPostAdapter2(getApplicationContext(), blogPosts, false);
        postGrid.setAdapter(postAdapter);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.process));
        progressDialog.setMessage(getString(R.string.register2));
        progressDialog.setCanceledOnTouchOutside(false);
        chatButton.setTitle(getString(R.string.chatnow));


        // Uses the id from the "userid" extra when present, otherwise the loaded user's id. It
        // returns silently when neither is available yet.
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatStarter starter;
                if(userId!=null){
                    starter = new ChatStarter(userId);
                }
                else{
                    if (user == null) {
                        return;
                    }
                    starter = new ChatStarter(user.getid());
                }

                starter.show(getSupportFragmentManager(), starter.getTag());
            }
        });


        // There are three ways to get the profile: a "user" extra is used directly, a "usermodal"
        // extra is used together with any "userid", and otherwise task 3 fetches it by userId.
        if (getIntent().getSerializableExtra("user") == null) {

            userId = getIntent().getStringExtra("userid");
            getIntent().getStringExtra("id");
            getIntent().getStringExtra("message");
            if (getIntent().getSerializableExtra("usermodal") != null) {
                user = (UserModal) getIntent().getSerializableExtra("usermodal");

                loadProfile(user, false);

            } else {

                AppBackgroundTask dataTask = new AppBackgroundTask();
                // onAction reports that the user was deleted, and nothing is loaded. Only onValue
                // fills the profile.
                dataTask.execute(3, this, new ReceiverCallback() {
                    @Override
                    public void onAction() {
                        Toast.makeText(ProfileActivity.this, "User Deleted ", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onValue(final Object value) {

                        user = (UserModal) value;
                        // Copies the requested id onto the result, so loadProfile sees a non-null
                        // id and attaches its listeners and posts query.
                        user.setid(userId);
                        loadProfile(user, true);


                    }

                    @Override
                    public void onFlag(boolean value) {
                    }

                }, userId);
            }

        } else {

            user = (UserModal) getIntent().getSerializableExtra("user");
            loadProfile(user, true);

        }


        com.google.android.gms.ads.MobileAds.initialize(this, getString(R.string.app_id_Admob));


        // Runs after loadProfile and starts an asynchronous ad load. Until that load finishes,
        // isLoaded() is false and chat taps take the no-ad path.
        initInterstitialAd();

        // Hidden until the Friends listener answers. Firebase delivers that callback on the main
        // thread after onCreate returns, so its setVisibility(VISIBLE) comes after this call.
        blockButtonText.setVisibility(View.GONE);
        blockButtonText.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   if (user != null) {
                                                       // The request code depends on the blocked flag kept
                                                       // by the Friends listener. A tap before that
                                                       // listener answers uses the code for false.
                                                       int request = blocked ? 17 : 15;
                                                       new AppBackgroundTask().execute(request, ProfileActivity.this, new ReceiverCallback() {
                                                           @Override
                                                           public void onAction() {

                                                                   Toast.makeText(ProfileActivity.this,"Success",Toast.LENGTH_LONG).show();

                                                           }

                                                           @Override
                                                           public void onValue(Object value) {

                                                           }

                                                           @Override
                                                           public void onFlag(boolean value) {

                                                           }
                                                       }, user.getid());
                                                   }
                                               }
                                           }

        );


        uk.co.deanwild.materialshowcaseview.ShowcaseConfig config = new uk.co.deanwild.materialshowcaseview.ShowcaseConfig();
        config.setDelay(500L);

        // The sequence is keyed by "profile" and highlights the avatar, chat button, gift button
        // and rating in that order, each after a 500 ms delay.
        uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence sequence = new uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence(this, "profile");

        sequence.setConfig(config);
        sequence.addSequenceItem(avatarImage, getString(R.string.zoom_image),getString(R.string.got_it));
        sequence.addSequenceItem(chatButton, getString(R.string.start),getString(R.string.got_it));
        sequence.addSequenceItem(giftButton, getString(R.string.send_gift),getString(R.string.got_it));
        sequence.addSequenceItem(ratingText, getString(R.string.rating_exp),getString(R.string.got_it));
        sequence.start();


        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a user is loaded are ignored. Otherwise the image path is passed to
                // Imageview as the "image" extra.
                if(user!=null) {
                    Intent image = new Intent(ProfileActivity.this, Imageview.class);
                    image.putExtra("image", user.getimage());
                    startActivity(image);
                }
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdThenChat();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item ids are handled, yet it returns true, so every menu selection is reported as
        // consumed.
        switch (item.getItemId()) {


        }
        return true;
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void A() {

    }

    @Override
    public void B() {

    }

    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
        // Acts only when both a user and pendingRequestId are set. It then shows a toast and runs
        // task 10 with both values, ignoring all of its callbacks.
        if (user == null || pendingRequestId == null) {
            return;
        }
        Toast.makeText(this, getString(R.string.request), Toast.LENGTH_LONG).show();
        new AppBackgroundTask().execute(10, this, new ReceiverCallback() {
            @Override
            public void onAction() {

            }

            @Override
            public void onValue(Object value) {

            }

            @Override
            public void onFlag(boolean value) {

            }
        }, user, pendingRequestId);

    }

    @Override
    public void w() {
        Toast.makeText(this, " No Rewards ",Toast.LENGTH_LONG).show();
    }

    @Override
    public void z() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int code) {

    }

    @Override
    public void q() {

    }

    /**
     * Creates the interstitial with the unit id from resources and starts loading it.
     * showAdThenChat checks isLoaded() before it calls show().
     */
    private void initInterstitialAd() {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstsial_Ad));
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

}
