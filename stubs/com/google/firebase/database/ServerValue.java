// Stand-in for Firebase Realtime Database's ServerValue: a placeholder the database replaces with its own value.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    // the time of the write in milliseconds since the epoch
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
