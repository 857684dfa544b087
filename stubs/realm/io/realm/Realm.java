// Stand-in for Realm: an in-memory store keeping objects per class for the whole process; transactions run their block at once.
package io.realm;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    static final Map<Class<?>, List<Object>> STORE = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * No write transaction is required here, while Realm throws IllegalStateException outside one,
     * and the same holds for copyToRealm and deleteAll.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return add(constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }

    /** Stores a copy of an unmanaged object; a stored one is returned as it is. */
    public <E extends RealmModel> E copyToRealm(E object) {
        synchronized (STORE) {
            return isManaged(object) ? object : add(copyFromRealm(object));
        }
    }

    /** A detached copy: later changes to it do not reach the store. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, field.get(object));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass().getName(), e);
        }
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            transaction.execute(this);
        }
    }

    /**
     * Runs the block at once on the calling thread while holding the store lock, where Realm runs
     * an async transaction on a background thread and returns a task for it.
     */
    public void executeTransactionAsync(Transaction transaction) {
        getDefaultInstance().executeTransaction(transaction);
    }

    /** Empties the store, as a new install starts. */
    public void deleteAll() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    /**
     * Does nothing, so the instance stays usable after close, which Realm does not allow.
     */
    @Override
    public void close() {
    }

    private <E> E add(E object) {
        synchronized (STORE) {
            STORE.computeIfAbsent(object.getClass(), k -> new ArrayList<>()).add(object);
        }
        return object;
    }

    private static boolean isManaged(Object object) {
        for (Object stored : objects(object.getClass())) {
            if (stored == object) return true;
        }
        return false;
    }

    static List<Object> objects(Class<?> clazz) {
        synchronized (STORE) {
            List<Object> list = STORE.get(clazz);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    static void remove(Object object) {
        synchronized (STORE) {
            List<Object> list = STORE.get(object.getClass());
            if (list != null) list.removeIf(stored -> stored == object);
        }
    }
}
