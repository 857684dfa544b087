/*
 * Persists one purchase record in Realm, with all four fields held as strings.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

open class RealmPurchaseData (
    var data1String: String = "",
    var data2String: String = "",
    var number: String = "",
    var date: String = ""
) : RealmObject() {}
