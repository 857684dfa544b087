// Stand-in for Realm's RealmModel: the mark of a class the in-memory Realm stores.
package io.realm;

public interface RealmModel {
}
