/*
 * Stores, as a Realm record, a walking summary: current and previous points with their periods,
 * step counts for today, the week and in total, and week and month strings.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

open class RealmWalkInfoData(
        var uuid: String = "",
        var prev_point: Int = 0,
        var prev_period: String = "",
        var point: Int = 0,
        var period: String = "",
        var week_step: Int = 0,
        var today_step: Int = 0,
        var target_id: Int? = null,
        var target: String? = null,
        var target_point: Int? = null,
        var target_step: Int? = null,
        var total_step: Int = 0,
        var week: String = "",
        var month: String = ""
) : RealmObject()
