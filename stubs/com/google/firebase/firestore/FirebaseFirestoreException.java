// Stand-in for Cloud Firestore's FirebaseFirestoreException: the error a failed operation reports.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {

    // The codes this stand-in raises.
    public enum Code {
        NOT_FOUND,
        UNAVAILABLE
    }

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage + " (" + code + ")");
    }
}
