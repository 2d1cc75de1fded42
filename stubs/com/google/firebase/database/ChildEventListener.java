// Stand-in for Firebase Realtime Database's ChildEventListener: only a field's type in the app (FirebaseServices),
// never implemented or added, so it declares none of the real callbacks.
package com.google.firebase.database;

public interface ChildEventListener {
}
