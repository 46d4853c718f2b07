// Stand-in for the Firebase Realtime Database Query (not served here): a location of the
// in-memory FirebaseDatabase, optionally ordered by a child and filtered on that child's value.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final String path;
    private final String orderBy;
    private final boolean filtered;
    private final String equalTo;

    Query(String path, String orderBy, boolean filtered, String equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String childPath) {
        return new Query(path, childPath, filtered, equalTo);
    }

    /** Keeps the children whose orderByChild child (without one, whose key) equals value. */
    public Query equalTo(String value) {
        return new Query(path, orderBy, true, value);
    }

    public void keepSynced(boolean keepSynced) {
        // Nothing to do: all data is in memory.
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().register(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().register(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().register(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().unregister(this, listener, null);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().unregister(this, null, listener);
    }

    DatabaseReference reference() {
        return new DatabaseReference(path);
    }

    boolean sameSpec(Query other) {
        return path.equals(other.path) && Objects.equals(orderBy, other.orderBy)
                && filtered == other.filtered && Objects.equals(equalTo, other.equalTo);
    }

    /** What this query sees in the tree: the node itself, or its children filtered and ordered. */
    @SuppressWarnings("unchecked")
    Object view(Object root) {
        Object node = FirebaseDatabase.get(root, path);
        if (orderBy == null && !filtered) {
            return node;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
                if (!filtered || Objects.equals(orderValue(child), equalTo)) {
                    entries.add(child);
                }
            }
        }
        // The node's children come in key order and the sort is stable, so ties keep key order.
        entries.sort((a, b) -> compareValues(orderValue(a), orderValue(b)));
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            view.put(entry.getKey(), entry.getValue());
        }
        return view;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        return orderBy == null ? child.getKey() : FirebaseDatabase.get(child.getValue(), orderBy);
    }

    /** Firebase's value order: missing, then false/true, numbers, strings, then nodes. */
    private static int compareValues(Object a, Object b) {
        int rank = rank(a);
        if (rank != rank(b)) {
            return Integer.compare(rank, rank(b));
        }
        if (rank == 1) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        } else if (rank == 2) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return rank == 3 ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2
                : value instanceof String ? 3 : 4;
    }
}
