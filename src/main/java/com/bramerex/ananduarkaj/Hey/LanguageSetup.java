/*
 * Shows a one-time language picker: initLanguage opens a dialog only when no "Lang" key is stored
 * in the "MyPrefs" preferences. The dialog's spinner is filled once TranslatorApi reports its
 * language list. The OK button either saves the chosen language or, when
 * AppBackgroundTask.isLoaded() is false, opens BaseActivity instead.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bramerex.ananduarkaj.Hey.Services.TranslatorApi;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Purchase.BaseActivity;

import java.util.ArrayList;

public class LanguageSetup {

    /**
     * Static, and reassigned on each initLanguage call; the dialog writes through the editor made
     * from it.
     */
    private static SharedPreferences prefs;

    public static void initLanguage(Context context) {
        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Once "Lang" is stored, later calls show nothing.
        if(!prefs.contains("Lang")) {
            SharedPreferences.Editor editor = prefs.edit();
            showLanguageDialog(context, editor);
        }
    }

    private static void showLanguageDialog(Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_translate);
        dialog.setTitle(context.getResources().getString(R.string.translate));
        final Spinner spinner = dialog.findViewById(R.id.countrys);
        TranslatorApi api = new TranslatorApi(2, "no", "to", new TranslatorApi.TranslationListener() {
            @Override
            public void onLanguagesLoaded(ArrayList<String> arrayList) {
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrayList);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Until this runs the spinner is empty, so getSelectedItem() returns null and OK
                // only dismisses without saving.
                spinner.setAdapter(spinnerArrayAdapter);
            }

            @Override
            public void onTranslated(String s) {

            }
        });
        api.execute();
        Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
        if(!AppBackgroundTask.isLoaded()){
            // In this branch the dialog stays open and nothing is stored, so the picker appears
            // again on the next initLanguage call.
            dialogButtonOK.setText(context.getResources().getString(R.string.subscribe_now));
            dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BaseActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        else {
            dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editor != null && spinner.getSelectedItem() != null) {
                        String lang = spinner.getSelectedItem().toString();
                        editor.putString("Lang", lang);
                        // commit writes synchronously before the dialog closes.
                        editor.commit();
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
