/*
 * Sends point info through DydoApiAccessUtil with a ScratchResultCallback that finishes the
 * activity; a missing AppContext instance throws RuntimeException before any request is made.
 */
package jp.co.aldedor.smilestand.activity

import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil

suspend fun ScratchActivity.postScratchPointInfo() {
    val appContext = AppContext.instance
    if (appContext == null) {
        // throw runtime errorで中断する
        throw RuntimeException("MyContext should be initialized!")
    }

    // ポイント情報APIを呼び出す
    DydoApiAccessUtil.postPointInfoApi(
        appContext.applicationContext,
        ScratchResultCallback(this)
    )
}
