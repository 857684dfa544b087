package jp.co.aldedor.smilestand.util

object APIConst {
    /**
     * This reads the path from the UpdateEmail API type, so both places share one value.
     */
    val URL_MAIL_CHANGE_SEND = DydoApiAccessUtil.ApiType.UpdateEmail.afterUrl
}
