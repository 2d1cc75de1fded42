// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        for (String key : pathString.split("/"))
            if (!key.isEmpty())
                child.add(key);
        return new DatabaseReference(database, child);
    }

    // The last part of the path; null at the root.
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        return database.write(path, value);
    }

    public Task<Void> removeValue() {
        return database.write(path, null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(database, path);
    }

    // Told of the value now, then after each change, on the main looper.
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueEventListener(path, listener);
        return listener;
    }

    // Told of the value now, once, on the main looper; then no more.
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addValueEventListener(path, new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                database.removeEventListener(path, this);
                listener.onDataChange(snapshot);
            }

            public void onCancelled(DatabaseError error) {
                database.removeEventListener(path, this);
                listener.onCancelled(error);
            }
        });
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeEventListener(path, listener);
    }
}
