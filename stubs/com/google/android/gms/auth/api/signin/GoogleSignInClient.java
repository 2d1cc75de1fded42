// Stand-in for Google Sign-In's GoogleSignInClient. getSignInIntent() names the sign-in screen
// (action com.google.android.gms.auth.GOOGLE_SIGN_IN, in the app's package) and carries what the
// options ask for: "serverClientId" (the id token's audience) and "requestEmail". No screen
// answers it here; the host returns the result Intent that GoogleSignIn's comment describes.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("serverClientId", options.serverClientId);
        intent.putExtra("requestEmail", options.requestEmail);
        return intent;
    }
}
