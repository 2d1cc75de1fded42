/*
 * Lists comments under a post, each row showing the commenter's avatar, the text and how long ago
 * it was written. It reuses the row_item_new layout with the name and badge views hidden. Tapping
 * the avatar opens the commenter's profile unless the comment is the signed-in user's own.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.Model.Comment;
import com.bramerex.ananduarkaj.Hey.ProfileActivity;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Utils.TimeAgoFormatter;

import java.util.Date;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private List<Comment> comments;
    private Context context;
    private App app;


    public CommentAdapter(Context context,List<Comment> comments) {
        this.context=context;
        this.comments = comments;
        app = (App)context.getApplicationContext();
    }

    /**
     * Formats the timestamp as relative time through TimeAgoFormatter; a null timestamp gives the
     * fixed text "00:00" instead.
     */
    private String formatDate(java.util.Date timestamp) {
        if (timestamp!=null) {
            String dateString = TimeAgoFormatter.formatTimeAgo(timestamp.getTime(), context, false);
            return dateString;
        }
        return  "00:00";
    }


    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, final int position) {

        // The avatar loads only for a non-null image other than "no". Otherwise the default avatar
        // is shown, so a recycled row does not keep its previous picture.
        if (comments.get(position).getUimg()!=null && !comments.get(position).getUimg().equals("no")) {
            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> bind = com.bumptech.glide.Glide.with(this.context).load(comments.get(position).getUimg());
            bind.into(holder.avatar);
        } else {
            com.bumptech.glide.Glide.with(this.context).load(R.drawable.default_avatar).into(holder.avatar);
        }
        // The layout's name view is hidden on every bind, so names never show in this list.
        holder.nameText.setVisibility(View.GONE);
        holder.statusText.setText(comments.get(position).getContent());
        // The timestamp is cast to Date, so getTimestamp must return a Date or null, or the cast
        // throws.
        holder.dateText.setText(formatDate((Date) comments.get(position).getTimestamp()));
        // The listener keeps the position from bind time and looks the comment up again when
        // clicked.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comments.get(position).getUid()!=null){
                    String userid = comments.get(position).getUid();
                    // Taps on one's own avatar are ignored.
                    if (!userid.equals(app.getCurrentUser().getUid())){
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("userid", userid);
                        // NEW_TASK lets the start succeed even when the context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CommentAdapter.this.context.startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_new, parent, false);
        return new CommentViewHolder(view);
    }


    public class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView statusText,dateText,nameText;

        public CommentViewHolder(View parent) {
            super(parent);

            avatar = parent.findViewById(R.id.item_info);
            nameText = parent.findViewById(R.id.version_number);
            statusText = parent.findViewById(R.id.user_single_status);
            dateText   = parent.findViewById(R.id.comment_date);
            // The circle1 badge is hidden and the date shown at creation, because row_item_new
            // also serves the friends list, where the badge is used.
            TextView textView = parent.findViewById(R.id.circle1);
            textView.setVisibility(View.GONE);
            dateText.setVisibility(View.VISIBLE);

        }
    }

}
