// Stand-in for Cloud Firestore's Query: equality and range filters, orderBy, limit and startAfter over one
// collection of the in-memory backend, with Firestore's ordering rules (documents lacking an ordered field
// are left out; ties are broken by document id).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String path;
    // {field, "==" or "<", value}
    private List<Object[]> filters = new ArrayList<>();
    // {field, Direction}
    private List<Object[]> orders = new ArrayList<>();
    private long limit = -1;
    // values of the ordered fields (and then the document id) to start after, or null
    private List<Object> cursor;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.filters = new ArrayList<>(filters);
        query.orders = new ArrayList<>(orders);
        query.limit = limit;
        query.cursor = cursor;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filters.add(new Object[]{field, "==", MemoryStore.normalize(value, null)});
        return query;
    }

    // The range filter the paging uses under orderBy(field, DESCENDING): documents whose field
    // is less than value.
    public Query whereLessThan(String field, Object value) {
        Query query = copy();
        query.filters.add(new Object[]{field, "<", MemoryStore.normalize(value, null)});
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orders.add(new Object[]{field, direction});
        return query;
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /** Starts after this document's position in the query's order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        if (snapshot == null) {
            throw new NullPointerException("Provided snapshot must not be null.");
        }
        if (!snapshot.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot that doesn't exist for startAfter().");
        }
        List<Object> values = new ArrayList<>();
        for (Object[] order : orders) {
            Object value = MemoryStore.field(snapshot.data, (String) order[0]);
            if (value == MemoryStore.MISSING) {
                throw new IllegalArgumentException("Invalid query. You are trying to start or end a query using a document for which the field '"
                        + order[0] + "' (used as the orderBy) does not exist.");
            }
            values.add(value);
        }
        values.add(snapshot.getId());
        Query query = copy();
        query.cursor = values;
        return query;
    }

    /** Starts after the position given by values of the orderBy fields, in orderBy order. */
    public Query startAfter(Object... fieldValues) {
        if (fieldValues.length > orders.size()) {
            throw new IllegalArgumentException("Too many arguments provided to startAfter(). The number of arguments must be less than or equal to the number of orderBy() clauses.");
        }
        List<Object> values = new ArrayList<>();
        for (Object value : Arrays.asList(fieldValues)) {
            values.add(MemoryStore.normalize(value, null));
        }
        Query query = copy();
        query.cursor = values;
        return query;
    }

    /**
     * Reads the store at once and returns a task that is already complete, whereas Firestore's
     * get() completes later, once the server or the local cache has answered.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = firestore.store.run(this);
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
            changes.get(changes.size() - 1).newIndex = changes.size() - 1;
        }
        return Tasks.forResult(new QuerySnapshot(documents, changes));
    }

    /** Delivers the result now and after each change of it, on the main thread. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.store.watch(this, listener);
    }

    /** The query's result over one collection's documents (id -> data). */
    List<QueryDocumentSnapshot> apply(Map<String, Map<String, Object>> documents) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            if (matches(entry.getValue())) {
                result.add(new QueryDocumentSnapshot(firestore.document(path + "/" + entry.getKey()),
                        MemoryStore.copy(entry.getValue())));
            }
        }
        // Sorts by the explicit orderBy fields and then the document id only; Firestore also
        // orders by the field of an inequality filter that has no orderBy, so a query with
        // whereLessThan alone comes back in id order here rather than ordered by that field.
        result.sort((a, b) -> compare(a, position(b), Integer.MAX_VALUE));
        if (cursor != null) {
            Iterator<QueryDocumentSnapshot> iterator = result.iterator();
            while (iterator.hasNext() && compare(iterator.next(), cursor, cursor.size()) <= 0) {
                iterator.remove();
            }
        }
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] filter : filters) {
            Object value = MemoryStore.field(data, (String) filter[0]);
            if (value == MemoryStore.MISSING
                    || MemoryStore.typeOrder(value) != MemoryStore.typeOrder(filter[2])) {
                return false;
            }
            int c = MemoryStore.compareValues(value, filter[2]);
            if ("==".equals(filter[1]) ? c != 0 : c >= 0) {
                return false;
            }
        }
        for (Object[] order : orders) {
            if (MemoryStore.field(data, (String) order[0]) == MemoryStore.MISSING) {
                return false;
            }
        }
        return true;
    }

    private List<Object> position(DocumentSnapshot document) {
        List<Object> values = new ArrayList<>();
        for (Object[] order : orders) {
            values.add(MemoryStore.field(document.data, (String) order[0]));
        }
        values.add(document.getId());
        return values;
    }

    /** Compares a document with a position (ordered values, then the id) over its first count parts. */
    private int compare(DocumentSnapshot document, List<Object> other, int count) {
        List<Object> mine = position(document);
        int parts = Math.min(count, Math.min(mine.size(), other.size()));
        for (int i = 0; i < parts; i++) {
            Direction direction = i < orders.size() ? (Direction) orders.get(i)[1]
                    : orders.isEmpty() ? Direction.ASCENDING : (Direction) orders.get(orders.size() - 1)[1];
            int c = MemoryStore.compareValues(mine.get(i), other.get(i));
            if (c != 0) {
                return direction == Direction.DESCENDING ? -c : c;
            }
        }
        return 0;
    }
}
