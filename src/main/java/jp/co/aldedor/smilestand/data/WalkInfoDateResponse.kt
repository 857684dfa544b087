/*
 * Holds a walk-info reply carrying a success flag, an error list and date strings.
 */
package jp.co.aldedor.smilestand.data

data class WalkInfoDateResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val date: List<String>?
)
