package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for Realm Java's io.realm.RealmObject: base class of the model classes. An object is
 * managed once a Realm has stored it (Realm.insert stores a copy; queries return the stored
 * objects themselves).
 */
public abstract class RealmObject {
    /** The store holding this object; null while unmanaged. Transient, so Gson skips it. */
    transient RealmStore store;

    public RealmObject() {
    }

    /** Deletes this object from its Realm; needs the Realm's write transaction, as in Realm. */
    public final void deleteFromRealm() {
        RealmStore current = store;
        if (current == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        current.remove(this);
    }

    /** Field dump in the form of Realm's generated proxies, e.g. "Login = proxy[{meetingId:42}...]". */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(getClass().getSimpleName()).append(" = proxy[");
        String separator = "";
        for (Class<?> c = getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    text.append(separator).append('{').append(f.getName()).append(':')
                            .append(RealmStore.value(this, f.getName())).append('}');
                    separator = ",";
                }
            }
        }
        return text.append(']').toString();
    }
}
