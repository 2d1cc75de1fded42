// Stand-in for Cloud Firestore's CollectionReference: a collection (also a query over all its documents).
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentPath) {
        return firestore.document(path + "/" + documentPath);
    }
}
