/*
 * Holds point balances: current, total and expired points with their date, plus optional limited
 * points, details and date.
 */
package jp.co.aldedor.smilestand.data

data class PointInfoData(
    val point: Int,
    val total_point: Int,
    val expired_point: Int,
    val expired_date: String,
    val limited_point: Int?,
    val limited_detail: List<LimitedDetail>?,
    val limited_date: String?,
)
