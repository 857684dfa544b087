/*
 * Persists one point change entry in Realm, with image paths, full and short texts, and two app
 * IDs.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

/**
 * app_id and contents_app_id default to -1 rather than 0, while description, short_description and
 * target are nullable and start as null.
 */
open class RealmPointChangeData (
    var image_path: String = "",
    var icon_image_path: String = "",
    var title: String = "",
    var short_title: String = "",
    var description: String? = null,
    var short_description: String? = null,
    var app_id: Int = -1,
    var target: String? = null,
    var contents_app_id: Int = -1

) : RealmObject() {}
