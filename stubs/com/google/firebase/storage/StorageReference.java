// Stand-in for Cloud Storage's StorageReference: the path of an object in the FirebaseStorage bucket.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Unlike the SDK, which uploads to Cloud Storage and hands out an https download URL, putBytes
 * writes the object to a file under the local bucket directory and getDownloadUrl gives that
 * file's file: URI.
 */
public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        UploadTask upload = new UploadTask(source.getTask());
        new Handler(Looper.getMainLooper()).post(() -> {
            File file = new File(FirebaseStorage.bucket(), path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
                source.setResult(upload.new TaskSnapshot());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return upload;
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            File file = new File(FirebaseStorage.bucket(), path);
            if (file.isFile())
                source.setResult(Uri.fromFile(file));
            else
                source.setException(new FileNotFoundException("Object does not exist at location: " + path));
        });
        return source.getTask();
    }
}
