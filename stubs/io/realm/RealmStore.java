package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Part of the stand-in for Realm Java (io.realm): the in-memory object store that stands in for one
 * Realm file. There is one store per file path (files dir + configuration name), shared by every
 * Realm and DynamicRealm opened on it in this process. Model objects are stored as they are, so
 * queried objects are "live": setters change the stored data.
 */
final class RealmStore {
    /** Schema version of a file that no typed Realm has opened yet. */
    static final long UNVERSIONED = -1;

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<String, Field> FIELDS = new ConcurrentHashMap<>();

    /** Held from beginTransaction to commit/cancel: one writer at a time, as in Realm. */
    final ReentrantLock writeLock = new ReentrantLock();
    long version = UNVERSIONED;
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    /** Undo steps of the open write transaction (inserts and deletes; field changes stay). */
    private final List<Runnable> undo = new ArrayList<>();

    static synchronized RealmStore get(String path) {
        return STORES.computeIfAbsent(path, p -> new RealmStore());
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> all(Class<E> clazz) {
        return new ArrayList<>((List<E>) table(clazz));
    }

    synchronized void add(RealmObject object) {
        checkWritable();
        List<RealmObject> table = table(object.getClass());
        table.add(object);
        object.store = this;
        undo.add(() -> {
            table.remove(object);
            object.store = null;
        });
    }

    synchronized void remove(RealmObject object) {
        checkWritable();
        List<RealmObject> table = table(object.getClass());
        int index = table.indexOf(object);
        if (index < 0) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        table.remove(index);
        object.store = null;
        undo.add(() -> {
            table.add(index, object);
            object.store = this;
        });
    }

    synchronized void commit() {
        undo.clear();
    }

    synchronized void rollback() {
        for (int i = undo.size() - 1; i >= 0; i--) {
            undo.get(i).run();
        }
        undo.clear();
    }

    private List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private void checkWritable() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** The value of a model field, read by its name (the Java/Kotlin backing field). */
    static Object value(Object object, String fieldName) {
        try {
            return field(object.getClass(), fieldName).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(Class<?> clazz, String fieldName) {
        Field field = FIELDS.computeIfAbsent(clazz.getName() + "#" + fieldName, key -> {
            for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getName().equals(fieldName) && !Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        return f;
                    }
                }
            }
            return null;
        });
        if (field == null) {
            throw new IllegalArgumentException(String.format("Invalid query: field '%s' not found in class '%s'.", fieldName, clazz.getSimpleName()));
        }
        return field;
    }

    /** An unmanaged copy of a model object, as Realm copies an object on insert. */
    static <E extends RealmObject> E copy(E object) {
        try {
            @SuppressWarnings("unchecked")
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(copy, f.get(object));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A Realm model class needs a public no-argument constructor: " + object.getClass(), e);
        }
    }
}
