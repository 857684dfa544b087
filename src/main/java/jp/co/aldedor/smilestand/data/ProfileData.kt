/*
 * Holds profile fields as mutable properties; equality and copy compare all eight.
 */
package jp.co.aldedor.smilestand.data

data class ProfileData(
    var nickname: String,
    var email: String,
    var gender: String,
    var dateOfBirth: String,
    var job: String,
    var id: String,
    var password: String,
    var has_id: Boolean
)
