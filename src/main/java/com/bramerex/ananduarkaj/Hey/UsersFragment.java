/*
 * Builds the friends screen. onCreateView inflates the layout and sets up the lists, an
 * interstitial ad, the action bar title, a search button that swaps in SearchFragment, and a share
 * button. Once the activity exists, onActivityCreated runs a background task and observes two
 * LiveData lists from ChatViewModel. Each non-empty gift list rebuilds the horizontal gift list
 * and its tap handler, and the first gift list also sends its ids to a second background task.
 * Each friend list either rebuilds the friend list or shows the empty state. Tapping a friend
 * opens Chat, long-pressing opens a block dialog, and tapping a gift marks it opened and shows it.
 */
package com.bramerex.ananduarkaj.Hey;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Data.GiftDatabase.Gift2;
import com.bramerex.ananduarkaj.Hey.Adapters.CommunityGiftAdapter;
import com.bramerex.ananduarkaj.Hey.Adapters.FriendsAdapter;
import com.bramerex.ananduarkaj.Hey.Adapters.RecyclerItemClickListener;
import com.bramerex.ananduarkaj.Hey.Chat.Chat;
import com.bramerex.ananduarkaj.Hey.Chat.ChatViewModel;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import customfonts.MyTextView_SF_Pro_Display_Bold;

import java.util.HashSet;
import java.util.List;

public class UsersFragment extends Fragment {
    /**
     * giftsLayoutManager ends up on usersList, not giftsList. giftsList gets a fresh manager each
     * time the gifts change, and layoutManager is reused by every friend list.
     */
    private LinearLayoutManager layoutManager,giftsLayoutManager;
    private RecyclerView usersList, friendsList, giftsList;
    private FriendsAdapter friendsAdapter;
    private MyTextView_SF_Pro_Display_Bold giftsTitle;
    private Button search;
    private InterstitialAd interstitialAd;

    private ChatViewModel viewModel;
    /**
     * Holds the ids from the first gift list received; null until that list arrives.
     */
    private HashSet<String> giftIds;
    private LinearLayout emptyState;
    /**
     * The tap handlers of the newest gift and friend lists; each new list removes the last one's.
     */
    private RecyclerItemClickListener giftsTouch, friendsTouch;

    public UsersFragment(){
        // Required empty   constructor
    }

    /**
     * Starts the Chat activity with the tapped Friend under the friend key.
     */
    private void openChat(Friend friend){
            Intent intent = new Intent(getActivity(), Chat.class);
            intent.putExtra("friend", friend);
            startActivity(intent);
    }

    /**
     * Create new UsersFragment
     * @return a new created UsersFragment
     */
    static UsersFragment newInstance(){
        return new UsersFragment();
    }

    /**
     * Runs background task 1 for getActivity(). Every callback is empty, so nothing from the result reaches
     * this fragment.
     */
    private void loadInitialData(){
            new AppBackgroundTask().execute(1, getActivity(), new ReceiverCallback() {
                @Override
                public void onAction() {
                }

                @Override
                public void onValue(Object value) {

                }

                @Override
                public void onFlag(boolean b) {
                }
            });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_users, container, false);
        usersList = (RecyclerView)view.findViewById(R.id.request);
        MyTextView_SF_Pro_Display_Bold chatTitle = (MyTextView_SF_Pro_Display_Bold)view.findViewById(R.id.request_title);
        friendsList = (RecyclerView)view.findViewById(R.id.FriendsList);
        // gifts
        giftsTitle = (MyTextView_SF_Pro_Display_Bold)view.findViewById(R.id.title);
        emptyState = (LinearLayout)view.findViewById(R.id.list_item);
        giftsList = (RecyclerView)view.findViewById(R.id.gift);
        search = (Button)view.findViewById(R.id.search);
        giftsLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
        layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        // The users list is marked fixed-size, keeps up to 29 off-screen rows bound in its cache,
        // and scrolls horizontally through giftsLayoutManager.
        usersList.setHasFixedSize(true);
        usersList.setItemViewCacheSize(29);
        usersList.setLayoutManager(giftsLayoutManager);

        view.findViewById(R.id.toolbar);
        // The ad and loaded-flag setup only runs when getActivity() is non-null, so interstitialAd can stay
        // null for the life of this view.
        if(getActivity() != null) {
            AppBackgroundTask.refreshLoadedFlag(getActivity().getApplicationContext());

            // The ads SDK is initialized with the app id before the interstitial is built, and
            // loadAd starts the fetch as soon as the view is created.
            MobileAds.initialize(getActivity(), getResources().getString(R.string.app_id_Admob));
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstsial_Ad));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // The getActivity() check runs again inside the click because a click can arrive when getActivity() returns
        // null.
        search.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(getActivity() != null){
                    // replace removes whatever fragment sits in frame_layout, this one included,
                    // and puts a new SearchFragment there. No back-stack entry is added.
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_layout, SearchFragment.newInstance());
                    transaction.commit();
                }
            }
        });

        if(getActivity() != null) {
            // The action bar is checked for null because an activity may have none; the cast
            // requires the host to be an AppCompatActivity.
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.title_users_activity));
            }
        }

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Builds a plain-text ACTION_SEND intent and wraps it in a chooser so the user
                    // picks the target app. The snackbar is shown on the tapped view right after
                    // the chooser starts.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");

                    Uri path = Uri.parse("https://invite.example/share");
                    String shareBody = "Make new friends using Hey app , Download It now and get free coins " + path;
                    String shareSub = "Please install now this app from:"+"https://play.google.com/store/apps/details?id=com.example.hey";

                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                    startActivity(Intent.createChooser(sendIntent,"Share via"));

                    Snackbar snackbar = Snackbar.make(view, "Please Support us", Snackbar.LENGTH_LONG)
                            .setAction("Action", null);
                    snackbar.show();
                }
        });

        return view;
    }

    /**
     * Only defers to the superclass, as do onDetach, onPause and onResume.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started before the observers are attached. Its callbacks are empty, so this order does
        // not change what the observers receive.
        loadInitialData();

        // ViewModelProviders.of(this) scopes the model to this fragment, and observing with this
        // as the owner stops the updates once the fragment is destroyed.
        viewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        viewModel.getGifts().observe(this,  new Observer <List<Gift2>>(){
            @Override
            public void onChanged(final List<Gift2> gifts) {
                // An empty list changes nothing here, leaving the gift views as the last non-empty
                // list left them.
                if (gifts.isEmpty() != true) {
                    LinearLayoutManager giftsManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    giftsList.setLayoutManager(giftsManager);
                    CommunityGiftAdapter giftAdapter = new CommunityGiftAdapter(getActivity(), gifts);
                    giftsList.setAdapter(giftAdapter);
                    giftsTitle.setVisibility(View.VISIBLE);
                    giftsList.setVisibility(View.VISIBLE);
                    giftsList.setNestedScrollingEnabled(false);
                    // The old tap handler is removed before the new one is added. Otherwise each
                    // change would stack another handler and one tap would fire several times.
                    if (giftsTouch != null) giftsList.removeOnItemTouchListener(giftsTouch);
                    giftsList.addOnItemTouchListener(giftsTouch = new RecyclerItemClickListener(getActivity(), giftsList, new RecyclerItemClickListener.ItemClickCallback() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // getId, the stored record's id, is what gets marked opened, while
                            // GiftShow receives getGiftId and the sender's id. The handler
                            // captures this emission's list, so position indexes the same list the
                            // adapter was built from.
                            viewModel.markGiftOpened(gifts.get(position).getId());
                            Intent intent = new Intent(getActivity(), GiftShow.class);
                            intent.putExtra("id", gifts.get(position).getGiftId());
                            intent.putExtra("user", gifts.get(position).getFromUserId());
                            UsersFragment.this.startActivity(intent);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                    }));
                }
                // Only the first emission fills giftIds and starts task 22 with that set. Later
                // lists, even ones with new gifts, never reach that task, because giftIds is then
                // non-null.
                if (giftIds == null) {
                    giftIds = new HashSet <>();
                    for (Gift2 item : gifts) {
                        giftIds.add(item.getId());
                    }
                    new AppBackgroundTask().execute(22, getActivity(), new ReceiverCallback() {
                        @Override
                        public void onAction() {
                        }
                        @Override
                        public void onValue(Object value) {
                        }
                        @Override
                        public void onFlag(boolean b) {
                        }
                    }, giftIds);
                }
            }
        });
        viewModel.getFriends().observe(this, new Observer <List<Friend>>() {
            @Override
            public void onChanged(final List<Friend> friends) {
                // The list is shown only if friends is non-empty and getActivity() is non-null. Otherwise
                // the empty state is shown. INVISIBLE keeps both views' space in the layout.
                if (friends.isEmpty() != true && getActivity() != null) {
                    friendsList.setVisibility(View.VISIBLE);
                    emptyState.setVisibility(View.INVISIBLE);
                    // Each non-empty change builds a new FriendsAdapter and sets the shared
                    // vertical layoutManager on friendsList again.
                    friendsAdapter = new FriendsAdapter(friends, getActivity(), getActivity());
                    friendsList.setLayoutManager(layoutManager);
                    friendsList.setAdapter(friendsAdapter);
                    // As with gifts, the previous handler is dropped first, so one tap fires one
                    // callback.
                    if (friendsTouch != null) friendsList.removeOnItemTouchListener(friendsTouch);
                    friendsList.addOnItemTouchListener(friendsTouch = new RecyclerItemClickListener(getActivity().getApplicationContext(), friendsList,new RecyclerItemClickListener.ItemClickCallback() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Any failure looking up or opening the tapped friend is swallowed, so
                            // the tap then does nothing.
                            try{
                                Friend friend = friends.get(position);
                                openChat(friend);
                            }catch(Exception ex){
                            }
                        }
                        @Override
                        public void onItemLongClick(View view, int position) {
                            // A long press opens BlockUserDialog for the pressed friend's user id,
                            // using the list captured from this emission.
                            Friend friend = friends.get(position);
                            BlockUserDialog dialog = new BlockUserDialog(getActivity(), friend.getUserId());
                            dialog.show();
                        }
                    }));
                }else{
                    friendsList.setVisibility(View.INVISIBLE);
                    emptyState.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
