// Stands in for Realm's io.realm.RealmResults (Realm's native library does not load on a desktop JVM).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A live view of the query's objects: it always shows what the shared store holds now.
 */
public class RealmResults<E> extends AbstractList<E> {

    final Realm realm;
    final Class<E> clazz;
    private final Predicate<? super E> filter;
    final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> items;
    private int version = -1;

    RealmResults(Realm realm, Class<E> clazz, Predicate<? super E> filter) {
        this.realm = realm;
        this.clazz = clazz;
        this.filter = filter;
    }

    private List<E> items() {
        if (version != Realm.version) {
            items = new ArrayList<>();
            for (Object o : Realm.table(clazz)) {
                if (filter.test(clazz.cast(o))) {
                    items.add(clazz.cast(o));
                }
            }
            version = Realm.version;
        }
        return items;
    }

    @Override
    public E get(int index) {
        return items().get(index);
    }

    @Override
    public int size() {
        return items().size();
    }

    public boolean isLoaded() {
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        Realm.WATCHED.add(this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        Realm.WATCHED.remove(this);
    }

    void notifyListeners() {
        if (!realm.isClosed()) {
            for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
                listener.onChange(this);
            }
        }
    }
}
