// Stand-in for the Firebase Realtime Database reference (not served here): a path in the
// in-memory FirebaseDatabase. Writes apply at once; the returned Task is already successful.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, false, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(FirebaseDatabase.join(path, pathString));
    }

    /** A new child whose key sorts after every key pushed before it in this process. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    /** Stores a String/Long/Double/Boolean leaf (other integers become Long) or a Map subtree. */
    public Task<Void> setValue(Object value) {
        return FirebaseDatabase.getInstance().write(path, value);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
