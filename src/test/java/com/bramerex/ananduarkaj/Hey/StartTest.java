/*
 * Checks which screen the launcher's splash starts, first with Firebase Auth signed out and then
 * signed in. launch builds MainActivity and waits for a started activity, while signIn hands
 * Firebase Auth a handmade Google credential. Each test sets the sign-in state first, and the
 * signed-in test signs out again afterwards.
 */
package com.bramerex.ananduarkaj.Hey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** J1: the launcher plays its splash, then routes to Register or Usermain. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launches MainActivity as Android does and returns the screen its splash opened. */
    static Intent launch() throws InterruptedException {
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls for at most 50 rounds of 100 ms. Peeking leaves the intent queued so the return
        // can take it. If nothing starts in time, the result is null and the caller's getComponent
        // throws.
        for (int waited = 0; waited < 5000 && shadowOf(splash.get()).peekNextStartedActivity() == null; waited += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    static void signIn(String email) {
        // The payload carries the email as both sub and email, and is URL-safe Base64 without line
        // breaks.
        String payload = android.util.Base64.encodeToString(("{\"sub\":\"" + email + "\",\"email\":\"" + email + "\"}").getBytes(),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        // The token is a fixed first part, the payload and an empty signature part.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("e30." + payload + ".", null));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        FirebaseAuth.getInstance().signOut();
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        splash.get().onBackPressed();
        // The activity is torn down first. Then 2.5 s of real time and a looper idle give any
        // pending start its chance to run.
        splash.pause().stop().destroy();
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void nobodySignedInOpensRegister() throws Exception {
        FirebaseAuth.getInstance().signOut();
        assertEquals(Register.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedInUserOpensUsermain() throws Exception {
        signIn("start@example.com");
        assertEquals(Usermain.class.getName(), launch().getComponent().getClassName());
        FirebaseAuth.getInstance().signOut();
    }
}
