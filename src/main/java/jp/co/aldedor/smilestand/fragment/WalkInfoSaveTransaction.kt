/*
 * Saves the server's walk info reply in Realm and reads the stored charts back. One Moshi list
 * adapter is used both ways: execute writes the week and month lists as JSON strings, and
 * fromJsonList parses such a string, giving null on any exception.
 */
package jp.co.aldedor.smilestand.fragment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import io.realm.Realm
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.data.RealmWalkInfoData
import jp.co.aldedor.smilestand.data.WalkChartData
import jp.co.aldedor.smilestand.data.WalkInfoResponse
import jp.co.aldedor.smilestand.util.JsonUtil

/**
 * Built once and shared by writing and reading, so both use the same JSON format.
 */
private val walkChartListAdapter: JsonAdapter<List<WalkChartData>> = JsonUtil.moshi
    .adapter(Types.newParameterizedType(List::class.java, WalkChartData::class.java))

/** The week or month charts stored as JSON; null when they cannot be read. */
fun fromJsonList(json: String): List<WalkChartData>? =
    try { walkChartListAdapter.fromJson(json) } catch (e: Exception) { null }

/** Stores the walk info reply as this device's record, replacing the one stored before. */
class WalkInfoSaveTransaction(
    private val fragment: WalkFragment,
    private val response: WalkInfoResponse
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val uuid = DydoAppData.instance.getUUID()
        // Deleting every record with this device's UUID first leaves exactly one record for it
        // after the copy.
        realm.where(RealmWalkInfoData::class.java).equalTo("uuid", uuid).findAll().deleteAllFromRealm()
        // Missing numbers become 0 and missing texts become empty, while the target fields stay
        // null. A null week or month is stored as an empty JSON list.
        realm.copyToRealm(RealmWalkInfoData(uuid, response.prev_point ?: 0, response.prev_period ?: "",
            response.point ?: 0, response.period ?: "", response.week_step ?: 0, response.today_step ?: 0,
            response.target_id, response.target, response.target_point, response.target_step,
            response.total_step ?: 0, walkChartListAdapter.toJson(response.week ?: emptyList()),
            walkChartListAdapter.toJson(response.month ?: emptyList())))
    }
}
