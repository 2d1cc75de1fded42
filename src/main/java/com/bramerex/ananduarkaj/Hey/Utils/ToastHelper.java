/*
 * Shows a long toast at the top of the screen, built from the custom toast layout and holding the
 * given text; tapping the toast's view opens Usermain.
 */
package com.bramerex.ananduarkaj.Hey.Utils;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Usermain;

public class ToastHelper {
    public void showToast(final Context context, String text) {
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.toast, null);
        // The click starts Usermain from the passed context; any exception from starting it is
        // ignored, so a failed tap does nothing.
        customView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(context, Usermain.class);
                    context.startActivity(intent);
                }
                catch (Exception e){}
            }
        });

        ((TextView) customView.findViewById(R.id.text)).setText(text);

        // The toast is created on the application context, while the click uses the context that
        // was passed in.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(customView);
        toast.show();
    }


}
