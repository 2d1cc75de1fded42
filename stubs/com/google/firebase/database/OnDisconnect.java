// Stand-in for Firebase Realtime Database's OnDisconnect: writes the database keeps for when this client
// disconnects (kept by FirebaseDatabase; this in-memory client never disconnects).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.List;

public class OnDisconnect {

    private final FirebaseDatabase database;
    private final List<String> path;

    OnDisconnect(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        return database.onDisconnectWrite(path, value);
    }

    public Task<Void> removeValue() {
        return database.onDisconnectWrite(path, null);
    }
}
