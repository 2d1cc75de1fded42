// Stand-in for Cloud Functions' HttpsCallableReference: one callable, by name.
package com.google.firebase.functions;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Unlike the SDK's call, which sends an HTTPS request to the deployed function, this runs the
 * handler registered in-process on the main looper.
 */
public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            FirebaseFunctions.Handler handler = FirebaseFunctions.handler(name);
            if (handler == null) {
                source.setException(new IllegalArgumentException("NOT_FOUND: no callable function named " + name));
                return;
            }
            FirebaseUser caller = FirebaseAuth.getInstance().getCurrentUser();
            try {
                source.setResult(new HttpsCallableResult(handler.call(data, caller == null ? null : caller.getUid())));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
