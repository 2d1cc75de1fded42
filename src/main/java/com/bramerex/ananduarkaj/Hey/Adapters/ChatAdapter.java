/*
 * Shows a chat thread in a RecyclerView and splits messages by whether the signed-in user sent
 * them. getItemViewType and onCreateViewHolder pick the left or right bubble layout.
 * onBindViewHolder then fills the matching side with a relative time plus a GIF, text or a
 * placeholder label, according to the message type. Tapping a text message opens a dialog that
 * sends it to TranslatorApi once a target language is stored, and tapping another user's avatar
 * opens their profile. The adapter keeps the caller's list rather than a copy, so the owner must
 * notify the adapter after changing it.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.LanguageSetup;
import com.bramerex.ananduarkaj.Hey.Model.CommunityMessage;
import com.bramerex.ananduarkaj.Hey.ProfileActivity;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Services.TranslatorApi;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.TimeAgoFormatter;

import customfonts.TextViewSFProDisplayRegular;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {

    /**
     * Replaced by the constructor's list; the adapter reads that same list from then on.
     */
    private List<CommunityMessage> messages= new ArrayList<>();
    /**
     * Uid of the signed-in user, read once from App; a sender id equal to it marks the message as
     * one's own.
     */
    private String currentUserId;
    /**
     * Filled only when a row is tapped and read later by the dialog's OK button; all holders share
     * this one field.
     */
    private SharedPreferences prefs;
    private Context context;

    /**
     * The application context must be the App class with a signed-in user, or the uid lookup
     * fails.
     */
    public ChatAdapter(List<CommunityMessage> messages, Context context) {
        this.messages=messages;
        this.context=context;
        App app = (App)context.getApplicationContext();
        currentUserId=app.getCurrentUser().getUid();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The sender id and time must be non-null, since both are dereferenced without a check.
        CommunityMessage message = messages.get(position);

          // Own messages use the left-side views, because view type 1 inflates left_bubble_new;
          // the avatar there is hidden.
          if (message.getSenderid().equals(currentUserId)){
              new TimeAgoFormatter();
              // The time is passed to the formatter in milliseconds.
              String time = TimeAgoFormatter.formatTimeAgo(message.getTime().getTime(), context, false);
              if (time!=null){
                  holder.leftTime.setText(time);
                  }

              // Type 1 holds a GIF address, 2 plain text and 3 a picture shown only as a label;
              // any other type leaves the message views as the recycled row had them.
              switch (message.getType()){
                  case 1:
                      holder.leftTime.setText(time);
                      // Both views are toggled on every bind, since a recycled row may have shown
                      // the other kind.
                      holder.leftGif.setVisibility(View.VISIBLE);
                      holder.leftMessage.setVisibility(View.GONE);
                      Picasso.get().load(message.getMessage()).into(holder.leftGif);
                      break;
                  case 2:
                      holder.leftMessage.setVisibility(View.VISIBLE);
                      holder.leftGif.setVisibility(View.GONE);
                      holder.leftMessage.setText(message.getMessage());
                      break;
                  case 3:
                      holder.leftMessage.setVisibility(View.VISIBLE);
                      holder.leftGif.setVisibility(View.GONE);
                      holder.leftMessage.setText("Picture Sent ...");
                      break;
              }

              holder.leftAvatar.setVisibility(View.GONE);


        } else {

              new TimeAgoFormatter();
            String time = TimeAgoFormatter.formatTimeAgo(message.getTime().getTime(), context, false);
            // Unlike the own-message branch, a null time is set as is, which leaves the view
            // empty.
            holder.rightTime.setText(time);

              switch (message.getType()){
                  case 1:

                      holder.rightTime.setText(time);
                      holder.rightGif.setVisibility(View.VISIBLE);
                      holder.rightMessage.setVisibility(View.GONE);
                      // Other users' GIFs go through Glide as an animated GIF with every cached
                      // form kept on disk, while own GIFs use Picasso.
                      com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> bind = com.bumptech.glide.Glide.with(context).asGif();
                      bind.load(message.getMessage());
                      bind.apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL));
                      bind.into(holder.rightGif);
                      break;
                  case 2:
                      holder.rightMessage.setVisibility(View.VISIBLE);
                      holder.rightGif.setVisibility(View.GONE);
                      holder.rightMessage.setText(message.getMessage());
                      break;
                  case 3:
                      holder.rightMessage.setVisibility(View.VISIBLE);
                      holder.rightGif.setVisibility(View.GONE);
                      holder.rightMessage.setText("Click to See SnapShot");
                      holder.rightMessage.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                          }
                      });
                      break;
              }



            // A null image address falls back to the bundled default avatar.
            RequestCreator bind = message.getUserimage() == null ?   Picasso.get().load(R.drawable.default_avatar) : Picasso.get().load(message.getUserimage());
            bind.into(holder.rightAvatar);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the check in onBindViewHolder, since the view type decides which
        // bubble's views exist.
        CommunityMessage message = messages.get(position);
        if (message.getSenderid().equals(currentUserId)){
            // message sent by the current user
            return 1;
        } else{
            // message from another user
            return 0;
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // getItemViewType yields only 0 and 1, and 1 is the own-message layout.
        switch (viewType){

                case 1:
                v = LayoutInflater.from(context).inflate(R.layout.left_bubble_new, parent, false);
                      return new MessageViewHolder(v);

                case 0:

                  v = LayoutInflater.from(context).inflate(R.layout.right_bubble_new, parent, false);
                    return  new MessageViewHolder(v);

        }

        return  null;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * findViewById returns null for views the inflated layout lacks, so one side's fields may
         * be null; the avatar listener below checks for that.
         */
        TextView  rightMessage, rightTime,
                  leftMessage, leftTime;
        ImageView rightAvatar,leftAvatar,leftGif,rightGif;

        MessageViewHolder(View itemView) {
            super(itemView);

            // The whole row is clickable; onClick below acts only on text messages.
            itemView.setOnClickListener(this);
            rightMessage =  itemView.findViewById(R.id.righttxt_msg);
            rightTime = itemView.findViewById(R.id.righttime);
            rightAvatar =  itemView.findViewById(R.id.rightcircleImageView);

            leftMessage =itemView.findViewById(R.id.lefttxt_msg);
            leftTime = itemView.findViewById(R.id.lefttime);
            leftAvatar = itemView.findViewById(R.id.leftcircleImageView);

            leftGif = itemView.findViewById(R.id.leftgif);
            rightGif = itemView.findViewById(R.id.rightgif);

            if (this.rightAvatar !=null) {
                this.rightAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so the profile opened matches the
                        // row shown now.
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) return; // the list is being updated
                        String senderid = messages.get(adapterPosition).getSenderid();
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("userid", senderid);
                        context.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void onClick(View view) {
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return; // the list is being updated
            // The preferences are fetched on each tap; "Lang" holds the chosen target language.
            prefs = context.getSharedPreferences(
                    "MyPrefs", Context.MODE_PRIVATE);
            final CommunityMessage message = messages.get(adapterPosition);
            // Only text messages (type 2) get the translator dialog; taps on other types do
            // nothing.
            if (message.getType()==2) {
                final TextViewSFProDisplayRegular translatedView;
                TextViewSFProDisplayRegular msgView;
                final Button okButton;
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialogmessage);
                msgView = dialog.findViewById(R.id.text);
                translatedView = dialog.findViewById(R.id.text1);
                dialog.setTitle("Translator");
                msgView.setText(message.getMessage());
                // Refreshed when the dialog opens; the OK handler reads isLoaded later.
                AppBackgroundTask.refreshLoadedFlag(context);
                okButton = dialog.findViewById(R.id.dialogButtonOK);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Translation needs both a stored language and the loaded flag; if either
                        // is missing, the dialog closes and LanguageSetup.initLanguage runs
                        // instead.
                        if (prefs.contains("Lang") && AppBackgroundTask.isLoaded()) {
                            // The label shows progress until onTranslated changes it to
                            // "Translated". That happens even for a null result, which leaves the
                            // translated view unchanged.
                            okButton.setText("Loading ...");


                            if (message.getMessage() != null) {
                                String target = prefs.getString("Lang", "");
                                new TranslatorApi(1,
                                        message.getMessage(), target, new TranslatorApi.TranslationListener() {
                                    @Override
                                    public void onTranslated(String value) {
                                        okButton.setText("Translated");
                                        if (value != null) {
                                            translatedView.setText(value);
                                        }
                                    }

                                    @Override
                                    public void onLanguagesLoaded(ArrayList<String> languageList) {

                                    }
                                }).execute();
                            }
                        } else {
                            dialog.dismiss();
                            LanguageSetup.initLanguage(context);
                        }
                    }
                });

                dialog.show();


            }
        }

    }

}
