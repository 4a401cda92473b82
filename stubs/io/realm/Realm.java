package io.realm;

import android.content.Context;

import io.realm.log.RealmLog;

import java.io.Closeable;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm Java's io.realm.Realm (the real one needs its native library and a Gradle-only
 * bytecode transform). Data live in memory, one RealmStore per Realm file path, for the life of the
 * process. As in Realm, getInstance returns one reference-counted instance per thread and file, a
 * write transaction holds the file's write lock, and objects may only be inserted or deleted
 * inside one. Setters on stored objects persist at once (there is no transform to watch them), and
 * cancelTransaction undoes only the inserts and deletes of the transaction.
 */
public class Realm implements Closeable {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> OPEN_ON_THREAD = ThreadLocal.withInitial(HashMap::new);

    final RealmStore store;
    private final RealmConfiguration configuration;
    private final Map<String, Realm> openOnThread;
    private int references = 1;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration, RealmStore store, Map<String, Realm> openOnThread) {
        this.configuration = configuration;
        this.store = store;
        this.openOnThread = openOnThread;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized File filesDir() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return applicationContext.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /**
     * The first typed open sets the store's schema version; a store left by an older version is
     * migrated first (in-memory stores start empty, so this happens only within one process).
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> open = OPEN_ON_THREAD.get();
        Realm realm;
        synchronized (open) {
            realm = open.get(configuration.getPath());
            if (realm != null) {
                realm.references++;
                return realm;
            }
        }
        RealmStore store = RealmStore.get(configuration.getPath());
        if (schemaVersion(store) < configuration.getSchemaVersion()) {
            store.writeLock.lock();
            try {
                long oldVersion = schemaVersion(store);
                if (oldVersion < configuration.getSchemaVersion()) {
                    if (oldVersion != RealmStore.UNVERSIONED && configuration.getMigration() != null) {
                        DynamicRealm dynamicRealm = new DynamicRealm(store);
                        configuration.getMigration().migrate(dynamicRealm, oldVersion, configuration.getSchemaVersion());
                        dynamicRealm.close();
                    }
                    synchronized (store) {
                        store.version = configuration.getSchemaVersion();
                    }
                }
            } finally {
                store.writeLock.unlock();
            }
        }
        realm = new Realm(configuration, store, open);
        synchronized (open) {
            open.put(configuration.getPath(), realm);
        }
        return realm;
    }

    private static long schemaVersion(RealmStore store) {
        synchronized (store) {
            return store.version;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /** Stores an unmanaged copy of the object, as Realm's insert does. */
    public void insert(RealmObject object) {
        checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        store.add(RealmStore.copy(object));
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        store.commit();
        inTransaction = false;
        store.writeLock.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        store.rollback();
        inTransaction = false;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return !closed && inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            } else {
                RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes this reference; the instance closes with its last reference, cancelling an open transaction. */
    @Override
    public void close() {
        if (closed || --references > 0) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
        synchronized (openOnThread) {
            openOnThread.remove(configuration.getPath(), this);
        }
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
