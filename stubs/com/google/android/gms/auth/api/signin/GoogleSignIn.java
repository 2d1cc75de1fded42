// Stand-in for Google Sign-In's GoogleSignIn. There is no Google account service here: the
// sign-in Intent goes to no screen, and the host (a test) answers it with the account the user
// picked. That result Intent carries the extra "email" (String, the picked account's address);
// without it the sign-in counts as cancelled (ApiException, status 12501 SIGN_IN_CANCELLED).
// The account's id token is an unsigned JWT naming the address, the form the Firebase Auth stand-in signs in with.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        return Tasks.forResult(new GoogleSignInAccount(email));
    }
}
