package jp.co.aldedor.smilestand.data

/** The stored user: the profile row. */
typealias UserData = RealmProfileData
