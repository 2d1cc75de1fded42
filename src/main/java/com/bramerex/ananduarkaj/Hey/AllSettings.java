/*
 * Lays out the settings screen with three rows: about, which starts Aboutus; translate, which
 * hands the activity to LanguageSetup.initLanguage; and delete account, which asks for
 * confirmation in an alert. On confirmation a progress dialog is shown and AppBackgroundTask runs
 * task code 13 with a fixed reason string. Aboutus uses the same code with the user's own text.
 * The signed-in user is read once in onCreate and reused by the confirm handler.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

public class AllSettings extends AppCompatActivity
{
    private LinearLayout l2;
    private LinearLayout l4,l3;
    private ProgressDialog deleteProgressDialog;
    private FirebaseUser user;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        l2=(LinearLayout)findViewById(R.id.aboutus);
        l3=(LinearLayout)findViewById(R.id.deleteacc);
        l4=(LinearLayout)findViewById(R.id.translate);

        // The user is captured when the screen is created, so signing out while it is open does
        // not change what the confirm handler sees. userId is null when no one is signed in.
        user = FirebaseAuth.getInstance().getCurrentUser();
        userId = user != null ? user.getUid() : null;

        l2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllSettings.this, Aboutus.class);
                startActivity(intent);
            }
        });


     l4.setOnClickListener(new View.OnClickListener()
       {
           @Override
           public void onClick(View view) {

           LanguageSetup.initLanguage(AllSettings.this);

          }
       });

       l3.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

            AlertDialog alertDialog = new AlertDialog.Builder(AllSettings.this).create();
            alertDialog.setTitle("Do you really need to stay back from us :(");
            alertDialog.setMessage("Delete my account , as I feel its not upto mark ");
            alertDialog.setIcon(R.drawable.ic_done_black_24dp);

            // This two-argument setButton gives the alert a positive button, so dismissing the
            // alert any other way does nothing.
            alertDialog.setButton("Ok", new DialogInterface.OnClickListener()
            {
                   public void onClick(DialogInterface dialog, int which)
                   {
                       deleteProgressDialog = new ProgressDialog(AllSettings.this);
                       deleteProgressDialog.setTitle("We Miss You A lot");
                       deleteProgressDialog.setMessage("Please wait while we process");
                       deleteProgressDialog.show();

                      // The task starts only when both a user and a uid were found in onCreate.
                      if(user != null && userId != null)
                      {
                          new AppBackgroundTask().execute(13, AllSettings.this, new ReceiverCallback() {
                              @Override
                              public void onValue(Object object) {
                              }

                              @Override
                              public void onAction() {
                                  // onAction dismisses the progress dialog, shows the toast and
                                  // closes settings; onValue and onFlag are ignored.
                                  deleteProgressDialog.dismiss();
                                  Toast.makeText(AllSettings.this, "Deleted , Delete the app to refresh account ", Toast.LENGTH_LONG).show();
                                  AllSettings.this.finish();
                              }

                              @Override
                              public void onFlag(boolean b) {
                              }
                          }, "Delete my account , as I feel its not upto mark ");
                      }
                  }
            });
            alertDialog.show();

           }
       });
    }
}
