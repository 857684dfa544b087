/*
 * Persists point figures for one uuid as a Realm object.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

/**
 * expired_point and limited_point each pair with a date held as a plain String, not a date type.
 */
open class RealmPointInfo (
    var uuid: String = "",
    var point: Int = 0,
    var total_point: Int = 0,
    var expired_point: Int = 0,
    var expired_date: String = "",
    var limited_point: Int = 0,
    var limited_date: String = ""
) : RealmObject() {}
