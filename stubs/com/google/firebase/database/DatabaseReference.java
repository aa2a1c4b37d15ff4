// Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): a location
// in the in-memory database.
package com.google.firebase.database;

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
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** Stores a value, a Map as a subtree; null removes what is there. */
    public void setValue(Object value) {
        // A bean is kept as one object here, whereas Firebase stores its properties as children.
        database.set(path, value);
    }

    public void removeValue() {
        database.set(path, null);
    }

    public void setPriority(Object priority) {
        database.setPriority(path, priority);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, false);
        return listener;
    }

    /** The listener is called once, with the data as it is, and then removed. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }
}
