/*
 * Stores one news item as a Realm object so it can be kept locally.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

/**
 * The class is open and every parameter has a default, which Realm needs to subclass the model and
 * build it without arguments.
 */
open class RealmNewsData (
    var id: Int = 0,
    var date: String = "",
    var category: String = "",
    var title: String = "",
    var description: String = "",
    var isWatch: Boolean = false,
    var isRead: Boolean = false
) : RealmObject() {}
