// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics): keeps the fields
// set on it and sends each hit with them (hit fields win). Sent hits are recorded in order
// (getSentHits()) instead of going to the collection server.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();

    Tracker() {
    }

    public void set(String key, String value) {
        if (key == null) throw new NullPointerException("Key should be non-null");
        synchronized (this) {
            if (value == null) fields.remove(key); else fields.put(key, value);
        }
    }

    public synchronized String get(String key) {
        return fields.get(key);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();
        synchronized (this) {
            hit.putAll(fields);
            if (params != null) hit.putAll(params);
            sent.add(Collections.unmodifiableMap(hit));
        }
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<>(sent));
    }
}
