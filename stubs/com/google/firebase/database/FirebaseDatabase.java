// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory JSON tree per Firebase app, shared by
// every caller in the process. Writes apply at once; listeners and tasks are told on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unchecked")
public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    // children are Maps; leaves are String, Boolean, Long or Double
    private final Map<String, Object> root = new HashMap<>();
    // {path, listener} of each listener added
    private final List<Object[]> listeners = new ArrayList<>();
    // {path, value} to write when this client disconnects from the database, which it never does here
    private final List<Object[]> onDisconnectWrites = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance(FirebaseApp.DEFAULT_APP_NAME);
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return instance(app.getName());
    }

    private static synchronized FirebaseDatabase instance(String appName) {
        FirebaseDatabase database = instances.get(appName);
        if (database == null) {
            database = new FirebaseDatabase();
            instances.put(appName, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    Task<Void> write(List<String> path, Object value) {
        Object data = normalise(value);
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            List<Object> before = new ArrayList<>();
            for (Object[] listener : listeners)
                before.add(related((List<String>) listener[0], path) ? read((List<String>) listener[0]) : null);
            put(path, data);
            for (int i = 0; i < listeners.size(); i++) {
                Object[] listener = listeners.get(i);
                if (!related((List<String>) listener[0], path))
                    continue;
                Object after = read((List<String>) listener[0]);
                if (!Objects.equals(before.get(i), after))
                    events.add(valueEvent((ValueEventListener) listener[1], after));
            }
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable event : events)
                event.run();
            source.setResult(null);
        });
        return source.getTask();
    }

    synchronized void addValueEventListener(List<String> path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        new Handler(Looper.getMainLooper()).post(valueEvent(listener, read(path)));
    }

    synchronized void removeEventListener(List<String> path, Object listener) {
        for (int i = listeners.size() - 1; i >= 0; i--)
            if (listeners.get(i)[1] == listener && listeners.get(i)[0].equals(path))
                listeners.remove(i);
    }

    Task<Void> onDisconnectWrite(List<String> path, Object value) {
        synchronized (this) {
            onDisconnectWrites.add(new Object[]{path, value});
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(null));
        return source.getTask();
    }

    private Runnable valueEvent(ValueEventListener listener, Object value) {
        return () -> {
            synchronized (this) {
                if (!hasListener(listener))
                    return;
            }
            listener.onDataChange(new DataSnapshot(value));
        };
    }

    private boolean hasListener(Object listener) {
        for (Object[] entry : listeners)
            if (entry[1] == listener)
                return true;
        return false;
    }

    // one path lies within the other
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            // A value that is not a Map, written at the root, is dropped and leaves the tree
            // empty, whereas the real database can hold a single value at its root.
            if (value instanceof Map)
                root.putAll((Map<String, Object>) value);
            return;
        }
        Map<String, Object> parent = root;
        for (String key : path.subList(0, path.size() - 1)) {
            Object child = parent.get(key);
            if (!(child instanceof Map)) {
                if (value == null)
                    return;
                child = new HashMap<String, Object>();
                parent.put(key, child);
            }
            parent = (Map<String, Object>) child;
        }
        if (value == null)
            parent.remove(path.get(path.size() - 1));
        else
            parent.put(path.get(path.size() - 1), value);
        prune(root, path, 0);
    }

    // an emptied node is removed, as the database keeps no empty objects
    private static void prune(Map<String, Object> node, List<String> path, int depth) {
        if (depth >= path.size() || !(node.get(path.get(depth)) instanceof Map))
            return;
        Map<String, Object> child = (Map<String, Object>) node.get(path.get(depth));
        prune(child, path, depth + 1);
        if (child.isEmpty())
            node.remove(path.get(depth));
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet())
            copy.put(entry.getKey(), copy(entry.getValue()));
        return copy;
    }

    private static Object normalise(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long || value instanceof Double)
            return value;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Float)
            return ((Float) value).doubleValue();
        if (value instanceof Map) {
            // The placeholder becomes the device clock here, not the server time that the real
            // database writes.
            if (ServerValue.TIMESTAMP.equals(value))
                return System.currentTimeMillis();
            Map<String, Object> data = new HashMap<>();
            // Keys are stored exactly as given, whereas the SDK throws for keys that contain /, .,
            // #, $, [ or ].
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalise(entry.getValue());
                if (child != null)
                    data.put(String.valueOf(entry.getKey()), child);
            }
            return data.isEmpty() ? null : data;
        }
        // Lists and custom objects make this stub throw, whereas the SDK converts and stores them.
        throw new IllegalArgumentException("Cannot store a " + value.getClass().getName() + " in the database");
    }
}
