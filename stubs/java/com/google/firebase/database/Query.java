// Stand-in for Firebase's Query (see FirebaseDatabase): children ordered by key, by a child or by
// value, bounded by startAt, endAt and equalTo, and cut by limitToFirst or limitToLast.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    private static final int BY_KEY = 0, BY_CHILD = 1, BY_VALUE = 2;

    final FirebaseDatabase database;
    final List<String> path;
    private int orderBy = BY_KEY;
    private String orderChild;
    private String start, end;
    private int limitFirst, limitLast;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderBy = orderBy;
        query.orderChild = orderChild;
        query.start = start;
        query.end = end;
        query.limitFirst = limitFirst;
        query.limitLast = limitLast;
        return query;
    }

    /**
     * A second order call replaces the first here, while Firebase throws IllegalArgumentException
     * when orderBy calls are combined.
     */
    public Query orderByChild(String childName) {
        Query query = copy();
        query.orderBy = BY_CHILD;
        query.orderChild = childName;
        return query;
    }

    public Query orderByKey() {
        Query query = copy();
        query.orderBy = BY_KEY;
        return query;
    }

    public Query orderByValue() {
        Query query = copy();
        query.orderBy = BY_VALUE;
        return query;
    }

    /**
     * Calling startAt or equalTo again replaces the bound here, while Firebase throws when a start
     * bound is set twice.
     */
    public Query startAt(String value) {
        Query query = copy();
        query.start = value;
        return query;
    }

    public Query endAt(String value) {
        Query query = copy();
        query.end = value;
        return query;
    }

    public Query equalTo(String value) {
        return startAt(value).endAt(value);
    }

    /**
     * A limit of zero or less means no limit here, and both limits may apply together, first then
     * last. Firebase throws IllegalArgumentException on a limit below one and on a second limit.
     */
    public Query limitToFirst(int limit) {
        Query query = copy();
        query.limitFirst = limit;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = copy();
        query.limitLast = limit;
        return query;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(new Registration(this, listener));
        return listener;
    }

    /**
     * This answers at once on the caller's thread, while Firebase delivers the value
     * asynchronously on the main thread.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(key(), currentValue()));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(new Registration(this, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(path, listener);
    }

    private String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The value at this location; a node's children in the query's order, bounded and cut. */
    Object currentValue() {
        Object node = database.read(path);
        if (!(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(FirebaseDatabase.castMap(node).entrySet());
        children.sort((a, b) -> {
            int c = orderBy == BY_KEY ? 0 : compareValues(sortValue(a), sortValue(b));
            return c != 0 ? c : compareKeys(a.getKey(), b.getKey());
        });
        children.removeIf(child -> (start != null && compareToBound(child, start) < 0)
                || (end != null && compareToBound(child, end) > 0));
        if (limitFirst > 0 && children.size() > limitFirst) {
            children = children.subList(0, limitFirst);
        }
        if (limitLast > 0 && children.size() > limitLast) {
            children = children.subList(children.size() - limitLast, children.size());
        }
        LinkedHashMap<String, Object> value = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            value.put(child.getKey(), child.getValue());
        }
        return value.isEmpty() ? null : value;
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        if (orderBy == BY_VALUE) {
            return child.getValue();
        }
        return FirebaseDatabase.descend(child.getValue(), Arrays.asList(orderChild.split("/")));
    }

    private int compareToBound(Map.Entry<String, Object> child, String bound) {
        return orderBy == BY_KEY ? compareKeys(child.getKey(), bound) : compareValues(sortValue(child), bound);
    }

    /** Nulls first, then false, true, numbers, strings and nodes. */
    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        return value instanceof Number ? 3 : value instanceof String ? 4 : 5;
    }

    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    /** Keys that are 32-bit integers come first, in numeric order, then the others as text. */
    private static int compareKeys(String a, String b) {
        Integer ia = asInteger(a), ib = asInteger(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInteger(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A listener added at this query, and the value it last saw. */
    static class Registration {
        final Query query;
        final Object listener;
        private boolean notified;
        private Object last;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        void update() {
            Object value = query.currentValue();
            if (notified && Objects.equals(value, last)) {
                return;
            }
            Object previous = last;
            notified = true;
            last = value;
            if (listener instanceof ValueEventListener) {
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(query.key(), value));
                return;
            }
            ChildEventListener childListener = (ChildEventListener) listener;
            Map<String, Object> before = previous instanceof Map ? FirebaseDatabase.castMap(previous) : new LinkedHashMap<String, Object>();
            Map<String, Object> after = value instanceof Map ? FirebaseDatabase.castMap(value) : new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> child : before.entrySet()) {
                if (!after.containsKey(child.getKey())) {
                    childListener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                }
            }
            String previousKey = null;
            for (Map.Entry<String, Object> child : after.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                if (!before.containsKey(child.getKey())) {
                    childListener.onChildAdded(snapshot, previousKey);
                } else if (!before.get(child.getKey()).equals(child.getValue())) {
                    // A reorder never calls onChildMoved here, though previousKey follows the new
                    // order. Firebase reports a child whose position changed through onChildMoved.
                    childListener.onChildChanged(snapshot, previousKey);
                }
                previousKey = child.getKey();
            }
        }
    }
}
