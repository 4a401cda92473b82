package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm Java's io.realm.RealmResults: the objects a RealmQuery found, in query order.
 * Unlike Realm's, the list does not update itself when the store changes later.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Deletes every object of these results from the Realm (in a write transaction); the results become empty. */
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        if (rows.isEmpty()) {
            return false;
        }
        for (E row : rows) {
            row.deleteFromRealm();
        }
        rows.clear();
        return true;
    }
}
