/*
 * Wraps a point-info reply: an ok flag, with errors and info each nullable.
 */
package jp.co.aldedor.smilestand.data

data class PointInfoResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val info: PointInfoData?
)
