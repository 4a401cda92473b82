/*
 * Makes an ArrayList whose overridden mutators each call the subclass's checkMutable hook before
 * delegating to ArrayList, so the hook can veto a change by throwing before the contents are
 * touched. The overrides are final, so subclasses supply only the hook and cannot reroute these
 * methods around it.
 */
package guard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * An {@link ArrayList} that calls {@link #checkMutable()} before every change to its contents.
 */
public abstract class GuardedList<E> extends ArrayList<E> {

    /**
     * Only sizes the backing array; the guard is not consulted during construction.
     */
    public GuardedList(int initialCapacity) { super(initialCapacity); }

    /**
     * Runs before the delegated call; if it throws, the super method is never reached and the list
     * is left as it was.
     */
    public abstract void checkMutable();

    @Override
    public final boolean add(E element) {
        checkMutable();
        return super.add(element);
    }
    @Override
    public final boolean addAll(Collection<? extends E> collection) {
        checkMutable();
        return super.addAll(collection);
    }
    @Override
    public final void clear() {
        checkMutable();
        super.clear();
    }
    @Override
    public final E remove(int index) {
        checkMutable();
        return super.remove(index);
    }
    @Override
    public final boolean removeAll(Collection<?> collection) {
        checkMutable();
        return super.removeAll(collection);
    }
    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        checkMutable();
        super.removeRange(fromIndex, toIndex);
    }
    @Override
    public final boolean retainAll(Collection<?> collection) {
        checkMutable();
        return super.retainAll(collection);
    }
    @Override
    public final E set(int index, E element) {
        checkMutable();
        return super.set(index, element);
    }
    @Override
    public final void add(int index, E element) {
        checkMutable();
        super.add(index, element);
    }
    @Override
    public final boolean addAll(int index, Collection<? extends E> collection) {
        checkMutable();
        return super.addAll(index, collection);
    }
    @Override
    public final boolean remove(Object object) {
        checkMutable();
        return super.remove(object);
    }
    @Override
    public final boolean removeIf(Predicate<? super E> filter) {
        checkMutable();
        return super.removeIf(filter);
    }
    @Override
    public final void replaceAll(UnaryOperator<E> operator) {
        checkMutable();
        super.replaceAll(operator);
    }
    @Override
    public final void sort(Comparator<? super E> comparator) {
        // A null comparator is passed through, which List.sort treats as natural ordering.
        checkMutable();
        super.sort(comparator);
    }
}
