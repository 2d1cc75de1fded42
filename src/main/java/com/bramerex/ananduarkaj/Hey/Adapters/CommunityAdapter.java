/*
 * Shows communities in a RecyclerView, each row with an image loaded by Glide from the community's
 * image address and the community's name. The adapter keeps the caller's list rather than a copy,
 * so changes to it appear once the caller notifies the adapter.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerex.ananduarkaj.Hey.Model.Community;
import com.bramerex.ananduarkaj.Hey.R;

import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.CommunityViewHolder>{

    private Context context;
    private List<Community> communities;


    public CommunityAdapter( Context context, List<Community> communities) {
        this.context = context;
        this.communities = communities;

    }

    @Override
    public CommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_community, parent, false);
        return new CommunityViewHolder(v);

    }

    @Override
    public int getItemCount() {
        return communities.size();
    }



    @Override
    public void onBindViewHolder(CommunityViewHolder holder, final int position) {
        // The stored address is parsed into a Uri, and Glide then loads it into the row's image.
        Uri uri = Uri.parse(communities.get(position).getImgurl());
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> bind = com.bumptech.glide.Glide.with(context).load(uri);
        bind.into(holder.image);
        holder.name.setText(communities.get(position).getName());
    }



    class CommunityViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView  name;


        public CommunityViewHolder( View itemView) {
            super(itemView);
            this.image =  itemView.findViewById(R.id.community_img);
            this.name = itemView.findViewById(R.id.community_name);
        }
    }

}
