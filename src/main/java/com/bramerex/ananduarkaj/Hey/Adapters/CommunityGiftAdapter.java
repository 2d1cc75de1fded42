/*
 * Binds a list of Gift2 records into item_community rows and hides the name text in every row. A
 * gift whose isShown() is false displays the Lottie animation view. A gift already shown replaces
 * the animation with a static gift drawable loaded by Glide.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bramerex.ananduarkaj.Data.GiftDatabase.Gift2;
import com.bramerex.ananduarkaj.Hey.R;

import java.util.List;

public class CommunityGiftAdapter extends RecyclerView.Adapter<CommunityGiftAdapter.CommunityViewHolder> {

    private Context context;
    private List<Gift2> gifts;

    public CommunityGiftAdapter(Context context, List<Gift2> gifts) {
        this.context = context;
        this.gifts = gifts;
    }


    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityViewHolder holder, final int position) {

        // The name view is hidden on every bind, so no row ever shows it.
        holder.communityName.setVisibility(View.GONE);

        // Both visibilities are set on each bind, so a recycled row never keeps the view of the
        // other state.
        if (!gifts.get(position).isShown()) {
            holder.lottieView.setVisibility(View.VISIBLE);
            holder.communityImage.setVisibility(View.GONE);
        } else {
            holder.lottieView.setVisibility(View.GONE);
            holder.communityImage.setVisibility(View.VISIBLE);
            // Glide loads the same gift drawable for every shown gift; nothing from the Gift2
            // record reaches the image.
            com.bumptech.glide.Glide.with(context).load(R.drawable.gift).into(holder.communityImage);
        }
    }

    @NonNull
    @Override
    public CommunityViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_community, parent, false);
        return new CommunityViewHolder(view);
    }

    /**
     * Finds the image, name and animation views once, when a row is inflated, so each bind only
     * changes their state.
     */
    class CommunityViewHolder extends RecyclerView.ViewHolder {

        ImageView communityImage;
        TextView communityName;
        LottieAnimationView lottieView;

        public CommunityViewHolder(View itemView) {
            super(itemView);
            communityImage = (ImageView) itemView.findViewById(R.id.community_img);
            communityName = (TextView) itemView.findViewById(R.id.community_name);
            lottieView = (LottieAnimationView) itemView.findViewById(R.id.lav_actionBar);

        }
    }
}
