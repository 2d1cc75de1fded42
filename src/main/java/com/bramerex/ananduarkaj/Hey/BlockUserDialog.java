/*
 * Turns the shared custom dialog layout into a one-button confirmation for blocking a user. Every
 * profile view is hidden, and the remaining button gets the block label. A tap hands the stored
 * user id and the host activity to the background task, which reports back through a callback.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the id of the user to block and the activity that opened the dialog. Both come from the
 * constructor and are read only when the button is tapped.
 */
public class BlockUserDialog extends Dialog {
    private String userid;
    /**
     * Supplies the block label, the context for the background task and the toast's context.
     */
    private Activity activity;
    public BlockUserDialog(@NonNull Activity context,String userid) {
        super(context);
        this.userid=userid;
        activity=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customdialog);
        TextView text = (TextView) findViewById(R.id.text);
        TextView country = (TextView) findViewById(R.id.country);
        TextView status = (TextView) findViewById(R.id.status);
        TextView gender = (TextView) findViewById(R.id.Gender);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        CircleImageView image = (CircleImageView) findViewById(R.id.image);
        Button dialogButton = (Button) findViewById(R.id.dialogButtonOK);
        Button watchad = findViewById(R.id.watchad);
        // Every view in the layout except dialogButton is hidden, so the dialog shows a single
        // block button and nothing else.
        watchad.setVisibility(View.GONE);
        dialogButton.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
        country.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        gender.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        dialogButton.setText(activity.getResources().getString(R.string.block));
        dialogButton.setTextColor(Color.WHITE);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id makes the tap do nothing: no task starts and the dialog stays open.
                if(userid!=null) {
                    // Background task 15 gets this user id. Only onAction closes the dialog, so
                    // any other outcome leaves it on screen.
                    new AppBackgroundTask().execute(15, activity, new ReceiverCallback() {
                        @Override
                        public void onFlag(boolean state) {

                        }

                        @Override
                        public void onAction() {
                            Toast.makeText(activity,"Success",Toast.LENGTH_LONG).show();
                            dismiss();
                        }

                        @Override
                        public void onValue(Object data) {

                        }
                    },userid);
                }
            }
        });
    }
}
