// Stands in for Realm's io.realm.RealmChangeListener (Realm's native library does not load on a desktop JVM).
package io.realm;

/**
 * Told on the main looper when the data it watches has changed.
 */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
