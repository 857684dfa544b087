package jp.co.aldedor.smilestand.util

import android.content.Context
import jp.co.aldedor.smilestand.AppContext

object DydoAppUtil {
    /** Reloads master, user and point data, then opens the next screen (SplashActivity.newNextIntent). */
    @JvmStatic
    fun updateUserDataGotoTop(context: Context) {
        DydoApiAccessUtil.postMasterApi(context, AppContext(context, 4))
    }
}
