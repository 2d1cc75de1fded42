// Stand-in for Cloud Storage's FirebaseStorage: one bucket per process, its objects kept as files under the
// app's cache dir, so a download URL is a file: URI that image loaders read.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    // The app never initialises the default FirebaseApp that the real SDK takes its context from, so the
    // process's Application is asked directly.
    static File bucket() {
        return new File(ActivityThread.currentApplication().getCacheDir(), "firebase-storage");
    }
}
