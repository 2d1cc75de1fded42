// Stand-in for Google Sign-In's GoogleSignInAccount: the account the user picked. Its id token is an
// unsigned JWT whose payload names the account (sub and email: the address), which the Firebase Auth
// stand-in signs in with.
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getIdToken() {
        try {
            String payload = new JSONObject().put("sub", email).put("email", email).toString();
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                    + Base64.encodeToString(payload.getBytes(), flags) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
