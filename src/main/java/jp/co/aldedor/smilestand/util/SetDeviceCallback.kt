package jp.co.aldedor.smilestand.util

import jp.co.aldedor.smilestand.activity.SplashActivity
import jp.co.aldedor.smilestand.activity.StartUserDataApiCallback

import kotlin.jvm.internal.Ref

import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Response

/**
 * Sends the prepared request once the preceding call succeeds. The builder is held through a Ref
 * so that it is read at the time onSuccess runs.
 */
class SetDeviceCallback(
    private var request: Ref.ObjectRef<FormBody.Builder>,
    private var context: SplashActivity,
    private var url: HttpUrl,
    private var callback: StartUserDataApiCallback
) :
    AsyncOkHttpClient.Callback {
    /**
     * Retry cancellation is ignored here and is not forwarded to callback.
     */
    override fun onRetryCancel() {
    }

    override fun onSuccess(content: String, response: Response) {
        val setUserAccess =
            ApiAccessManager(context)
        setUserAccess.post(context, url, request.element, callback, false, 0)

    }

    override fun onFailure(response: Response?, e: Throwable?) {
        response.toString()
        callback.onFailure(response, e)
    }

}
