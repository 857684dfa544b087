/*
 * Marks the stored news row whose id equals newsId as read, inside whichever Realm transaction
 * runs it; an unknown id changes nothing.
 */
package jp.co.aldedor.smilestand.util

import io.realm.Realm
import jp.co.aldedor.smilestand.data.RealmNewsData

class MarkNewsReadTransaction(val newsId: Int) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val realmNewsData = realm.where(RealmNewsData::class.java).equalTo("id", newsId).findFirst()
        if (realmNewsData != null) {
            realmNewsData.isRead = true
        }
    }
}
