// Stand-in for Firebase Realtime Database, which the Maven registry does not serve and whose
// server can't be reached here: one in-memory JSON tree a process. Leaves hold values; a node is
// a map of its children, with its priority under ".priority" as in Firebase's JSON export. When
// the system property firebase.database.json names such an export, the database starts with it.
// Listeners are called on the main thread: once soon after they are added, then after each write
// that changes the data at their location until they are removed; a single-value listener once.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    static final String PRIORITY = ".priority";
    private static FirebaseDatabase instance;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private Object root;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String export = System.getProperty("firebase.database.json");
            if (export != null) {
                try {
                    byte[] json = Files.readAllBytes(Paths.get(export));
                    instance.root = fromJson(new JSONObject(new String(json, StandardCharsets.UTF_8)));
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException("Can't read the database export " + export, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /**
     * Accepts any segment text; Firebase throws a DatabaseException for path segments that contain
     * '.', '#', '$', '[' or ']'.
     */
    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    void set(List<String> path, Object value) {
        root = write(root, path, 0, value);
        changed();
    }

    /**
     * Only a node with children can get a priority here, and a priority set on a leaf is dropped
     * without notifying listeners; Firebase stores priorities on leaves too.
     */
    void setPriority(List<String> path, Object priority) {
        Object node = get(path);
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) node;
            if (priority == null) {
                map.remove(PRIORITY);
            } else {
                map.put(PRIORITY, priority);
            }
            changed();
        }
    }

    void listen(List<String> path, ValueEventListener listener, boolean once) {
        Listener registration = new Listener(path, listener, once);
        listeners.add(registration);
        mainThread.post(registration::deliver);
    }

    void unlisten(List<String> path, ValueEventListener listener) {
        listeners.removeIf(registration -> registration.listener == listener && registration.path.equals(path));
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String part : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    private void changed() {
        for (Listener registration : listeners) {
            mainThread.post(registration::deliver);
        }
    }

    /** Puts value at path below node and returns the node, or null where nothing is left in it. */
    private static Object write(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            // Stores the given object as it is, so an Integer is read back as an Integer; Firebase
            // reads numbers back as Long or Double.
            return copy(value);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<>();
        String key = path.get(index);
        Object child = write(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return hasChildren(map) ? map : null;
    }

    private static boolean hasChildren(Map<?, ?> map) {
        return map.size() > (map.containsKey(PRIORITY) ? 1 : 0);
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                map.put(String.valueOf(entry.getKey()), child);
            }
        }
        return hasChildren(map) ? map : null;
    }

    private static Object fromJson(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? fromJson((JSONObject) value) : value);
        }
        return map;
    }

    private class Listener {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;
        Object delivered = new Object();

        Listener(List<String> path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }

        void deliver() {
            Object data = copy(get(path));
            if (listeners.contains(this) && !Objects.equals(data, delivered)) {
                delivered = data;
                if (once) {
                    listeners.remove(this);
                }
                listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), data));
            }
        }
    }
}
