/*
 * Stores, as a Realm record, whether a scratch is available and a count.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

/**
 * Every parameter has a default, so a no-argument constructor exists, as Realm requires.
 */
open class RealmScratchData(
        var available: Boolean = false,
        var count: Int = 0
) : RealmObject()
