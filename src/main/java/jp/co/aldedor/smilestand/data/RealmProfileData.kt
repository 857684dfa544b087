/*
 * Persists one profile record, including its credentials and login flags, as a Realm object.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

/**
 * Empty-string and false defaults let Realm construct an instance with no arguments.
 */
open class RealmProfileData (
    var nickname: String = "",
    var email: String = "",
    var gender: String = "",
    var dateOfBirth: String = "",
    var job: String = "",
    var id: String = "",
    var password: String = "",
    var has_id: Boolean = false,
    var login: Boolean = false
) : RealmObject() {}
