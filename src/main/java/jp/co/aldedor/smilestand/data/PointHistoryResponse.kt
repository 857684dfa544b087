/*
 * Wraps a history reply: an ok flag, plus nullable errors, history rows and login flag.
 */
package jp.co.aldedor.smilestand.data

data class PointHistoryResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val history: List<PointHistoryData>?,
    val login: Boolean?
)
