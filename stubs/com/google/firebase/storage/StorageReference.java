// Stand-in for Firebase Storage's StorageReference (not served here): a path in the bucket folder
// named by the system property storage.bucket.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Fails when no bucket is set, the file can't be read, or it is over maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        String bucket = System.getProperty("storage.bucket");
        try {
            if (bucket == null || bucket.isEmpty()) {
                throw new IOException("No storage bucket set");
            }
            File file = new File(bucket, path);
            if (file.length() > maxDownloadSizeBytes) {
                throw new IOException(path + " is larger than " + maxDownloadSizeBytes + " bytes");
            }
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            // Failures come as IOException here, where Firebase gives StorageException.
            return Tasks.forException(e);
        }
    }
}
