// Stand-in for Cloud Firestore's FirebaseFirestore: the entry point to the one in-memory Firestore
// backend of the process (MemoryStore), shared by every caller.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final MemoryStore store = MemoryStore.INSTANCE;
    // For tests (no SDK counterpart): the document whose next set() the backend refuses, as an outage would, and the error
    private static String refusedPath;
    private static FirebaseFirestoreException refusal;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** For tests only: the next set() of the document at this path fails with this error and stores nothing. */
    public static synchronized void refuseNextSet(String documentPath, FirebaseFirestoreException error) {
        refusedPath = documentPath;
        refusal = error;
    }

    static synchronized FirebaseFirestoreException takeRefusal(String documentPath) {
        if (!documentPath.equals(refusedPath))
            return null;
        refusedPath = null;
        return refusal;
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
