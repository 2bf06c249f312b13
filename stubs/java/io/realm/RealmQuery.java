// Stands in for Realm's io.realm.RealmQuery (Realm's native library does not load on a desktop JVM).
// filter(...) is this stand-in's own: it filters in Java what a Realm query would select.
package io.realm;

import java.util.function.Predicate;

/**
 * A query over all objects of one class.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<? super E> filter = e -> true;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> filter(Predicate<? super E> filter) {
        this.filter = filter;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, filter);
    }
}
