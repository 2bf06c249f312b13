// Stands in for Realm's io.realm.RealmList (Realm's native library does not load on a desktop JVM).
package io.realm;

import java.util.ArrayList;

/**
 * A list field of a cached model class.
 */
public class RealmList<E> extends ArrayList<E> {

    public E first() {
        return get(0);
    }
}
