// Stand-in for Cloud Firestore's FieldValue: a sentinel written in place of a value; serverTimestamp()
// becomes the backend's time (a Timestamp) when the write is applied.
package com.google.firebase.firestore;

public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
