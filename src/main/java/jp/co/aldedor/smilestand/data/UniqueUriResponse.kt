/*
 * Carries an ok flag, an optional error list and an optional redirect_uri string.
 */
package jp.co.aldedor.smilestand.data

data class UniqueUriResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val redirect_uri: String?
)
