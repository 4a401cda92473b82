/*
 * Each call to find filters a fresh copy of the store's objects of one class, then sorts it.
 * Unlike Realm's live results, findAll returns a list that does not update itself.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stand-in for Realm Java's io.realm.RealmQuery: conditions on model fields, read by field name.
 * Conditions are ANDed; or() starts a new alternative, so "a or b and c" reads as a || (b && c).
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Predicate<E>>> alternatives = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        alternatives.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> list = Arrays.asList(values);
        return condition(fieldName, list::contains);
    }

    public RealmQuery<E> and() {
        realm.checkIfValid();
        return this;
    }

    public RealmQuery<E> or() {
        realm.checkIfValid();
        alternatives.add(new ArrayList<>());
        return this;
    }

    /** Null values sort first in ascending order, as in Realm. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        RealmStore.field(clazz, fieldName);
        Comparator<Comparable> values = Comparator.nullsFirst(Comparator.<Comparable>naturalOrder());
        Comparator<E> comparator = Comparator.comparing(e -> (Comparable) RealmStore.value(e, fieldName), values);
        order = sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, find());
    }

    public E findFirst() {
        List<E> rows = find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return find().size();
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        realm.checkIfValid();
        // Only a plain field name resolves here, so a dotted link path such as "owner.name"
        // throws. Realm accepts such paths in a query.
        RealmStore.field(clazz, fieldName);
        alternatives.get(alternatives.size() - 1).add(e -> test.test(RealmStore.value(e, fieldName)));
        return this;
    }

    private List<E> find() {
        realm.checkIfValid();
        List<E> rows = new ArrayList<>();
        for (E row : realm.store.all(clazz)) {
            if (alternatives.stream().anyMatch(all -> all.stream().allMatch(p -> p.test(row)))) {
                rows.add(row);
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        return rows;
    }
}
