// Stands in for Realm's io.realm.Realm (Realm's native library does not load on a desktop JVM).
// All instances share one in-memory store per process.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A handle on the shared store. Writes happen between beginTransaction and commitTransaction;
 * after a commit, the change listeners of the results over each changed class run on the main
 * looper.
 */
public class Realm {

    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    static final Set<RealmResults<?>> WATCHED = Collections.newSetFromMap(new IdentityHashMap<>());
    static int version;

    private final Set<Class<?>> changed = new HashSet<>();
    private boolean closed;

    private Realm() {
    }

    /**
     * Returns a fresh handle on each call, where Realm reuses a reference-counted instance per
     * thread.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    static List<Object> table(Class<?> clazz) {
        return STORE.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Nothing is locked and nothing checks for an open transaction; Realm throws on nesting.
     */
    public void beginTransaction() {
        changed.clear();
    }

    public void commitTransaction() {
        for (RealmResults<?> results : new ArrayList<>(WATCHED)) {
            if (changed.contains(results.clazz)) {
                new Handler(Looper.getMainLooper()).post(results::notifyListeners);
            }
        }
        changed.clear();
    }

    /**
     * No transaction is required here, whereas Realm throws IllegalStateException for writes
     * outside one.
     */
    public void insert(RealmObject object) {
        table(object.getClass()).add(object);
        changed.add(object.getClass());
        version++;
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            insert(object);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        List<Object> objects = table(clazz);
        if (!objects.isEmpty()) {
            for (Object o : objects) {
                ((RealmObject) o).deleted = true;
            }
            objects.clear();
            changed.add(clazz);
            version++;
        }
    }

    /** Returns detached copies: later changes to the store do not reach them. */
    @SuppressWarnings("unchecked")
    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        Gson gson = new Gson();
        List<E> copies = new ArrayList<>();
        for (E o : objects) {
            copies.add((E) gson.fromJson(gson.toJson(o), o.getClass()));
        }
        return copies;
    }

    public void close() {
        closed = true;
        WATCHED.removeIf(results -> results.realm == this);
    }

    public boolean isClosed() {
        return closed;
    }
}
