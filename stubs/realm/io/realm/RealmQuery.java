// Stand-in for Realm's RealmQuery: filters the stored objects of one class by field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {

    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, value);
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The results are a list fixed at this call, unlike Realm's live results, which follow later
     * changes to the store.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(find());
    }

    private RealmQuery<E> filter(String fieldName, Object value) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                fields.add(field);
                values.add(value);
                return this;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }

    @SuppressWarnings("unchecked")
    private List<E> find() {
        List<E> found = new ArrayList<>();
        try {
            next:
            for (Object object : Realm.objects(clazz)) {
                for (int i = 0; i < fields.size(); i++) {
                    if (!Objects.equals(fields.get(i).get(object), values.get(i))) continue next;
                }
                found.add((E) object);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
