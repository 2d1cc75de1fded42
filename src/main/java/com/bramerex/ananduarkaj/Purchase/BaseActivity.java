/*
 * Runs a purchase screen in one of two modes chosen by an intent extra. Mode -1 sells
 * subscriptions. Any other value sells coin products and adds a rewarded video ad. Both modes bind
 * the same views, start an auto-advancing slide pager and create a BillingManager whose callbacks
 * drive the rest of the flow. After the billing connection reports success, the activity registers
 * itself as the PurchaseView, then loads SKU details into two SubscriptionButtons. Purchases the
 * billing client returns set the weekly and monthly subscription flags, and then the UI is
 * refreshed.
 */
package com.bramerex.ananduarkaj.Purchase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.tabs.TabLayout;
import com.bramerex.ananduarkaj.Hey.Adapters.SlidePagerAdapter;
import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.Chat.ChatViewModel;
import com.bramerex.ananduarkaj.Hey.Model.Slide;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Data.UserData.UserData;
import com.bramerex.ananduarkaj.Purchase.billing.BillingManager;
import com.bramerex.ananduarkaj.Purchase.billing.BillingManager.BillingListener;
import com.bramerex.ananduarkaj.Purchase.billing.PurchaseView;
import com.bramerex.ananduarkaj.Purchase.ui.helper.BillingHelper;

import customfonts.SubscriptionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends FragmentActivity implements PurchaseView {
    private App app;
    /**
     * Stays null until BillingCallbacks.onConnected stores this activity here, so onCreate's
     * reloadSkus guard only passes if a view was already set, and showBillingError relies on it
     * being non-null.
     */
    private PurchaseView purchaseView;
    private BillingManager billingManager;
    /**
     * Both flags are cleared and rebuilt from scratch on each onPurchasesReceived call, so a
     * lapsed subscription drops back to false.
     */
    private boolean weeklySubscribed;
    private boolean monthlySubscribed;

    private TextView errorTextView;
    private SubscriptionButton firstButton,secondButton;
    private View waitScreen;
    /**
     * progressDialog covers the SKU query and closes only when SKU details arrive;
     * purchaseProgressDialog covers the billing connection and closes when purchases are received.
     */
    private ProgressDialog progressDialog, purchaseProgressDialog;
    private ChatViewModel userViewModel;

    /**
     * Stays -1 when the intent has no extras; if extras exist but lack "key", Bundle.getInt
     * returns 0 and the coin shop mode is used.
     */
    int screenType=-1;
    private ViewPager sliderPager;
    private TabLayout tabIndicator;
    private List<Slide> slides;

    /**
     * Fills the buttons from the async SKU response: the first SKU always goes to firstButton, and
     * secondButton is filled only when exactly two SKUs come back. A non-OK response code skips
     * all UI changes but still runs the callback.
     */
    private void querySkuDetails(final List<String> skuList, String itemType, final Runnable callback, final BillingHelper purchaseHelper) {
        billingManager.querySkuDetailsAsync(itemType, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if(responseCode == BillingResponse.OK) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        progressDialog.dismiss();
                        firstButton.setSkuDetails(purchaseHelper.getSkuRepository(), skuDetailsList.get(0));
                        if(skuDetailsList.size()==2)secondButton.setSkuDetails(purchaseHelper.getSkuRepository(), skuDetailsList.get(1));
                        showLoading(false);
                    } else {
                        showBillingError();
                    }
                }
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
    /**
     * The buttons and the wait screen are toggled in opposition: passing true hides both buttons
     * and shows the wait screen, passing false does the reverse.
     */
    private void showLoading(boolean setLoading) {
        int visibility = setLoading ? View.GONE : View.VISIBLE;
        firstButton.setVisibility(visibility); secondButton.setVisibility(visibility);
        waitScreen.setVisibility(setLoading ? View.VISIBLE : View.GONE);
    }
    private void setupSlider(boolean comingFromShop) {
        // The shop mode gets a black page background and the subscription mode a transparent one.
        SlidePagerAdapter adapter = new SlidePagerAdapter(this, slides,comingFromShop?Color.BLACK:Color.TRANSPARENT);
        sliderPager.setAdapter(adapter);
        Timer timer = new Timer();
        // The first advance happens 4 s after setup, then every 6 s; each tick is posted to the UI
        // thread by SlideTimerTask.
        timer.scheduleAtFixedRate(new SlideTimerTask(), 4000, 6000);
        tabIndicator.setupWithViewPager(sliderPager, true);
    }

    /**
     * Subscription mode builds a fixed list of eight feature slides right away. Coin mode waits
     * for the user's data from the view model and shows a single slide with the coin balance.
     */
    private void loadSlides() {
        if(screenType == -1){
            slides = new ArrayList<>();
            slides.add(new Slide(R.drawable.adsremove,getString(R.string.noads),getString(R.string.ads1de), Color.parseColor("#6200EE")));
            slides.add(new Slide(R.drawable.post,getString(R.string.ads2),getString(R.string.ads2de),Color.parseColor("#dd5e89")));
            slides.add(new Slide(R.drawable.subscribe_last_seen,getString(R.string.ads3),getString(R.string.ads3de),Color.parseColor("#5C258D")));
            slides.add(new Slide(R.drawable.subscribe_request,getString(R.string.ads4),getString(R.string.ads4de),Color.parseColor("#f2747a")));
            slides.add(new Slide(R.drawable.translate,getString(R.string.ads5),getString(R.string.ads5de),Color.parseColor("#1cd8d2")));
            slides.add(new Slide(R.drawable.emoji,getString(R.string.ads6),getString(R.string.ads6de),Color.parseColor("#0abfbc")));
            slides.add(new Slide(R.drawable.subscribe_snapshot,getString(R.string.ads7),getString(R.string.ads7de),Color.parseColor("#ff8008")));
            slides.add(new Slide(R.drawable.post,getString(R.string.ads8),getString(R.string.ads8de),Color.parseColor("#f09819")));
            setupSlider(false);}
        else{
            // userViewModel is created only in the coin branch of onCreate, which runs before this
            // call, so it is non-null here.
            userViewModel.setUserId(app.getCurrentUser().getUid());
            userViewModel.getUserData().observe(this, new Observer<List<UserData>>() {
                @Override
                public void onChanged(List<UserData> userData) {
                    // Emissions that are null or contain any count other than one user are
                    // ignored, leaving the previous slides in place.
                    if (userData != null && userData.size()==1) {
                        UserData user = userData.get(0);
                        slides = new ArrayList<>();
                        // The body text is the coin count followed by a string resource, e.g. 12
                        // coins gives "12" plus the text of R.string.cointext.
                        slides.add(new Slide(R.drawable.coinsbig, getString(R.string.buycoin), user.getCoins()+ getString(R.string.cointext),Color.parseColor("#ffffff")));
                        setupSlider(true);}}
            });
        }
    }
    /**
     * TimerTask runs on the Timer's background thread, so the pager is only touched inside
     * runOnUiThread.
     */
    class SlideTimerTask extends TimerTask {
        @Override
        public void run() {
            BaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advances one page and wraps from the last page to 0: with eight slides,
                    // index 7 goes back to 0; with the single coin slide, the index stays at 0.
                    if(sliderPager.getCurrentItem()<slides.size()-1){sliderPager.setCurrentItem(sliderPager.getCurrentItem()+1);}
                    else{sliderPager.setCurrentItem(0);}
                }
            });
        }
    }
    /**
     * The response code decides the message: OK means billing works but no products were returned,
     * BILLING_UNAVAILABLE has its own text, and every other code falls back to the default.
     */
    private void showBillingError() {
        waitScreen.setVisibility(View.GONE);
        errorTextView.setVisibility(View.VISIBLE);

        int errorMsgResId = R.string.error_billing_default;

        switch (purchaseView.getBillingManager().getResponseCode()) {
            case BillingResponse.OK:
                errorMsgResId = R.string.error_no_skus;
                break;

            case BillingResponse.BILLING_UNAVAILABLE:
                errorMsgResId = R.string.error_billing_unavailable;
                break;

            default:
                errorMsgResId = R.string.error_billing_default;
                break;
        }

        errorTextView.setText(getText(errorMsgResId));
    }


            /**
             * Hides the buttons behind the wait screen before the async query; querySkuDetails
             * shows them again on success.
             */
            private void reloadSkus() {
                showLoading(true);
                fetchSkuList();
            }
            private void fetchSkuList() {
                final long start = System.currentTimeMillis();

                Runnable endCallback = null;

                // Goes through the overridable factory, so a subclass can supply a different
                // BillingHelper.
                final BillingHelper purchaseHelper = createPurchaseHelper(purchaseView);

                List<String> purchaseSkuList;
                String skuType;

                // subscriptions on the default screen, coin products otherwise
                if(screenType==-1) {
                    purchaseSkuList = purchaseHelper.getSkuRepository().getSkuList("subs");
                    skuType = "subs";
                }
                else {
                    purchaseSkuList = purchaseHelper.getSkuRepository().getSkuList("inapp");
                    skuType = "inapp";
                }
                querySkuDetails(purchaseSkuList, skuType, endCallback, purchaseHelper);
            }

            /**
             * Each click listener returns early until setSkuDetails has given the button a
             * delegate and details, so taps before the SKUs load do nothing. A valid tap starts
             * the purchase, marks that button with the drawable and turns the other one white.
             */
            private void setupButtons(){
        firstButton.getLayout().setBackground(getResources().getDrawable(R.drawable.chat_main));
        secondButton.getLayout().setBackground(getResources().getDrawable(R.drawable.chat_main));
                    firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(firstButton.getDelegate() == null || firstButton.getDetails() == null) return;
                            firstButton.getDelegate().onPurchaseClicked(firstButton.getDetails());
                            firstButton.getLayout().setBackground(getResources().getDrawable(R.drawable.chat_main));
                            secondButton.getLayout().setBackgroundColor(Color.WHITE);

                        }
                    });
                    secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(secondButton.getDelegate() == null || secondButton.getDetails() == null) return;
                            secondButton.getDelegate().onPurchaseClicked(secondButton.getDetails());
                            secondButton.getLayout().setBackground(getResources().getDrawable(R.drawable.chat_main));
                            firstButton.getLayout().setBackgroundColor(Color.WHITE);

                        }
                    });
            }
    /**
     * Receives billing lifecycle events from BillingManager. Connecting shows a blocking dialog,
     * connecting successfully triggers the SKU load, and purchase and consume results refresh the
     * UI.
     */
    private class BillingCallbacks implements BillingListener {
        @Override
        public void onConnecting() {
            purchaseProgressDialog = new ProgressDialog(BaseActivity.this);
            purchaseProgressDialog.show();
            purchaseProgressDialog.setCancelable(false);

        }
        @Override
        public void onConnected() {
            // Registering the activity also calls reloadSkus, because firstButton is already bound
            // by onCreate at this point.
            setPurchaseView(BaseActivity.this);

        }

        @Override
        public void onPurchasesReceived(List<Purchase> productPurchases) {
            if (purchaseProgressDialog != null) purchaseProgressDialog.dismiss();

            // Reset before the loop so only SKUs present in this list set a flag.
            weeklySubscribed = false;
            monthlySubscribed = false;

            for (Purchase purchase : productPurchases) {
                switch (purchase.getSku()) {
                    // Coin SKUs are consumable products and never set a subscription flag; unknown
                    // SKUs fall through to the empty default.
                    case "50_coins":
                        continue;
                    case "100_coins":
                        continue;
                    case "subs_weekly":
                        weeklySubscribed = true;
                        break;
                    case "subs_monthly":
                        monthlySubscribed = true;
                        break;
                    default:
                }
            }

            refreshUi();
        }

        @Override
        public void onConsumed(String transactionId, int resultCode) {
            if (resultCode != BillingResponse.OK) {
                // The result code is passed as the format argument, so the error string can show
                // it.
                showErrorDialog(R.string.alert_error_consuming, resultCode);
            }


            // Runs whether or not consumption succeeded.
            refreshUi();
        }
        
    }
    private void refreshSubscriptionState() {
        if (isWeeklySubscribed()) {
        }
        else if (isMonthlySubscribed()) {
    }
        }

    /**
     * Throws unless called on the main thread. With a null arg the resource is used as is;
     * otherwise it is formatted with arg, e.g. messageID with "%d" and arg 7 shows 7.
     */
    void showErrorDialog(int messageID, Object arg) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Dialog could be shown only from the main thread");
        }

        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setNeutralButton("OK", null);
        if (arg == null) {
            bld.setMessage(messageID);
        }
        else {
            bld.setMessage(getResources().getString(messageID, arg));
        }
        bld.create().show();
    }
    /**
     * Protected so subclasses can override it; fetchSkuList creates a new helper on each SKU load.
     */
    protected BillingHelper createPurchaseHelper(PurchaseView purchaseView) {
        return new BillingHelper(purchaseView);
    }
    public void setPurchaseView(PurchaseView purchaseView) {
        this.purchaseView = purchaseView;
        // Guards against a call before onCreate has bound the buttons.
        if (firstButton != null) reloadSkus();
    }
    @Override
    public BillingManager getBillingManager() {
        return billingManager;
    }
    @Override
    public boolean isWeeklySubscribed() {
        return weeklySubscribed;
    }

    @Override
    public boolean isMonthlySubscribed() {
        return monthlySubscribed;
    }

    /**
     * No-op hook that refreshUi calls last; subclasses can override it to react to new purchase
     * state.
     */
    public void onStateRefreshed() {

    }
    /**
     * Called after each purchase list and each consume result; it shows the buttons again and then
     * runs the state hooks in order.
     */
    public void refreshUi() {
        showLoading(false);
        refreshSubscriptionState();
        onStateRefreshed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acquire_fragment);
        Bundle bundle = getIntent().getExtras();
        app = ((App) this.getApplicationContext());

        if (bundle != null) {
            screenType = bundle.getInt("key");
        }
        // screenType -1 shows the subscription screen, anything else the coin shop
        if (screenType == -1) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_up);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            toolbar.setTitle(getString(R.string.subsc));
            toolbar.setTitleTextColor(Color.WHITE);
            errorTextView = (TextView) findViewById(R.id.error_textview);
            firstButton = findViewById(R.id.Tab1);
            secondButton = findViewById(R.id.Tab2);
            tabIndicator = findViewById(R.id.indicator);
            TextView privacy = findViewById(R.id.policy);
            privacy.setVisibility(View.VISIBLE);
            waitScreen = findViewById(R.id.screen_wait);
            sliderPager = findViewById(R.id.slider_pager);


            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setCancelable(false);
            loadSlides();
            setupButtons();
            // BillingManager is created only after the buttons are bound, because its onConnected
            // callback leads to reloadSkus, which uses them.
            billingManager = new BillingManager(this, new BillingCallbacks());
            if (purchaseView != null) reloadSkus();

        }
            else {
                findViewById(R.id.toolbar).setVisibility(View.GONE);
                MobileAds.initialize(this, getString(R.string.app_id_Admob));
                rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
                rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // Reached only when the ad reports a reward.
                        AppConstant.setEnabled(true);
                        android.widget.Toast.makeText(BaseActivity.this, " You got rewarded 4 coins . Please Wait 2 seconds  ", android.widget.Toast.LENGTH_LONG).show();

                    }
                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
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
                    public void z() {
                    }
                    @Override
                    public void A() {

                    }

                    @Override
                    public void B() {

                    }
                });

                // Tags the ad with the signed-in user's uid; this assumes app.getCurrentUser()
                // returns a user in coin mode.
                rewardedAd.setUserId(app.getCurrentUser().getUid());
                rewardedAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        new AdRequest.Builder().build());

                AppCompatButton watchAdButton = findViewById(R.id.watchad);
                watchAdButton.setVisibility(View.VISIBLE);
                watchAdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button never waits for loading: if the ad is not ready yet, it only
                        // shows a retry toast.
                        if (rewardedAd.isLoaded()) {
                            rewardedAd.show();
                        } else {
                            android.widget.Toast.makeText(BaseActivity.this, " Try after 5 seconds", android.widget.Toast.LENGTH_LONG).show();
                        }
                    }

                });
                // Created before loadSlides, which observes this view model's user data in coin
                // mode.
                userViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
                errorTextView = findViewById(R.id.error_textview);
                firstButton = findViewById(R.id.Tab1);
                secondButton = findViewById(R.id.Tab2);
                tabIndicator = findViewById(R.id.indicator);
                waitScreen = findViewById(R.id.screen_wait);
                sliderPager = findViewById(R.id.slider_pager);

                progressDialog = new ProgressDialog(this);
                progressDialog.show();
                progressDialog.setCancelable(false);
                loadSlides();
                setupButtons();
                billingManager = new BillingManager(this, new BillingCallbacks());
                if (purchaseView != null) reloadSkus();
            }
    }
    /**
     * Assigned only in the coin branch of onCreate, and read only by listeners set up in that
     * branch.
     */
    private RewardedVideoAd rewardedAd;
            @Override
            public void onDestroy() {
                // Checked for null because onDestroy can run even when onCreate never reached
                // BillingManager creation.
                if (billingManager != null) {
                    billingManager.destroy();
                }
                super.onDestroy();
            }
            @Override
            protected void onResume() {
                super.onResume();

                // Query purchases again once the billing client is connected
                if (billingManager != null
                        && billingManager.getResponseCode() == BillingResponse.OK) {
                    billingManager.queryPurchases();
                }
            }
        }
