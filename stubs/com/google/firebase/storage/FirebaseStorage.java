// Stand-in for Firebase Storage (not served here): the bucket is the folder named by the system
// property storage.bucket, and each file in it is an object.
package com.google.firebase.storage;

/**
 * Needs no initialized FirebaseApp, unlike Firebase.
 */
public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
