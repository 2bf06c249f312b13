// Stands in for Realm's io.realm.RealmObject (Realm's native library does not load on a desktop JVM).
package io.realm;

/**
 * Base of the cached model classes. An object stops being valid once it is deleted from the realm.
 */
public abstract class RealmObject {

    transient boolean deleted;

    public boolean isValid() {
        return !deleted;
    }
}
