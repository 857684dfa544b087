/*
 * Receives the first response of a POST before the caller's callback does. It parses the body as
 * CommonResponse. If any error carries one of three access-token codes, it requests a new token
 * and hands the reply to the token callback, which resends the request. Otherwise the response,
 * and every failure or cancel, goes straight to the caller.
 */
package jp.co.aldedor.smilestand.util

import android.content.Context
import jp.co.aldedor.smilestand.data.CommonResponse
import kotlin.jvm.internal.Ref
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Response

class PostIntermediaryCallback(
        private val ssAccessTokenRetry: Ref.IntRef,
        private val manager: ApiAccessManager,
        private val callback: AsyncOkHttpClient.Callback, // コールバック先（最終的なレスポンス取得先）
        private val context: Context,
        private val httpUrl: HttpUrl,
        private val formBody: FormBody.Builder?,
        private val ssAccessTokenIntermediaryCallback: AsyncOkHttpClient.Callback
) : AsyncOkHttpClient.Callback {

    override fun onSuccess(content: String, response: Response) {
        // SSアクセストークンのエラーチェック
        val jsonData = fromJson(CommonResponse::class.java, content)
        // This is null when the body does not parse or has no errors list, which is treated as no
        // token error.
        val hasToken = jsonData?.errors?.any { error ->
            var ret = false
            if (error.code == "no_ss_access_token") {
                ret = true
                error.code.toString()
            }
            if (error.code == "invalid_ss_access_token") {
                ret = true
                error.code.toString()
            }
            if (error.code == "expired_ss_access_token") {
                ret = true
                error.code.toString()
            }
            ret
        }
        if (hasToken == true) {
            // The counter is shared with the token callback, which raises it before each resend.
            // From a first call at 0, the token is renewed at 0, 1 and 2; at 3 the error response
            // is passed on as a success.
            if (ssAccessTokenRetry.element >= 3) {
                ssAccessTokenRetry.element.toString()
                callback.onSuccess(content, response)
            } else {
                DydoApiAccessUtil.postCreateSSAccessToken(
                        context,
                        ssAccessTokenIntermediaryCallback
                )
            }
        } else {
            callback.onSuccess(content, response)
        }
    }

    override fun onFailure(response: Response?, e: Throwable?) {
        callback.onFailure(response, e)
    }

    override fun onRetryCancel() {
        callback.onRetryCancel()
    }

}
