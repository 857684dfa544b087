/*
 * Holds an access token string with a success flag, a uuid and an expiry date.
 */
package jp.co.aldedor.smilestand.data

import java.util.Date

open class RealmSSAccessToken(
        var uuid: String = "",
        var ok: Boolean,
        var ss_access_token: String,
        var expiration: Date
)
