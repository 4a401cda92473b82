// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging): one push message
// with its data map, sender, id, sent time and optional notification part. Built with Builder;
// setNotification is this stand-in's way to add a notification part (the real one comes from the
// server).
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one push message made by its Builder's build(); the data map is copied into an
 * unmodifiable map, so later Builder changes don't reach a built message.
 */
public final class RemoteMessage {
    private final String from;
    private final String messageId;
    private final long sentTime;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(Builder builder) {
        this.from = builder.from;
        this.messageId = builder.messageId;
        // firebase-messaging's Builder sets no sent time, so its getSentTime gives 0 for a built
        // message; this stub records the build time instead.
        this.sentTime = System.currentTimeMillis();
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(builder.data));
        this.notification = builder.notification;
    }

    /**
     * Here this returns the Builder's argument; in firebase-messaging that argument is the
     * message's destination (getTo), and getFrom reads a sender field that the Builder doesn't
     * set.
     */
    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    /** Epoch milliseconds at which the message was built (sent). */
    public long getSentTime() {
        return sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {
        private final String title;
        private final String body;
        private final Uri link;
        private final String tag;

        Notification(String title, String body, Uri link, String tag) {
            this.title = title;
            this.body = body;
            this.link = link;
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getLink() {
            return link;
        }

        public String getTag() {
            return tag;
        }
    }

    public static final class Builder {
        private final String from;
        private final Map<String, String> data = new LinkedHashMap<>();
        private String messageId;
        private Notification notification;

        /** from: the sender, e.g. "/topics/default". */
        public Builder(String from) {
            if (from == null || from.isEmpty()) {
                throw new IllegalArgumentException("Invalid to: " + from);
            }
            this.from = from;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder clearData() {
            data.clear();
            return this;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setNotification(String title, String body, Uri link, String tag) {
            this.notification = new Notification(title, body, link, tag);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
