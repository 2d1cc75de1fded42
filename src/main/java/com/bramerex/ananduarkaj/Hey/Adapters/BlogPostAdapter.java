/*
 * Feeds a RecyclerView with a mixed list in which each BlogPost either carries a native ad or is a
 * regular post: getItemViewType picks the row kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it. A post row shows its text, time, category label and
 * images. It then attaches two live Firestore listeners on the post's Likes collection, one for
 * the like count and one for whether the signed-in user liked it. Those listener pairs are kept in
 * a map by post id and removed when the same post is bound again or its row is recycled, so each
 * post id has at most one live pair. Taps toggle the like or open the profile or detail screens.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.Model.BlogPost;
import com.bramerex.ananduarkaj.Hey.PostDetailActivity;
import com.bramerex.ananduarkaj.Hey.ProfileActivity;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Utils.TimeAgoFormatter;
import com.bramerex.ananduarkaj.Hey.ViewHolder.PostViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlogPostAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    private List<BlogPost> blogPosts;
    /**
     * Not taken from the constructor argument. It is assigned in onCreateViewHolder from the
     * parent of each inflated post row, and formatTime, image loading and every click handler read
     * it, so it stays null until a post row has been created.
     */
    private Context context;
    /**
     * Indexed by communityid minus 2, so id 2 maps to Films, 3 to Music and 10 to News; id 0 is
     * handled separately in onBindViewHolder and id 1 gets no label.
     */
    private ArrayList<String> categories;
    private com.google.firebase.firestore.FirebaseFirestore database;
    private FirebaseAuth auth;
    // The two snapshot listeners of each post bound, by post id. Binding the post again or its row
    // being recycled removes them.
    private Map<String, ListenerRegistration[]> listeners = new HashMap<>();

    /**
     * Accept items and context to BlogPostAdapter
     *
     * @param blogPosts list of items
     * @param context   android context
     */
    public BlogPostAdapter(List<BlogPost> blogPosts, Context context) {
        // Firestore and auth come from the App application object, so the application context must
        // be an App or this cast throws; the context itself is not stored here.
        App app = (App) context.getApplicationContext();
        this.database = app.getFirestore();
        this.auth = app.getAuth();
        this.blogPosts = blogPosts;
        categories = new ArrayList <>();
        categories.add("Films");
        categories.add("Music");
        categories.add("Photography");
        categories.add("LifeStyle");
        categories.add("Pets");
        categories.add("Travel");
        categories.add("Meetup");
        categories.add("People");
        categories.add("News");
    }

    /**
     * Turns a post date into a relative time-ago string through TimeAgoFormatter; a null date
     * yields the fixed text 00:00 instead.
     */
    private String formatTime(Date date){
        if(date != null) {
            String formattedDate = TimeAgoFormatter.formatTimeAgo(date.getTime(), context, false);
            return formattedDate;
        }
        return "00:00";
    }

    @Override
    public int getItemViewType(int i) {
        // Returns 0 for a plain post and 1 for an item that carries a native ad, the two cases
        // that onCreateViewHolder and onBindViewHolder branch on.
        return blogPosts.get(i).getAdView() == null ? 0 : 1;
    }

    /**
     * Holds an inflated ad layout and registers each asset subview with the UnifiedNativeAdView
     * once, at creation, so bindNativeAd can reach them through the ad view's getters on every
     * later bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder{
        private UnifiedNativeAdView adView;

        AdViewHolder(View view){
            super(view);
            adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }

        public UnifiedNativeAdView getAdView2() {
            return adView;
        }
    }

    /**
     * Copies one ad's assets into the registered views. Headline, body and call to action are
     * always set. Icon, price, store, stars and advertiser are optional: each is hidden with
     * INVISIBLE when absent, keeping its space in the layout, and set VISIBLE again when present,
     * because a reused view may still be hidden from an earlier ad.
     */
    private void bindNativeAd(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, UnifiedNativeAdView view){
        ((TextView)view.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)view.getBodyView()).setText(nativeAd.getBody());
        ((Button)view.getCallToActionView()).setText(nativeAd.getCallToAction());
        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            view.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView)view.getIconView()).setImageDrawable(icon.getDrawable());
            view.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            view.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            view.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)view.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            view.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            view.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)view.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            view.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)view.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            view.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            view.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView)view.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            view.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attached last, after every asset view is filled, so the ad view is tied to the ad whose
        // content it now shows.
        view.setNativeAd(nativeAd);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any nonzero type gets the ad layout; only type 0 gets the post layout.
        if(viewType != 0){
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ad, viewGroup, false);
                return new AdViewHolder(view);
        }else{
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.blog_postitem, viewGroup, false);
            context = viewGroup.getContext();
            return new PostViewHolder(view);
        }
    }

    /**
     * Bind the data to the views.
     *
     * @param holder   RecyclerView view holder clas
     * @param position position to bind the view item
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every exception in either branch is caught and dropped, so a bind that fails partway
        // leaves the row filled only up to that point.
        try {
            if (getItemViewType(position) != 0) {
                bindNativeAd(blogPosts.get(position).getAdView(), ((AdViewHolder) holder).getAdView2());
            } else {
                final PostViewHolder postViewHolder = (PostViewHolder) holder;
                final BlogPost post = blogPosts.get(position);
                // Post rows are marked not recyclable, so the RecyclerView does not hand them back
                // out for other positions.
                postViewHolder.setIsRecyclable(false);
                final String postId = post.getPostid();
                // Read once per bind and captured by the like listener and the click handler, so
                // both target the Likes document named by the signed-in user's uid.
                final String userId = auth.getCurrentUser().getUid();
                postViewHolder.setDescText(post.getDesc());
                // Example: communityid 0 shows LifeStyle, and 4 shows categories index 2,
                // Photography. An id of 1 skips both branches, so the label keeps whatever text
                // the row already had. An id above 10 makes get throw, which ends the bind in the
                // outer catch.
                if (post.getCommunityid() == 0) {
                    postViewHolder.getBlogUserName().setText("LifeStyle");
                }else{
                    if (post.getCommunityid() - 2 >= 0) {
                        postViewHolder.getBlogUserName().setText(categories.get(post.getCommunityid() - 2));
                    }
                }
                postViewHolder.setTime(formatTime(post.gettime()));
                // Without an image URL, the image view is taken out of the layout with GONE.
                if (post.geturl() != null) {
                    postViewHolder.setBlogImage(post.geturl(), context);
                } else {
                    postViewHolder.getBlogImageView().setVisibility(View.GONE);
                }
                if (post.getUserimage() != null) {
                    postViewHolder.setBlogUserImage(post.getUserimage(), context);
                }

                // On each change, counts the documents in the post's Likes collection, shows that
                // number and stores it on the post. A null snapshot, as from a failed listen,
                // shows 0.
                ListenerRegistration likesListener = database.collection(AppConstant.api5() + "/" + postId + "/Likes").addSnapshotListener(new com.google.firebase.firestore.EventListener <QuerySnapshot>() {
                       @Override
                       public void onEvent(QuerySnapshot snapshots, com.google.firebase.firestore.FirebaseFirestoreException e) {
                           if(snapshots != null){
                               int count = snapshots.size();
                               postViewHolder.updateLikesCount(context, count);
                               post.setupdate(count);
                           }else{
                               postViewHolder.updateLikesCount(context, 0);
                           }
                       }
                });

                // Watches only the signed-in user's document in Likes. Its existence, not its
                // contents, picks the accent or the gray like icon.
                ListenerRegistration likeListener = database.collection(AppConstant.api5() + "/" + postId + "/Likes").document(userId).addSnapshotListener(new com.google.firebase.firestore.EventListener <com.google.firebase.firestore.DocumentSnapshot>() {
                    @Override
                    public void onEvent(com.google.firebase.firestore.DocumentSnapshot likeDoc, com.google.firebase.firestore.FirebaseFirestoreException e) {
                        // A failed listen gives no snapshot: the icon stays as it is.
                        if (likeDoc == null) {
                            return;
                        }
                        if (likeDoc.exists()) {
                            postViewHolder.getBlogLikeBtn().setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.action_like_accent));
                        } else {
                            postViewHolder.getBlogLikeBtn().setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.action_like_gray));
                        }
                    }
                });
                // Runs before put: the pair from an earlier bind of the same post is detached
                // first, because put would otherwise overwrite it and leave those listeners
                // running with no entry left to remove them by.
                removeListeners(postId);
                listeners.put(postId, new ListenerRegistration[]{likesListener, likeListener});
                // The tag carries the post id to onViewRecycled, which has only the holder to go
                // on.
                postViewHolder.itemView.setTag(postId);

                postViewHolder.getBlogLikeBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the user's like document once and toggles it: if absent, it writes
                        // value true; if present, it deletes it. The two snapshot listeners above
                        // then update the count and the icon, so this handler touches no views
                        // itself.
                        database.collection(AppConstant.api5() + "/" + postId + "/Likes").document(userId).get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener <com.google.firebase.firestore.DocumentSnapshot>() {
                            @Override
                            public void onComplete(com.google.android.gms.tasks.Task <com.google.firebase.firestore.DocumentSnapshot> task) {
                                if (!task.getResult().exists()) {
                                    Map <String, Object> likesMap = new HashMap <>();
                                    likesMap.put("value", true);
                                    database.collection(AppConstant.api5() + "/" + postId + "/Likes").document(userId).set(likesMap);
                                } else {
                                    database.collection(AppConstant.api5() + "/" + postId + "/Likes").document(userId).delete();
                                }
                            }
                        });
                    }
                });

                postViewHolder.getBlogUserImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("userid", post.getuserid());
                        context.startActivity(intent);
                    }
                });

                // The whole row and the comment button both open PostDetailActivity with the
                // BlogPost as an extra. Only this row handler checks context for null first.
                postViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (context != null) {
                            Intent intent = new Intent(context, PostDetailActivity.class);
                            intent.putExtra("post", post);
                            context.startActivity(intent);
                        }
                    }
                });

                postViewHolder.getBlogCommentBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("post", post);
                        context.startActivity(intent);
                    }
                });
            }
        }catch(Exception ex){
        }
    }

    // Not at detach: a row the list keeps in its cache comes back on screen without a new bind.
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Acts only on a String tag, which a post bind sets to the post id.
        if (holder.itemView.getTag() instanceof String) {
            removeListeners((String) holder.itemView.getTag());
        }
    }

    private void removeListeners(String postId) {
        // Taking the pair out of the map gives null when none is stored for the id, for example
        // after an earlier removal, so a repeated call does nothing.
        ListenerRegistration[] registrations = listeners.remove(postId);
        if (registrations != null) {
            // Calling remove on each registration stops its Firestore listener, so it no longer
            // writes into a row that may now show other data.
            for (ListenerRegistration registration : registrations) {
                registration.remove();
            }
        }
    }

    /**
     * Return number of items
     * @return a number of item in list
     */
    @Override
    public int getItemCount() { return blogPosts.size(); }
}
