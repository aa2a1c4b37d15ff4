// Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): an unchanging
// copy of the data at one location, in the database's own form (a leaf value, or a map of
// children with its priority under ".priority").
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object data;

    DataSnapshot(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        Object node = data;
        String last = key;
        for (String part : FirebaseDatabase.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, node);
    }

    /** A leaf's value, or a map of the children's values for a node; null where there is none. */
    public Object getValue() {
        return plain(data);
    }

    public Object getPriority() {
        return data instanceof Map ? ((Map<?, ?>) data).get(FirebaseDatabase.PRIORITY) : null;
    }

    /**
     * Firebase's default order: children without a priority first, then by priority compared as
     * text, then by key.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                if (!FirebaseDatabase.PRIORITY.equals(entry.getKey())) {
                    children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
                }
            }
        }
        // Priorities and keys compare as text here, so "9" sorts after "10". Firebase orders
        // number priorities and integer keys numerically.
        children.sort(Comparator.comparing((DataSnapshot child) -> child.getPriority() != null)
                .thenComparing(child -> String.valueOf(child.getPriority()))
                .thenComparing(DataSnapshot::getKey));
        return children;
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            if (!FirebaseDatabase.PRIORITY.equals(entry.getKey())) {
                values.put((String) entry.getKey(), plain(entry.getValue()));
            }
        }
        return values;
    }
}
