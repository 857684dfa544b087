/*
 * Token response with a success flag, optional errors and an optional access token.
 */
package jp.co.aldedor.smilestand.data

data class GenTokenResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val access_token: String?
)
