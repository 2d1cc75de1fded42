// Stand-in for Cloud Firestore's FirebaseFirestore: the entry point to the one in-memory Firestore
// backend of the process (MemoryStore), shared by every caller.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final MemoryStore store = MemoryStore.INSTANCE;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** A collection by its path, which may name a sub-collection ("posts/{id}/Likes"). */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, checkPath(collectionPath, 1));
    }

    DocumentReference document(String documentPath) {
        return new DocumentReference(this, checkPath(documentPath, 0));
    }

    private static String checkPath(String path, int parity) {
        if (path == null) {
            throw new NullPointerException("Provided path must not be null.");
        }
        String[] segments = path.split("/", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
            }
        }
        if (segments.length % 2 != parity) {
            throw new IllegalArgumentException("Invalid " + (parity == 1 ? "collection" : "document")
                    + " reference. " + (parity == 1 ? "Collection" : "Document") + " references must have an "
                    + (parity == 1 ? "odd" : "even") + " number of segments, but " + path + " has " + segments.length);
        }
        return path;
    }
}
