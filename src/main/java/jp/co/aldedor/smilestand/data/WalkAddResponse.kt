/*
 * Carries an ok flag, optional errors and an optional push string value.
 */
package jp.co.aldedor.smilestand.data

data class WalkAddResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val push: String?
)
