// Stand-in for Firebase Auth's FirebaseUser: an account of the in-memory auth backend (see FirebaseAuth).
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private final String displayName;
    private volatile Uri photoUrl;
    // set by the backend through FirebaseAuth.setCustomUserClaims
    volatile Map<String, Object> customClaims = new HashMap<>();

    FirebaseUser(String uid, String email, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /**
     * The id token is an unsigned JWT ("alg": "none") whose payload holds "sub" (the uid),
     * "email" and "name", and the custom claims the backend set; a backend reads the caller's uid from it.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject payload = new JSONObject();
                payload.put("sub", uid);
                payload.putOpt("email", email);
                payload.putOpt("name", displayName);
                for (Map.Entry<String, Object> claim : customClaims.entrySet())
                    payload.put(claim.getKey(), claim.getValue());
                int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
                String token = Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes("UTF-8"), flags)
                        + "." + Base64.encodeToString(payload.toString().getBytes("UTF-8"), flags) + ".";
                Map<String, Object> claims = new HashMap<>();
                JSONObject read = new JSONObject(payload.toString()); // as the SDK reads the token (small numbers as Integer)
                for (Iterator<String> keys = read.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    claims.put(key, read.get(key));
                }
                source.setResult(new GetTokenResult(token, claims));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.photoUri != null)
                photoUrl = request.photoUri;
            source.setResult(null);
        });
        return source.getTask();
    }
}
