// Stand-in for firebase-iid's FirebaseInstanceId, which the app only creates at start. (The served firebase-iid
// needs the default FirebaseApp with a Google-format API key, which nothing here initialises.)
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }
}
