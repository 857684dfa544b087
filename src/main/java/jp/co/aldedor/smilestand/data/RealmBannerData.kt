/*
 * Realm-stored banner record; defaults on every parameter give Realm its needed no-argument
 * constructor.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

open class RealmBannerData(
    var image_path: String = "",
    var url: String? = "",
    var target: String = "",
    var app_id: String? = ""
) : RealmObject() {
}
