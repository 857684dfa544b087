// Stand-in for Realm's RealmObject: base of the stored model classes.
package io.realm;

public abstract class RealmObject implements RealmModel {

    public final void deleteFromRealm() {
        // Needs no write transaction here, unlike Realm.
        Realm.remove(this);
    }
}
