/*
 * Handles the reply to a token-creation request. It parses the reply as SSAccessTokenData, stores
 * it, adds the token to the original form, and resends the original POST through ApiAccessManager.
 */
package jp.co.aldedor.smilestand.util

import android.content.Context
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.data.SSAccessTokenData
import kotlin.jvm.internal.Ref
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Response

class PostSsAccessTokenIntermediaryCallback(
        private val ssAccessTokenRetry: Ref.IntRef,
        private val formBody: FormBody.Builder?,
        private val manager: ApiAccessManager,
        private val context: Context,
        private val httpUrl: HttpUrl,
        private val callback: AsyncOkHttpClient.Callback,
        private val showNetworkErrorDialog: Boolean
) : AsyncOkHttpClient.Callback {
    override fun onSuccess(content: String, response: Response) {
        ssAccessTokenRetry.element.toString()

        val data = fromJson(SSAccessTokenData::class.java, content)
        // When the token response does not parse, the caller is told of a failure.
        data?.let {
            // The token is saved first so that ssAccessToken on the next line reads the new value.
            DydoAppData.getInstance().saveSSAccessTokenData(data as SSAccessTokenData)
            // When formBody is null, no token field is added.
            formBody?.add("ss_access_token", DydoAppData.getInstance().ssAccessToken)
            // It is raised before the resend, so the new post starts its counter one higher; for
            // example, 0 becomes 1.
            ssAccessTokenRetry.element += 1
            manager.post(context, httpUrl, formBody, callback, showNetworkErrorDialog, ssAccessTokenRetry.element)
        } ?: callback.onFailure(response, null)
    }

    override fun onFailure(response: Response?, e: Throwable?) {
        callback.onFailure(response, e)
    }

    override fun onRetryCancel() {
        callback.onRetryCancel()
    }

}
