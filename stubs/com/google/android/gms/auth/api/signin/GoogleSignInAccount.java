// Stand-in for Google Sign-In's GoogleSignInAccount: the account the user picked. Its id token is
// "idtoken:" + the account's email, which the Firebase Auth stand-in accepts as a Google
// credential for that address.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getIdToken() {
        return "idtoken:" + email;
    }
}
