/*
 * Hosts the signed-in part of the app: a bottom navigation bar whose selection replaces the
 * fragment in frame_layout, starting on UsersFragment. onCreate refreshes the ad flag before
 * setupAds reads it, starts background task 1 and, for a signed-in user when AppConstant's
 * timestamp is more than two minutes old, task 18. It also trims the menu by remote config and
 * runs a three-step tutorial. A ChatViewModel observer keeps a badge on the UsersFragment item
 * equal to the friends' message total. Finally it subscribes to a per-user messaging topic and
 * asks Play for an available update.
 */
package com.bramerex.ananduarkaj.Hey;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Hey.Chat.ChatViewModel;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.bramerex.ananduarkaj.Hey.Utils.UpdateScheduler;

import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class Usermain extends AppCompatActivity
{
    private BottomNavigationView bottomNavigation;
    private BottomNavigationItemView actionItem1;
    private BottomNavigationItemView actionItem4;
    private AdView adView;
    private App app;
    private RelativeLayout mainLayout;
    /**
     * Loads a banner when AppBackgroundTask.isLoaded() is false; when it is true the ad view is
     * destroyed and taken out of mainLayout.
     */
    private void setupAds(){
        if(!AppBackgroundTask.isLoaded()){
            MobileAds.initialize(this, getString(R.string.app_id_Admob));
            if (adView != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }else {
            adView.destroy();
            mainLayout.removeView(adView);
        }

    }

    @Override
    public void onBackPressed()
    {
        // Finishes this screen and moves the whole task to the background.
        finish();
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usermain);
        // Must run before setupAds, which reads the flag refreshed here.
        AppBackgroundTask.refreshLoadedFlag(this);
        actionItem1 = (BottomNavigationItemView) findViewById(R.id.action_item1);
        final BottomNavigationItemView actionItem2=(BottomNavigationItemView) findViewById(R.id.action_item2);
        bottomNavigation=(BottomNavigationView) findViewById(R.id.navigation);
        // Marks the UsersFragment item as selected, matching the fragment committed just below as
        // the starting page.
        bottomNavigation.getMenu().findItem(R.id.action_item2).setChecked(true);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, UsersFragment.newInstance());
        fragmentTransaction.commit();
        mainLayout = findViewById(R.id.mainlayout);
        actionItem4=(BottomNavigationItemView) findViewById(R.id.action_item4);
        adView=(AdView) findViewById(R.id.adView);
        app=(App)getApplicationContext();
        app.getFirestore();
        new AppBackgroundTask().execute(1, getBaseContext(), new ReceiverCallback() {
            @Override
            public void onAction() {}

            @Override
            public void onValue(Object value) {}

            @Override
            public void onFlag(boolean value) {}
        });

        if (savedInstanceState == null)
        {
            Bundle extras=getIntent().getExtras();
            if(extras != null)
            {
                int position=extras.getInt("id");
            }

        }
        else
        {
            if(savedInstanceState.getSerializable("id") != null)
            {
                int position=(Integer)savedInstanceState.getSerializable("id");
            }
        }

        setupAds();



        try {
             // Any failure while constructing the update scheduler is ignored so the screen still
             // opens.
             new UpdateScheduler(this);
        }catch (Exception e){

        }

        // Index 1 is read before any item is removed below, so it refers to the menu as inflated.
        bottomNavigation.getMenu().getItem(1).setChecked(true);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Each selection builds a fresh fragment instance and replaces the current one;
                // returning true keeps the tapped item shown as selected.
                int i=menuItem.getItemId();
                Fragment selectedFragment=null;
                switch (i){

                    case R.id.action_item:
                        selectedFragment=HomeFragment.newInstance();
                        break;
                    case R.id.action_item1:
                        selectedFragment= SearchFragment.newInstance();
                        break;
                    case R.id.action_item2:
                        selectedFragment=UsersFragment.newInstance();
                        break;
                    case R.id.action_explore:
                        selectedFragment=ExploreFragment.newInstance();
                        break;
                    case R.id.action_item4:
                        selectedFragment=SettingsFragment.newInstance();
                        break;
                }
                FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout, selectedFragment);
                transaction.commit();
                return true;

            }
        });

        // The explore item stays only when remote config "showdisc" is exactly "y"; action_item is
        // removed in every case.
        if(!app.getRemoteConfig().getString("showdisc").equals("y")){
            bottomNavigation.getMenu().removeItem(R.id.action_explore);
        }
        bottomNavigation.getMenu().removeItem(R.id.action_item);
        ShowcaseConfig config=new ShowcaseConfig();
        config.setDelay(500L);
        // The steps point at the SearchFragment, UsersFragment and SettingsFragment items in that
        // order, each after a 500 ms delay; "activity_usermain" is the id the library keeps for
        // this sequence.
        MaterialShowcaseSequence sequence=new MaterialShowcaseSequence(this,"activity_usermain");
        sequence.setConfig(config);
        sequence.addSequenceItem(actionItem1,getString(R.string.tut1),getString(R.string.got_it));
        sequence.addSequenceItem(actionItem2,getString(R.string.tut2),getString(R.string.got_it));
        sequence.addSequenceItem(actionItem4,getString(R.string.tut3),getString(R.string.got_it));
        sequence.start();
        // Example: with a timestamp T, task 18 runs only once System.currentTimeMillis() exceeds T
        // + 120000, that is, two minutes later; it also requires a signed-in user.
        if(app.getCurrentUser()!=null && AppConstant.getTimestamp()+120000L < System.currentTimeMillis()){
            new AppBackgroundTask().execute(18, getBaseContext(), new ReceiverCallback() {
                @Override
                public void onAction() {}

                @Override
                public void onValue(Object value) {}
                @Override
                public void onFlag(boolean value) {}
            });
        }

        ChatViewModel chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        chatViewModel.getFriends().observe(this, new Observer<List<Friend>>() {
            @Override
            public void onChanged(List<Friend> messageList) {
                // The badge reflects the sum of getNoOfMessages over all friends; a zero total,
                // or an empty list, hides it.
                if (!messageList.isEmpty()) {
                    // Any exception while summing or updating the badge is swallowed, which leaves
                    // the badge as it was.
                    try {
                        // Example: friends with 2, 0 and 3 messages give a badge of 5.
                        int totalCount = 0;
                        for(Friend friend : messageList){
                            totalCount+=friend.getNoOfMessages();
                        }
                        // A badge hidden by an earlier zero total is shown again.
                        if(bottomNavigation!=null && totalCount!=0) {
                        bottomNavigation.getOrCreateBadge(R.id.action_item2).setNumber(totalCount);
                        bottomNavigation.getOrCreateBadge(R.id.action_item2).setVisible(true);
                        }
                        else if(bottomNavigation!=null) bottomNavigation.getOrCreateBadge(R.id.action_item2).setVisible(false);

                    }catch (Exception e){

                    }

                        }
                else if(bottomNavigation!=null) bottomNavigation.getOrCreateBadge(R.id.action_item2).setVisible(false);
            }
        });
        try {
            // The topic name is "user_" followed by the signed-in uid; the subscription is skipped
            // when no one is signed in, and any failure is ignored.
            if(app.getCurrentUser()!=null)
            FirebaseMessaging.getInstance().subscribeToTopic("user_" + app.getCurrentUser().getUid());
        }catch (Exception e){

        }

        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        // The update flow starts only when Play reports an update available and allows update type
        // 0; the flow is started with request code 55.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(0))
            {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 55);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // action_updates does nothing and returns true through the final statement;
        // action_settings opens Aboutus and action_logout opens AllSettings; anything else goes to
        // the superclass.
        switch (item.getItemId())
        {
            case R.id.action_updates:
                break;
            case R.id.action_settings:
                Intent user=new Intent(this,Aboutus.class);
                startActivity(user);
                return true;
            case R.id.action_logout:
                Intent intent=new Intent(this,AllSettings.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
