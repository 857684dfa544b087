// Stand-in for Realm's RealmResults: the objects a query found, which can be deleted from the store together.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final List<E> items;

    /**
     * A snapshot; Realm's results update live.
     */
    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = !items.isEmpty();
        for (E item : items) Realm.remove(item);
        items.clear();
        return deleted;
    }
}
