// Stand-in for Cloud Firestore's DocumentReference: one document of the in-memory backend. Its tasks are
// real play-services Tasks, complete when returned; listeners run on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    String id() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    String parentPath() {
        return path.substring(0, path.lastIndexOf('/'));
    }

    public CollectionReference collection(String collectionPath) {
        return firestore.collection(path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, firestore.store.read(this)));
    }

    /** Replaces the document with a Map or a bean's properties. */
    public Task<Void> set(Object data) {
        FirebaseFirestoreException refused = FirebaseFirestore.takeRefusal(path);
        if (refused != null)
            return Tasks.forException(refused);
        firestore.store.set(this, data, false);
        return Tasks.forResult(null);
    }

    /** With SetOptions.merge(), the given fields are merged into the stored document. */
    public Task<Void> set(Object data, SetOptions options) {
        FirebaseFirestoreException refused = FirebaseFirestore.takeRefusal(path);
        if (refused != null)
            return Tasks.forException(refused);
        firestore.store.set(this, data, options != null);
        return Tasks.forResult(null);
    }

    /** Sets fields (dotted paths) of an existing document; fails with NOT_FOUND when it does not exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        if (!firestore.store.update(this, fields)) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path,
                    FirebaseFirestoreException.Code.NOT_FOUND));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.store.delete(this);
        return Tasks.forResult(null);
    }

    /** Delivers the document now and after each change of it, on the main thread. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.store.watch(this, listener);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentReference && path.equals(((DocumentReference) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
