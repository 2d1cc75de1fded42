/*
 * Shows the user's friends, each row with the friend's name, a short preview of the last message,
 * an unread-count badge and an avatar. Tapping the avatar opens the friend's profile. Tapping the
 * badge opens a dialog that fetches the friend's details in a background task and then enables a
 * Block button. A successful block removes the friend through the activity-scoped ChatViewModel,
 * recreates the activity and shows a toast. The adapter reads the list it was given, not a copy.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend;
import com.bramerex.ananduarkaj.Hey.Chat.ChatViewModel;
import com.bramerex.ananduarkaj.Hey.Imageview;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.ProfileActivity;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> {
    private Context context;
    private List<com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend> friends;
    /**
     * Scoped to the hosting activity, so it is the same instance that ViewModelProviders returns
     * elsewhere in that activity.
     */
    private ChatViewModel chatViewModel;
    /**
     * Hosts the dialog and is recreated after a block; a null value skips the recreate.
     */
    private Activity activity;


    public FriendsAdapter(List<Friend> friends,Context context,Activity activity) {
        this.friends = friends;
        this.context =context;
        this.activity=activity;
        // The context must be a FragmentActivity, or this cast throws.
        this.chatViewModel = ViewModelProviders.of((FragmentActivity)context).get(ChatViewModel.class);
    }


    @Override
    public int getItemCount() {
        return friends.size();
    }


    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {



        final com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend  friend =  friends.get(position);

        String picture = friend.getPicture();
        String lastmsg= null;
        if (friend.getLastMessage()!=null){
            lastmsg = friend.getLastMessage();
        }

        holder.nameText.setText(friend.getDisplayName());

        if (lastmsg !=null) {
            // This exact text is a marker: it is shown without its trailing "+*" and in red.
            if (lastmsg.equals("Lets Chat, Send A UserData+*")) {
                holder.statusText.setText("Lets Chat, Send A UserData");
                holder.statusText.setTextColor(Color.RED);

            }else {
                // statusColors restores the layout's own colors, since a recycled row may still be
                // red or blue from an earlier bind.
                holder.statusText.setTextColor(holder.statusColors);
                // The preview keeps at most 25 characters: a 40-character message shows its first
                // 25, and a 10-character one shows whole.
                String snippet = lastmsg.substring(0, Math.min(lastmsg.length(), 25));
                holder.statusText.setText(snippet);
            }

        }else{
            holder.statusText.setTextColor(Color.BLUE);
            holder.statusText.setText("Send Hi");
        }

        // With no unread messages the badge is INVISIBLE, so it keeps its space in the row.
        if (friend.getNoOfMessages()==0){
            holder.clickTarget.setVisibility(View.INVISIBLE);
        }else {
            holder.clickTarget.setVisibility(View.VISIBLE);
            holder.clickTarget.setText(String.valueOf(friend.getNoOfMessages()));
        }

        // A null picture skips loading entirely.
        if(picture !=null) {

            RequestCreator bind;
                // "no" means no picture, so the bundled default avatar is used.
                if (picture.equals("no")){
                    bind=  Picasso.get().load(R.drawable.default_avatar);
                }else {
                    bind=  Picasso.get().load(picture);
                    // The default avatar shows while the real picture loads.
                    bind.placeholder(R.drawable.default_avatar);
                }

            bind.into(holder.avatar);
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent goto_profile = new Intent(context, ProfileActivity.class);
                goto_profile.putExtra("userid",friend.getUserId());
                context.startActivity(goto_profile);
            }
        });

    }

    @Override
    public FriendsAdapter.FriendViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v  = LayoutInflater.from(context).inflate(R.layout.row_item_new, parent, false);
        return  new FriendViewHolder(v);
    }



    public class FriendViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {
        TextView  nameText,clickTarget,statusText;
        /**
         * The colors are read from the layout at creation, before any bind changes them.
         */
        android.content.res.ColorStateList statusColors;
        de.hdodenhof.circleimageview.CircleImageView avatar;

        public FriendViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.version_number);
            this.avatar = itemView.findViewById(R.id.item_info);
            // circle1 is the unread badge and also opens the friend dialog.
            this.clickTarget = itemView.findViewById(R.id.circle1);
            this.clickTarget.setOnClickListener(this);
            this.statusText = itemView.findViewById(R.id.user_single_status);
            this.statusColors = statusText.getTextColors();
        }

        @Override
        public void onClick(View view) {
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return; // the list is being updated
            final com.bramerex.ananduarkaj.Data.FriendsDatabase.Friend friend = friends.get(adapterPosition);

            TextView textView,country,gender;
            RatingBar ratingBar;
            final TextView statusView;

            Button button ;

            // The dialog is built on the stored activity, not on the adapter's context.
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.customdialog);
            dialog.setTitle("Friend");
            textView = dialog.findViewById(R.id.text);
            country  = dialog.findViewById(R.id.country);
            statusView   = (TextView) dialog.findViewById(R.id.status);
            gender = dialog.findViewById(R.id.Gender);
            ratingBar = dialog.findViewById(R.id.ratingBar);
            // Ratings are not shown in this dialog.
            ratingBar.setVisibility(View.GONE);
            final de.hdodenhof.circleimageview.CircleImageView imageView = dialog.findViewById(R.id.image);
            // Without a display name nothing is set up and the dialog never shows.
            if (friend.getDisplayName()!=null) {

                final String useridd = friend.getUserId();
                textView.setText(friend.getDisplayName());
                button = dialog.findViewById(R.id.dialogButtonOK);
                button.setVisibility(View.VISIBLE);
                // The button starts with the in-progress text and is made unclickable further
                // down; it becomes "Block" only after a successful profile fetch.
                button.setText(context.getString(R.string.process));
                button.setTextColor(Color.WHITE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The block task receives this adapter, the callback, the dialog's status
                        // view and 1; only onFlag is handled, and only a true flag acts.
                        new AppBackgroundTask().execute(9, FriendsAdapter.this,
                                new ReceiverCallback() {
                                    @Override
                                    public void onAction() {

                                    }

                                    @Override
                                    public void onValue(Object result) {

                                    }

                                    @Override
                                    public void onFlag(boolean flag) {

                                        if (flag) {
                                            chatViewModel.removeFriend(friend.getUserId());
                                            if (activity != null) {
                                                activity.recreate();
                                            }
                                            Toast.makeText(context,"Blocked Successfully",Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                },statusView,1);

                    }
                });
                // After setOnClickListener, which makes the button clickable again.
                button.setClickable(false);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the friend's full picture in Imageview.
                        Intent intent = new Intent(activity,Imageview.class);
                        intent.putExtra("image",friend.getPicture());
                        activity.startActivity(intent);
                    }
                });
                button.setTextColor(Color.WHITE);
                // Details are fetched only for a known user id; otherwise the button stays
                // unclickable.
                if (friend.getUserId() != null) {

                    new AppBackgroundTask().execute(3, context,
                            new ReceiverCallback() {
                                @Override
                                public void onAction() {

                                }

                                @Override
                                public void onValue(Object result) {
                                    if (result != null) {
                                        // The result is cast to UserModal, so the task must
                                        // deliver that type.
                                        UserModal userData = (UserModal) result;
                                        if (userData != null) {
                                            if (friend.getDisplayName() != null) {
                                                // The picture comes from the friend record, not from
                                                // the fetched user data.
                                                RequestCreator bind = Picasso.get().load(friend.getPicture());
                                                bind.placeholder(R.drawable.default_avatar);
                                                bind.into(imageView);
                                            }else {
                                                imageView.setImageResource(R.drawable.default_avatar);
                                            }
                                            // Each detail is set only when present, so the
                                            // layout's default text stays for any missing field.
                                            if (userData.getcountry() != null) {
                                                country.setText(userData.getcountry());
                                            }
                                            if (userData.getstatus()!=null) {
                                                statusView.setText(userData.getstatus());
                                            }
                                            if (userData.getGender() != null) {
                                                gender.setText(userData.getGender());
                                            }
                                            // Blocking becomes possible only once the fetch has
                                            // succeeded.
                                            button.setText("Block");
                                            button.setClickable(true);
                                        }
                                    }
                                }

                                @Override
                                public void onFlag(boolean flag) {

                                }
                            }, useridd);
                }
                // The dialog shows at once, and the details fill in when the fetch returns.
                dialog.show();
            }
        }
    }
}
