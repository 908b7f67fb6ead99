// Stand-in for the Firebase Realtime Database reference: reads the node at its path from the JSON file
// that FirebaseDatabase names and hands its children to listeners on the main thread, until they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class DatabaseReference {

    private final String path;
    private final HashSet<ChildEventListener> listeners = new HashSet<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Delivers every child once, from the file as it is when this is called. Unlike Firebase,
     * later changes never reach the listener, and onChildChanged, onChildRemoved and onChildMoved
     * are never called.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        listeners.add(listener);
        Handler main = new Handler(Looper.getMainLooper());
        String file = System.getProperty("firebase.database.file", "stubs/database.json");
        try {
            Object node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (String name : path.split("/")) {
                if (!name.isEmpty()) {
                    node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
                }
            }
            if (node instanceof JSONObject) {
                String previous = null;
                // Children follow the order the JSON library gives their keys, not the order by
                // key that Firebase uses.
                for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    final DataSnapshot child = new DataSnapshot(key, toJava(((JSONObject) node).get(key)));
                    final String previousKey = previous;
                    main.post(() -> {
                        if (listeners.contains(listener)) {
                            listener.onChildAdded(child, previousKey);
                        }
                    });
                    previous = key;
                }
            }
        } catch (Exception e) {
            final DatabaseError error = new DatabaseError(-1, "Can't read " + file + ": " + e);
            main.post(() -> {
                if (listeners.contains(listener)) {
                    listener.onCancelled(error);
                }
            });
        }
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        listeners.remove(listener);
    }

    private static Object toJava(Object value) throws Exception {
        if (value instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toJava(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
