/*
 * Shows a horizontal, snapping list of user profiles read from a Firestore collection, newest
 * "online" time first, filtered by the gender saved in the current user's search settings.
 * onCreateView must run first, because it sets up the views, the collection and the app reference
 * that onActivityCreated and loading rely on. onActivityCreated then observes the user's own data,
 * and each emission goes through onUserDataLoaded, which builds a query and calls loadUsers.
 * loadUsers fetches the single newest match, then pages backwards six at a time through loadMore
 * until 50 users are held. The users list and the userIds set are shared by every callback and by
 * the adapter, and a filter dialog writes new search settings through ChatViewModel.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.Query;
import com.bramerex.ananduarkaj.Data.UserData.UserData;
import com.bramerex.ananduarkaj.Hey.Adapters.PaginationScrollListener;
import com.bramerex.ananduarkaj.Hey.Adapters.UserListAdapter;
import com.bramerex.ananduarkaj.Hey.Chat.ChatViewModel;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Listens for the rewarded video ad that onCreateView creates; of the listener callbacks, only
 * onRewarded does anything, showing a toast picked by the gender field.
 */
public class SearchFragment extends Fragment implements RewardedVideoAdListener {
    private RecyclerView usersList;
    private LinearLayoutManager layoutManager;
    private ChatViewModel chatViewModel;
    private UserViewModel userViewModel;
    /**
     * This is the adapter's backing list, so callbacks change it in place and then notify the
     * adapter; onActivityCreated may swap it for the view model's list before any adapter wraps
     * it.
     */
    private List<UserModal> users = new ArrayList<>();
    /**
     * Ids of the users in users, kept in step with that list, so that repeated results in a page
     * are skipped.
     */
    private HashSet<String> userIds = new HashSet<>();
    /**
     * Holds the last built query; onUserDataLoaded sets it to the first-page query and every
     * loadMore call replaces it with a cursor query.
     */
    private Query query;
    private CollectionReference usersCollection;
    private String gender = null;
    private UserListAdapter adapter;
    private SnapHelper snapHelper;
    /**
     * Both fields start at 0, because the initializer of maxAge also assigns 0 to minAge;
     * onUserDataLoaded replaces them with the saved range.
     */
    private Integer minAge, maxAge = minAge = 0;
    private SwipeRefreshLayout swipeRefresh;
    private UserData userData;
    private RewardedVideoAd rewardedVideoAd;
    private ImageView filterButton;
    private App app;
    /**
     * Gates swipe-to-refresh: onLoadMore clears it while it issues a page request, and the end of
     * loadUsers sets it back.
     */
    private boolean canLoad = true;
    private PaginationScrollListener scrollListener;
    /**
     * Static, so all instances share one interstitial; each onCreateView replaces it with a newly
     * loaded one.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Starts the first fetch, then rebuilds the layout manager, the adapter and the scroll
     * listener; the result may arrive before or after the rebuild, which is why most callback
     * paths null-check the adapter.
     */
    private void loadUsers(Query query) {
        swipeRefresh.setRefreshing(true);
        // Whether the search gender changed is taken now: a later emission may reset it before this result arrives.
        final boolean changed = AppConstant.isSearchGenderChanged();
        // query.limit(1L) narrows the caller's six-item query to the single newest match, which
        // decides whether the held list is still current.
        new AppBackgroundTask().execute(27, getActivity(), new ReceiverCallback() {
            @Override
            public void onAction() {
            }

            @Override
            public void onValue(Object object) {
                // The task hands back an untyped object, cast here to a list of users; an empty
                // list runs no iteration, so the spinner set at the top of the method stays on.
                for (UserModal user : (List<UserModal>) object) {
                    swipeRefresh.setRefreshing(false);
                    // With users held, each incoming user either changes nothing
                    // (unchanged newest entry) or discards the held list and restarts it from that
                    // user. With none held, users are appended and duplicate ids are skipped.
                    if (!users.isEmpty() && users.size() > 0) {

                        if (!changed) {
                            if (users.get(0).getid().equals(user.getid())) {
                                // Compares milliseconds rather than the objects, so two separate
                                // instances holding the same instant count as unchanged.
                                if (users.get(0).getonline().getTime() == (user.getonline().getTime())) {
                                    // Newest user unchanged: keep the list and only refresh friend flags
                                    for (UserModal userModal : users) {
                                        checkFriendStatus(userModal);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Skips insertUser and loadMore for this user, so no further page
                                    // is requested when the newest user is unchanged.
                                    continue;
                                } else {
                                    // Newest id is the same but its online time moved: the held
                                    // list is dropped and restarted from this user. Example: held
                                    // [A at 100, B, C] and A arrives at 120, so the list becomes
                                    // [A] and loadMore(1) asks for six users older than 120.
                                    userViewModel.clearUsers();
                                    users.clear();
                                    userIds.clear();
                                    if (userIds.contains(user.getId())) {
                                        continue;
                                    }
                                    users.add(user);
                                    userIds.add(user.getId());
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // A different user is now newest, so the held list is out of order
                                // and is restarted from this one.
                                userViewModel.clearUsers();
                                users.clear();
                                userIds.clear();
                                if (userIds.contains(user.getId())) {
                                    continue;
                                }
                                users.add(user);
                                userIds.add(user.getId());
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // The search gender changed since the last load, so the held users
                            // belong to the old filter and are discarded.
                            userViewModel.clearUsers();
                            users.clear();
                            userIds.clear();
                            if (userIds.contains(user.getId())) {
                                continue;
                            }
                            users.add(user);
                            userIds.add(user.getId());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (userIds.contains(user.getId())) {
                            continue;
                        }
                        users.add(user);
                        userIds.add(user.getId());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // The user just added is last in the list, so loadMore(users.size()) uses its
                    // online time as the cursor for the next six.
                    userViewModel.insertUser(user);
                    loadMore(users.size());
                }
            }

            @Override
            public void onFlag(boolean flag) {

            }
        }, query.limit(1L), usersCollection);

        // Rebuilt on every call; the new adapter wraps the same users object that the callbacks
        // mutate, so their notify calls reach it.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        usersList.setItemAnimator(new DefaultItemAnimator());
        usersList.setLayoutManager(layoutManager);
        adapter = new UserListAdapter(users, getActivity(), getFragmentManager());
        usersList.setAdapter(adapter);
        // setPadding takes raw pixels, so the inset varies with screen density.
        usersList.setPadding(40, 5, 40, 5);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (canLoad) {
                    // This is the parameter of this loadUsers call, not the field that loadMore
                    // overwrites, so a refresh restarts from the first-page query rather than the
                    // last cursor.
                    loadUsers(query);
                }
            }
        });


        // Every loadUsers call replaces the scroll listener of the last call with one on the new
        // layout manager.
        if (scrollListener != null) {
            // Without removal, each loadUsers call would stack another listener tied to a
            // discarded layout manager.
            usersList.removeOnScrollListener(scrollListener);
        }
        scrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            public void onScrollIdle() {
                View centerView = snapHelper.findSnapView(layoutManager);
                layoutManager.getPosition(centerView);
            }

            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                canLoad = false;
                // Pages are only requested while fewer than 50 items are shown. Example: at 48
                // items loadMore(48) uses users.get(47) as the cursor; at 50 or more the toast is
                // shown instead.
                if (totalItemCount < 50) {
                    loadMore(totalItemCount);
                } else {
                    Toast.makeText(getActivity(), "Subscribe To See More Users :) ", Toast.LENGTH_LONG).show();

                }
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                canLoad = true;
            }

            @Override
            public void setLoading(boolean b) {
                if (swipeRefresh != null) {
                    if (b) {
                        swipeRefresh.setRefreshing(true);
                        try {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefresh.setRefreshing(false);
                                }
                            }, 3000);
                        } catch (Exception e) {

                        }
                    } else {
                        swipeRefresh.setRefreshing(false);

                    }
                }
            }

        };
        usersList.addOnScrollListener(scrollListener);

        adapter.notifyDataSetChanged();
        canLoad = true;
    }

    /**
     * Copies the friend state that chatViewModel reports for this user's id into the model, which
     * the adapter displays.
     */
    private void checkFriendStatus(UserModal user) {
        user.setAlreadyfriend(chatViewModel.isFriend(user.getid()));
    }

    /**
     * Acts only when exactly one UserData record arrives; a null list or any other size is
     * ignored. The query starts as every user by online time, descending, six at a time, and a
     * saved gender other than "Other" replaces it with a Gender-filtered query. AppConstant
     * records whether the gender differs from the one last seen, and loadUsers reads that flag.
     * Example: saved "Male" while AppConstant holds "Female" sets the flag to true and stores
     * "Male".
     */
    private void onUserDataLoaded(final List<UserData> userData) {

        if (userData != null) {
            if (userData.size() == 1) {
                this.userData = userData.get(0);
                // The kept range seeds the filter dialog's seekbar.
                minAge = this.userData.getSearchMin();
                maxAge = this.userData.getSearchMax();
                query = usersCollection.orderBy("online", Query.Direction.DESCENDING);
                query = query.limit(6);
                // A null saved gender takes the else branch, so it searches unfiltered, the same
                // as "Other".
                if (this.userData.getSearchGender() != null && !this.userData.getSearchGender().equals("Other")) {
                    // AppConstant.getSearchGender() is dereferenced here, so it must be non-null
                    // before the first emission.
                    if (AppConstant.getSearchGender().equals(this.userData.getSearchGender())) {
                        AppConstant.setSearchGenderChanged(false);
                    } else {
                        AppConstant.setSearchGenderChanged(true);
                        AppConstant.setSearchGender(this.userData.getSearchGender());
                    }
                    query = usersCollection.whereEqualTo("Gender", this.userData.getSearchGender());
                    query = query.orderBy("online", Query.Direction.DESCENDING).limit(6);
                } else {
                    if (AppConstant.getSearchGender().equals("Other")) {
                        AppConstant.setSearchGenderChanged(false);
                    } else {
                        AppConstant.setSearchGenderChanged(true);
                        AppConstant.setSearchGender("Other");
                    }

                }
                // Each emission of the observed user data ends here, so every settings change
                // triggers a fresh first-page load.
                loadUsers(query);
            }
        }
    }

    /**
     * startpointLocation is a count of held users, and the user at startpointLocation - 1 supplies
     * the cursor, so it must be from 1 to users.size(). whereLessThan is strict, so a user whose
     * online time equals the cursor's is not returned. Example: 7 held means the cursor is
     * users.get(6).online and up to six older users are requested.
     */
    private void loadMore(int startpointLocation) {
        query = usersCollection.whereLessThan("online", users.get(startpointLocation - 1).getonline());
        query = query.orderBy("online", Query.Direction.DESCENDING).limit(6);
        // userData is always set by now, since loadMore is reached only through loadUsers, which
        // only onUserDataLoaded calls.
        if (userData.getSearchGender() != null) {
            if (!userData.getSearchGender().equals("Other")) {
                // Rebuilt from the collection rather than extending the query built above, so the
                // unfiltered cursor query is replaced, not combined.
                query = usersCollection.whereEqualTo("Gender", userData.getSearchGender());
                query = query.whereLessThan("online", users.get(startpointLocation - 1).getonline()).orderBy("online", Query.Direction.DESCENDING).limit(6);
            }
        }

        new AppBackgroundTask().execute(27, getActivity(), new ReceiverCallback() {
            @Override
            public void onAction() {
            }

            @Override
            public void onValue(Object object) {
                List<UserModal> userModalList = (List<UserModal>) object;
                try {
                    for (UserModal user : userModalList) {
                        // Skips ids already held, so a page that overlaps earlier results adds
                        // nothing twice.
                        if (!userIds.contains(user.getId())) {
                            users.add(user);
                            userIds.add(user.getId());
                            userViewModel.insertUser(user);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (swipeRefresh != null) {
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }

                } catch (Exception e) {
                    // Any exception while merging the page, for example a cast failure or a
                    // missing adapter, is reported as this toast, and the users merged before it
                    // remain.
                    Toast.makeText(getActivity(), "Internet too slow", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFlag(boolean flag) {

            }
        }, query, usersCollection);
    }


    static SearchFragment newInstance() {
        return new SearchFragment();

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only sets up views, ads and the collection here; loading waits for onActivityCreated and
        // the observed user data.
        View rootview = inflater.inflate(R.layout.activity_search, container, false);
        FloatingActionButton homeFabButton = rootview.findViewById(R.id.fab);
        usersList = rootview.findViewById(R.id.users_list);
        // LinearSnapHelper settles scrolling with one item centred, and the scroll listener's
        // onScrollIdle asks it for that view.
        snapHelper = new androidx.recyclerview.widget.LinearSnapHelper();
        snapHelper.attachToRecyclerView(usersList);
        swipeRefresh = rootview.findViewById(R.id.swipe_refresh_layout);
        MobileAds.initialize(getActivity(), getActivity().getString(R.string.app_id_Admob));
        RelativeLayout parentLayout = rootview.findViewById(R.id.rela);

        app = ((App) getActivity().getApplicationContext());
        // The collection name comes from AppConstant.api2(), and every query in this fragment is
        // built on this reference.
        usersCollection = app.getFirestore().collection(AppConstant.api2());
        app.getCurrentUser().getUid();

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstsial_Ad_search));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        if (getActivity() != null) {
            AppBackgroundTask.refreshLoadedFlag(getActivity().getApplicationContext());
            View view;
            view = rootview.findViewById(R.id.toolbar1);
            TextView mTitleTextView = view.findViewById(R.id.title);
            mTitleTextView.setText(getActivity().getString(R.string.title2));
            // filterButton is assigned only when an activity is attached, yet onStart and the
            // showcase below use it unconditionally.
            filterButton = view.findViewById(R.id.searchfilter);
            filterButton.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null) {
            if (getActivity() != null) {
                if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    ((AppCompatActivity) getActivity())
                            .getSupportActionBar()
                            .setTitle(getActivity().getString(R.string.title2));
                }
            }
        }

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        rewardedVideoAd.setRewardedVideoAdListener(this);

        TextView listItemText = rootview.findViewById(R.id.list_item_text_view);
        uk.co.deanwild.materialshowcaseview.ShowcaseConfig config = new uk.co.deanwild.materialshowcaseview.ShowcaseConfig();
        config.setDelay(500);
        // The string id lets the library record that this sequence was completed, so the two-step
        // tutorial is not repeated.
        uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence sequence = new uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence(getActivity(), "searchac");
        sequence.setConfig(config);
        sequence.addSequenceItem(filterButton, getActivity().getString(R.string.tut4), getActivity().getString(R.string.got_it));
        sequence.addSequenceItem(listItemText, getActivity().getString(R.string.tut5), getActivity().getString(R.string.got_it));
        sequence.start();

        // Runs on every view creation, with no result handled here.
        recordVisit();

        return rootview;
    }

    /**
     * Starts background task 1 with a callback whose three methods are empty, so nothing returns
     * to the fragment.
     */
    private void recordVisit() {
        new AppBackgroundTask().execute(1, getActivity().getApplicationContext(), new ReceiverCallback() {
            @Override
            public void onAction() {

            }

            @Override
            public void onValue(Object object) {

            }

            @Override
            public void onFlag(boolean flag) {

            }
        });
    }

    @Override
    public void onRewarded(RewardItem reward) {

        // No toast at all while gender is null; "Female" and "Male" get their own text and any
        // other value gets the generic one.
        if (gender != null) {
            if (gender.equals("Female")) {
                Toast.makeText(getActivity().getApplicationContext(), "Meet Female Friends ", Toast.LENGTH_LONG).show();

            } else if (gender.equals("Male")) {
                Toast.makeText(getActivity().getApplicationContext(), "Meet Male Friends", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(getActivity().getApplicationContext(), "Meet New friends ", Toast.LENGTH_LONG).show();

            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();


        if (getActivity() != null) {
            if (!AppBackgroundTask.hasNetwork(getActivity())) {
                Toast.makeText(getActivity().getApplicationContext(), "No network", Toast.LENGTH_SHORT).show();
            }
            // Set on every onStart, replacing the previous listener; onCreateView assigns
            // filterButton before onStart runs.
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.adrequest);
                    dialog.setTitle(getActivity().getString(R.string.meet));
                    final Spinner country = (Spinner) dialog.findViewById(R.id.countrys);
                    RadioGroup radioGender = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                    RadioButton male = (RadioButton) dialog.findViewById(R.id.male);
                    RadioButton female = (RadioButton) dialog.findViewById(R.id.female);
                    RadioButton both = (RadioButton) dialog.findViewById(R.id.other);

                    final CrystalRangeSeekbar crystalRangeSeekbar = dialog.findViewById(R.id.agerangeselect);

                    final TextView textMin = (TextView) dialog.findViewById(R.id.textMin1);
                    final TextView textMax = (TextView) dialog.findViewById(R.id.textMax1);
                    // Seeds the seekbar with the saved range, which is 0 to 0 until
                    // onUserDataLoaded has run.
                    crystalRangeSeekbar.setMinStartValue(minAge).setMaxStartValue(maxAge).apply();
                    crystalRangeSeekbar.setOnRangeSeekbarChangeListener(new com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener() {
                        @Override
                        public void valueChanged(Number min, Number max) {
                            textMin.setText(String.valueOf(min));
                            textMax.setText(String.valueOf(max));
                        }
                    });
                    // Clears the group, then checks the saved gender; a value other than "Male" or
                    // "Female", such as "Other", checks the both button, and a null value leaves
                    // nothing checked.
                    radioGender.clearCheck();
                    if (userData != null) {
                        if (userData.getSearchGender() != null) {
                            if (userData.getSearchGender().equals("Male")) {
                                male.setChecked(true);
                            } else if (userData.getSearchGender().equals("Female")) {
                                female.setChecked(true);
                            } else {
                                both.setChecked(true);
                            }
                        }
                    }
                    Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returns -1 when nothing is checked, and findViewById with a negative
                            // id returns null, so the dialog stays open and nothing is saved.
                            int selectedId = radioGender.getCheckedRadioButtonId();

                            RadioButton radioButton = (RadioButton) radioGender.findViewById(selectedId);
                            if (radioButton != null) {

                                String s = null;
                                if (radioButton.isChecked()) {
                                    s = (String) radioButton.getText();
                                }
                                if (s != null) {
                                    // Matches the button's label text: "Both" is saved as "Other",
                                    // which onUserDataLoaded treats as no gender filter. A label
                                    // outside the three cases saves no gender, though the age
                                    // range below is still saved.
                                    switch (s) {
                                        case "Male":
                                            if (chatViewModel != null) {
                                                chatViewModel
                                                        .updateSearchGender("Male", app.getCurrentUser().getUid());
                                            } else
                                                Toast.makeText(getActivity(), "Error while saving ", Toast.LENGTH_LONG).show();

                                            break;
                                        case "Female":
                                            if (chatViewModel != null) {
                                                chatViewModel
                                                        .updateSearchGender("Female", app.getCurrentUser().getUid());
                                            } else
                                                Toast.makeText(getActivity(), "Error while saving ", Toast.LENGTH_LONG).show();

                                            break;
                                        case "Both":
                                            if (chatViewModel != null) {
                                                chatViewModel
                                                        .updateSearchGender("Other", app.getCurrentUser().getUid());
                                            } else
                                                Toast.makeText(getActivity(), "Error while saving ", Toast.LENGTH_LONG).show();

                                            break;
                                    }
                                    // Both seekbar values are saved as strings, each time a
                                    // checked button is confirmed.
                                    chatViewModel.updateAgeRange(String.valueOf(crystalRangeSeekbar.getSelectedMinValue()), String.valueOf(crystalRangeSeekbar.getSelectedMaxValue()), app.getCurrentUser().getUid());
                                    dialog.dismiss();
                                }
                            }
                        }
                    });

                    dialog.show();

                }
            });
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            if (!AppBackgroundTask.hasNetwork(getActivity())) {
                Toast.makeText(getActivity(), "No network", Toast.LENGTH_LONG).show();
            }
        }
        // Both view models are scoped to this fragment, so their state lasts as long as the
        // fragment's ViewModelStore, even when the view is rebuilt.
        chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        if (userViewModel.getUsers() != null) {
            // Takes the view model's list before loadUsers builds the adapter, so previously
            // loaded users appear at once.
            users = userViewModel.getUsers();
        }
        // Uses app, which onCreateView assigns, relying on onCreateView running before
        // onActivityCreated.
        chatViewModel.setUserId(app.getCurrentUser().getUid());
        // Bound to the fragment's lifecycle, so emissions arrive only while it is at least started
        // and each one runs onUserDataLoaded.
        chatViewModel.getUserData().observe(this, new Observer<List<UserData>>() {
            @Override
            public void onChanged(List<UserData> userData) {
                onUserDataLoaded(userData);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            if (rewardedVideoAd != null) {
                // Lets the ad library release the rewarded video instance when the fragment is
                // destroyed.
                rewardedVideoAd.destroy(getActivity());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            if (rewardedVideoAd != null) {
                // Forwards pause to the rewarded video ad before the fragment itself pauses.
                rewardedVideoAd.pause(getActivity());
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            if (rewardedVideoAd != null) {
                // Forwards resume to the rewarded video ad before the fragment itself resumes.
                rewardedVideoAd.resume(getActivity());
            }
        }
        super.onResume();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

}
