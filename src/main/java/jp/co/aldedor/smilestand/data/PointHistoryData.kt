/*
 * One history row's image path, point amount, description, type and date, declared as a Realm
 * model.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmModel

data class PointHistoryData(
    val imagePath: String,
    val point: Int,
    val description: String,
    val type: String,
    val date: String,
) : RealmModel
