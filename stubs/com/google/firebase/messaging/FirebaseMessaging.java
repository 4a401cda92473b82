// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging), whose server
// (FCM) can't be reached here. One instance per process: it hands out a registration token made
// once for the process and records the topics the app subscribes to (getSubscribedTopics()).
// Every Task it returns is already complete. Only the members the app calls.
package com.google.firebase.messaging;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();
    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The registration token; made on first use and kept for the process. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            byte[] bytes = new byte[105];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        String name = checkTopic(topic);
        if (name == null) return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        synchronized (this) {
            topics.add(name);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        String name = checkTopic(topic);
        if (name == null) return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        synchronized (this) {
            topics.remove(name);
        }
        return Tasks.forResult(null);
    }

    /** The topics this app instance is subscribed to, in subscription order. */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }

    private static String checkTopic(String topic) {
        if (topic == null) return null;
        String name = topic.startsWith("/topics/") ? topic.substring("/topics/".length()) : topic;
        return TOPIC_NAME.matcher(name).matches() ? name : null;
    }
}
