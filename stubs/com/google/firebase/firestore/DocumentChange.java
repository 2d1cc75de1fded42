// Stand-in for Cloud Firestore's DocumentChange: one document added to, changed in or removed from a
// query's result since the listener's previous snapshot.
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;
    // Positions in the previous and the new result, applying the changes in order; -1 for none
    int oldIndex = -1;
    int newIndex = -1;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public Type getType() {
        return type;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }
}
