package com.bramerex.ananduarkaj.Hey;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the backend stand-in, launches the app's launcher under Robolectric, signed in as the account given by
 * -Dstart.email when there is one, opens the screen the splash routes to and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        com.bramerex.ananduarkaj.backend.Backend.start();
        String email = System.getProperty("start.email", "");
        if (!email.isEmpty())
            StartTest.signIn(email);
        Intent next = StartTest.launch();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        System.out.println("Start: MainActivity opened " + screen.getSimpleName() + (email.isEmpty() ? "" : " for " + email)
                + "; it shows:" + shown);
    }

    private static void texts(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            shown.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), shown);
    }
}
