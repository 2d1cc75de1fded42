// Part of the Cloud Firestore stand-in (no SDK counterpart): the one in-memory backend of the process.
// It holds the documents of every collection and sub-collection, applies writes (server timestamps
// resolved at write time, merge), and after each write posts the changed snapshots of the registered
// listeners to the main looper, as Firestore delivers them.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class MemoryStore {
    static final MemoryStore INSTANCE = new MemoryStore();
    static final Object MISSING = new Object();

    // collection path -> document id -> data
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    private MemoryStore() {
    }

    synchronized Map<String, Object> read(DocumentReference reference) {
        Map<String, Object> data = documents(reference.parentPath()).get(reference.id());
        return data == null ? null : copy(data);
    }

    synchronized List<QueryDocumentSnapshot> run(Query query) {
        return query.apply(documents(query.path));
    }

    @SuppressWarnings("unchecked")
    void set(DocumentReference reference, Object data, boolean merge) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
        Object value = normalize(data, new Timestamp(new Date()));
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was of type: " + data.getClass().getName());
        }
        synchronized (this) {
            Map<String, Object> stored = documents(reference.parentPath()).get(reference.id());
            if (merge && stored != null) {
                merge(stored, (Map<String, Object>) value);
            } else {
                documents(reference.parentPath()).put(reference.id(), (Map<String, Object>) value);
            }
            changed();
        }
    }

    @SuppressWarnings("unchecked")
    boolean update(DocumentReference reference, Map<String, Object> fields) {
        Timestamp now = new Timestamp(new Date());
        synchronized (this) {
            Map<String, Object> stored = documents(reference.parentPath()).get(reference.id());
            if (stored == null) {
                return false;
            }
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                String[] names = entry.getKey().split("\\.");
                Map<String, Object> map = stored;
                for (int i = 0; i < names.length - 1; i++) {
                    Object inner = map.get(names[i]);
                    if (!(inner instanceof Map)) {
                        inner = new LinkedHashMap<String, Object>();
                        map.put(names[i], inner);
                    }
                    map = (Map<String, Object>) inner;
                }
                map.put(names[names.length - 1], normalize(entry.getValue(), now));
            }
            changed();
            return true;
        }
    }

    synchronized void delete(DocumentReference reference) {
        if (documents(reference.parentPath()).remove(reference.id()) != null) {
            changed();
        }
    }

    synchronized ListenerRegistration watch(Query query, EventListener<QuerySnapshot> listener) {
        return add(new QueryWatch(query, listener));
    }

    synchronized ListenerRegistration watch(DocumentReference reference, EventListener<DocumentSnapshot> listener) {
        return add(new DocumentWatch(reference, listener));
    }

    private Watch add(Watch watch) {
        watches.add(watch);
        watch.refresh();
        return watch;
    }

    private TreeMap<String, Map<String, Object>> documents(String collectionPath) {
        TreeMap<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new TreeMap<>();
            collections.put(collectionPath, documents);
        }
        return documents;
    }

    private void changed() {
        for (Watch watch : new ArrayList<>(watches)) {
            watch.refresh();
        }
    }

    private static void post(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    private abstract class Watch implements ListenerRegistration {
        volatile boolean removed;

        /** Called under the store's lock: posts a snapshot when the watched result changed. */
        abstract void refresh();

        @Override
        public void remove() {
            removed = true;
            synchronized (MemoryStore.this) {
                watches.remove(this);
            }
        }
    }

    private final class QueryWatch extends Watch {
        private final Query query;
        private final EventListener<QuerySnapshot> listener;
        private List<QueryDocumentSnapshot> last;

        QueryWatch(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        @Override
        void refresh() {
            List<QueryDocumentSnapshot> now = run(query);
            Map<String, QueryDocumentSnapshot> before = new LinkedHashMap<>();
            if (last != null) {
                for (QueryDocumentSnapshot document : last) {
                    before.put(document.getId(), document);
                }
            }
            Map<String, QueryDocumentSnapshot> after = new LinkedHashMap<>();
            for (QueryDocumentSnapshot document : now) {
                after.put(document.getId(), document);
            }
            List<DocumentChange> changes = new ArrayList<>();
            for (QueryDocumentSnapshot document : before.values()) {
                if (!after.containsKey(document.getId())) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, document));
                }
            }
            for (QueryDocumentSnapshot document : now) {
                if (!before.containsKey(document.getId())) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
                }
            }
            for (QueryDocumentSnapshot document : now) {
                QueryDocumentSnapshot old = before.get(document.getId());
                if (old != null && !old.data.equals(document.data)) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
                }
            }
            if (last != null && changes.isEmpty()) {
                return;
            }
            index(before.values(), now, changes);
            last = now;
            QuerySnapshot snapshot = new QuerySnapshot(now, changes);
            post(() -> {
                if (!removed) {
                    listener.onEvent(snapshot, null);
                }
            });
        }
    }

    /** Numbers the changes as Firestore does: each applied in turn (removals, additions, modifications) to the previous result. */
    private static void index(Collection<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> now, List<DocumentChange> changes) {
        List<String> tracker = new ArrayList<>();
        for (QueryDocumentSnapshot document : before) {
            tracker.add(document.getId());
        }
        Map<String, Integer> rank = new HashMap<>();
        for (int i = 0; i < now.size(); i++) {
            rank.put(now.get(i).getId(), i);
        }
        for (DocumentChange change : changes) {
            String id = change.getDocument().getId();
            if (change.getType() != DocumentChange.Type.ADDED) {
                change.oldIndex = tracker.indexOf(id);
                tracker.remove(id);
            }
            if (change.getType() != DocumentChange.Type.REMOVED) {
                int at = 0;
                while (at < tracker.size() && rank.get(tracker.get(at)) < rank.get(id)) {
                    at++;
                }
                tracker.add(at, id);
                change.newIndex = at;
            }
        }
    }

    private final class DocumentWatch extends Watch {
        private final DocumentReference reference;
        private final EventListener<DocumentSnapshot> listener;
        private boolean delivered;
        private Map<String, Object> last;

        DocumentWatch(DocumentReference reference, EventListener<DocumentSnapshot> listener) {
            this.reference = reference;
            this.listener = listener;
        }

        @Override
        void refresh() {
            Map<String, Object> now = read(reference);
            if (delivered && Objects.equals(last, now)) {
                return;
            }
            delivered = true;
            last = now;
            DocumentSnapshot snapshot = new DocumentSnapshot(reference, now);
            post(() -> {
                if (!removed) {
                    listener.onEvent(snapshot, null);
                }
            });
        }
    }

    // ---- values ----

    /**
     * A value as Firestore stores it: integers as Long, decimals as Double, Dates as Timestamps, Maps and
     * Lists copied, a bean as the Map of its properties, and serverTimestamp() as now (when given).
     */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value, Timestamp now) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Timestamp
                || value instanceof DocumentReference) {
            return value;
        }
        if (value instanceof FieldValue) {
            if (now == null) {
                throw new IllegalArgumentException("FieldValue.serverTimestamp() can only be used with set() and update()");
            }
            return now;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                map.put((String) entry.getKey(), normalize(entry.getValue(), now));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<Object>) value) {
                list.add(normalize(element, now));
            }
            return list;
        }
        if (value.getClass().isArray() || value instanceof Character) {
            throw new IllegalArgumentException("Serializing " + value.getClass().getSimpleName()
                    + " is not supported, please use Lists and Strings instead");
        }
        return normalize(BeanMapper.toMap(value), now);
    }

    /** A deep copy of stored data, so snapshots keep the values they were taken with. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            return (T) map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<Object>) value) {
                list.add(copy(element));
            }
            return (T) list;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> stored, Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object old = stored.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) entry.getValue());
            } else {
                stored.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The value at a field path ("a" or "a.b"), or MISSING. */
    static Object field(Map<String, Object> data, String path) {
        Object value = data;
        for (String name : path.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(name)) {
                return MISSING;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }

    /** Firestore's order of value types: null, booleans, numbers, timestamps, strings, references, arrays, maps. */
    static int typeOrder(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Timestamp) return 3;
        if (value instanceof String) return 4;
        if (value instanceof DocumentReference) return 5;
        if (value instanceof List) return 6;
        return 7;
    }

    @SuppressWarnings("unchecked")
    static int compareValues(Object a, Object b) {
        int type = typeOrder(a);
        if (type != typeOrder(b)) {
            return Integer.compare(type, typeOrder(b));
        }
        switch (type) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) {
                    return Long.compare((Long) a, (Long) b);
                }
                // Numbers of mixed kinds (and two Doubles) are compared as doubles with
                // Double.compare, which puts NaN above every other number; Firestore orders NaN
                // before all other numbers.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Timestamp) a).compareTo((Timestamp) b);
            case 4:
                return ((String) a).compareTo((String) b);
            case 5:
                // Whole path strings are compared here, while Firestore compares paths segment by
                // segment, so the two can disagree: here "a-c/d" sorts before "a/b" because '-'
                // precedes '/', but Firestore puts "a/b" first because segment "a" precedes "a-c".
                return ((DocumentReference) a).path.compareTo(((DocumentReference) b).path);
            case 6: {
                List<Object> x = (List<Object>) a;
                List<Object> y = (List<Object>) b;
                for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                    int c = compareValues(x.get(i), y.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(x.size(), y.size());
            }
            default: {
                Iterator<Map.Entry<String, Object>> x = new TreeMap<>((Map<String, Object>) a).entrySet().iterator();
                Iterator<Map.Entry<String, Object>> y = new TreeMap<>((Map<String, Object>) b).entrySet().iterator();
                while (x.hasNext() && y.hasNext()) {
                    Map.Entry<String, Object> p = x.next();
                    Map.Entry<String, Object> q = y.next();
                    int c = p.getKey().compareTo(q.getKey());
                    if (c == 0) c = compareValues(p.getValue(), q.getValue());
                    if (c != 0) return c;
                }
                return Boolean.compare(x.hasNext(), y.hasNext());
            }
        }
    }
}
