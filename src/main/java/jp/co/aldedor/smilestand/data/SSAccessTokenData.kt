/*
 * Token API response whose token, expiration and errors list are all nullable.
 */
package jp.co.aldedor.smilestand.data

data class SSAccessTokenData(val ok: Boolean, val ss_access_token:String?, val expiration: String?, val errors: List<ErrorApiData>?)
