// Stand-in for Firebase Realtime Database (not served here): an in-memory database for the process.
// The data is an immutable tree (TreeMap nodes, String/Long/Double/Boolean leaves) that each write
// replaces along the written path, so a snapshot can keep the tree it was taken from. Listener
// callbacks are always posted to the main Looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCounter;

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Test hook: drops all data and all listeners (their pending callbacks are skipped). */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.root = null;
            for (Registration registration : INSTANCE.registrations) {
                registration.active = false;
            }
            INSTANCE.registrations.clear();
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /**
     * No call order is enforced here, whereas Firebase throws a DatabaseException when this is
     * called after the database is first used.
     */
    public void setPersistenceEnabled(boolean enabled) {
        // Accepted: the data lives in memory for the process either way.
    }

    synchronized Task<Void> write(String path, Object value) {
        root = put(root, split(path), 0, normalize(value));
        for (Registration registration : registrations) {
            if (registration.single) {
                continue;
            }
            Object view = registration.query.view(root);
            if (!Objects.equals(view, registration.last)) {
                post(registration, registration.last, view);
                registration.last = view;
            }
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    synchronized void register(Query query, ValueEventListener value, ChildEventListener child,
            boolean single) {
        Registration registration = new Registration(query, value, child, single);
        registration.last = query.view(root);
        registrations.add(registration);
        post(registration, null, registration.last);
    }

    synchronized void unregister(Query query, ValueEventListener value,
            ChildEventListener child) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.value == value && registration.child == child
                    && registration.query.sameSpec(query)) {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    synchronized void remove(Registration registration) {
        registration.active = false;
        registrations.remove(registration);
    }

    private static void post(final Registration registration, final Object before,
            final Object after) {
        new Handler(Looper.getMainLooper()).post(() -> registration.deliver(before, after));
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static String join(String path, String child) {
        return String.join("/", split(path + "/" + child));
    }

    static Object get(Object node, String path) {
        for (String segment : split(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> segments, int index, Object value) {
        if (index == segments.size()) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        // TreeMap keeps plain String order, so "10" sorts before "9", whereas Firebase puts keys
        // that parse as 32-bit integers first, in numeric order.
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        String key = segments.get(index);
        Object child = put(copy.get(key), segments, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Long
                || value instanceof Double || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        // Beans and Lists fail here, whereas Firebase writes a List as a node keyed 0, 1, ... and
        // a bean as a node of its properties.
        throw new DatabaseException("Unsupported value type: " + value.getClass().getName());
    }

    static synchronized String pushKey() {
        lastPushTime = Math.max(lastPushTime, System.currentTimeMillis());
        pushCounter++;
        // The last 12 characters come from a per-process counter here, whereas Firebase uses 12
        // random characters.
        return encode(lastPushTime, 8) + encode(pushCounter, 12);
    }

    private static String encode(long number, int width) {
        char[] chars = new char[width];
        for (int i = width - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (number & 63));
            number >>>= 6;
        }
        return new String(chars);
    }

    static final class Registration {

        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        final boolean single;
        volatile boolean active = true;
        Object last;

        Registration(Query query, ValueEventListener value, ChildEventListener child,
                boolean single) {
            this.query = query;
            this.value = value;
            this.child = child;
            this.single = single;
        }

        void deliver(Object before, Object after) {
            if (!active) {
                return;
            }
            if (value != null) {
                if (single) {
                    INSTANCE.remove(this);
                }
                value.onDataChange(new DataSnapshot(query.reference(), after));
                return;
            }
            Map<String, Object> old = children(before);
            Map<String, Object> now = children(after);
            List<String> order = new ArrayList<>(old.keySet());
            for (Map.Entry<String, Object> entry : old.entrySet()) {
                if (!active) {
                    return;
                }
                if (!now.containsKey(entry.getKey())) {
                    order.remove(entry.getKey());
                    child.onChildRemoved(snapshot(entry.getKey(), entry.getValue()));
                }
            }
            // order mirrors the listener's list; each step makes its first i keys match now's.
            int i = 0;
            String previous = null;
            // Added, changed and moved events come per child, in the new order, whereas Firebase
            // sends all additions first, then all moves, then all changes.
            for (Map.Entry<String, Object> entry : now.entrySet()) {
                if (!active) {
                    return;
                }
                String key = entry.getKey();
                DataSnapshot snapshot = snapshot(key, entry.getValue());
                if (!old.containsKey(key)) {
                    order.add(i, key);
                    child.onChildAdded(snapshot, previous);
                } else {
                    if (!entry.getValue().equals(old.get(key))) {
                        child.onChildChanged(snapshot, previous);
                    }
                    if (!order.get(i).equals(key)) {
                        order.remove(key);
                        order.add(i, key);
                        child.onChildMoved(snapshot, previous);
                    }
                }
                previous = key;
                i++;
            }
        }

        private DataSnapshot snapshot(String key, Object data) {
            return new DataSnapshot(query.reference().child(key), data);
        }

        @SuppressWarnings("unchecked")
        private static Map<String, Object> children(Object view) {
            return view instanceof Map ? (Map<String, Object>) view
                    : Collections.<String, Object>emptyMap();
        }
    }
}
