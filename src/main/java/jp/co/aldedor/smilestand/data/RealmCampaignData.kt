/*
 * Realm-stored campaign record; image path and both titles default to empty strings, the rest to
 * null.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

open class RealmCampaignData(
    var image_path: String = "",
    var title: String = "",
    var short_title: String = "",
    var url: String? = null,
    var detail: String? = null,
    var target: String? = null,
    var app_id: String? = null
) : RealmObject() {
}
