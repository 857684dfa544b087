/*
 * Single entry linked to its session by sessionUuid; both payload strings are nullable.
 */
package jp.co.aldedor.smilestand.data

data class RssiSessionData(
    val sessionUuid: String,
    val category: String,
    val bleData: String?,
    val rawResponse: String?,
    val date: String
)
