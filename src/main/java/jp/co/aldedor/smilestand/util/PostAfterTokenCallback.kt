package jp.co.aldedor.smilestand.util

import android.content.Context
import jp.co.aldedor.smilestand.data.DydoAppData

import kotlin.jvm.internal.Ref

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Response

/**
 * Sends the prepared request once the preceding call succeeds. The builder is held through a Ref
 * so that it is read at the time onSuccess runs. Given the token type the form was molded with,
 * the new token is added again before sending, so the request does not carry the expired one.
 */
class PostAfterTokenCallback(
    private var request: Ref.ObjectRef<FormBody.Builder>,
    private var context: Context,
    private var url: HttpUrl,
    private var callback: AsyncOkHttpClient.Callback,
    private val ssAccessTokenEnabledType: Int? = null
) :
    AsyncOkHttpClient.Callback {
    constructor(request: FormBody.Builder, context: Context, url: HttpUrl, callback: AsyncOkHttpClient.Callback, ssAccessTokenEnabledType: Int? = null) :
        this(Ref.ObjectRef<FormBody.Builder>().also { it.element = request }, context, url, callback, ssAccessTokenEnabledType)

    /**
     * Retry cancellation is ignored here and is not forwarded to callback.
     */
    override fun onRetryCancel() {
    }

    override fun onSuccess(content: String, response: Response) {
        ssAccessTokenEnabledType?.let { DydoApiAccessUtil.moldRequestParam(it, request.element, DydoAppData.instance.uuid) }
        ApiAccessManager(context).post(context, url, request.element, callback, false, 0)

    }

    override fun onFailure(response: Response?, e: Throwable?) {
        callback.onFailure(response, e)
    }

}
