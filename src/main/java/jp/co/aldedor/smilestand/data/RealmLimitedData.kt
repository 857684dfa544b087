/*
 * Realm-stored record pairing an integer point, default zero, with a period string.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

open class RealmLimitedData(
    var point:Int = 0,
    var period: String = ""
) : RealmObject() {
}
