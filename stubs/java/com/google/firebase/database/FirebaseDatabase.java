// Stand-in for Firebase's Realtime Database (the server can't be had here): one database for the
// process, held in memory. Writes notify the listeners whose data changed, at once, on the
// caller's thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The whole tree: null, or a HashMap of keys to nodes and leaves. Never changed in place. */
    private Object root;
    private final List<Query.Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized Object read(List<String> path) {
        return descend(root, path);
    }

    /** What stands under node at the keys; null where a key leads nowhere. */
    static Object descend(Object node, Iterable<String> keys) {
        for (String key : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void write(List<String> path, Object value) {
        synchronized (this) {
            root = put(root, path, 0, normalize(value));
        }
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            if (registrations.contains(registration)) {
                registration.update();
            }
        }
    }

    void register(Query.Registration registration) {
        registrations.add(registration);
        registration.update();
    }

    void unregister(List<String> path, Object listener) {
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.query.path.equals(path)) {
                registrations.remove(registration);
            }
        }
    }

    /** A copy of node with value at path; empty parents vanish. */
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        HashMap<String, Object> map = node instanceof Map
                ? new HashMap<>(castMap(node)) : new HashMap<String, Object>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Stores numbers as Firebase does: a whole number as a Long, any other as a Double. */
    private static Object normalize(Object value) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e18) {
                return (long) d;
            }
            return d;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }
}
