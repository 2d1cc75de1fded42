// Stand-in for Cloud Functions' FirebaseFunctions: a callable is dispatched by name to the handler that the backend
// registered in this process.
package com.google.firebase.functions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFunctions {

    private static final FirebaseFunctions instance = new FirebaseFunctions();
    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    // The server side of a callable: gets the request data and the uid of the signed-in caller (null when
    // nobody is signed in), returns the result data or throws to fail the call. It runs on the main looper.
    public interface Handler {
        Object call(Object data, String uid) throws Exception;
    }

    // Puts the callable of this name on the backend, replacing one registered before.
    public static void register(String name, Handler handler) {
        handlers.put(name, handler);
    }

    static Handler handler(String name) {
        return handlers.get(name);
    }

    public static FirebaseFunctions getInstance() {
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
