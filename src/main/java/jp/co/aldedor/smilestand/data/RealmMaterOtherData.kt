/*
 * Realm-stored pair of version strings, both defaulting to empty.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

open class RealmMaterOtherData(
    var terms_of_use_version: String = "",
    var privacy_policy_version: String = ""
) : RealmObject() {
}
