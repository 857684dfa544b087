/*
 * Combines an ok flag and optional errors with nullable ver_flg and last_version.
 */
package jp.co.aldedor.smilestand.data

data class VersionCheckResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val ver_flg: Int?,
    val last_version: String?
)
