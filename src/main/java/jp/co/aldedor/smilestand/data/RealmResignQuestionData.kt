/*
 * Persists one resign question in Realm, with a flag for whether it needs input text.
 */
package jp.co.aldedor.smilestand.data

import io.realm.RealmObject

open class RealmResignQuestionData (
    var id: String = "",
    var title: String = "",
    var needs_input_text: Boolean = false
) : RealmObject() {}
