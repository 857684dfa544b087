/*
 * Stores, as a Realm record, a description and share strings for Facebook, Twitter and Google
 * Plus, each defaulting to empty.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

open class RealmSocialShareData(
        var description: String = "",
        var facebook: String = "",
        var twitter: String = "",
        var twitter_description: String = "",
        var google_plus: String = ""
) : RealmObject()
