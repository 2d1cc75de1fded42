/*
 * Renders the about screen with two buttons: one opens an email chooser addressed to the feedback
 * address, the other opens a dialog where the user types a message and confirms deletion. The
 * confirmed text goes to AppBackgroundTask under task code 13, the same code AllSettings uses for
 * account deletion. The screen closes once the task calls onAction. The progress dialog is kept in
 * a field so the callback, which runs after onClick returns, can dismiss it.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

public class Aboutus extends AppCompatActivity
{
   private Button b2,b3;
   private ProgressDialog progressDialog;

   @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        b2=(Button)findViewById(R.id.button3);
        b3=(Button)findViewById(R.id.button4);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with the message/rfc822 type lets the chooser list email-capable
                // apps, and EXTRA_EMAIL takes an array of recipients, here a single one.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setData(Uri.parse("email"));
                String[] s = {"feedback@mail.example"};
                i.putExtra(Intent.EXTRA_EMAIL, s);
                i.setType("message/rfc822");
                Intent chooser = Intent.createChooser(i, "Launch Email");
                startActivity(chooser);
            }
        });
       b3.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
              final Dialog dialog = new Dialog(Aboutus.this);
               dialog.setContentView(R.layout.activity_request);
               EditText msgInput = (EditText) dialog.findViewById(R.id.changer);
               msgInput.setHint("Enter valuable suggestions ");

               final TextInputLayout statusInput = (TextInputLayout) dialog.findViewById(R.id.status_input);
               final Button save_btn = (Button) dialog.findViewById(R.id.status_save_btn);

               // The dialog layout is shared, so its save button is relabelled with the DELETE
               // string for this use.
               save_btn.setText(getString(R.string.DELETE));

               save_btn.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       final String status = statusInput.getEditText().getText().toString();


                       // Only text of at most 100 characters is sent, and an empty box passes too
                       // (length 0). Longer text gets a short toast, and the dialog stays open.
                       if (status.length() <= 100)
                       {
                           progressDialog = new ProgressDialog(Aboutus.this);
                           progressDialog.setTitle("Working Changes");
                           progressDialog.setMessage("Please wait while we process");
                           progressDialog.show();

                           // The arguments are the task code 13, a context, the callback and the
                           // user's text; only onAction is acted on.
                           new AppBackgroundTask().execute(13, Aboutus.this, new ReceiverCallback() {
                               @Override
                               public void onValue(Object object) {

                              }

                               @Override
                               public void onAction() {
                                   // Both the progress dialog and the input dialog are dismissed
                                   // before finish(), so neither outlives the activity window.
                                   progressDialog.dismiss();

                                   dialog.dismiss();

                                   Toast.makeText(Aboutus.this, "Deleted , Delete the app to refresh account ", Toast.LENGTH_LONG).show();

                                   Aboutus.this.finish();
                               }

                               @Override
                               public void onFlag(boolean b) {
                                //Not Used
                              }
                           },status);
                       } else
                           Toast.makeText(Aboutus.this,"No Network", Toast.LENGTH_SHORT).show();
                   }
               });
               dialog.show();
           }
       });
    }
}
