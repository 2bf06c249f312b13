/*
 * Both methods give the same thing, Realm's default instance; a realm belongs to the thread that
 * opened it, so use it and close it on that thread.
 */
package cache;

import android.content.Context;

import io.realm.Realm;

/**
 * Opens the realm that holds the app's cache. Each caller closes the realm it opened.
 */
public class CacheRepositoryFactory {

    public static Realm getRealm(Context context) {
        return Realm.getDefaultInstance();
    }

    public static Realm create(Context context) {
        return Realm.getDefaultInstance();
    }
}
