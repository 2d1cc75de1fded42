// Stand-in for Cloud Firestore's DocumentSnapshot: a document's data as read from the in-memory backend.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** The field's value (Long, Double, String, Boolean, Timestamp, List, Map), or null. */
    public Object get(String field) {
        Object value = MemoryStore.field(data, field);
        return value == MemoryStore.MISSING ? null : value;
    }

    public Timestamp getTimestamp(String field) {
        Object value = get(field);
        if (value != null && !(value instanceof Timestamp)) {
            throw new RuntimeException("Field '" + field + "' is not a com.google.firebase.Timestamp");
        }
        return (Timestamp) value;
    }

    /** How a server timestamp not yet written reads; the stand-in writes them at once, so each reads the stored value. */
    public enum ServerTimestampBehavior {
        NONE,
        ESTIMATE,
        PREVIOUS
    }

    public Timestamp getTimestamp(String field, ServerTimestampBehavior serverTimestampBehavior) {
        return getTimestamp(field);
    }

    public String getId() {
        return reference.id();
    }

    /** The document mapped onto a bean of valueType, or null when it does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : BeanMapper.toBean(data, valueType);
    }

    public DocumentReference getReference() {
        return reference;
    }
}
