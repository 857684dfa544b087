/*
 * Holds a walk-info reply with points, step counts, target fields, and week and month chart lists;
 * every field except ok can be null.
 */
package jp.co.aldedor.smilestand.data

data class WalkInfoResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val prev_point: Int?,
    val prev_period: String?,
    val point: Int?,
    val period: String?,
    val week_step: Int?,
    val today_step: Int?,
    val target_id: Int?,
    val target: String?,
    val target_point: Int?,
    val target_step: Int?,
    val total_step: Int?,
    val week: List<WalkChartData>?,
    val month: List<WalkChartData>?

)
