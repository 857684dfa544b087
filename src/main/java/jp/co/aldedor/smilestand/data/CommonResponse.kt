/*
 * Response carrying a success flag and an optional list of API errors.
 */
package jp.co.aldedor.smilestand.data

data class CommonResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?
)
