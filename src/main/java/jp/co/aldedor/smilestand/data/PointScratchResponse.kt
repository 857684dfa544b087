/*
 * Wraps a scratch reply: an ok flag, plus nullable errors and result, point and count integers.
 */
package jp.co.aldedor.smilestand.data

data class PointScratchResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val result: Int?,
    val point: Int?,
    val count: Int?
)
