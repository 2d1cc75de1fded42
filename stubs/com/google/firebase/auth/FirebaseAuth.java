// Stand-in for Firebase Auth's FirebaseAuth: the accounts and the signed-in user, kept in memory, one per process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new ArrayList<>();

    // Told when the signed-in user changes.
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
        changed();
    }

    // Told on the main looper: once when added, then at every sign-in and sign-out.
    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    private void changed() {
        for (AuthStateListener listener : new ArrayList<>(listeners))
            new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    /**
     * The backend's (Admin SDK) call: the custom claims that each later id token of this user carries.
     * Only the backend, or a test in its place, sets them; the app never does.
     */
    public synchronized void setCustomUserClaims(String uid, Map<String, Object> claims) {
        FirebaseUser user = users.get(uid);
        if (user == null)
            throw new IllegalArgumentException("No user record found for the given identifier");
        user.customClaims = claims == null ? new HashMap<>() : new HashMap<>(claims);
    }

    /** The backend's read of a user's custom claims (none for an unknown uid). */
    public synchronized Map<String, Object> getCustomUserClaims(String uid) {
        FirebaseUser user = users.get(uid);
        return user == null ? new HashMap<>() : user.customClaims;
    }

    /**
     * The Google id token names the account: its payload's "sub" (else "email", else the whole
     * token) gives the same uid at every sign-in; "email", "name" and "picture" fill a new user.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(new AuthResult(signIn(credential.idToken)));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private synchronized FirebaseUser signIn(String idToken) throws Exception {
        if (idToken == null || idToken.isEmpty())
            throw new IllegalArgumentException("The supplied auth credential is malformed");
        JSONObject claims = new JSONObject();
        String[] parts = idToken.split("\\.");
        if (parts.length >= 2) {
            try {
                claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), "UTF-8"));
            } catch (Exception notJwt) {
            }
        }
        String account = claims.optString("sub", claims.optString("email", idToken));
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(("google.com:" + account).getBytes("UTF-8"));
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 14; i++)
            uid.append(String.format("%02x", digest[i]));

        FirebaseUser user = users.get(uid.toString());
        if (user == null) {
            String picture = claims.optString("picture", null);
            user = new FirebaseUser(uid.toString(), claims.optString("email", null), claims.optString("name", null),
                    picture == null ? null : android.net.Uri.parse(picture));
            users.put(user.getUid(), user);
        }
        currentUser = user;
        changed();
        return user;
    }
}
