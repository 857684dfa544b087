package jp.co.aldedor.smilestand.fragment

/**
 * The re-login step whose input MainActivity.callNextORReLoginNextFragment sends on.
 */
enum class ReLoginFragmentID {
    /**
     * Values compare by identity; declaration order fixes each ordinal.
     */
    RELOGIN_LOGIN,
    RELOGIN_MAIL,
    RELOGIN_MAIL_AUTH
}
