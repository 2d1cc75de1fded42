/*
 * Binds a list of users into user_item rows. Each row shows a name and age label, an image,
 * country, gender and last-online time, plus two action buttons. The gift button opens a
 * ChatStarter bottom sheet for that user through the given FragmentManager. The message button
 * runs an AppBackgroundTask, and the row switches to a sent state when the task reports back. Rows
 * for users already marked as friends start in that sent state.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.ChatStarter;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.bramerex.ananduarkaj.Hey.ViewHolder.UsersViewHolder;

import java.util.Calendar;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UsersViewHolder> {


    private List<UserModal> users;
    private Context context;

    /**
     * Needed so a row click can show the ChatStarter dialog fragment.
     */
    private androidx.fragment.app.FragmentManager fragmentManager;

    private App app;

    public UserListAdapter(List<UserModal> users, Context context, androidx.fragment.app.FragmentManager fragmentManager) {
        // The application object must be an App; its current user is read on every bind.
        app = (App) context.getApplicationContext();
        this.context = context;
        this.users = users;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(final UsersViewHolder holder, int position) {
        final UserModal user = users.get(position);


        holder.setUserModal(user);
        holder.showOrHide(app.getCurrentUser().getUid(), user.getid());
        String displayName = "";

        displayName = user.getname();
        // The birth value is read two ways. A value from 1 to 119 is shown with an "s" appended,
        // so 20 gives "name, 20s". Any other nonzero value is treated as a year and shown as the
        // current year minus it, so a value 30 below the current year gives "name, 30". Zero adds
        // nothing.
        int year = 0;
        if (user.getbirth() != 0) {
            Calendar calendar1 = Calendar.getInstance();
            int currentYear = calendar1.get(Calendar.YEAR);

            year = currentYear - user.getbirth();
            if (user.getbirth() < 120 && user.getbirth() > 0) {
                displayName = displayName.concat(", " + String.valueOf(user.getbirth()) + "s");
            } else {
                displayName = displayName.concat(", " + String.valueOf(year));

            }
        }

        holder.setDisplayName(displayName);
        holder.setUserImage(user.getimage(), context);

        holder.setUserCountry(user.getcountry(), context);


        // A friend shows "Sent" with the extra text visible; anyone else shows "Hey!" with that
        // text INVISIBLE, so it still keeps its space.
        if (user.isAlreadyfriend()) {
            holder.sendmessage.setText("Sent");
            holder.text.setVisibility(View.VISIBLE);

        } else {
            holder.sendmessage.setText("Hey!");
            holder.text.setVisibility(View.INVISIBLE);

        }


        holder.sendgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A new ChatStarter is created on each tap, keyed by this user's id.
                ChatStarter actionBottomDialogFragment = new ChatStarter(user.getid());
                actionBottomDialogFragment.show(fragmentManager, actionBottomDialogFragment.getTag());

            }
        });


        holder.sendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label changes at once. Only onAction from the task sets "Sent" and reveals
                // the text; onValue and onFlag do nothing.
                holder.sendmessage.setText("Sending..");

                AppBackgroundTask asyncTask
                    = new AppBackgroundTask();
                asyncTask.execute(25, context,

                    new ReceiverCallback() {
                        @Override
                        public void onAction() {
                            holder.sendmessage.setText("Sent");
                            holder.text.setVisibility(View.VISIBLE);
                        }


                        @Override
                        public void onValue(Object o) {

                        }

                        @Override
                        public void onFlag(boolean flag) {

                        }
                    }, user);


            }
        });


        // A user whose getonline() is null throws here. The catch skips the time for that row, and
        // binding continues with the gender.
        try {
            holder.settime(user.getonline().getTime(), context);
        } catch (Exception e) {

        }


        holder.setGender(user.getGender());


    }


    @Override
    public UsersViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_item, parent, false);
        return new UsersViewHolder(view);


    }
}
