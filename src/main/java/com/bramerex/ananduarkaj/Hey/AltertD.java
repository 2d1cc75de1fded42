/*
 * Shows a dialog-styled screen telling the user that the feature named in the "from" extra needs
 * premium. It offers buttons to buy premium or close, and for "Message" also to watch a rewarded
 * ad. The ad path has two modes chosen in onCreate: when AppConstant holds a callback, the watch
 * button only reports "d" to it; otherwise this screen loads a rewarded video itself and finishes
 * when the reward arrives. Remote config decides whether the ad button shows and supplies the text
 * on its label.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.bramerex.ananduarkaj.Purchase.BaseActivity;

import customfonts.MyTextView_SF_Pro_Display_Bold;

import de.hdodenhof.circleimageview.CircleImageView;

public class AltertD extends Activity {
    private String source;
    private RewardedVideoAd rewardedAd;
    /**
     * Set by other screens through AppConstant.setCallback; when it is non-null it replaces
     * loading and showing the ad here.
     */
    private ReceiverCallback adHandler;
    private App app;

    /**
     * Back is swallowed, so the screen leaves only through close, the purchase button, the image
     * or a reward.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The ads SDK is initialized and the title bar removed before super.onCreate and
        // setContentView, because requestWindowFeature must come before any content is added.
        MobileAds.initialize(this, getString(R.string.app_id_Admob));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        adHandler = AppConstant.getCallback();

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        app = (App) getApplicationContext();
        // fetchAndActivate runs asynchronously, so the values read below come from whatever was
        // activated earlier, or from the defaults.
        app.getRemoteConfig().fetchAndActivate();
        // An ad is requested only when no callback is registered, and it is tagged with the
        // signed-in user's uid.
        if (adHandler == null) {
            rewardedAd.setUserId(app.getCurrentUser().getUid());
            rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
        }


        source = getIntent().getStringExtra("from");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.customdialog);
        setFinishOnTouchOutside(false);
        TextView text = (TextView) findViewById(R.id.text);
        TextView country = (TextView) findViewById(R.id.country);
        TextView status = (TextView) findViewById(R.id.status);
        TextView gender = (TextView) findViewById(R.id.Gender);
        RatingBar r = (RatingBar) findViewById(R.id.ratingBar);

        // This text holds for "Message"; any other source replaces it below with the premium
        // string.
        text.setText(getString(R.string.premium2) + " " + source.trim() + " ");
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        country.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        gender.setVisibility(View.GONE);
        r.setVisibility(View.GONE);


        CircleImageView image = (CircleImageView) findViewById(R.id.image);
        // The circular crop is turned off so the info drawable, fitted to the view by Picasso,
        // shows whole.
        image.setDisableCircularTransformation(true);
        RequestCreator requestCreator = Picasso.get().load(R.drawable.info);
        requestCreator.fit();
        requestCreator.into(image);


        AppCompatButton b = (AppCompatButton) findViewById(R.id.dialogButtonOK);
        AppCompatButton w = (AppCompatButton) findViewById(R.id.watchad);
        Button close = (Button) findViewById(R.id.close);
        MyTextView_SF_Pro_Display_Bold block = (MyTextView_SF_Pro_Display_Bold) findViewById(R.id.text1);

        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AltertD.this.finish();
            }
        });

        View l = (View) findViewById(R.id.l);
        b.setVisibility(View.VISIBLE);
        b.setText(getString(R.string.premium1));
        b.setTextSize(15);
        b.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.crowns), null, null, null);

        // For "Message" the block text and view l are shown. The ad button stays visible only if
        // the showrewardedad key is exactly "y". Its label joins the ad string and the chatfree
        // value with one space.
        if (!source.equals("Message")) {
            text.setText(getString(R.string.premium) + " " + source.trim());
            w.setVisibility(View.GONE);
        } else {

            if (!app.getRemoteConfig().getString("showrewardedad").equals("y")) {
                w.setVisibility(View.GONE);
            }

            block.setVisibility(View.VISIBLE);
            w.setText(String.format("%s %s", getString(R.string.ad), app.getRemoteConfig().getString("chatfree")));
            l.setVisibility(View.VISIBLE);
        }

        b.setTextColor(Color.WHITE);


        w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a callback registered, the click is passed on and this screen stays open;
                // the caller decides what follows.
                if (adHandler != null) {
                    adHandler.onValue("d");
                } else {
                    // If the ad has not finished loading, a toast is shown and nothing else
                    // happens.
                    if (rewardedAd.isLoaded()) {
                        rewardedAd.show();
                        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewardedVideoCompleted() {

                            }

                            @Override
                            public void A() {

                            }

                            @Override
                            public void w() {

                            }

                            // Only the reward event acts, showing a toast and closing the screen;
                            // the other listener methods are left empty.
                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                Toast.makeText(AltertD.this, " You got rewarded 10 chats . Please Wait 2 seconds and chat ", Toast.LENGTH_LONG).show();
                                AltertD.this.finish();
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {

                            }

                            @Override
                            public void B() {

                            }

                            @Override
                            public void q() {

                            }

                            @Override
                            public void z() {

                            }
                        });


                    } else
                        Toast.makeText(AltertD.this, " No Ads to Show Now , Try Another Options ", Toast.LENGTH_LONG).show();
                }
            }
        });

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The purchase button and the image both start BaseActivity and finish this
                // screen, so pressing back in the purchase screen does not return here.
                Intent i = new Intent(AltertD.this, BaseActivity.class);
                startActivity(i);
                finish();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(AltertD.this, BaseActivity.class);
                startActivity(i);
                finish();
            }
        });
    }
}
