package jp.co.aldedor.smilestand.util

import android.content.Context
import jp.co.aldedor.smilestand.data.DydoAppData
import jp.co.aldedor.smilestand.data.SSAccessTokenData
import kotlin.jvm.internal.Ref
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Response

/** PostSsAccessTokenIntermediaryCallback for ApiResultCallback.post, which resends with the headers. */
class PostWithHeadersSsAccessTokenIntermediaryCallback(
    private val ssAccessTokenRetry: Ref.IntRef, private val formBody: FormBody.Builder?, private val manager: ApiResultCallback,
    private val context: Context, private val httpUrl: HttpUrl, private val headers: Headers?,
    private val callback: AsyncOkHttpClient.Callback, private val networkCheck: Boolean
) : AsyncOkHttpClient.Callback {
    override fun onSuccess(content: String?, response: Response?) {
        val data = fromJson(SSAccessTokenData::class.java, content) ?: return callback.onFailure(response, null)
        DydoAppData.getInstance().saveSSAccessTokenData(data)
        formBody?.add("ss_access_token", DydoAppData.getInstance().sSAccessToken)
        ssAccessTokenRetry.element += 1
        manager.post(context, httpUrl, headers, formBody, callback, networkCheck, ssAccessTokenRetry.element)
    }

    override fun onFailure(response: Response?, e: Throwable?) = callback.onFailure(response, e)

    override fun onRetryCancel() = callback.onRetryCancel()
}
