/*
 * Binds a list of chat messages, each paired with its quiz records, into a RecyclerView. Rows from
 * the current user use one bubble layout and all other rows use another. getItemViewType and
 * onBindViewHolder run the same test, comparing getChatting() with the current user's uid, so the
 * layout created for a row matches the branch that fills it. Within a branch, the message id picks
 * the content: 1 loads a GIF from the body, 2 shows the body as text, 3 stands for a picture or
 * snapshot, and 4, on the other side only, shows a quiz score card. Tapping a text row opens a
 * translation dialog, and each bind passes the message key to the caller's ReceiverCallback.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerex.ananduarkaj.Data.MessageDatabase.Message;
import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.bramerex.ananduarkaj.Hey.Chat.ChatViewModel;
import com.bramerex.ananduarkaj.Hey.Imageview;
import com.bramerex.ananduarkaj.Hey.LanguageSetup;
import com.bramerex.ananduarkaj.Hey.ProfileActivity;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Services.TranslatorApi;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.bramerex.ananduarkaj.Hey.Utils.TimeAgoFormatter;
import com.bramerex.ananduarkaj.Quiz.PlayActivity;

import app.data.quiz.local.db.MessageWithQuizzes;
import app.data.quiz.local.db.Quiz;
import customfonts.TextViewSFProDisplayRegular;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds chat messages with their quiz results. Messages whose getChatting() equals the current
 * user's uid use the left bubble; all others use the right bubble with avatar and quiz card.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ChatViewHolder> {

    /**
     * Used for inflating, for Glide, for starting activities and for shared preferences; the
     * constructor also casts it to FragmentActivity.
     */
    private Context context;
    /**
     * Held by reference, not copied; binding, view types and clicks all index into it by position,
     * so callers that change it must notify the adapter.
     */
    private List<MessageWithQuizzes> messages;


    /**
     * Avatar shown on the other side's rows; when it is null, the default_avatar drawable is
     * loaded instead.
     */
    private String avatarUrl;
    /**
     * Assigned when a row is tapped, and read later by the translate button of the dialog that the
     * tap opens.
     */
    private SharedPreferences prefs;
    /**
     * Receives each bound message's key id through onValue; exceptions thrown inside it are caught
     * and dropped.
     */
    private ReceiverCallback callback;


    /**
     * Scoped to the hosting activity, so it is the same ChatViewModel instance that activity gets;
     * rows use it to mark snapshots as seen.
     */
    private ChatViewModel chatViewModel;
    /**
     * The application object, cast to App; it supplies the current user whose uid decides which
     * side a message is on.
     */
    private App app;


    public ChatMessageAdapter(List<MessageWithQuizzes> messages, Context context, String avatarUrl, ReceiverCallback callback) {

        this.messages = messages;
        this.context = context;
        this.avatarUrl = avatarUrl;

        // Because of this cast, the context passed in must be a FragmentActivity; any other
        // context makes construction throw ClassCastException.
        chatViewModel = ViewModelProviders.of((FragmentActivity) context).get(ChatViewModel.class);

        app = (App) this.context.getApplicationContext();

        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    @Override
    public void onBindViewHolder(final ChatViewHolder holder, int position) {
        // The message and its quizzes come from the same MessageWithQuizzes entry at this
        // position.
        final Message msg = messages.get(position).getMessage();
        final List<Quiz> result = messages.get(position).getQuizzes();

        // Equal ids select the left-bubble branch, matching view type 1 in getItemViewType.
        if (msg.getChatting().equals(app.getCurrentUser().getUid())) {

            // The tick appears only while AppConstant.isActive() is true: a double tick when
            // isRecv() is true, and a single check otherwise. When inactive, the tick is
            // INVISIBLE, so it still keeps its space in the layout.
            holder.tick.setVisibility(View.VISIBLE);
            if (AppConstant.isActive()) {
                if (msg.isRecv()) {
                    holder.tick.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.tick.setImageResource(R.drawable.doubletick);

                } else {
                    holder.tick.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.tick.setImageResource(R.drawable.onecheck);

                }

            } else {

                holder.tick.setVisibility(View.INVISIBLE);
            }


            String finalValue = TimeAgoFormatter.formatTimeAgo(msg.getTimeValue(), context, false);


            if (finalValue != null) {
                holder.leftTime.setText(finalValue);
            }
            // Ids other than 1, 2 and 3 change none of the left bubble's body views.
            switch (msg.getId()) {


                case 1:

                    holder.leftTime.setText(finalValue);
                    holder.leftText.setVisibility(View.GONE);
                    holder.leftGif.setVisibility(View.VISIBLE);

                    // Glide decodes the body as an animated GIF, so for id 1 the body must be
                    // something Glide can load. DiskCacheStrategy.ALL keeps both the source data
                    // and the decoded result in the disk cache.
                    com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> requestBuilder = com.bumptech.glide.Glide.with(context).asGif();
                    requestBuilder.load(msg.getMessageBody());
                    requestBuilder.apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL));
                    requestBuilder.into(holder.leftGif);

                    break;

                case 2:
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftGif.setVisibility(View.GONE);
                    holder.leftText.setText(msg.getMessageBody());

                    break;

                case 3:

                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftGif.setVisibility(View.GONE);
                    // On this side, a picture message shows only a fixed line of text and loads no
                    // image.
                    holder.leftText.setText(("Picture Sent ..."));

                    break;


            }
            // The left bubble never shows an avatar.
            holder.leftAvatar.setVisibility(View.GONE);

        } else {
            // Unlike the left side, the time is set here even when formatTimeAgo returns null.
            String finalValue = TimeAgoFormatter.formatTimeAgo(msg.getTimeValue(), context, false);

            holder.rightTime.setText(finalValue);
            // A recycled holder may have shown another kind of message, so the views that only some
            // kinds set start as in a new row.
            holder.rightText.setVisibility(View.VISIBLE);
            holder.rightText.setText("");
            holder.rightText.setOnClickListener(null);
            holder.rightText.setClickable(false);
            holder.rightGif.setVisibility(View.GONE);
            holder.quizCard.setVisibility(View.GONE);
            holder.chatButton.setVisibility(View.GONE);
            holder.rightAvatar.setVisibility(View.VISIBLE);

            switch (msg.getId()) {

                case 1:
                    holder.rightTime.setText(finalValue);
                    holder.rightGif.setVisibility(View.VISIBLE);
                    holder.rightText.setVisibility(View.GONE);

                    com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> requestBuilder = com.bumptech.glide.Glide.with(context).asGif();
                    requestBuilder.load(msg.getMessageBody());
                    requestBuilder.apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL));
                    requestBuilder.into(holder.rightGif);

                    break;

                case 2:

                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightGif.setVisibility(View.GONE);
                    holder.rightText.setText(msg.getMessageBody());
                    break;

                case 3:

                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightGif.setVisibility(View.GONE);
                    // A snapshot shows a prompt instead of the image; the body is handed to
                    // Imageview only when the prompt is tapped.
                    holder.rightText.setText(("Click to See SnapShot"));

                    holder.rightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The snapshot is marked seen through the shared view model, by its
                            // key id, before the viewer opens. The viewer receives the body under
                            // "image" and the fixed value "yes" under "time".
                            chatViewModel.markSnapshotSeen(msg.getKeyId());
                            Intent intent = new Intent(context, Imageview.class);
                            intent.putExtra("image", msg.getMessageBody());
                            intent.putExtra("time", "yes");
                            context.startActivity(intent);

                        }
                    });
                    break;

                case 4:

                    // Only the first QuizResult is shown. A null or empty list leaves the card
                    // hidden.
                    if (result != null) {
                        if (!result.isEmpty()) {
                            final Quiz quizResultNew = result.get(0);


                            // Inside this try, Integer.parseInt throws NumberFormatException for a
                            // score that is not a whole number. The catch then ends the card
                            // setup, so the lines after the one that threw do not run for this
                            // row.
                            try {
                                // A quiz row swaps the avatar for the score card; the avatar is
                                // made visible again at the start of the next bind of this holder.
                                holder.rightAvatar.setVisibility(View.GONE);
                                holder.rightTime.setText(finalValue);
                                holder.quizCard.setVisibility(View.VISIBLE);
                                if (quizResultNew.getMyScore() != null) {
                                    // Scores are shown out of a fixed 5. For example, a stored "3"
                                    // becomes "My Score: 3/5", and a friend score of "4" becomes
                                    // "Friend Score: 4 / 5".
                                    holder.myScore.setText("My Score: " + Integer.parseInt(quizResultNew.getMyScore()) + "/" + 5);

                                } else {
                                    // A null score on either side means that player has not played
                                    // yet.
                                    holder.myScore.setText("Didn't Play");
                                }


                                if (quizResultNew.getFriendScore() != null) {
                                    holder.friendScore.setText("Friend Score: " + Integer.parseInt(quizResultNew.getFriendScore()) + " / " + 5);
                                } else {
                                    holder.friendScore.setText("Friend Yet to Play");

                                }


                                // The play button is shown only for an unplayed quiz; it starts
                                // hidden above.
                                if (!quizResultNew.isPlayed()) {
                                    holder.chatButton.setVisibility(View.VISIBLE);
                                    holder.chatButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, PlayActivity.class);
                                            // The whole Quiz is passed as the extra; since this
                                            // compiles, Quiz implements Serializable or
                                            // Parcelable.
                                            intent.putExtra("id", quizResultNew);
                                            context.startActivity(intent);

                                        }
                                    });
                                }


                            } catch (Exception e) {

                            }
                        }
                    }


            }

            // Glide shows default_avatar while the URL loads and keeps the result in the disk
            // cache; with a null URL, the drawable is loaded directly.
            if (avatarUrl != null) {
                com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(avatarUrl);
                requestBuilder.apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL));
                requestBuilder.into(holder.rightAvatar);
            } else {
                com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(R.drawable.default_avatar);
                requestBuilder.into(holder.rightAvatar);
            }


            // Tapping the avatar opens the profile of getChatting(), which on this side is never
            // the current user.
            holder.rightAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("userid", msg.getChatting());
                    context.startActivity(intent);

                }
            });


        }

        // This runs after either branch, so every bound message on both sides is reported. Any
        // exception, including one from a null callback, is caught and dropped.
        try {
            callback.onValue(msg.getKeyId());

        } catch (Exception e) {

        }
    }


    @Override
    public int getItemViewType(int position) {
        // This must use the same test as onBindViewHolder: it returns 1 for the current user's
        // messages and 0 for all others.
        if (messages.get(position).getMessage().getChatting().equals(app.getCurrentUser().getUid())) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        // Type 0 gets the right bubble and type 1 the left. getItemViewType returns only these two
        // values, so the trailing null is not reached for any type it produces.
        switch (viewType) {

            case 0:
                View v = LayoutInflater.from(context).inflate(R.layout.right_bubble_new, parent, false);
                return new ChatViewHolder(v);


            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.left_bubble_new, parent, false);
                return new ChatViewHolder(view);


        }

        return null;

    }


    /**
     * One holder class serves both layouts. It looks up the view ids of both layouts, so views
     * missing from the inflated layout are null, and binding touches only the views of the side it
     * fills.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView rightText, rightTime;
        ImageView rightAvatar;
        TextView leftText, leftTime;
        ImageView leftAvatar;

        Button chatButton;

        ImageView tick;

        ImageView leftGif, rightGif;

        CardView quizCard;
        TextView result, friendScore, myScore;
        Button quiz;


        ChatViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target; onClick below decides what to do from the message
            // id.
            itemView.setOnClickListener(this);
            rightText = (TextView) itemView.findViewById(R.id.righttxt_msg);
            rightTime = (TextView) itemView.findViewById(R.id.righttime);
            rightAvatar = (ImageView) itemView.findViewById(R.id.rightcircleImageView);

            leftText = (TextView) itemView.findViewById(R.id.lefttxt_msg);
            leftTime = (TextView) itemView.findViewById(R.id.lefttime);
            leftAvatar = (ImageView) itemView.findViewById(R.id.leftcircleImageView);


            quiz = (Button) itemView.findViewById(R.id.right_button);

            tick = (ImageView) itemView.findViewById(R.id.tick);

            leftGif = (ImageView) itemView.findViewById(R.id.leftgif);
            rightGif = (ImageView) itemView.findViewById(R.id.rightgif);


            quizCard = (CardView) itemView.findViewById(R.id.quiz);
            result = (TextView) itemView.findViewById(R.id.result);
            friendScore = (TextView) itemView.findViewById(R.id.friendsc);
            myScore = (TextView) itemView.findViewById(R.id.mysc);
            chatButton = (Button) itemView.findViewById(R.id.chat);

        }


        @Override
        public void onClick(View view) {
            final int itemPosition = getAdapterPosition();
            if (itemPosition == RecyclerView.NO_POSITION) return; // the list is being updated
            // Preferences are loaded here so that the dialog's button can check the saved Lang
            // value when it is pressed.
            prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            final Message message = messages.get(itemPosition).getMessage();

            // Only text messages (id 2) respond; taps on every other kind of message do nothing.
            switch (message.getId()) {
                case 2:

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialogmessage);
                    final TextViewSFProDisplayRegular text = (TextViewSFProDisplayRegular) dialog.findViewById(R.id.text);
                    final TextViewSFProDisplayRegular text1 = (TextViewSFProDisplayRegular) dialog.findViewById(R.id.text1);
                    dialog.setTitle("Translator");
                    // The original text goes in the first view; a finished translation fills
                    // text1.
                    text.setText(message.getMessageBody());

                    // The loaded flag is refreshed before the dialog is shown, and isLoaded() is
                    // read only later, when OK is pressed.
                    AppBackgroundTask.refreshLoadedFlag(context);
                    final Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Translation runs only when a language is saved under Lang and the
                            // loaded flag is set. Otherwise the dialog closes and the language
                            // setup flow starts.
                            if (prefs.contains("Lang") && AppBackgroundTask.isLoaded()) {

                                dialogButton.setText("Loading ...");
                                if (message.getMessageBody() != null) {


                                    String destLang;
                                    // contains("Lang") was checked above, so the saved value is
                                    // read rather than the empty default.
                                    destLang = prefs.getString("Lang", "");

                                    // The request runs through execute(), and only onTranslated
                                    // updates the dialog. A null output leaves text1 unchanged,
                                    // although the button still reads Translated.
                                    new TranslatorApi(1, message.getMessageBody(), destLang, new TranslatorApi.TranslationListener() {
                                        @Override
                                        public void onTranslated(String output) {
                                            dialogButton.setText("Translated");
                                            if (output != null) {
                                                text1.setText(output);
                                            }


                                        }

                                        @Override
                                        public void onLanguagesLoaded(ArrayList<String> upperCaseLangs) {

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


                    break;
            }


        }
    }
}
