// Stands in for Realm's io.realm.RealmQuery (Realm's native library does not load on a desktop JVM).
package io.realm;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * A query over the objects of one class, narrowed by equalTo conditions.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<? super E> filter = e -> true;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Keeps the objects whose field equals the value; a linked object's field is named "link.field". */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Predicate<? super E> before = filter;
        filter = e -> before.test(e) && Objects.equals(value, valueOf(e, fieldName.split("\\.")));
        return this;
    }

    private static Object valueOf(Object object, String[] path) {
        try {
            for (String name : path) {
                if (object == null) {
                    return null;
                }
                Field field = object.getClass().getDeclaredField(name);
                field.setAccessible(true);
                object = field.get(object);
            }
            return object;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("No field " + String.join(".", path), ex);
        }
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, filter);
    }
}
