package io.realm;

import java.io.Closeable;

/**
 * Stand-in for Realm Java's io.realm.DynamicRealm: here only opens a store to read its schema
 * version. As in Realm, opening does not set the version or run a migration; a store that no
 * typed Realm has opened yet reports -1.
 */
public class DynamicRealm implements Closeable {
    private final RealmStore store;
    private boolean closed;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(RealmStore.get(configuration.getPath()));
    }

    public long getVersion() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        synchronized (store) {
            return store.version;
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
