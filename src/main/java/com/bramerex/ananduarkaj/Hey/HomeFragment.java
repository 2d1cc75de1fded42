/*
 * Builds the feed screen. onCreateView wires the views, the community strip and a scroll listener,
 * then loadPosts fetches a first page from Firestore. loadMorePosts pages onward from the
 * lastDocument cursor each time the list reaches its bottom. Shared fields tie these together:
 * firstLoad decides whether a page replaces the list, lastDocument is the paging cursor, and
 * communityId picks the filter. The swipe spinner doubles as a busy flag that blocks paging while
 * a query is in flight. After a first page, loadAds requests native ads, and insertAd places them
 * into the same posts list the adapter is built with.
 */
package com.bramerex.ananduarkaj.Hey;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.DocumentSnapshot;
import com.bramerex.ananduarkaj.Hey.Adapters.BlogPostAdapter;
import com.bramerex.ananduarkaj.Hey.Adapters.CommunityAdapter;
import com.bramerex.ananduarkaj.Hey.Adapters.RecyclerItemClickListener;
import com.bramerex.ananduarkaj.Hey.Model.BlogPost;
import com.bramerex.ananduarkaj.Hey.Model.Community;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Home feed: a horizontal strip of fixed communities above a vertical post list that is fetched
 * three posts at a time, newest first. When getArguments() returns non-null, the app bar is hidden and every
 * query is narrowed to the current user's own posts.
 */
public class HomeFragment extends Fragment {
    private FloatingActionButton createPostButton;
    private RecyclerView blogList;
    private RecyclerView communityList;
    private TextView communityTitle;
    private RelativeLayout chatRoomView;
    private LinearLayout emptyView;

    private BlogPostAdapter postAdapter;
    private CommunityAdapter communityAdapter;
    private List<Community> communities;
    private List<BlogPost> posts;
    private FirebaseUser currentUser;
    private com.google.firebase.firestore.FirebaseFirestore firestore;
    /**
     * Cursor for startAfter: the last snapshot of a page that moved it. It stays null until a page
     * sets it, and while it is null loadMorePosts does nothing.
     */
    private DocumentSnapshot lastDocument;
    /**
     * Stays true until the first loadPosts page is handled. After that, loadPosts prepends instead
     * of replacing and no longer moves the cursor.
     * A community tap sets it again.
     */
    private Boolean firstLoad = true;
    /**
     * Turns false when arguments are present. Both query builders then drop the community filter
     * and fetch only the signed-in user's posts.
     */
    private Boolean showAllPosts = true;
    /**
     * Starts at 1, which the scroll listener maps to 0, the unfiltered query. A community tap
     * replaces it with that community's parsed id, 2 to 10 for the built-in list.
     */
    private int communityId = 1;

    private SwipeRefreshLayout swipeRefresh;

    private AdLoader adLoader;
    /**
     * Filled by the ad loader's callbacks and read by insertAd.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Index of the next ad to place. It advances on each successful insert and is never reset, so
     * once it passes the end of nativeAds, insertAd falls back to the first ad.
     */
    private int adIndex = 0;

    private App app;

    public HomeFragment() { }

    static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onDestroy() {
        for (Object post : posts) {
            if (post instanceof AdView) {
                ((AdView) post).destroy();
            }
        }
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onPause() {
        for (Object post : posts) {
            if (post instanceof AdView) {
                ((AdView) post).pause();
            }
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        for (Object post : posts) {
            if (post instanceof AdView) {
                ((AdView) post).resume();
            }
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        AppBackgroundTask.refreshLoadedFlag(getActivity().getApplicationContext());
        // Ads are initialised with the app id resource on each view creation, before loadAds can
        // build a loader.
        com.google.android.gms.ads.MobileAds.initialize(getActivity(), getActivity().getString(R.string.app_id_Admob));
        View view_l;
        view_l = inflater.inflate(R.layout.activity_home, container, false);
        // A new list is made on each view creation, while firstLoad, lastDocument and communityId
        // keep their values across it.
        posts = new ArrayList<>();
        emptyView = view_l.findViewById(R.id.nopost);
        blogList = view_l.findViewById(R.id.blog_list_view);
        communityList = view_l.findViewById(R.id.community);
        communityTitle = view_l.findViewById(R.id.textcommunity);
        chatRoomView = view_l.findViewById(R.id.chatroom);
        swipeRefresh = view_l.findViewById(R.id.swipe_refresh_layout);
        // No refresh is wired to a pull, whose spinner would stay on and stop paging: the spinner
        // only shows a page loading.
        swipeRefresh.setEnabled(false);
        AppBarLayout appBar = view_l.findViewById(R.id.app_bar);
        app = (App) getActivity().getApplicationContext();
        // Any arguments bundle, whatever it holds, switches on the single-user mode and hides the
        // app bar.
        if (getArguments() != null) {
            appBar.setVisibility(View.GONE);
            showAllPosts = false;
        }
        firestore = app.getFirestore();
        createPostButton = view_l.findViewById(R.id.fab);
        postAdapter = new BlogPostAdapter(posts, getActivity().getApplicationContext());
        RecyclerView.LayoutManager blogLayoutManager = new LinearLayoutManager(container.getContext());
        blogList.setLayoutManager(blogLayoutManager);
        blogList.setHasFixedSize(true);
        communities = new ArrayList<>();
        // Ids are strings passed to Integer.parseInt on tap, so each must be a decimal integer.
        // The list starts at 2, so no entry uses 1, the initial communityId.
        communities.add(new Community("Films", "https://img.icons8.com/cotton/64/000000/movie-beginning--v2.png", "2"));
        communities.add(new Community("Music", "https://img.icons8.com/bubbles/50/000000/music.png", "3"));
        communities.add(new Community("Photography", "https://img.icons8.com/nolan/64/000000/slr-camera.png", "4"));
        communities.add(new Community("LifeStyle", "https://img.icons8.com/officel/16/000000/yoga.png", "5"));
        communities.add(new Community("Pets", "https://img.icons8.com/color/48/000000/german-shepherd.png", "6"));
        communities.add(new Community("Travel", "https://img.icons8.com/officel/16/000000/passenger-with-baggage.png", "7"));
        communities.add(new Community("Meetup", "https://img.icons8.com/ios-filled/50/000000/meetup.png", "8"));
        communities.add(new Community("People", "https://img.icons8.com/dusk/64/000000/conference-call.png", "9"));
        communities.add(new Community("News", "https://img.icons8.com/dusk/64/000000/news.png", "10"));
        communityAdapter = new CommunityAdapter(getActivity(), communities);
        RecyclerView.LayoutManager communityLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        communityList.setLayoutManager(communityLayoutManager);
        communityList.setHasFixedSize(true);
        communityList.setAdapter(communityAdapter);
        communityList.setNestedScrollingEnabled(false);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        // If the layout params carry no behavior yet, one is created and attached, so the drag
        // callback below always has a behavior to go on.
        if (behavior == null) {
            behavior = new AppBarLayout.Behavior();
            params.setBehavior(behavior);
            behavior = (AppBarLayout.Behavior) params.getBehavior();
        }
        // canDrag returning false stops the app bar from being dragged by touches on the bar
        // itself.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
        // This method and the tap handler only ever hide it. Its click passes communityId as a
        // string under the id extra and does nothing when the id is 0.
        chatRoomView.setVisibility(View.GONE);
        chatRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            if(communityId!=0) {
                Intent i = new Intent(getActivity(), ChatRoom.class);
                i.putExtra("id",String.valueOf(communityId));
                getActivity().startActivity(i);
            }
                }
        });
        communityList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), communityList, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                chatRoomView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                // position indexes communities directly, so tapping the third item gives id 4.
                communityId = Integer.parseInt(communities.get(position).getId());
                // The old posts are cleared before the query runs, so they disappear even if the
                // new community returns nothing.
                posts.clear();
                postAdapter.notifyDataSetChanged();
                // The community's first page replaces the list in order and moves the cursor.
                firstLoad = true;
                loadPosts(communityId);
                // The label is built from two string resources with the community name between
                // them, for example post1 + " Music " + comm.
                communityTitle.setText(String.format(getActivity().getString(R.string.post1) +" %s "+getActivity().getString(R.string.comm),communities.get(position).getName()));
            }
            @Override
            public void onItemLongClick(View view, int position) { }
        }));
        currentUser = app.getCurrentUser();
        // The first load and paging happen only with a signed-in user. Without one, the list stays
        // empty and no spinner shows.
        if (currentUser != null) {
            blogList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // canScrollVertically(1) being false means the list is at its bottom edge.
                    // Each scroll event there requests another page.
                    // None while a page is loading: the layout after a community tap would page the old cursor.
                    Boolean reachBottom = !recyclerView.canScrollVertically(1) && !swipeRefresh.isRefreshing();
                    if (reachBottom) {
                        // 1, the initial value, pages the unfiltered query through 0. Any tapped
                        // community pages with its own filter.
                        if (communityId == 1) {
                            loadMorePosts(0);
                        } else {
                            loadMorePosts(communityId);
                        }
                    }
                }
            });
            // The first page is requested unfiltered (0) whatever communityId holds, unless
            // single-user mode replaces the query.
            loadPosts(0);
        }
        blogList.setAdapter(postAdapter);
        createPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newPostIntent = new Intent(getActivity(), PostActivity.class);
                startActivity(newPostIntent);
            }
        });
        // A keyed showcase sequence with two hints, first on the community title and then on the
        // create-post button, using the 500 ms delay set in its config.
        uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence sequence = new uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence(getActivity(), "home1");
        uk.co.deanwild.materialshowcaseview.ShowcaseConfig config = new uk.co.deanwild.materialshowcaseview.ShowcaseConfig();
        config.setDelay(500L);
        sequence.setConfig(config);
        sequence.addSequenceItem(communityTitle, "New Stories From Friends All Over The World", getActivity().getString(R.string.got_it));
        sequence.addSequenceItem(createPostButton, "Click to Create New Post", getActivity().getString(R.string.got_it));
        sequence.start();
        return view_l;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fetches the next three posts after lastDocument, using the same filter rules as loadPosts.
     * Does nothing without a signed-in user, or before a page has set the cursor.
     */
    private void loadMorePosts(int communityId) {
        if (currentUser != null && lastDocument != null) {
            Query nextQuery;
            // 0 means no filter. Any other id adds an equality filter on communityid, compared as
            // an int.
            if (communityId == 0) {
                nextQuery = firestore.collection(AppConstant.api5())
                        .orderBy("time", Query.Direction.DESCENDING)
                        .startAfter(lastDocument)
                        .limit(3L);
            } else {
                nextQuery = firestore.collection(AppConstant.api5())
                .whereEqualTo("communityid",communityId).orderBy("time", Query.Direction.DESCENDING)
                .startAfter(lastDocument)
                .limit(3L);
            }
            // Single-user mode overrides whichever query was built above.
            if (!showAllPosts) {
                nextQuery = firestore.collection(AppConstant.api5())
                .whereEqualTo("userid", app.getCurrentUser().getUid())
                .orderBy("time", Query.Direction.DESCENDING)
                .startAfter(lastDocument)
                .limit(3L);
            }
            // Set just before the request goes out. The success path and the catch below both
            // clear it.
            swipeRefresh.setRefreshing(true);
            nextQuery.get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull com.google.android.gms.tasks.Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        if (task.getResult() != null) {
                            try {
                                // An empty page throws here. The catch then leaves posts, the
                                // cursor and the ad list untouched, and stops the spinner.
                                lastDocument = task.getResult().getDocuments().get(task.getResult().size() - 1);
                                // t is the size before this page, so insertAd(t) puts the ad in
                                // the first slot of the new page. For example, with 3 posts shown
                                // and a page of 3, the ad goes in at index 3, ahead of the new
                                // posts.
                                int t = posts.size();
                                for (QueryDocumentSnapshot doc : task.getResult()) {
                                    String postId = doc.getId();
                                    BlogPost blogPost = new BlogPost();
                                    blogPost.setDesc((String) doc.get("desc"));
                                    if (doc.get("url") != null) {
                                        blogPost.seturl((String) doc.get("url"));
                                    }
                                    if (doc.get("userimage") != null) {
                                        blogPost.setUserimage((String) doc.get("userimage"));
                                    }
                                    if (doc.get("communityid") != null) {
                                        // communityid is read through toString, so a number or a
                                        // numeric string both parse. Any other value throws into
                                        // the catch, which drops the rest of the page but keeps
                                        // the posts already added and the moved cursor.
                                        blogPost.setCommunityid(Integer.parseInt(doc.get("communityid").toString()));
                                    }
                                    // A missing time field makes getTimestamp return null and
                                    // toDate throw, with the same partial-page result.
                                    blogPost.settime(doc.getTimestamp("time").toDate());
                                    blogPost.setuserid((String) doc.get("userid"));
                                    blogPost.setPostid(postId);
                                    posts.add(blogPost);
                                    postAdapter.notifyDataSetChanged();
                                }
                                insertAd(t);
                                postAdapter.notifyDataSetChanged();
                                swipeRefresh.setRefreshing(false);
                            } catch (Exception e) {
                                swipeRefresh.setRefreshing(false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches up to three newest posts for the given filter: 0 for all posts, any other value for
     * a community id, with single-user mode overriding both. With firstLoad set, the page replaces
     * posts and its last snapshot becomes the cursor. Otherwise each post goes in at the front and
     * the cursor stays put. A fully parsed page then triggers loadAds and clears firstLoad.
     */
    private void loadPosts(int communityId) {
             Query query;
        if (communityId == 0) {
            query = firestore.collection(AppConstant.api5())
                    .orderBy("time", Query.Direction.DESCENDING)
                    .limit(3L);
        } else {
        query = firestore.collection(AppConstant.api5())
                    .whereEqualTo("communityid",communityId)
                        .orderBy("time", Query.Direction.DESCENDING)
                    .limit(3L);
        }
        if (!showAllPosts) {
            query = firestore.collection(AppConstant.api5())
            .whereEqualTo("userid", app.getCurrentUser().getUid())
            .orderBy("time", Query.Direction.DESCENDING)
            .limit(3L);
        }
        swipeRefresh.setRefreshing(true);
        query.get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull com.google.android.gms.tasks.Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    // A null or empty result skips the try and goes straight to the empty state
                    // below.
                    if (task.getResult() != null && !task.getResult().isEmpty()) {
                        try {
                            if (firstLoad) {
                                // Only a first load moves the cursor, so paging continues from
                                // this page's oldest post.
                                lastDocument = task.getResult().getDocuments().get(task.getResult().size() - 1);
                                posts.clear();
                            }
                            for (QueryDocumentSnapshot doc : task.getResult()) {
                                String postId = doc.getId();
                                BlogPost blogPost = new BlogPost();
                                blogPost.setDesc((String) doc.get("desc"));
                                if (doc.get("url") != null) {
                                    blogPost.seturl((String) doc.get("url"));
                                }
                                if (doc.get("userimage") != null) {
                                    blogPost.setUserimage((String) doc.get("userimage"));
                                }
                                if (doc.get("communityid") != null) {
                                    blogPost.setCommunityid(Integer.parseInt(doc.get("communityid").toString()));
                                }
                                blogPost.settime(doc.getTimestamp("time").toDate());
                                blogPost.setuserid((String) doc.get("userid"));
                                blogPost.setPostid(postId);

                                if (firstLoad) {
                                    posts.add(blogPost);
                                } else {
                                    // Inserting each post at index 0 reverses the newest-first
                                    // order: a page A, B, C ends up as C, B, A at the top.
                                    posts.add(0, blogPost);
                                }
                                postAdapter.notifyDataSetChanged();
                            }
                            // Ads are requested only after a page parses fully. An empty, failed
                            // or throwing load never reaches this line.
                            loadAds();
                            postAdapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);
                            // Cleared only after the whole page has parsed. An exception leaves
                            // firstLoad true, so the next loadPosts still replaces the list.
                            firstLoad = false;
                        } catch (Exception e) {
                            // Only the single-user view shows the empty state when loading fails
                            if (!showAllPosts) {
                                emptyView.setVisibility(View.VISIBLE);
                                swipeRefresh.setRefreshing(false);
                            }

                        }
                    } else {
                        // A null or empty result shows the empty state in both feed modes, unlike a
                        // failure inside the try.
                        emptyView.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);

                    }
                }
            }
        });
    }

    /**
     * Skipped when AppBackgroundTask.isLoaded() is true, or when getActivity() returns null, because the
     * builder needs it as a context.
     */
    private void loadAds() {
        if (!AppBackgroundTask.isLoaded()) {
            if(getActivity() != null) {
                AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getActivity().getString(R.string.admob_nativead));
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // Each loaded ad is stored. Once the loader reports it is no longer
                        // loading, one ad goes in at index 1, just after the first post.
                        nativeAds.add(nativeAd);
                        if (!adLoader.isLoading()) {
                            insertAd(1);
                            postAdapter.notifyDataSetChanged();
                        }
                    }
                });
                builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // On failure insertAd still runs. It places a previously stored ad if
                        // nativeAds has any, and otherwise returns without a change.
                        if (!adLoader.isLoading()) {
                            insertAd(1);
                            postAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // adLoader is assigned before loadAd runs, because both callbacks above call
                // isLoading on it.
                adLoader = builder.build();
                adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }
        }
    }

    /**
     * Wraps a stored native ad in a BlogPost and inserts it at t, returning at once when there are
     * no ads. The ad at adIndex is used first, and adIndex then advances. When adIndex has passed
     * the end, get throws and the first ad is reused without advancing. If t exceeds the list
     * size, add throws in both attempts and nothing is inserted. For example, insertAd(1) on an
     * empty posts list places no ad.
     */
    private void insertAd(int t) {
        if (nativeAds.size() <= 0) {
            return;
        }
        try {
            BlogPost blogPost = new BlogPost();
            blogPost.setAdView(nativeAds.get(adIndex));
            posts.add(t, blogPost);
            adIndex++;
        } catch (Exception e) {
            try {
                BlogPost blogPost = new BlogPost();
                blogPost.setAdView(nativeAds.get(0));
                posts.add(t, blogPost);
            } catch (Exception exception) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
