/*
 * Carries an ok flag, optional errors, a nullable login flag and ProfileData.
 */
package jp.co.aldedor.smilestand.data

data class UserDataResponse(
    val ok: Boolean,
    val errors: List<ErrorApiData>?,
    val login: Boolean?,
    val profile: ProfileData?
)
